package com.talravik.catalog.activities

import com.talravik.catalog.data.ProductData

/**
 * Orders ascending by price. The prices compare as numbers; one that is
 * not a number counts as null, which compareValues puts first. A non-ProductData element
 * throws ClassCastException.
 */
class PriceSortComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val left: ProductData = a as ProductData
        val right: ProductData = b as ProductData
        return compareValues(left.price.toDoubleOrNull(),right.price.toDoubleOrNull())
    }
}
