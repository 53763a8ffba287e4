/*
 * Declares an exception type with no message or cause of its own.
 */
package ru.pelvivik.android.threading

class NotOnMainThreadException : Exception()
