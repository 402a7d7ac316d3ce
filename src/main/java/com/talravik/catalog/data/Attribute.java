package com.talravik.catalog.data;

import androidx.annotation.Keep;

import app.catalog.Checks;

import org.json.JSONObject;

/**
 * Name and text pair for one attribute. Every field defaults to an empty string.
 */
@Keep
public final class Attribute {


    private String attribute_id = "";

    private String name = "";

    private String text = "";

    public Attribute() {
    }


    /**
     * Keys that are missing become empty strings through optString, so a partial object still
     * builds.
     */
    public Attribute(JSONObject jsonObject) {
        Checks.checkParameter(jsonObject, "jsonObject");
        String attributeIdValue = jsonObject.optString("attribute_id");
        Checks.checkExpression(attributeIdValue, "jsonObject.optString(\"attribute_id\")");
        attribute_id = attributeIdValue;
        String nameValue = jsonObject.optString("name");
        Checks.checkExpression(nameValue, "jsonObject.optString(\"name\")");
        name = nameValue;
        String textValue = jsonObject.optString("text");
        Checks.checkExpression(textValue, "jsonObject.optString(\"text\")");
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

    public final void setAttribute_id(String attribute_id) {
        Checks.checkParameter(attribute_id, "<set-?>");
        this.attribute_id = attribute_id;
    }

    public final void setName(String name) {
        Checks.checkParameter(name, "<set-?>");
        this.name = name;
    }


    public final void setText(String text) {
        Checks.checkParameter(text, "<set-?>");
        this.text = text;
    }


}
