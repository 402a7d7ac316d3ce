/*
 * Holds one banner: its numeric id and status, a name, and a list of image strings taken from a
 * JSON array. The constructor reads the images key twice, first as raw text to see whether it is
 * an array, then as a JSONArray to copy its entries.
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
public final class BannerData {

    private int banner_id;

    private String name = "";

    private int status;

    private ArrayList<String> images = new ArrayList<>();

    public BannerData() {
    }

    /**
     * banner_id and status come from optInt, which yields 0 for missing or non-numeric values. The
     * images key is required, and getString throws JSONException when it is absent.
     */
    public BannerData(JSONObject jsonObject) throws JSONException {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        this.banner_id = jsonObject.optInt("banner_id");
        String nameValue = jsonObject.optString("name");
        Intrinsics.checkNotNullExpressionValue(nameValue, "jsonObject.optString(\"name\")");
        name = nameValue;
        this.status = jsonObject.optInt("status");
        String imagesValue = jsonObject.getString("images");
        Intrinsics.checkNotNullExpressionValue(imagesValue, "jsonObject.getString(\"images\")");

        // Only a JSON array of images is read
        if (StringsKt.startsWith(imagesValue, "[", false)) {
            JSONArray jsonArray = jsonObject.getJSONArray("images");
            // Copies indices 0 through lastIndex inclusive and returns after the last one. An
            // array of three gives lastIndex 2 and adds entries 0, 1 and 2, while an empty array
            // gives -1 and adds nothing. Images that are not an array leave the list empty.
            int lastIndex = jsonArray.length() - 1;
            if (lastIndex >= 0) {
                int i = 0;
                while (true) {
                    images.add(jsonArray.getString(i));
                    if (i != lastIndex) {
                        i++;
                    } else {
                        return;
                    }
                }
            }
        }
    }

    public final int getBanner_id() {
        return banner_id;
    }

    public final ArrayList<String> getImages() {
        return images;
    }

    public final String getName() {
        return name;
    }

    public final int getStatus() {
        return status;
    }

    public final void setBanner_id(int banner_id) {
        this.banner_id = banner_id;
    }

    public final void setImages(ArrayList<String> images) {
        Intrinsics.checkNotNullParameter(images, "<set-?>");
        this.images = images;
    }


    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public final void setStatus(int status) {
        this.status = status;
    }
}
