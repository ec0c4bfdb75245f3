package com.prinofen.fyoung.extensions

object DelegatesExt {
    /**
     * Each call builds a new NotNullSingleValueVar, so every property gets its own.
     */
    fun <T> notNullSingleValue(): NotNullSingleValueVar<T> =
            NotNullSingleValueVar()
}
