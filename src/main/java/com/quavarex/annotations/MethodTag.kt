/*
 * Runtime-visible marker annotation for functions, with no parameters.
 */
package com.quavarex.annotations

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.FUNCTION)
annotation class MethodTag
