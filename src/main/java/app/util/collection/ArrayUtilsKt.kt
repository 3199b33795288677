/*
 * Array helpers: shared empty arrays, binary searches over the first size elements of sorted
 * arrays, and capacity rounding.
 */
package app.util.collection

@JvmField
val EMPTY_OBJECTS = arrayOfNulls<Any>(0)

@JvmField
val EMPTY_LONGS = LongArray(size = 0)

@JvmField
val EMPTY_INTS = IntArray(size = 0)

/**
 * Needs array sorted ascending within [0, size). Returns a match's index or the inverted insertion
 * point: 5 in [1, 3, 7] ends with left 2, giving -3.
 */
fun binarySearchInts(array: IntArray, size: Int, value: Int): Int {
    var left = 0
    var right = size - 1

    while (left <= right) {
        // An unsigned shift keeps the midpoint non-negative even if left + right overflows.
        val middle = (left + right) ushr 1
        val middleValue = array[middle]
        if (middleValue < value) {
            left = middle + 1
        } else if (middleValue > value) {
            right = middle - 1
        } else {
            return middle
        }
    }

    return left.inv()
}

fun binarySearchLongs(array: LongArray, size: Int, value: Long): Int {
    var left = 0
    var right = size - 1

    while (left <= right) {
        val middle = (left + right) ushr 1
        val middleValue = array[middle]
        if (middleValue < value) {
            left = middle + 1
        } else if (middleValue > value) {
            right = middle - 1
        } else {
            return middle
        }
    }

    return left.inv()
}

/**
 * Returns the first 2^p - 12 for p from 4 that is not below capacity: 20 gives 20, 21 gives 52.
 * Otherwise the input comes back unchanged.
 */
fun roundUpCapacity(capacity: Int): Int {
    for (power in 4..31) {
        val size = (1 shl power) - 12
        if (capacity <= size) {
            return size
        }
    }
    return capacity
}

/**
 * Rounds at four bytes per element and converts back: 6 ints are 24 bytes, rounded to 52, giving
 * 13.
 */
fun roundUpIntCapacity(capacity: Int): Int = roundUpCapacity(capacity * 4) / 4

fun roundUpLongCapacity(capacity: Int): Int = roundUpCapacity(capacity * 8) / 8

fun areEqual(a: Any?, b: Any?): Boolean = a == b
