/*
 * Parses a dotted version string into exactly three non-negative ints, padding missing parts with
 * zero, so equality, hashing and ordering all work on the padded array and "1.2" equals "1.2.0".
 */
package ru.pelvivik.android.util

class AppVersion(versionString: String) : Comparable<AppVersion> {

    val components: IntArray

    init {
        val stringComponents = versionString.split('.')
        val size = stringComponents.size
        val intComponents = stringComponents.map { it.toIntOrNull() }

        // Rejects more than three parts and any empty, non-numeric, overflowing or negative part;
        // for example, "1..2" fails because its empty middle part parses to null.
        if (size !in 1..MAX_COMPONENTS || intComponents.any { it == null || it < 0 }) {
            throw IllegalArgumentException(
                "Version string must be of form X[.Y[.Z]] where X, Y and Z are all numeric\n" +
                        "Actual string passed: $versionString"
            )
        }

        this.components = IntArray(MAX_COMPONENTS) { index ->
            if (index < stringComponents.size) stringComponents[index].toInt() else 0
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AppVersion

        if (!components.contentEquals(other.components)) return false

        return true
    }

    override fun hashCode(): Int {
        return components.contentHashCode()
    }

    override fun compareTo(other: AppVersion): Int {
        // Compares from left to right and stops at the first difference, so 1.10.0 sorts after
        // 1.9.5 because 10 > 9.
        for (i in 0 until MAX_COMPONENTS) {
            val compare = components[i].compareTo(other.components[i])
            if (compare != 0) {
                return compare
            }
        }

        return 0
    }

    /**
     * Always prints three parts, so "4" prints as "4.0.0".
     */
    override fun toString(): String {
        return components.joinToString(".")
    }

    companion object {

        private var MAX_COMPONENTS = 3
    }
}
