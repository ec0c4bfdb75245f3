@file:kotlin.jvm.JvmMultifileClass
@file:kotlin.jvm.JvmName("PreconditionsKt")

package kotlin

/**
 * Asserts that the given [value] is `true`.
 *
 * If assertions are enabled, throws [AssertionError] if the [value] is `false`. Otherwise it does nothing.
 */
@kotlin.internal.InlineOnly
public inline fun assert(value: Boolean) {
    // With assertions disabled, value is still computed by the caller but never checked.
    if (_Assertions.ENABLED) {
        if (!value) throw AssertionError("Assertion failed")
    }
}

/**
 * Asserts that the given [value] is `true`.
 *
 * If assertions are enabled, throws [AssertionError] with the result of the [lazyMessage] function as an error message,
 * if the [value] is `false`. Otherwise it does nothing.
 */
@kotlin.internal.InlineOnly
public inline fun assert(value: Boolean, lazyMessage: () -> Any) {
    if (_Assertions.ENABLED) {
        if (!value) {
            // lazyMessage runs only on failure, so building the message costs nothing when the
            // check passes.
            val message = lazyMessage()
            throw AssertionError(message)
        }
    }
}
