/*
 * Defers producing message text until a Context is supplied. One factory looks up a string
 * resource on every buildMessage call, and the other returns its fixed string and ignores the
 * context.
 */
package ru.pelvivik.android.util

import android.content.Context
import androidx.annotation.StringRes

interface MessageBuilder {

    fun buildMessage(context: Context): String

    companion object {

        /**
         * The lookup runs at build time, so the text comes from the resources of whichever Context
         * is passed.
         */
        fun fromResource(@StringRes resourceId: Int): MessageBuilder {
            return object : MessageBuilder {

                override fun buildMessage(context: Context): String {
                    return context.getString(resourceId)
                }
            }
        }

        fun fromString(string: String): MessageBuilder {
            return object : MessageBuilder {

                override fun buildMessage(context: Context): String {
                    return string
                }
            }
        }
    }
}
