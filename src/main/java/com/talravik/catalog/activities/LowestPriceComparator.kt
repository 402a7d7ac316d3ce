package com.talravik.catalog.activities

import com.talravik.catalog.data.ProductData

/**
 * Orders ascending by price. compareValues puts a null price first. A non-ProductData element
 * throws ClassCastException.
 */
class LowestPriceComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val left: ProductData = a as ProductData
        val right: ProductData = b as ProductData
        return compareValues(left.price,right.price)
    }
}
