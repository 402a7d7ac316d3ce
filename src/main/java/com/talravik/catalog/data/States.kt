package com.talravik.catalog.data

import androidx.annotation.Keep

/**
 * A zone (state) of the shop's country, as Gson reads it from getZones. Lists show its name.
 */
@Keep
class States {
    var zone_id: Int = 0
    var name: String = ""

    override fun toString(): String = name
}
