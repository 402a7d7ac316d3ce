/*
 * Holds one coupon as read from JSON: id, name, code, discount, and start and end dates kept as
 * raw text, plus an int status. Every string field starts empty, the JSON constructor rejects null
 * results and the setters reject null, so the string getters never return null.
 */
package com.talravik.catalog.data;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

@Keep
public final class CouponData {

    private String code;

    private String coupon_id;

    /**
     * Dates are stored exactly as the JSON gives them; nothing here parses or compares them.
     */
    private String date_end;

    private String date_start;

    /**
     * Kept as the raw text from JSON; no numeric conversion happens here.
     */
    private String discount;

    private String name;

    private int status;

    /**
     * The no-argument form leaves all strings empty and status at 0.
     */
    public CouponData() {
        coupon_id = "";
        name = "";
        code = "";
        discount = "";
        date_start = "";
        date_end = "";
    }

    /**
     * Each string key maps to the field of the same name. A missing key gives an empty string, so
     * no key is required.
     */
    public CouponData(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        coupon_id = "";
        name = "";
        code = "";
        discount = "";
        date_start = "";
        date_end = "";
        String couponIdValue = jsonObject.optString("coupon_id");
        Intrinsics.checkNotNullExpressionValue(couponIdValue, "jsonObject.optString(\"coupon_id\")");
        coupon_id = couponIdValue;
        String nameValue = jsonObject.optString("name");
        Intrinsics.checkNotNullExpressionValue(nameValue, "jsonObject.optString(\"name\")");
        name = nameValue;
        String codeValue = jsonObject.optString("code");
        Intrinsics.checkNotNullExpressionValue(codeValue, "jsonObject.optString(\"code\")");
        code = codeValue;
        String discountValue = jsonObject.optString("discount");
        Intrinsics.checkNotNullExpressionValue(discountValue, "jsonObject.optString(\"discount\")");
        discount = discountValue;
        String dateStartValue = jsonObject.optString("date_start");
        Intrinsics.checkNotNullExpressionValue(dateStartValue, "jsonObject.optString(\"date_start\")");
        date_start = dateStartValue;
        String dateEndValue = jsonObject.optString("date_end");
        Intrinsics.checkNotNullExpressionValue(dateEndValue, "jsonObject.optString(\"date_end\")");
        date_end = dateEndValue;
        // optInt yields 0 for a missing or non-numeric status and converts numeric text, so "1"
        // and 1 both give 1.
        status = jsonObject.optInt("status");
    }

    public final String getCode() {
        return code;
    }

    public final String getCoupon_id() {
        return coupon_id;
    }

    public final String getDate_end() {
        return date_end;
    }

    public final String getDate_start() {
        return date_start;
    }

    public final String getDiscount() {
        return discount;
    }

    public final String getName() {
        return name;
    }

    public final int getStatus() {
        return status;
    }

    public final void setCode(String code) {
        Intrinsics.checkNotNullParameter(code, "<set-?>");
        this.code = code;
    }

    public final void setCoupon_id(String coupon_id) {
        Intrinsics.checkNotNullParameter(coupon_id, "<set-?>");
        this.coupon_id = coupon_id;
    }

    public final void setDate_end(String date_end) {
        Intrinsics.checkNotNullParameter(date_end, "<set-?>");
        this.date_end = date_end;
    }

    public final void setDate_start(String date_start) {
        Intrinsics.checkNotNullParameter(date_start, "<set-?>");
        this.date_start = date_start;
    }

    public final void setDiscount(String discount) {
        Intrinsics.checkNotNullParameter(discount, "<set-?>");
        this.discount = discount;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    /**
     * The only setter without a null check, since status is a primitive int.
     */
    public final void setStatus(int status) {
        this.status = status;
    }
}
