/*
 * Converts between sp and dp using two matched lookup tables, and Interpolator maps a value from
 * one table onto the other. The two conversions swap the roles of the arrays. Equality and hashing
 * compare array contents, so converters built from equal tables are equal.
 */
package fontscale

import interpolation.Interpolator

class FontScaleConverter(
    val fromSpValues: FloatArray,
    val toDpValues: FloatArray
) : UnitConverter {
    init {
        // Both tables must be nonempty and the same length, because entry i of one pairs with
        // entry i of the other.
        require(fromSpValues.size == toDpValues.size && fromSpValues.isNotEmpty()) {
            "Array lengths must match and be nonzero"
        }
    }

    override fun convertDpToSp(dp: Float): Float = Interpolator.interpolate(dp, toDpValues, fromSpValues)

    override fun convertSpToDp(sp: Float): Float = Interpolator.interpolate(sp, fromSpValues, toDpValues)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FontScaleConverter) return false
        return fromSpValues.contentEquals(other.fromSpValues) && toDpValues.contentEquals(other.toDpValues)
    }

    override fun hashCode(): Int {
        var result = fromSpValues.contentHashCode()
        result = 31 * result + toDpValues.contentHashCode()
        return result
    }

    override fun toString() = "FontScaleConverter{fromSpValues=${fromSpValues.contentToString()}, " +
        "toDpValues=${toDpValues.contentToString()}}"
}
