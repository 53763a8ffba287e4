/*
 * A named handle whose release passes itself back to the callback given at creation.
 */
package ru.pelvivik.android.tokens

class CountedToken<T>(val name: String, private val releaseCallback: (CountedToken<T>) -> Unit) {
    override fun toString(): String = name

    fun release() {
        releaseCallback(this)
    }
}
