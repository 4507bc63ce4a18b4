/*
 * A property delegate that holds its value only through a WeakReference, so reading gives null
 * once the value has been collected; setting null clears it.
 */
package com.google.mate.push.utils

import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class WeakRef<T> : ReadWriteProperty<Any?, T?> {
    private var reference = WeakReference<T>(null)

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? = reference.get()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        reference = WeakReference(value)
    }
}
