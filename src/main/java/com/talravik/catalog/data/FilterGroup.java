/*
 * Holds a filter group: a string id, a name and a list of Filters entries, filled only through the
 * setters.
 */
package com.talravik.catalog.data;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

public final class FilterGroup {

    private ArrayList<Filters> filters;

    private String id;

    private String name;

    /**
     * Starts with id "0", an empty name and an empty list, and the setters reject null, so the
     * getters never return null.
     */
    public FilterGroup() {
        id = "0";
        name = "";
        filters = new ArrayList<>();
    }

    /**
     * Returns the live list, so adding to it changes this group.
     */
    public final ArrayList<Filters> getFilters() {
        return filters;
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }

    public final void setFilters(ArrayList<Filters> filters) {
        Intrinsics.checkNotNullParameter(filters, "<set-?>");
        this.filters = filters;
    }

    public final void setId(String id) {
        Intrinsics.checkNotNullParameter(id, "<set-?>");
        this.id = id;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }
}
