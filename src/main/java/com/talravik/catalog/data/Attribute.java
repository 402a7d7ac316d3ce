/*
 * Holds one product attribute as three strings, its id, name and text, built either empty or from
 * a JSON object.
 */
package com.talravik.catalog.data;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

@Keep
public final class Attribute {


    /**
     * Fields start empty, so an instance made with the no-argument constructor returns empty
     * strings, never null.
     */
    private String attribute_id = "";

    private String name = "";

    private String text = "";

    public Attribute() {
    }


    /**
     * Reads the keys attribute_id, name and text; optString yields an empty string for any missing
     * key, so a partial JSON object still builds without an exception.
     */
    public Attribute(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        String attributeIdValue = jsonObject.optString("attribute_id");
        Intrinsics.checkNotNullExpressionValue(attributeIdValue, "jsonObject.optString(\"attribute_id\")");
        attribute_id = attributeIdValue;
        String nameValue = jsonObject.optString("name");
        Intrinsics.checkNotNullExpressionValue(nameValue, "jsonObject.optString(\"name\")");
        name = nameValue;
        String textValue = jsonObject.optString("text");
        Intrinsics.checkNotNullExpressionValue(textValue, "jsonObject.optString(\"text\")");
        text = textValue;
    }


    public final String getAttribute_id() {
        return attribute_id;
    }

    public final String getName() {
        return name;
    }

    public final String getText() {
        return text;
    }

    /**
     * Setters reject null, keeping the non-null state that the constructors set up.
     */
    public final void setAttribute_id(String attribute_id) {
        Intrinsics.checkNotNullParameter(attribute_id, "<set-?>");
        this.attribute_id = attribute_id;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }


    public final void setText(String text) {
        Intrinsics.checkNotNullParameter(text, "<set-?>");
        this.text = text;
    }


}
