/*
 * Mutable request fields for comment, like, favorite and visibility actions on an image, all null
 * except comment_status, which starts at 0.
 */
package com.lorrenia.quasato.bean.RequestBean

class PictureDetailRequest {

    var comment: String? = null
    var comment_id: String? = null // 二级评论id
    var parent_id: String? = null // 一级评论id
    var image_id: String? = null
    var like: Int? = null
    var is_favorite: Boolean? = null
    var is_whatsapp: Boolean? = null
    var is_public: Boolean? = null
    var is_like: Boolean? = null
    var comment_status: Int? = 0
}
