/*
 * Parses one full order from a server JSON object: invoice number, order id, date, payment and
 * shipping details, comment, and three lists built element by element as OrderProduct, OrderTotal
 * and OrderProcessingSteps. The no-arg constructor gives empty strings and empty lists. The JSON
 * constructor sets the same defaults and then fills them from the object. Only the three lists
 * have setters, so the scalar fields keep what construction gave them, and any exception during
 * parsing is rethrown unchanged through sneakyThrow.
 */
package com.talravik.catalog.data;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.json.JSONObject;

@Keep
public final class OrderMainData {
    private String comment;
    private String date_added;
    private String invoice_no;
    private ArrayList<OrderProcessingSteps> orderHistories;
    private ArrayList<OrderProduct> orderProducts;
    private ArrayList<OrderTotal> orderTotalArrayList;
    private String order_id;
    private String payment_address;
    private String payment_method;
    private String shipping_address;
    private String shipping_method;

    /**
     * Gives every string "" and every list a new empty ArrayList, so none of the getters returns
     * null.
     */
    public OrderMainData() {
        this.invoice_no = "";
        this.order_id = "";
        this.date_added = "";
        this.payment_address = "";
        this.payment_method = "";
        this.shipping_address = "";
        this.shipping_method = "";
        this.comment = "";
        this.orderProducts = new ArrayList<>();
        this.orderTotalArrayList = new ArrayList<>();
        this.orderHistories = new ArrayList<>();
    }

    public final String getComment() {
        return this.comment;
    }

    public final String getDate_added() {
        return this.date_added;
    }

    public final String getInvoice_no() {
        return this.invoice_no;
    }

    /**
     * Each list getter returns the held list itself, so adding or removing through it changes this
     * order.
     */
    public final ArrayList<OrderProcessingSteps> getOrderHistories() {
        return this.orderHistories;
    }

    public final ArrayList<OrderProduct> getOrderProducts() {
        return this.orderProducts;
    }

    public final ArrayList<OrderTotal> getOrderTotalArrayList() {
        return this.orderTotalArrayList;
    }

    public final String getOrder_id() {
        return this.order_id;
    }

    public final String getPayment_address() {
        return this.payment_address;
    }

    public final String getPayment_method() {
        return this.payment_method;
    }

    public final String getShipping_address() {
        return this.shipping_address;
    }

    public final String getShipping_method() {
        return this.shipping_method;
    }

    public final void setOrderHistories(ArrayList<OrderProcessingSteps> orderHistories) {
        Intrinsics.checkNotNullParameter(orderHistories, "<set-?>");
        this.orderHistories = orderHistories;
    }

    public final void setOrderProducts(ArrayList<OrderProduct> orderProducts) {
        Intrinsics.checkNotNullParameter(orderProducts, "<set-?>");
        this.orderProducts = orderProducts;
    }

    public final void setOrderTotalArrayList(ArrayList<OrderTotal> orderTotalArrayList) {
        Intrinsics.checkNotNullParameter(orderTotalArrayList, "<set-?>");
        this.orderTotalArrayList = orderTotalArrayList;
    }

    /**
     * The try spans the whole body, so an exception from the null check, a lookup or a nested
     * constructor goes to the catch below.
     */
    public OrderMainData(JSONObject jsonObject) {
        try {
            Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
            this.invoice_no = "";
            this.order_id = "";
            this.date_added = "";
            this.payment_address = "";
            this.payment_method = "";
            this.shipping_address = "";
            this.shipping_method = "";
            this.comment = "";
            this.orderProducts = new ArrayList<>();
            this.orderTotalArrayList = new ArrayList<>();
            this.orderHistories = new ArrayList<>();
            // Scalar fields use optString, which yields "" for a missing key, so they stay
            // non-null.
            String invoiceNoValue = jsonObject.optString("invoice_no");
            Intrinsics.checkNotNullExpressionValue(invoiceNoValue, "jsonObject.optString(\"invoice_no\")");
            this.invoice_no = invoiceNoValue;
            String orderIdValue = jsonObject.optString("order_id");
            Intrinsics.checkNotNullExpressionValue(orderIdValue, "jsonObject.optString(\"order_id\")");
            this.order_id = orderIdValue;
            String dateAddedValue = jsonObject.optString("date_added");
            Intrinsics.checkNotNullExpressionValue(dateAddedValue, "jsonObject.optString(\"date_added\")");
            this.date_added = dateAddedValue;
            String paymentAddressValue = jsonObject.optString("payment_address");
            Intrinsics.checkNotNullExpressionValue(paymentAddressValue, "jsonObject.optString(\"payment_address\")");
            this.payment_address = paymentAddressValue;
            String paymentMethodValue = jsonObject.optString("payment_method");
            Intrinsics.checkNotNullExpressionValue(paymentMethodValue, "jsonObject.optString(\"payment_method\")");
            this.payment_method = paymentMethodValue;
            String shippingAddressValue = jsonObject.optString("shipping_address");
            Intrinsics.checkNotNullExpressionValue(shippingAddressValue, "jsonObject.optString(\"shipping_address\")");
            this.shipping_address = shippingAddressValue;
            String shippingMethodValue = jsonObject.optString("shipping_method");
            Intrinsics.checkNotNullExpressionValue(shippingMethodValue, "jsonObject.optString(\"shipping_method\")");
            this.shipping_method = shippingMethodValue;
            String commentValue = jsonObject.optString("comment");
            Intrinsics.checkNotNullExpressionValue(commentValue, "jsonObject.optString(\"comment\")");
            this.comment = commentValue;
            // The products, totals and histories keys must all hold arrays: optJSONArray returns
            // null for a missing key or a non-array value, and calling length() on that throws
            // NullPointerException.
            int productCount = jsonObject.optJSONArray("products").length();
            for (int i = 0; i < productCount; i++) {
                // optJSONObject returns null for an element that is not an object, and the check
                // on the next line turns that into a failure instead of passing null to
                // OrderProduct.
                JSONObject productJson = jsonObject.optJSONArray("products").optJSONObject(i);
                Intrinsics.checkNotNullExpressionValue(productJson, "jsonObject.optJSONArray(\u2026oducts\").optJSONObject(i)");
                this.orderProducts.add(new OrderProduct(productJson));
            }
            // Totals are appended in array order, one OrderTotal per element, with the same null
            // check as products.
            int totalCount = jsonObject.optJSONArray("totals").length();
            for (int i = 0; i < totalCount; i++) {
                JSONObject totalJson = jsonObject.optJSONArray("totals").optJSONObject(i);
                Intrinsics.checkNotNullExpressionValue(totalJson, "jsonObject.optJSONArray(\"totals\").optJSONObject(i)");
                this.orderTotalArrayList.add(new OrderTotal(totalJson));
            }
            int historyCount = jsonObject.optJSONArray("histories").length();
            for (int i = 0; i < historyCount; i++) {
                // Unlike the two loops above, getJSONObject throws a checked JSONException for a
                // non-object element; the catch lets it leave a constructor that declares no
                // exceptions.
                JSONObject historyJson = jsonObject.optJSONArray("histories").getJSONObject(i);
                Intrinsics.checkNotNullExpressionValue(historyJson, "jsonObject.optJSONArray(\u2026tories\").getJSONObject(i)");
                this.orderHistories.add(new OrderProcessingSteps(historyJson));
            }
        } catch (Throwable throwable) {
            // sneakyThrow rethrows the caught object itself, so callers see the original exception
            // type and stack trace; its return value is never used because the call always throws.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The unchecked cast to T is erased at runtime, so the throw passes any Throwable through
        // without wrapping it.
        throw (T) throwable;
    }
}
