/*
 * Whole numbers lose the fraction: 3.0 gives "3", while 3.5 stays "3.5".
 */
package pelvivik.monitorbms.util

fun Double.toNiceString(): String {
    if (this % 1.0 == 0.0) {
        return toLong().toString()
    } else {
        return toString()
    }
}
