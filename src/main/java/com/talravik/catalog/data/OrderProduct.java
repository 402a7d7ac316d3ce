/*
 * Holds one line of an order: product name, model, price and total as strings, an int quantity and
 * a nested ProductData. The JSON constructor runs the no-arg constructor first, so product starts
 * as an empty ProductData and is replaced only when the object has a product key. Exceptions
 * raised while parsing are rethrown unchanged through sneakyThrow.
 */
package com.talravik.catalog.data;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

@Keep
public final class OrderProduct {
    private String model = "";
    private String name = "";
    private String price = "";
    /**
     * Never null: it starts as a new ProductData and setProduct rejects null.
     */
    private ProductData product = new ProductData();
    private int quantity;
    private String total = "";

    public OrderProduct() {
    }

    public final String getModel() {
        return this.model;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPrice() {
        return this.price;
    }

    public final ProductData getProduct() {
        return this.product;
    }

    public final int getQuantity() {
        return this.quantity;
    }

    public final String getTotal() {
        return this.total;
    }

    public final void setModel(String model) {
        Intrinsics.checkNotNullParameter(model, "<set-?>");
        this.model = model;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final void setPrice(String price) {
        Intrinsics.checkNotNullParameter(price, "<set-?>");
        this.price = price;
    }

    public final void setProduct(ProductData product) {
        Intrinsics.checkNotNullParameter(product, "<set-?>");
        this.product = product;
    }

    public final void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public final void setTotal(String total) {
        Intrinsics.checkNotNullParameter(total, "<set-?>");
        this.total = total;
    }

    public OrderProduct(JSONObject jsonObject) {
        this();
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        try {
            String nameValue = jsonObject.optString("name");
            Intrinsics.checkNotNullExpressionValue(nameValue, "jsonObject.optString(\"name\")");
            this.name = nameValue;
            // A missing or non-numeric quantity gives 0; the string fields give "" for a missing
            // key.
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
            // Without a product key the default ProductData stays; with one whose value is not an
            // object, getJSONObject throws JSONException and the catch rethrows it, so the
            // constructor fails rather than falling back to the default.
            if (jsonObject.has("product")) {
                JSONObject productJson = jsonObject.getJSONObject("product");
                Intrinsics.checkNotNullExpressionValue(productJson, "jsonObject.getJSONObject(\"product\")");
                this.product = new ProductData(productJson);
            }
        } catch (Throwable throwable) {
            // The rethrow keeps the original exception object, so callers such as OrderMainData
            // see the JSONException itself, though this constructor declares none.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
