package kotlin

/**
 * Converts this [Byte] value to an unsigned byte.
 */
@SinceKotlin("1.3")
@kotlin.internal.InlineOnly
@ExperimentalUnsignedTypes
public inline fun Byte.toUByte(): UByte = UByte(this)

/**
 * Converts this [Short] value to an unsigned byte.
 * Only the lowest 8 bits of this value are kept.
 */
@SinceKotlin("1.3")
@kotlin.internal.InlineOnly
@ExperimentalUnsignedTypes
public inline fun Short.toUByte(): UByte = UByte(this.toByte())

/**
 * Converts this [Int] value to an unsigned byte.
 * Only the lowest 8 bits of this value are kept.
 */
@SinceKotlin("1.3")
@kotlin.internal.InlineOnly
@ExperimentalUnsignedTypes
public inline fun Int.toUByte(): UByte = UByte(this.toByte())

/**
 * Converts this [Long] value to an unsigned byte.
 * Only the lowest 8 bits of this value are kept.
 */
@SinceKotlin("1.3")
@kotlin.internal.InlineOnly
@ExperimentalUnsignedTypes
public inline fun Long.toUByte(): UByte = UByte(this.toByte())
