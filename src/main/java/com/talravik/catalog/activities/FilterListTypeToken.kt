/*
 * Gson TypeToken that captures the generic type List<Filters> for reflection-based parsing.
 */
package com.talravik.catalog.activities

import com.google.gson.reflect.TypeToken
import com.talravik.catalog.data.Filters

class FilterListTypeToken: TypeToken<List<Filters>>() {
}
