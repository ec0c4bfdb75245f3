/*
 * Annotation for classes, functions, properties and constructors, kept in compiled binaries.
 */
package kotlin

@SinceKotlin("1.1")
@Target(AnnotationTarget.CLASS, AnnotationTarget.FUNCTION, AnnotationTarget.PROPERTY, AnnotationTarget.CONSTRUCTOR)
@Retention(AnnotationRetention.BINARY)
@MustBeDocumented
public annotation class PublishedApi
