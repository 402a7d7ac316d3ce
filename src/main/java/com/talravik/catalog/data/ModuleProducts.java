/*
 * Parses one catalog module from JSON into its id, its name and a list of ProductData, one per
 * element of the products array. The JSON constructor first runs the no-arg constructor, so it
 * appends to an empty list that already exists.
 */
package com.talravik.catalog.data;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public final class ModuleProducts {
    private int module_id;
    private String module_name = "";
    private ArrayList<ProductData> products = new ArrayList<>();

    public ModuleProducts() {
    }

    public final int getModule_id() {
        return this.module_id;
    }

    public final String getModule_name() {
        return this.module_name;
    }

    /**
     * Returns the held list itself, so changes made through it show in this object.
     */
    public final ArrayList<ProductData> getProducts() {
        return this.products;
    }

    public final void setModule_id(int module_id) {
        this.module_id = module_id;
    }

    public final void setModule_name(String module_name) {
        Intrinsics.checkNotNullParameter(module_name, "<set-?>");
        this.module_name = module_name;
    }

    public final void setProducts(ArrayList<ProductData> products) {
        Intrinsics.checkNotNullParameter(products, "<set-?>");
        this.products = products;
    }

    public ModuleProducts(JSONObject jsonObject) throws JSONException {
        this();
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        this.module_id = jsonObject.optInt("module_id");
        String moduleNameValue = jsonObject.optString("module_name");
        Intrinsics.checkNotNullExpressionValue(moduleNameValue, "jsonObject.optString(\"module_name\")");
        this.module_name = moduleNameValue;
        // Without a products key the list stays empty; a value that is not an array, or an element
        // that is not an object, makes getJSONArray or getJSONObject throw the declared
        // JSONException.
        if (jsonObject.has("products")) {
            int length = jsonObject.getJSONArray("products").length();
            for (int i = 0; i < length; i++) {
                // Products are appended in array order.
                JSONObject productJson = jsonObject.getJSONArray("products").getJSONObject(i);
                Intrinsics.checkNotNullExpressionValue(productJson, "jsonObject.getJSONArray(\u2026oducts\").getJSONObject(i)");
                this.products.add(new ProductData(productJson));
            }
        }
    }
}
