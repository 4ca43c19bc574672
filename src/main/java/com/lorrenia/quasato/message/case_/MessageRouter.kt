package com.lorrenia.quasato.message.case_

import android.content.Context
import android.net.Uri
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.quasato.user.UserManager

object MessageRouter {
    /**
     * buildUrl matches its type argument against these numbers, so each must stay distinct from
     * the others.
     */
    val profileType = 1
    val recordingType = 2
    private var starRankingType = 3
    private var giftRankingType = 4
    private var followersType = 5
    private var songDetailType = 6
    private var rollPlayType = 7

    fun openUrl(ctx: Context, url: String?) {
        DeepLinkHandler.openUrl(ctx, url)
    }

    fun openProfile(ctx: Context, userId: String?) {
        openUrl(ctx, buildProfileUrl(userId))
    }

    fun buildRecordingUrl(recordingId: String?): String {
        // The source value is read at call time; if nothing has changed
        // NotificationTracker.category, it is "notification_you".
        return buildUrl(recordingType, CollectionUtils2.newMapOf("recordingId", recordingId, "source", NotificationTracker.category))
    }

    fun openRecording(ctx: Context, recordingId: String?) {
        openUrl(ctx, buildRecordingUrl(recordingId))
    }

    fun buildStarRankingUrl(userId: String?, rankType: Int?, from: Int?): String {
        // A null from becomes "2" and a null rankType becomes "1", so both parameters always
        // appear in the URL.
        val fromStr = from?.toString() ?: "2"
        val rankTypeStr = rankType?.toString() ?: "1"
        return buildUrl(starRankingType, CollectionUtils2.newMapOf("userId", userId, "from", fromStr, "rank_type", rankTypeStr))
    }

    fun openStarRanking(ctx: Context, userId: String?, rankType: Int?, from: Int?) {
        openUrl(ctx, buildStarRankingUrl(userId, rankType, from))
    }

    fun buildGiftRankingUrl(userId: String?, from: Int?): String {
        val fromStr = from?.toString() ?: "2"
        // Unlike the star ranking, rank_type is fixed at "2" here.
        return buildUrl(giftRankingType, CollectionUtils2.newMapOf("userId", userId, "from", fromStr, "rank_type", "2"))
    }

    fun openGiftRanking(ctx: Context, userId: String?, from: Int?) {
        openUrl(ctx, buildGiftRankingUrl(userId, from))
    }

    fun openFollowers(ctx: Context) {
        openUrl(ctx, buildFollowersUrl())
    }

    fun buildFollowersUrl(): String {
        return buildUrl(followersType, null) + UserManager.instance.getCurrentUserId()
    }

    fun buildSongDetailUrl(songName: String, songId: String): String {
        return buildUrl(songDetailType, CollectionUtils2.newMapOf("songName", songName, "songId", songId, "from", "0"))
    }

    fun buildProfileUrl(userId: String?): String {
        return buildUrl(profileType, CollectionUtils2.newMapOf("userId", userId))
    }

    /**
     * Values are URL-encoded before they are appended, so '&', '=' or spaces in a value stay in that value.
     */
    fun buildUrl(type: Int?, params: Map<String, String>?): String {
        val url = StringBuilder()
        // An unknown or null type gives an empty prefix, so the result is only the query string.
        url.append(when (type) {
            recordingType -> "sm://playrecording/?"
            profileType -> "sm://profileinfo/?"
            starRankingType -> "sm://starranking/?"
            giftRankingType -> "sm://giftranking/?"
            followersType -> "sm://followers/"
            songDetailType -> "sm://songdetail/?"
            rollPlayType -> "sm://roll_play/?"
            else -> ""
        })
        if (params != null) {
            for ((key, value) in params) {
                url.append("$key=${Uri.encode(value)}&")
            }
            // drop the last character (the trailing '&')
            return url.substring(0, url.length - 1)
        }
        return url.toString()
    }
}
