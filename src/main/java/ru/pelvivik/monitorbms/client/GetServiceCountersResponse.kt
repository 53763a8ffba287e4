/*
 * Models a list of service counters, each a name with its value kept as a string.
 */
package ru.pelvivik.monitorbms.client

class GetServiceCountersResponse {
    val counters: List<ServiceCounter> = emptyList()

    class ServiceCounter {
        val name: String = ""
        val value: String = ""
    }
}
