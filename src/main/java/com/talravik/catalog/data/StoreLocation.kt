/*
 * Immutable value holding one store's address, contact, geocode, image and opening details, all as
 * strings, kept intact by @Keep.
 */
package com.talravik.catalog.data

import androidx.annotation.Keep

@Keep
data class StoreLocation(val address:String, val comment:String,
                         val fax:String, val geocode:String,
                         val image:String, val location_id:String,
                         val name:String, val open:String,
                         val telephone:String)
