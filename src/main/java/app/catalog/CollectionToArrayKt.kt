/*
 * Copies a collection into an array, trusting the iterator over the reported size: the array
 * starts at that size, is trimmed if iteration ends early and grows by half if more elements come.
 * toTypedArray fills the caller's array when it is big enough.
 */
package app.catalog

private val EMPTY_ARRAY: Array<Any?> = arrayOfNulls(0)

// Copies the collection into a new array; grows it if the iterator yields more elements than size reported
fun toArray(collection: Collection<*>): Array<Any?> {
    val s = collection.size
    if (s == 0) { return EMPTY_ARRAY }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) { return EMPTY_ARRAY }
    var i = 0
    var result = arrayOfNulls<Any?>(s)
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) { return result }
            // Grows by half, rounded up: i = 4 gives 13 >>> 1 = 6.
            var newSize = (i*3 + 1).ushr(1)
            // The unsigned shift stays correct while i*3+1 fits in 32 unsigned bits; beyond that
            // newSize drops to i or below and is clamped to Int.MAX_VALUE - 2, and growth past
            // that limit throws OutOfMemoryError.
            if (newSize <= i) {
                if (i >= Int.MAX_VALUE - 2) { throw OutOfMemoryError() }
                newSize = Int.MAX_VALUE - 2
            }
            result = result.copyOf(newSize)
        }
        else { if (!iterator.hasNext()) { return result.copyOf(i) } }
    }
}

// Copies the collection into the given array when it fits, else into a new array of the same component type
fun toTypedArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()
    var array: Array<Any?> = array
    val size = collection.size
    if (size == 0) {
        // Sets index 0 to null so a reader stopping at the first null sees no elements.
        array.let { if (it.isNotEmpty()) it[0] = null }
    }
    else {
        val iterator = collection.iterator()
        if (!iterator.hasNext()) {
            array.let { if (it.isNotEmpty()) it[0] = null }
        }
        else {
            var i = 0
            // An array too small is replaced by a new one of the same runtime component type.
            var result = if (size <= array.size) array else {java.lang.reflect.Array.newInstance(array.javaClass.getComponentType(), size) as kotlin.Array<Any?>}
            while (true) {
                result[i++] = iterator.next()
                if (i >= result.size) {
                    if (!iterator.hasNext()) { array = (result); break }
                    var newSize = (i*3 + 1).ushr(1)
                    if (newSize <= i) {
                        if (i >= Int.MAX_VALUE - 2) { throw OutOfMemoryError() }
                        newSize = Int.MAX_VALUE - 2
                    }
                    result = result.copyOf(newSize)
                }
                else { if (!iterator.hasNext()) {
                    // When the caller's array was filled in place, a null after the last element
                    // marks the end instead of trimming.
                    if (result === array) {
                        array[i] = null
                        break
                    }
                    array = (result.copyOf(i))
                    break
                } }
            }
        }
    }
    return array
}
