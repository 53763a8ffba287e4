/*
 * Set of values where add returns a Disposable that removes that value again, and getValues
 * returns a list copy.
 */
package ru.pelvivik.android.disposables

class DisposableSet<T> {

    private val internalValues: MutableSet<T> = mutableSetOf()

    fun getValues() = internalValues.toList()

    fun add(value: T): Disposable {
        internalValues.add(value)

        return Disposable {
            internalValues.remove(value)
        }
    }
}
