@file:kotlin.jvm.JvmMultifileClass
@file:kotlin.jvm.JvmName("StandardKt")

package kotlin

import kotlin.contracts.InvocationKind
import kotlin.contracts.contract
import kotlin.jvm.internal.unsafe.monitorEnter
import kotlin.jvm.internal.unsafe.monitorExit

/**
 * Executes the given function [block] while holding the monitor of the given object [lock].
 */
@kotlin.internal.InlineOnly
public inline fun <R> synchronized(lock: Any, block: () -> R): R {
    // The contract lets callers initialise vals inside block.
    contract { callsInPlace(block, InvocationKind.EXACTLY_ONCE) }
    // Entered before try, so a failed enter never reaches monitorExit.
    monitorEnter(lock)
    try {
        return block()
    }
    finally {
        // Releases the monitor even when block throws.
        monitorExit(lock)
    }
}
