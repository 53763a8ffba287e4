/*
 * Deserializes JSON strings into Joda LocalDateTime values using the pattern given at
 * construction, and register attaches the adapter to a GsonBuilder.
 */
package ru.pelvivik.monitorbms.client.typeadapters

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import org.joda.time.LocalDateTime
import org.joda.time.format.DateTimeFormat

class LocalDateTimeAdapter(val pattern: String): JsonDeserializer<LocalDateTime> {

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LocalDateTime? {
        val dateString: String? = json.asString
        // Null or empty strings map to a null date
        return dateString?.takeUnless { it.isEmpty() }?.run {
            DateTimeFormat.forPattern(pattern).parseLocalDateTime(this)
        }
    }

    /**
     * Returns the same builder so calls can be chained, and registers the adapter only for the
     * exact LocalDateTime type.
     */
    fun register(gsonBuilder: GsonBuilder) = gsonBuilder.apply {
        registerTypeAdapter(typeToken.type, this@LocalDateTimeAdapter)
    }

    companion object {

        private val typeToken = object : TypeToken<LocalDateTime>() {}
        val ISO8601_NO_MILLIS_PATTERN = "yyyy-MM-dd'T'HH:mm:ss"

    }

}
