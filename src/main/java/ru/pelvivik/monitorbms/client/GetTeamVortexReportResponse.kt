/*
 * Models an overall report read with Gson: totals for issued prizes, wins, winning rate and draws
 * come from l_-prefixed keys, plus a g_table list of PrizeStatistics rows. Each row gives a prize
 * name, its wins, issued count, conversion, percent and a limit flag from g_-prefixed keys.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class GetTeamVortexReportResponse {
    @SerializedName("l_issued")
    var issuedPrizes: Int = 0
        private set

    @SerializedName("l_wins")
    var wins: Int = 0
        private set

    /**
     * winningRate is a Double and stays 0.0 when l_percent is absent.
     */
    @SerializedName("l_percent")
    var winningRate: Double = 0.0
        private set

    /**
     * draws is read from the l_games key.
     */
    @SerializedName("l_games")
    var draws: Int = 0
        private set

    @SerializedName("g_table")
    val statistics: List<PrizeStatistics> = emptyList()

    class PrizeStatistics {
        @SerializedName("g_name")
        val name: String = ""

        // Row wins come from g_wins_a, not from a plain g_wins key.
        @SerializedName("g_wins_a")
        var wins: Int = 0
            private set

        @SerializedName("g_issued")
        var issued: Int = 0
            private set

        @SerializedName("g_conversion_p")
        var conversion: Double = 0.0
            private set

        @SerializedName("g_percent")
        var percent: Double = 0.0
            private set

        // limited stays false when g_limit is absent.
        @SerializedName("g_limit")
        var limited: Boolean = false
            private set
    }
}
