/*
 * Reference-counts named tokens. Acquire adds a CountedToken whose release calls back here, firing
 * acquired on the first live token and allReleased once none remain; both callbacks run under the
 * counter's lock.
 */
package ru.pelvivik.android.tokens

import java.util.WeakHashMap
import ru.pelvivik.android.util.getCurrentStackTrace

class TokenCounter<T>(
    val name: String? = null,
    private val acquired: () -> Unit,
    private val allReleased: () -> Unit
) {

    private val tokens = mutableListOf<CountedToken<T>>()
    private val tokensReleaseStacktraces = WeakHashMap<CountedToken<T>, String>()

    @Synchronized
    fun acquire(name: String): CountedToken<T> {
        val token = CountedToken<T>(name, ::release)
        tokens += token
        if (tokens.size == 1) {
            acquired()
        }
        return token
    }

    @Synchronized
    private fun release(token: CountedToken<T>) {
        // Releasing a token twice throws IllegalArgumentException quoting the stack trace recorded
        // at its first release.
        require(tokens.remove(token)) { "Token was already released by the following call: ${tokensReleaseStacktraces[token]}" }
        // Remember where the token was released to report double releases
        tokensReleaseStacktraces[token] = getCurrentStackTrace()
        if (tokens.isEmpty()) {
            allReleased()
        }
    }
}
