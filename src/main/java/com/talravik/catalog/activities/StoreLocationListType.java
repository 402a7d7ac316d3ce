/*
 * Gson type token for a List of StoreLocation, used to deserialize the store "location" array.
 */
package com.talravik.catalog.activities;

import com.google.gson.reflect.TypeToken;
import com.talravik.catalog.data.StoreLocation;

import java.util.List;

public final class StoreLocationListType extends TypeToken<List<? extends StoreLocation>> {
}
