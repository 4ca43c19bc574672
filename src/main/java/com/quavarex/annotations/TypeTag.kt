/*
 * Runtime-visible class marker, shaped like TypeFlag and differing only by name.
 */
package com.quavarex.annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class TypeTag
