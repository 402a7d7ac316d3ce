/*
 * Builds a category tree from JSON. Each CategoryData holds an id, name, parent id and image, and
 * its subcategories are built by calling the same JSON constructor on each element of the
 * subcategories array, so nesting goes as deep as the data. A category with children may take its
 * image from the first child whose raw image text is longer than ten characters. Spaces in image
 * text are encoded as %20, and the text form of a category is its name alone.
 */
package com.talravik.catalog.data;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public final class CategoryData {


    private int category_id;

    /**
     * No constructor here reads caturl from JSON; it stays empty unless it is set.
     */
    private String caturl;

    private String image;

    private String name;

    /**
     * Kept as text, with "0" as the default when no JSON is read.
     */
    private String parent_id;

    private ArrayList<CategoryData> subCategories;

    private boolean isHasSubCategory;


    public CategoryData() {
        image = "";
        parent_id = "0";
        subCategories = new ArrayList<>();
        name = "";
        caturl = "";
    }

    public CategoryData(int category_id, String name) {
        Intrinsics.checkNotNullParameter(name, "name");
        image = "";
        parent_id = "0";
        subCategories = new ArrayList<>();
        this.name = "";
        caturl = "";
        this.category_id = category_id;
        this.name = name;
    }

    /**
     * category_id is required in practice: a missing key gives an empty string, and
     * Integer.parseInt then throws NumberFormatException, as it does for any non-integer text. The
     * image key is also required, since getString throws JSONException when it is absent. Both
     * rules apply to every nested subcategory as well.
     */
    public CategoryData(JSONObject jsonObject) throws JSONException {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        image = "";
        parent_id = "0";
        subCategories = new ArrayList<>();
        name = "";
        caturl = "";
        String categoryIdValue = jsonObject.optString("category_id");
        Intrinsics.checkNotNullExpressionValue(categoryIdValue, "jsonObject.optString(\"category_id\")");
        category_id = Integer.parseInt(categoryIdValue);
        String nameValue = jsonObject.optString("name");
        Intrinsics.checkNotNullExpressionValue(nameValue, "jsonObject.optString(\"name\")");
        name = nameValue;
        String parentIdValue = jsonObject.optString("parent_id");
        Intrinsics.checkNotNullExpressionValue(parentIdValue, "jsonObject.optString(\"parent_id\")");
        parent_id = parentIdValue;
        String imageValue = jsonObject.getString("image");
        Intrinsics.checkNotNullExpressionValue(imageValue, "jsonObject.getString(\"image\")");
        // Encodes each space as %20, so "a b.png" becomes "a%20b.png".
        image = StringsKt.replace(imageValue, " ", "%20", false);
        // optJSONArray yields null for a missing or non-array value; only a non-empty array sets
        // the subcategory flag and replaces the empty list.
        if (jsonObject.optJSONArray("subcategories") != null && jsonObject.optJSONArray("subcategories").length() > 0) {
            this.isHasSubCategory = true;
            JSONArray jsonArray = jsonObject.getJSONArray("subcategories");
            ArrayList<CategoryData> subList = new ArrayList<>();
            // The first subcategory with a usable image supplies this category's image
            boolean imageTaken = false;
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject subObject = jsonArray.getJSONObject(i);
                Intrinsics.checkNotNullExpressionValue(subObject, "sub");
                CategoryData categoryData = new CategoryData(subObject);
                subList.add(categoryData);
                // The length test uses the raw text before encoding. A value of ten characters or
                // fewer is passed over and the next child is tried, and once one image is taken,
                // later children cannot replace it.
                if (!imageTaken && subObject.optString("image").length() > 10) {
                    String subImage = subObject.optString("image");
                    Intrinsics.checkNotNullExpressionValue(subImage, "sub.optString(\"image\")");
                    image = StringsKt.replace(subImage, " ", "%20", false);
                    imageTaken = true;
                }
            }
            subCategories = subList;
        }
    }

    public final int getCategory_id() {
        return category_id;
    }

    public final String getCaturl() {
        return caturl;
    }

    public final String getImage() {
        return image;
    }

    public final String getName() {
        return name;
    }

    public final String getParent_id() {
        return parent_id;
    }

    public final ArrayList<CategoryData> getSubCategories() {
        return subCategories;
    }

    public final boolean isHasSubCategory() {
        return isHasSubCategory;
    }

    public final void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public final void setCaturl(String caturl) {
        Intrinsics.checkNotNullParameter(caturl, "<set-?>");
        this.caturl = caturl;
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

    public final void setParent_id(String parent_id) {
        Intrinsics.checkNotNullParameter(parent_id, "<set-?>");
        this.parent_id = parent_id;
    }

    public final void setSubCategories(ArrayList<CategoryData> subCategories) {
        Intrinsics.checkNotNullParameter(subCategories, "<set-?>");
        this.subCategories = subCategories;
    }

    @Override
    public String toString() {
        return name;
    }
}
