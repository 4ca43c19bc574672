package com.lorrenia.quasato.share.model

/**
 * Share targets: typeId picks the channel in ShareHelper.shareToChannel, type names the target in
 * share counts and reports, tag is the share_type value added to shared links.
 */
enum class ShareType(val typeId: Int, val type: String, val tag: String) {
    TYPE_WHATSAPP(1, "whatsapp", "whatsapp"),
    TYPE_FACEBOOK(2, "facebook", "facebook"),
    TYPE_FACEBOOK_VIDEO(3, "facebook_video", "facebook_video"),
    TYPE_INSTAGRAM(4, "instagram", "instagram"),
    TYPE_YOUTUBE(5, "youtube", "youtube"),
    TYPE_TWITTER(6, "twitter", "twitter"),
    TYPE_MESSENGER(7, "messenger", "messenger"),
    TYPE_MESSAGE(8, "message", "message"),
    TYPE_EMAIL(9, "email", "email"),
    TYPE_COPY_LINK(10, "copy_link", "copy_link"),
    TYPE_MORE(11, "more", "more"),
    TYPE_ZALO(12, "zalo", "zalo"),
    TYPE_FRIEND(13, "friend", "friend"),
    TYPE_IN_APP(14, "in_app", "in_app");

    companion object {
        /**
         * Called after the app language changes; no value here depends on the language.
         */
        @JvmStatic
        fun reInit() {
        }
    }
}
