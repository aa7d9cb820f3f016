package search

object BinarySearch {
    @JvmField
    val EMPTY_INT_ARRAY: IntArray = IntArray(0)

    @JvmField
    val EMPTY_LONG_ARRAY: LongArray = LongArray(0)

    @JvmField
    val EMPTY_OBJECT_ARRAY: Array<Any?> = arrayOfNulls(0)

    @JvmStatic
    fun binarySearchInts(size: Int, value: Int, keys: IntArray): Int {
        var lo = 0
        var hi = size - 1

        while (lo <= hi) {
            // The unsigned shift keeps the midpoint correct even if lo + hi overflows Int.
            val mid = (lo + hi) ushr 1
            val guess = keys[mid]
            when {
                guess < value -> lo = mid + 1
                // Having failed guess < value, this test only passes on equality.
                guess <= value -> return mid
                else -> hi = mid - 1
            }
        }

        return lo.inv()
    }

    @JvmStatic
    fun binarySearchLongs(keys: LongArray, size: Int, value: Long): Int {
        var lo = 0
        var hi = size - 1
        while (lo <= hi) {
            val mid = (lo + hi) ushr 1
            val guess = keys[mid]
            when {
                guess < value -> lo = mid + 1
                guess <= value -> return mid
                else -> hi = mid - 1
            }
        }
        return lo.inv()
    }

    @JvmStatic
    fun throwIllegalArgument(message: String) {
        throw IllegalArgumentException(message)
    }
}
