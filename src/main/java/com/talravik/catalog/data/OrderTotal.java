/*
 * Holds one total row of an order parsed from a server JSON object: code, title, display text,
 * value, sort order and ids. Every field, numeric ones included, is stored as a string, and the
 * only constructor takes the JSON object. Each field starts as "" and is then replaced by
 * optString, so none is null after construction.
 */
package com.talravik.catalog.data;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

@Keep
public final class OrderTotal {
    /**
     * value and sort_order are strings, so comparing them is textual unless callers parse them
     * first: {"sort_order":10} and {"sort_order":9} give "10" and "9", and "10" sorts before "9"
     * as text.
     */
    private String code;
    private String order_id;
    private String order_total_id;
    private String sort_order;
    private String text;
    private String title;
    private String value;

    /**
     * The parameter must be non-null; the check runs before any field is set.
     */
    public OrderTotal(JSONObject js) {
        Intrinsics.checkNotNullParameter(js, "js");
        this.order_total_id = "";
        this.order_id = "";
        this.code = "";
        this.title = "";
        this.text = "";
        this.value = "";
        this.sort_order = "";
        // Keys are read in an order unrelated to the field order; each read is independent, so
        // reordering these steps changes nothing.
        String codeValue = js.optString("code");
        Intrinsics.checkNotNullExpressionValue(codeValue, "js.optString(\"code\")");
        this.code = codeValue;
        String orderIdValue = js.optString("order_id");
        Intrinsics.checkNotNullExpressionValue(orderIdValue, "js.optString(\"order_id\")");
        this.order_id = orderIdValue;
        String orderTotalIdValue = js.optString("order_total_id");
        Intrinsics.checkNotNullExpressionValue(orderTotalIdValue, "js.optString(\"order_total_id\")");
        this.order_total_id = orderTotalIdValue;
        String sortOrderValue = js.optString("sort_order");
        Intrinsics.checkNotNullExpressionValue(sortOrderValue, "js.optString(\"sort_order\")");
        this.sort_order = sortOrderValue;
        // optString converts a numeric value to its text form: {"value":12.5} gives "12.5", and a
        // missing value gives "".
        String valueText = js.optString("value");
        Intrinsics.checkNotNullExpressionValue(valueText, "js.optString(\"value\")");
        this.value = valueText;
        String titleValue = js.optString("title");
        Intrinsics.checkNotNullExpressionValue(titleValue, "js.optString(\"title\")");
        this.title = titleValue;
        String textValue = js.optString("text");
        Intrinsics.checkNotNullExpressionValue(textValue, "js.optString(\"text\")");
        this.text = textValue;
    }

    public final String getCode() {
        return this.code;
    }

    public final String getOrder_id() {
        return this.order_id;
    }

    public final String getOrder_total_id() {
        return this.order_total_id;
    }

    public final String getSort_order() {
        return this.sort_order;
    }

    public final String getText() {
        return this.text;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getValue() {
        return this.value;
    }

    /**
     * Every setter rejects null, keeping the non-null state the constructor sets up.
     */
    public final void setCode(String code) {
        Intrinsics.checkNotNullParameter(code, "<set-?>");
        this.code = code;
    }

    public final void setOrder_id(String order_id) {
        Intrinsics.checkNotNullParameter(order_id, "<set-?>");
        this.order_id = order_id;
    }

    public final void setOrder_total_id(String order_total_id) {
        Intrinsics.checkNotNullParameter(order_total_id, "<set-?>");
        this.order_total_id = order_total_id;
    }

    public final void setSort_order(String sort_order) {
        Intrinsics.checkNotNullParameter(sort_order, "<set-?>");
        this.sort_order = sort_order;
    }

    public final void setText(String text) {
        Intrinsics.checkNotNullParameter(text, "<set-?>");
        this.text = text;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

    public final void setValue(String value) {
        Intrinsics.checkNotNullParameter(value, "<set-?>");
        this.value = value;
    }
}
