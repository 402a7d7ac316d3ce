/*
 * Pairs a country name with its numeric id; toString returns the name alone, so the object shows
 * as its name wherever it is turned into text.
 */
package com.talravik.catalog.data;

import androidx.annotation.Keep;

import kotlin.jvm.internal.Intrinsics;

import com.google.gson.annotations.Expose;

@Keep
public final class Country {


    @Expose
    private int country_id;

    @Expose
    private String name;

    public Country(String name, int country_id) {
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.country_id = country_id;
    }

    public final int getCountry_id() {
        return country_id;
    }

    public final String getName() {
        return name;
    }

    public final void setCountry_id(int country_id) {
        this.country_id = country_id;
    }

    public final void setName(String name) {
        Intrinsics.checkNotNullParameter(name, "<set-?>");
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
