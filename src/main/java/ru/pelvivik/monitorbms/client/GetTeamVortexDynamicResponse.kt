/*
 * Models a table of periods read with Gson from g_table. Each Period carries an issued count, wins
 * and conversion, and each of these is paired with a dynamic value read from the matching key
 * ending in _d.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class GetTeamVortexDynamicResponse {
    @SerializedName("g_table")
    val periods: List<Period> = emptyList()

    class Period {
        @SerializedName("l_period")
        val period: String = ""

        // Numeric fields use private setters, so only Gson reflection or Period itself assigns
        // them; they stay 0 or 0.0 when their key is absent.
        @SerializedName("l_issued")
        var issued: Int = 0
            private set

        @SerializedName("l_issued_d")
        var issuedDynamic: Int = 0
            private set

        @SerializedName("l_wins")
        var winings: Int = 0
            private set

        @SerializedName("l_wins_d")
        var winningsDynamic: Int = 0
            private set

        @SerializedName("l_conversion")
        var conversion: Double = 0.0
            private set

        @SerializedName("l_conversion_d")
        var conversionDynamic: Double = 0.0
            private set
    }

    companion object {
        /**
         * Declared in the companion as a compile-time constant, so it can be used as
         * GetTeamVortexDynamicResponse.TOTAL_PERIOD without an instance.
         */
        const val TOTAL_PERIOD = "total"
    }
}
