/*
 * Models a lottery summary read with Gson: code, name, active flag and winning rate come from
 * l_-prefixed keys, plus a gifts list of Prize entries, each with a name, code, winning rate and
 * limit flag.
 */
package ru.pelvivik.monitorbms.client

import com.google.gson.annotations.SerializedName

class GetTeamVortexSummaryResponse {
    @SerializedName("l_code")
    val lotteryCode: String = ""

    @SerializedName("l_name")
    val lotteryName: String = ""

    /**
     * active and winningRate have private setters, so code outside this class only reads them
     * while Gson fills them by reflection.
     */
    @SerializedName("l_active")
    var active: Boolean = false
        private set

    @SerializedName("l_percent")
    var winningRate: Double = 0.0
        private set

    @SerializedName("gifts")
    val prizes: List<Prize> = emptyList()

    class Prize {
        @SerializedName("g_name")
        val name: String = ""

        @SerializedName("g_code")
        val code: String = ""

        @SerializedName("g_percent")
        var winningRate: Double = 0.0
            private set

        @SerializedName("g_limit")
        var limited: Boolean = false
            private set
    }
}
