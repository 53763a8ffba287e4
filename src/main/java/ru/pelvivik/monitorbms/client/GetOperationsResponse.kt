/*
 * Response shape: a version string and a mutable list of code-and-name operations.
 */
package ru.pelvivik.monitorbms.client

class GetOperationsResponse {
    val version: String = ""
    val data: MutableList<Operation> = ArrayList()

    class Operation(
        val code: String,
        val name: String
    )
}
