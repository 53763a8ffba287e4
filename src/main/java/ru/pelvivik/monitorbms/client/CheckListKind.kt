/*
 * Holds a nullable code and an overridable name, both null by default.
 */
package ru.pelvivik.monitorbms.client

open class CheckListKind {
    val code: String? = null
    open val name: String? = null
}
