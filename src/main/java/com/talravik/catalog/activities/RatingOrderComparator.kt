package com.talravik.catalog.activities

import com.talravik.catalog.data.ProductData

/**
 * Orders ascending by rating. compareValues puts a null rating first. A non-ProductData element
 * throws ClassCastException.
 */
class RatingOrderComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val left: ProductData = a as ProductData
        val right: ProductData = b as ProductData
        return compareValues(left.rating,right.rating)

    }
}
