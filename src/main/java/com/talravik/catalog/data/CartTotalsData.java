/*
 * Holds one totals row from a cart as a title and a display text, both strings.
 */
package com.talravik.catalog.data;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

@Keep
public final class CartTotalsData {
    private String text = "";
    private String title = "";

    public CartTotalsData() {
    }

    /**
     * A null JSON object is accepted: String.valueOf then turns the null into the text "null" for
     * both fields, while missing keys give empty strings.
     */
    public CartTotalsData(JSONObject jsonObject) {
        title = String.valueOf(jsonObject != null ? jsonObject.optString("title") : null);
        text = String.valueOf(jsonObject != null ? jsonObject.optString("text") : null);
    }

    public final String getText() {
        return text;
    }

    public final String getTitle() {
        return title;
    }

    public final void setText(String text) {
        Intrinsics.checkNotNullParameter(text, "<set-?>");
        this.text = text;
    }

    public final void setTitle(String title) {
        Intrinsics.checkNotNullParameter(title, "<set-?>");
        this.title = title;
    }

}
