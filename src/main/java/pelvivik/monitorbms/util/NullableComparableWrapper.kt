/*
 * Orders possibly-null values by putting nulls first or last, as the constructor flag says.
 * compareTo expects the other operand to be another wrapper that uses the same null placement.
 */
package pelvivik.monitorbms.util

internal class NullableComparableWrapper<T : Comparable<T>>(nullsFirst: Boolean = true,
        val baseValue: T?) : Comparable<T> {
    /**
     * Set to -1 when nulls sort first, so a null wrapper compared with a non-null one returns -1.
     * Set to 1 to put nulls last.
     */
    private val thisIsNullValue = if (nullsFirst) -1 else 1

    override fun compareTo(other: T): Int {
        val thatValue = other as NullableComparableWrapper<*>
        // Comparing wrappers that place nulls differently throws IllegalArgumentException.
        require(thatValue.thisIsNullValue == thisIsNullValue)

        if (baseValue == null && thatValue.baseValue != null) {
            return thisIsNullValue
        } else if (thatValue.baseValue == null && baseValue != null) {
            return -thisIsNullValue
        } else if (baseValue == null && thatValue.baseValue == null) {
            return 0
        } else {
            @Suppress("UNCHECKED_CAST")
            return baseValue!!.compareTo(thatValue.baseValue as T)
        }
    }
}
