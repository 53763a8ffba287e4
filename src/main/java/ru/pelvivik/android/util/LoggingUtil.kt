/*
 * Builds a log tag from the class name, naming companions by their enclosing class.
 */
package ru.pelvivik.android.util

val Any.log_tag: String get() {
    val simpleName = javaClass.simpleName
    return if (simpleName == "Companion") {
        javaClass.enclosingClass?.simpleName ?: simpleName
    } else simpleName
}
