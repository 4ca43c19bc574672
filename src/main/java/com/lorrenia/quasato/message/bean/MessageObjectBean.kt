/*
 * Object id, name and picture, held as mutable nullable strings and exposed as Java fields.
 */
package com.lorrenia.quasato.message.bean

data class MessageObjectBean(
        @JvmField var objectId: String?,
        @JvmField var objectName: String?,
        @JvmField var objectPic: String?)
