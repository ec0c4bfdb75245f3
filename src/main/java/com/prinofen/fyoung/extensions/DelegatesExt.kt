package com.prinofen.fyoung.extensions

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

object DelegatesExt {
    /**
     * Each call builds a new NotNullSingleValueVar, so every property gets its own.
     */
    fun <T> notNullSingleValue(): NotNullSingleValueVar<T> =
            NotNullSingleValueVar()
}

/**
 * A property that must be set once before it is read: reading it unset, or setting it twice,
 * throws IllegalStateException.
 */
class NotNullSingleValueVar<T> : ReadWriteProperty<Any?, T> {
    private var value: T? = null

    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
            value ?: throw IllegalStateException("${property.name} not initialized")

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        this.value = if (this.value == null) value else throw IllegalStateException("${property.name} already initialized")
    }
}
