/*
 * Joins the file codes with '|'; any null code throws.
 */
package ru.pelvivik.monitorbms.client

class FileCodesParam(val files: Iterable<FileItem>) {
    override fun toString() = files.joinToString("|") { it.fcode!! }
}
