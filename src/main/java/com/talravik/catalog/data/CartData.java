/*
 * Plain holder for one cart line: ids, quantities, names and price texts, plus a ProductData
 * object and a stock flag. Nothing here reads JSON; values arrive only through the setters.
 */
package com.talravik.catalog.data;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class CartData {

    private int cart_id;

    private int minimum;

    /**
     * model, name, thumb and total start as null and their setters accept null, unlike price and
     * productData.
     */
    private String model;

    private String name;

    private int pid;

    private String price;

    private int quantity;

    private String thumb;

    private String total;

    private ProductData productData;

    private boolean isStock;

    /**
     * Only price and productData get starting values; the int fields start at 0 and isStock at
     * false.
     */
    public CartData() {
        price = "";
        productData = new ProductData();
    }

    public final int getCart_id() {
        return cart_id;
    }

    public final int getMinimum() {
        return minimum;
    }

    public final String getModel() {
        return model;
    }

    public final String getName() {
        return name;
    }

    public final int getPid() {
        return pid;
    }

    public final String getPrice() {
        return price;
    }

    /**
     * Returns the held object itself, so changes made to it show through this cart line.
     */
    public final ProductData getProductData() {
        return productData;
    }

    public final int getQuantity() {
        return quantity;
    }

    public final String getThumb() {
        return thumb;
    }

    public final String getTotal() {
        return total;
    }

    public final boolean isStock() {
        return isStock;
    }

    public final void setCart_id(int cart_id) {
        this.cart_id = cart_id;
    }


    public final void setMinimum(int minimum) {
        this.minimum = minimum;
    }

    public final void setModel(String model) {
        this.model = model;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * Rejects null, so price stays non-null from construction on.
     */
    public final void setPrice(String price) {
        Intrinsics.checkNotNullParameter(price, "<set-?>");
        this.price = price;
    }

    public final void setProductData(ProductData productData) {
        Intrinsics.checkNotNullParameter(productData, "<set-?>");
        this.productData = productData;
    }

    public final void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    /**
     * Sets the flag that isStock reads back.
     */
    public final void setStock(boolean isStock) {
        this.isStock = isStock;
    }

    public final void setThumb(String thumb) {
        this.thumb = thumb;
    }


    public final void setTotal(String total) {
        this.total = total;
    }
}
