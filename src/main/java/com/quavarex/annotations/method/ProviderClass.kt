/*
 * Runtime-visible class annotation carrying one string, which ICaptureService uses to name its
 * provider.
 */
package com.quavarex.annotations.method

@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ProviderClass(
        /**
         * 该 ServiceProvider 实现所在的完整类名
         */
        val className: String
)
