/*
 * Builds per-user storage keys for each message category by joining the current user's id, an
 * underscore and a fixed suffix. Each key is a computed property, so it is rebuilt on every read
 * and follows whichever user is signed in at that moment.
 */
package com.lorrenia.quasato.message.case_

import com.lorrenia.quasato.user.UserManager

object MessageKeys {
    /**
     * With user id 42 this reads "42_message_following"; with no user id the prefix is empty,
     * giving "_message_following".
     */
    val followingKey: String
        get() = "${UserManager.instance.getCurrentUserId() ?: ""}_${followingSuffix}"
    /**
     * The only key without a user prefix, so it reads the same for every user.
     */
    const val youKey = "message_you"
    val systemKey: String
        get() = "${UserManager.instance.getCurrentUserId() ?: ""}_${systemSuffix}"
    val visitorKey: String
        get() = "${UserManager.instance.getCurrentUserId() ?: ""}_${visitorSuffix}"
    val giftKey: String
        get() = "${UserManager.instance.getCurrentUserId() ?: ""}_${giftSuffix}"
    val collaborationKey: String
        get() = "${UserManager.instance.getCurrentUserId() ?: ""}_${collaborationSuffix}"
    val mentionKey: String
        get() = "${UserManager.instance.getCurrentUserId() ?: ""}_${mentionSuffix}"
    val commentKey: String
        get() = "${UserManager.instance.getCurrentUserId() ?: ""}_${commentSuffix}"
    val fansKey: String
        get() = "${UserManager.instance.getCurrentUserId() ?: ""}_${fansSuffix}"
    val likesKey: String
        get() = "${UserManager.instance.getCurrentUserId() ?: ""}_${likesSuffix}"

    private const val familySuffix = "message_aggregation_family"
    private const val rankingSuffix = "message_aggregation_ranking"

    /**
     * Suffixes are only used after the user id and underscore in the getters above.
     */
    private var followingSuffix = "message_following"
    private var systemSuffix = "message_aggregation_system"
    private var visitorSuffix = "message_aggregation_visitor"
    private var giftSuffix = "message_aggregation_gift"
    private var collaborationSuffix = "message_aggregation_collaboration"
    private var mentionSuffix = "message_aggregation_mention"
    private var commentSuffix = "message_aggregation_comment"
    private var fansSuffix = "message_aggregation_fans"
    private var likesSuffix = "message_aggregation_likes"
}
