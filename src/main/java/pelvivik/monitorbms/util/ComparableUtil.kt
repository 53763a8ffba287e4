package pelvivik.monitorbms.util

// Wraps the value so that null compares after any non-null value
@Suppress("UNCHECKED_CAST")
fun <T : Comparable<T>> nullsLast(baseValue: T?): Comparable<T> {
    return NullableComparableWrapper(false, baseValue) as Comparable<T>
}
