/*
 * Holds a named group of Attribute entries read from JSON: the group id and name are plain
 * strings, and each element of the attribute array becomes one Attribute, added in array order.
 * Checked JSON errors from the array lookups pass on unchanged through rethrow, so the constructor
 * needs no throws clause.
 */
package com.talravik.catalog.data;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import org.json.JSONObject;

@Keep
public final class AttributeGroup {

    private ArrayList<Attribute> attribute = new ArrayList<>();

    private String attribute_group_id = "";

    private String name = "";

    public AttributeGroup() {
    }

    /**
     * The attribute key must hold an array of objects. If it is missing, or an element is not an
     * object, the JSONException escapes and no instance is made, while missing id or name keys
     * just give empty strings.
     */
    public AttributeGroup(JSONObject jsonObject) {
        Intrinsics.checkNotNullParameter(jsonObject, "jsonObject");
        try {
            String groupIdValue = jsonObject.optString("attribute_group_id");
            Intrinsics.checkNotNullExpressionValue(groupIdValue, "jsonObject.optString(attribute_group_id)");
            attribute_group_id = groupIdValue;
            String nameValue = jsonObject.optString("name");
            Intrinsics.checkNotNullExpressionValue(nameValue, "jsonObject.optString(name)");
            name = nameValue;
            int length = jsonObject.getJSONArray("attribute").length();
            for (int i = 0; i < length; i++) {
                JSONObject attributeObject = jsonObject.getJSONArray("attribute").getJSONObject(i);
                Intrinsics.checkNotNullExpressionValue(attributeObject, "jsonObject.getJSONArray(\u2026ribute\").getJSONObject(i)");
                attribute.add(new Attribute(attributeObject));
            }
        } catch (Throwable error) {
            // rethrow never returns; the throw keyword is only there so the compiler sees that
            // this path ends.
            throw rethrow(error);
        }
    }

    /**
     * Returns the live list, so changes made through it alter this group.
     */
    public final ArrayList<Attribute> getAttribute() {
        return attribute;
    }

    public final String getAttribute_group_id() {
        return attribute_group_id;
    }

    public final String getName() {
        return name;
    }

    public final void setAttribute(ArrayList<Attribute> attribute) {
        Intrinsics.checkNotNullParameter(attribute, "<set-?>");
        this.attribute = attribute;
    }

    public final void setAttribute_group_id(String attribute_group_id) {
        Intrinsics.checkNotNullParameter(attribute_group_id, "<set-?>");
        this.attribute_group_id = attribute_group_id;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    // Rethrows any throwable, checked ones included, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so no check runs and the original throwable is thrown as it is.
        throw (T) thrown;
    }

}
