package util.collections

/**
 * Map that keeps the key hashes in [hashes], searched by binary search, and the
 * keys and values side by side in [array].
 *
 * This implementation is not synchronized.
 */
class HashArrayMap {

    /**
     * Must stay sorted for binarySearch. The key of entry i is at array[2*i] and its value at
     * array[2*i+1].
     */
    var hashes: IntArray = intArrayOf()

    var array: Array<Any?> = arrayOf()

    var size: Int = 0

    fun indexOf(hash: Int, key: Any?): Int {
        val n: Int = size

        // Important fast case: if nothing is in here, nothing to look for.
        if (n == 0) {
            return -1
        }
        // Equal hashes form a run, and the search may land anywhere inside it, so both directions
        // are scanned below.
        var index: Int = ArrayHelpers.binarySearch(n, hash, hashes)

        // If the hash code wasn't found, then we have no entry
        // for this key.
        if (index < 0) {
            return index
        }

        // If the key at the returned index matches, that's what we want.
        if (key == array[index shl 1]) {
            return index
        }

        // Search for a matching key after the index.
        var end: Int
        end = index + 1
        while (end < n && hashes[end] == hash) {
            if (key == array[end shl 1]) return end
            end++
        }

        // Search for a matching key before the index.
        index--
        while (index >= 0 && hashes[index] == hash) {
            if (key == array[index shl 1]) return index
            index--
        }
        // Negative result: the inverse of the index just past the run. For a run ending at index
        // 3, this returns -4.
        return end.inv() // key not found.
    }

    fun indexOfNull(): Int {
        val n: Int = size

        // Important fast case: if nothing is in here, nothing to look for.
        if (n == 0) {
            return -1
        }
        // Null keys are looked up under hash 0.
        var index: Int = ArrayHelpers.binarySearch(n, 0, hashes)

        // If the hash code wasn't found, then we have no entry
        // for this key.
        if (index < 0) {
            return index
        }

        // If the key at the returned index matches, that's what we want.
        if (null == array[index shl 1]) {
            return index;
        }

        // Search for a matching key after the index.
        var end: Int
        end = index + 1
        while (end < n && hashes[end] == 0) {
            if (null == array[end shl 1]) return end
            end++
        }

        // Search for a matching key before the index.
        index--
        while (index >= 0 && hashes[index] == 0) {
            if (null == array[index shl 1]) return index
            index--
        }
        return end.inv() // key not found.
    }

    public override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        try {
            if (other is HashArrayMap) {
                val map: HashArrayMap = other as HashArrayMap
                if (size != map.size) {
                    return false
                }
                for (i in 0 until size) {
                    val key: Any? = array[i shl 1]
                    val mine = array[(i shl 1) + 1]
                    // A null key has to go through indexOfNull, since it has no hashCode.
                    val index = if (key == null) map.indexOfNull() else map.indexOf(key.hashCode(), key)
                    val theirs: Any? = if (index >= 0) map.array[(index shl 1) + 1] else null
                    if (mine == null) {
                        // A null value matches only if the other map also holds the key.
                        if (theirs != null || if (key == null) map.indexOfNull() < 0 else map.indexOf(
                                key.hashCode(),
                                key
                            ) < 0
                        ) {
                            return false
                        }
                    } else if (mine != theirs) {
                        return false
                    }
                }
            } else if (other is Map<*, *>) {
                val map: Map<Any?, Any?> = other as Map<Any?, Any?>
                if (size != map.size) {
                    return false
                }
                for (i in 0 until size) {
                    val key: Any? = array[i shl 1]
                    val mine = array[(i shl 1) + 1]
                    val theirs: Any? = map[key]
                    if (mine == null) {
                        if (theirs != null || !map.containsKey(key)) {
                            return false
                        }
                    } else if (mine != theirs) {
                        return false
                    }
                }
            } else {
                return false
            }
        } catch (ignored: NullPointerException) {
            return false
        } catch (ignored: ClassCastException) {
            return false
        }
        return true
    }

    public override fun hashCode(): Int {
        var result = 0
        var v = 1
        for (i in 0 until size) {
            val value: Any? = array[v]
            // Each entry adds its value hash xor its key hash. Summing keeps the result
            // independent of entry order.
            result += (if (value == null) 0 else value.hashCode()) xor hashes[i]
            v += 2
        }
        return result
    }

    public override fun toString(): String {
        if (size <= 0) {
            return "{}"
        }
        // Initial capacity guesses about 28 characters per entry.
        val buffer = StringBuilder(size * 28)
        buffer.append('{')
        for (i in 0 until size) {
            if (i > 0) {
                buffer.append(", ")
            }
            val key: Any? = array[i shl 1]
            // A map that contains itself prints a placeholder instead of recursing forever.
            if (key !== this) {
                buffer.append(key)
            } else {
                buffer.append("(this Map)")
            }
            buffer.append('=')
            val value: Any? = array[(i shl 1) + 1]
            if (value !== this) {
                buffer.append(value)
            } else {
                buffer.append("(this Map)")
            }
        }
        buffer.append('}')
        return buffer.toString()
    }
}
