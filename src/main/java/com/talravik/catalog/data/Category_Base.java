/*
 * Plain holder for a category with an int id, an int parent id, a name, an image and three flags:
 * being a parent, having a parent and having subcategories. Nothing here reads JSON; values arrive
 * only through the constructors and setters.
 */
package com.talravik.catalog.data;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

@Keep
public final class Category_Base {


    private int category_id;

    private String image;

    private String name;

    /**
     * Held as an int here, while CategoryData keeps its parent id as text.
     */
    private int parent_id;


    /**
     * The three flags are independent; no code here keeps them consistent with each other or with
     * parent_id.
     */
    private boolean isParent;

    private boolean isHasParent;

    private boolean isHasSubCategory;

    public Category_Base() {
        image = "";
        name = "";
    }

    /**
     * Sets the id and name; the image stays empty, parent_id stays 0 and all flags stay false.
     */
    public Category_Base(int category_id, String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        image = "";
        this.name = "";
        this.category_id = category_id;
        this.name = name;
    }

    public final int getCategory_id() {
        return category_id;
    }

    public final String getImage() {
        return image;
    }

    public final String getName() {
        return name;
    }

    public final int getParent_id() {
        return parent_id;
    }

    public final boolean isHasParent() {
        return isHasParent;
    }

    public final boolean isHasSubCategory() {
        return isHasSubCategory;
    }

    public final boolean isParent() {
        return isParent;
    }

    public final void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public final void setHasParent(boolean isHasParent) {
        this.isHasParent = isHasParent;
    }

    public final void setHasSubCategory(boolean isHasSubCategory) {
        this.isHasSubCategory = isHasSubCategory;
    }

    public final void setImage(String image) {
        Intrinsics.checkNotNullParameter(image, "<set-?>");
        this.image = image;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final void setParent(boolean isParent) {
        this.isParent = isParent;
    }

    public final void setParent_id(int parent_id) {
        this.parent_id = parent_id;
    }

}
