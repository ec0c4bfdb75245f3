/*
 * Kotlin-named aliases for JVM exception, error and comparator classes. Each name is the same Java
 * type, so catching either form catches the same throwables.
 */
package kotlin

@SinceKotlin("1.1")
public typealias NoSuchElementException = java.util.NoSuchElementException


@SinceKotlin("1.1")
public typealias RuntimeException = java.lang.RuntimeException


@SinceKotlin("1.1")
public typealias IllegalArgumentException = java.lang.IllegalArgumentException


/**
 * Code in other packages resolves the bare name IllegalStateException to this alias through the
 * default kotlin imports.
 */
@SinceKotlin("1.1")
public typealias IllegalStateException = java.lang.IllegalStateException


@SinceKotlin("1.1")
public typealias UnsupportedOperationException = java.lang.UnsupportedOperationException


@SinceKotlin("1.1")
public typealias NumberFormatException = java.lang.NumberFormatException


@SinceKotlin("1.1")
public typealias IndexOutOfBoundsException = java.lang.IndexOutOfBoundsException


/**
 * This alias and ArithmeticException are marked available from 1.3, while the others are marked
 * 1.1.
 */
@SinceKotlin("1.3")
public typealias ConcurrentModificationException = java.util.ConcurrentModificationException


@SinceKotlin("1.1")
public typealias ClassCastException = java.lang.ClassCastException


@SinceKotlin("1.1")
public typealias AssertionError = java.lang.AssertionError


@SinceKotlin("1.1")
public typealias Exception = java.lang.Exception


@SinceKotlin("1.1")
public typealias NullPointerException = java.lang.NullPointerException


@SinceKotlin("1.3")
public typealias ArithmeticException = java.lang.ArithmeticException


@SinceKotlin("1.1")
public typealias Error = java.lang.Error


/**
 * The alias keeps its type parameter, so Comparator<T> and java.util.Comparator<T> are
 * interchangeable.
 */
@SinceKotlin("1.1")
public typealias Comparator<T> = java.util.Comparator<T>
