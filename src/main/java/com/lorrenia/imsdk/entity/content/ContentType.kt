package com.lorrenia.imsdk.entity.content

/**
 * The wire name of a content class, e.g. "text"; MessageContentParser picks the class by it.
 */
@Retention(AnnotationRetention.RUNTIME)
@Target(AnnotationTarget.CLASS)
annotation class ContentType(val value: String)
