/*
 * Read-only name and code fields that default to null.
 */
package ru.pelvivik.monitorbms.client

class FileItem {
    val fname: String? = null
    val fcode: String? = null
}
