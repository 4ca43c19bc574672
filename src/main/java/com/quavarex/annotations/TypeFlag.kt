/*
 * Runtime-visible marker annotation for classes, with no parameters.
 */
package com.quavarex.annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class TypeFlag
