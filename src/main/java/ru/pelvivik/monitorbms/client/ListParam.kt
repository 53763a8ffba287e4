/*
 * Joins a list of values into one string, comma-separated unless another separator is given.
 */
package ru.pelvivik.monitorbms.client

class ListParam<T>(
    val values: List<T>,
    val separator: String = ","
) {
    override fun toString(): String {
        return values.joinToString(separator)
    }
}
