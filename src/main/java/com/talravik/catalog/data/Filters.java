/*
 * Holds one filter option: an id and a name read from a server JSON object, plus a checked flag
 * that starts false and changes only through setChecked.
 */
package com.talravik.catalog.data;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.Expose;

import org.json.JSONObject;

@Keep
public final class Filters {
    @Expose
    private int filter_id;
    private boolean checked;
    @Expose
    private String name = "";

    public Filters() {
    }

    public final boolean getChecked() {
        return checked;
    }

    public final int getFilter_id() {
        return filter_id;
    }

    public final String getName() {
        return name;
    }

    public final void setChecked(boolean checked) {
        this.checked = checked;
    }

    public final void setFilter_id(int filter_id) {
        this.filter_id = filter_id;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    public Filters(JSONObject jsonObject){
        this();
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        // A missing name gives "" and a missing or non-numeric filter_id gives 0.
        String nameValue = jsonObject.optString("name");
        Intrinsics.checkNotNullExpressionValue(nameValue, "jsonObject.optString(\"name\")");
        this.name = nameValue;
        this.filter_id = jsonObject.optInt("filter_id");
    }
}
