package ru.pelvivik.android.network

/**
 * Delays between attempts to reach the network.
 */
interface BackoffStrategy {

    /**
     * The delay before the next attempt; each read counts as one attempt.
     */
    val nextDelayMillis: Long

    companion object {

        /**
         * initialDelayMillis first, then twice the previous delay on every read.
         */
        class Exponential(initialDelayMillis: Long) : BackoffStrategy {

            private var delayMillis = initialDelayMillis

            override val nextDelayMillis: Long
                @Synchronized get() = delayMillis.also { delayMillis *= 2 }
        }
    }
}
