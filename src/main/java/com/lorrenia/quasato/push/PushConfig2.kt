/*
 * Mutable push display settings; listener is JVM-transient, so field-based serializers skip it.
 */
package com.lorrenia.quasato.push

class PushConfig2 {

    var title: String? = null

    var text: String? = null

    var image: String? = null

    var color: Int = 0

    var sound: Int = 0

    var mediaType: Int = 0

    var isEnabled: Boolean = true

    @Transient
    var listener: ForbiddenItemView? = null

}
