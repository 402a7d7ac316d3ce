/*
 * Holds one order row, built either from a name, model, quantity and total given by the caller or
 * from a server JSON object. Money and dates stay as strings exactly as received, while order_id,
 * quantity and products are ints. Both constructors start every string field at "", so no string
 * field is null after construction. The JSON constructor lets a products count replace quantity.
 */
package com.talravik.catalog.data;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

@Keep
public final class OrderData {
    private String date_added;
    private String model;
    private String name;
    private int order_id;
    private String price;
    private int products;
    private int quantity;
    private String status;
    private String total;

    public OrderData(String name, String model, int quantity, String total) {
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(model, "model");
        Intrinsics.checkNotNullParameter(total, "total");
        // No field has an initializer, so the strings are set to "" here; price, status and
        // date_added keep "" and order_id and products keep 0, because this constructor takes no
        // value for them.
        this.name = "";
        this.total = "";
        this.model = "";
        this.price = "";
        this.status = "";
        this.date_added = "";
        this.name = name;
        this.quantity = quantity;
        this.total = total;
        this.model = model;
    }

    public final String getDate_added() {
        return this.date_added;
    }

    public final String getModel() {
        return this.model;
    }

    public final String getName() {
        return this.name;
    }

    public final int getOrder_id() {
        return this.order_id;
    }

    public final String getPrice() {
        return this.price;
    }

    public final int getProducts() {
        return this.products;
    }

    public final int getQuantity() {
        return this.quantity;
    }

    public final String getStatus() {
        return this.status;
    }

    public final String getTotal() {
        return this.total;
    }

    public final void setDate_added(String date_added) {
        Intrinsics.checkNotNullParameter(date_added, "<set-?>");
        this.date_added = date_added;
    }

    public final void setModel(String model) {
        Intrinsics.checkNotNullParameter(model, "<set-?>");
        this.model = model;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public final void setPrice(String price) {
        Intrinsics.checkNotNullParameter(price, "<set-?>");
        this.price = price;
    }

    public final void setProducts(int products) {
        this.products = products;
    }

    public final void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public final void setStatus(String status) {
        Intrinsics.checkNotNullParameter(status, "<set-?>");
        this.status = status;
    }

    public final void setTotal(String total) {
        Intrinsics.checkNotNullParameter(total, "<set-?>");
        this.total = total;
    }

    public OrderData(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        // Each string is then replaced by optString, which yields "" for a missing key, and optInt
        // yields 0 for a missing or non-numeric number.
        this.name = "";
        this.total = "";
        this.model = "";
        this.price = "";
        this.status = "";
        this.date_added = "";
        String nameValue = jsonObject.optString("name");
        Intrinsics.checkNotNullExpressionValue(nameValue, "jsonObject.optString(\"name\")");
        this.name = nameValue;
        this.quantity = jsonObject.optInt("quantity");
        String totalValue = jsonObject.optString("total");
        Intrinsics.checkNotNullExpressionValue(totalValue, "jsonObject.optString(\"total\")");
        this.total = totalValue;
        String modelValue = jsonObject.optString("model");
        Intrinsics.checkNotNullExpressionValue(modelValue, "jsonObject.optString(\"model\")");
        this.model = modelValue;
        String priceValue = jsonObject.optString("price");
        Intrinsics.checkNotNullExpressionValue(priceValue, "jsonObject.optString(\"price\")");
        this.price = priceValue;
        // order_id is an int here but a string in OrderMainData and OrderTotal; optInt turns a
        // non-numeric id into 0.
        this.order_id = jsonObject.optInt("order_id");
        String statusValue = jsonObject.optString("status");
        Intrinsics.checkNotNullExpressionValue(statusValue, "jsonObject.optString(\"status\")");
        this.status = statusValue;
        String dateAddedValue = jsonObject.optString("date_added");
        Intrinsics.checkNotNullExpressionValue(dateAddedValue, "jsonObject.optString(\"date_added\")");
        this.date_added = dateAddedValue;
        // Read before the check below; a missing or non-numeric products value leaves 0.
        this.products = jsonObject.optInt("products");
        // When the key exists, its count replaces quantity: {"quantity":3,"products":2} gives
        // quantity 2, {"quantity":3} keeps 3 with products 0, and {"quantity":3,"products":"x"}
        // gives quantity 0 because has() is true while optInt returned 0.
        if (jsonObject.has("products")) {
            this.quantity = this.products;
        }
    }
}
