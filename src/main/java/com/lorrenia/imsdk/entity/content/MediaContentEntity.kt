/*
 * Base for media content; subclasses must supply nullable localUrl and mediaUrl.
 */
package com.lorrenia.imsdk.entity.content

abstract class MediaContentEntity : ContentEntity() {
    abstract var localUrl: String?
    abstract var mediaUrl: String?
}
