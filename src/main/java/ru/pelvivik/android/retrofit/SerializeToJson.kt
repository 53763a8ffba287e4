package ru.pelvivik.android.retrofit

import com.google.gson.Gson

/**
 * Retrofit writes a @Field or @Query value with toString(), so wrapping a value in this sends it
 * as its Gson JSON.
 */
class SerializeToJson<T>(val value: T) {

    override fun toString(): String = Gson().toJson(value)
}
