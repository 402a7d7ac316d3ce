/*
 * Pairs a quantity, starting at 0, with a price kept as text, starting at "", and setPrice rejects
 * null, so price is never null.
 */
package com.talravik.catalog.data;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class ProductDiscounts {
    private int quantity;
    private String price = "";

    public final String getPrice() {
        return this.price;
    }

    public final int getQuantity() {
        return this.quantity;
    }

    public final void setPrice(String price) {
        Intrinsics.checkNotNullParameter(price, "<set-?>");
        this.price = price;
    }

    public final void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
