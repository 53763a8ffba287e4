// Stand-in for ActivityStarter's argExtra delegate (com.marcinmoskala.activitystarter, not served
// here): reads an @Arg property through the checked-in <Class>Starter of the activity or fragment.
package com.marcinmoskala.activitystarter

import java.lang.reflect.Method
import java.util.concurrent.ConcurrentHashMap
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * The value comes from `<Class>Starter.getValueOf<Name>From(thisRef)` when
 * `isFilledValueOf<Name>From(thisRef)` is true. A missing argument of a non-null type throws, one of
 * a nullable type reads null. A value assigned to a `var` is kept and read back from then on.
 */
fun <T> argExtra(): ReadWriteProperty<Any, T> = ArgExtra(hasDefault = false, defaultValue = null)

/**
 * As argExtra(), but a missing argument reads defaultValue.
 */
fun <T> argExtra(defaultValue: T): ReadWriteProperty<Any, T> = ArgExtra(hasDefault = true, defaultValue = defaultValue)

private class ArgExtra<T>(private val hasDefault: Boolean, private val defaultValue: T?) : ReadWriteProperty<Any, T> {
    private var isWritten = false
    private var writtenValue: T? = null

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any, property: KProperty<*>): T {
        if (isWritten) return writtenValue as T
        val name = property.name.replaceFirstChar { it.uppercaseChar() }
        if (callStarter(thisRef, "isFilledValueOf${name}From") == true)
            return callStarter(thisRef, "getValueOf${name}From") as T
        check(hasDefault || property.returnType.isMarkedNullable) {
            "No argument ${property.name} given to ${thisRef.javaClass.name}"
        }
        return defaultValue as T
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        writtenValue = value
        isWritten = true
    }
}

private val starterMethods = ConcurrentHashMap<String, Method>()

private fun callStarter(target: Any, methodName: String): Any? {
    val className = target.javaClass.name
    val method = starterMethods.getOrPut("$className#$methodName") {
        Class.forName(className + "Starter").methods.first { it.name == methodName }
    }
    return method.invoke(null, target)
}
