/*
 * Fetches and caches share info for one tweet at a time, and turns a TweetBean into share
 * parameters and a chat share card. loadShareInfo subscribes a TweetShareCallback to
 * ShareHelper.getTweetShareInfo. On success the callback stores the model in shareInfo and tags it
 * with the requested tweet id. When the model has an image URL, the callback downloads the image
 * to a cache file and swaps in the local path before reporting true. getShareVideoUrl and
 * fillShareParams use the cached info only when its tweetId matches, so loadShareInfo has to
 * finish before them. buildShareParams and buildChatShareBean do not touch the cache.
 */
package com.lorrenia.quasato.share

import android.os.Bundle
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.model.TweetShareInfoModel
import com.lorrenia.quasato.user.model.UserModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

object TweetShareHelper {

    /**
     * Built once when the object is first used; it is the fallback after a failed load and for any
     * tweet the cache does not match.
     */
    private val defaultShareInfo: TweetShareInfoModel = ShareHelper.buildTweetShareInfo()

    /**
     * Only TweetShareCallback writes this, so it holds the result of the latest load and each load
     * replaces the previous tweet's info.
     */
    private var shareInfo: TweetShareInfoModel = defaultShareInfo

    fun getShareVideoUrl(tweetId: String?): String? {
        // A null or empty id, or info cached for another tweet, gives null; with "t1" cached,
        // asking for "t2" returns null.
        return if (tweetId.isNullOrEmpty() || tweetId != shareInfo.tweetId) null else shareInfo.shareVideoUrl
    }

    fun loadShareInfo(tweetId: String, source: String?, imageName: String?, callback: ShareCallback? = null) {
        // The result arrives later through TweetShareCallback; with a null callback the cache is
        // still updated but nobody is told.
        ShareHelper.getTweetShareInfo(tweetId, source).subscribe(TweetShareCallback(tweetId, imageName, callback))
    }

    private fun getCurrentShareInfo(): TweetShareInfoModel {
        return shareInfo
    }

    fun fillShareParams(tweetId: String, shareParams: ShareParams) {
        // Copies only non-empty fields, so values already in shareParams stay when the cached info
        // has null or "" there. Info cached for another tweet is replaced by the default, as in
        // PictureShareHelper.resolveShareInfo.
        (getCurrentShareInfo().takeIf { it.tweetId == tweetId } ?: defaultShareInfo).let { shareInfo ->
            if (shareInfo.shareTitle?.isEmpty() == false) {
                shareParams.title = shareInfo.shareTitle
            }
            if (shareInfo.shareLink?.isEmpty() == false) {
                shareParams.link = shareInfo.shareLink
            }
            if (shareInfo.shareImageUrl?.isEmpty() == false) {
                shareParams.imageUrl = shareInfo.shareImageUrl
            }
            if (shareInfo.shareVideoUrl?.isEmpty() == false) {
                shareParams.videoUrl = shareInfo.shareVideoUrl
            }
            if (shareInfo.hashTag?.isEmpty() == false) {
                shareParams.hashTag = shareInfo.hashTag
            }
        }
    }

    /**
     * The card stored under chatShareBeanKey is null for an unrecognised tweetType. When user is
     * null, sid.toString() yields the string "null" rather than a null extra.
     */
    fun buildShareParams(model: TweetBean): ShareParams {
        val params = ShareParams()
        val bundle = Bundle()
        bundle.putString(ShareKeys.tweetIdKey, model.tweetId)
        bundle.putParcelable(ShareKeys.tweetBeanKey, model)
        val chatShareBean = buildChatShareBean(model)
        bundle.putParcelable(ShareKeys.chatShareBeanKey, chatShareBean)
        bundle.putInt(ShareKeys.shareChatModeKey, ShareKeys.unitValue)
        bundle.putString(ShareKeys.stageNameKey, model.user?.stageName)
        bundle.putString(ShareKeys.avatarKey, model.user?.avatar)
        bundle.putString(ShareKeys.sidKey, model.user?.sid.toString())
        params.extra = bundle
        return params
    }

    fun buildChatShareBean(bean: TweetBean?): ChatShareBean? {
        bean ?: return null
        val user = bean.user
        // The card is chosen by tweetType string; any other value, including null, gives no card.
        return when (bean.tweetType) {
            "record" -> buildRecordShare(bean, user)
            "repost" -> buildRepostShare(bean, user)
            "text" -> buildTextShare(bean, user)
            "image" -> buildImageShare(bean, user)
            "video" -> buildVideoShare(bean, user)
            else -> null
        }
    }

    private fun buildVideoShare(bean: TweetBean, user: UserModel?): ChatShareBean {
        return ChatShareBean(ownerId = user?.userID,
                ownerAvatar = user?.avatar,
                ownerName = user?.name,
                ownerIsVerified = user?.isBlueVerify ?: false,
                ownerVerifiedInfoModel = user?.verifiedInfo,
                shareId = bean.tweetId,
                shareTitle = "",
                shareDesc = bean.text,
                shareImageURL = bean.videos?.get(0)?.coverUrl ?: bean.user?.avatar,
                isShowButton = false,
                shareActionButtonName = "",
                shareFeaturesIconType = "play",
                shareActionLink = SmLinks.builder.playRecording(smId = bean.tweetId))
    }

    private fun buildRecordShare(bean: TweetBean, user: UserModel?): ChatShareBean {
        val recoding = bean.recoding
        // The icon is "none" when this cover is null or empty and "play" otherwise, and the link
        // uses the recording id instead of the tweet id.
        val imageUrl = recoding?.recording?.cover_image
        return ChatShareBean(ownerId = user?.userID,
                ownerAvatar = user?.avatar,
                ownerName = user?.name,
                ownerIsVerified = user?.isBlueVerify ?: false,
                ownerVerifiedInfoModel = user?.verifiedInfo,
                shareId = bean.tweetId,
                shareTitle = recoding?.songName,
                shareDesc = bean.text,
                shareImageURL = imageUrl,
                isShowButton = false,
                shareActionButtonName = null,
                shareFeaturesIconType = if (imageUrl.isNullOrEmpty()) "none" else "play",
                shareActionLink = SmLinks.builder.playRecording(recordingId = recoding?.recording?.id))
    }

    private fun buildImageShare(bean: TweetBean, user: UserModel?): ChatShareBean {
        // The image and text cards pass no shareFeaturesIconType and link through the tweet id
        // like the video card.
        return ChatShareBean(ownerId = user?.userID,
                ownerAvatar = user?.avatar,
                ownerName = user?.name,
                ownerIsVerified = user?.isBlueVerify ?: false,
                ownerVerifiedInfoModel = user?.verifiedInfo,
                shareId = bean.tweetId,
                shareTitle = "",
                shareDesc = bean.text,
                shareImageURL = bean.images?.get(0)?.url,
                isShowButton = false,
                shareActionButtonName = "",
                shareActionLink = SmLinks.builder.playRecording(smId = bean.tweetId))
    }

    private fun buildTextShare(bean: TweetBean, user: UserModel?): ChatShareBean {
        return ChatShareBean(ownerId = user?.userID,
                ownerAvatar = user?.avatar,
                ownerName = user?.name,
                ownerIsVerified = user?.isBlueVerify ?: false,
                ownerVerifiedInfoModel = user?.verifiedInfo,
                shareId = bean.tweetId,
                shareTitle = "",
                shareDesc = bean.text,
                shareImageURL = null,
                isShowButton = false,
                shareActionButtonName = "",
                shareActionLink = SmLinks.builder.playRecording(smId = bean.tweetId))
    }

    private fun buildRepostShare(bean: TweetBean, user: UserModel?): ChatShareBean? {
        // The card comes from the reposted tweet through a recursive buildChatShareBean call, so a
        // nested repost recurses again. It is null when there is no repost or the inner type is
        // unknown.
        val repost = bean.repost ?: return null
        val chatShareBean = buildChatShareBean(repost)
        chatShareBean?.apply {
            ownerId = user?.userID
            ownerAvatar = user?.avatar
            // The owner becomes the reposting user, taken from isVerified and stageName, whereas
            // the other builders read isBlueVerify and name.
            ownerIsVerified = user?.isVerified ?: false
            ownerName = user?.stageName
            ownerVerifiedInfoModel = user?.verifiedInfo
            shareActionLink = SmLinks.builder.playRecording(recordingId = bean.repost?.recoding?.recording?.id, smId = bean.repost?.getOriginTweetId())
        }
        val userId = bean.repost?.user?.userID
        val stageName = bean.repost?.user?.stageName
        val atPrefix = HashTagHelper.buildAtTagString(userId, stageName)
        chatShareBean?.apply {
            // With text "nice", atPrefix "@x" and inner desc "song" the result is "nice @x: song".
            // An empty inner desc gives "nice @x". A null text appears as the literal "null" in
            // these templates.
            shareDesc = when {
                shareDesc.isNullOrEmpty() -> "${bean.text} $atPrefix"
                atPrefix.isNullOrEmpty() -> "${bean.text} $shareDesc"
                else -> "${bean.text} $atPrefix: $shareDesc"
            }

        }
        return chatShareBean
    }

    interface ShareCallback {
        fun onResult(result: Boolean)
    }

    /**
     * This observer handles a single load and writes the shared shareInfo of the enclosing object.
     */
    class TweetShareCallback(private val tweetId: String, private val imageName: String?, private val callback: ShareCallback?) : ApiObserver<TweetShareInfoModel>() {
        override fun showError(code: Int, message: String) {
            // Dropping back to the default keeps info from an earlier tweet from being served
            // after a failed load.
            shareInfo = defaultShareInfo
            callback?.onResult(false)
        }

        override fun onSuccess(model: TweetShareInfoModel) {
            shareInfo = model
            // Tagging with the requested id lets the tweetId checks match no matter what id the
            // response carried.
            shareInfo.tweetId = tweetId
            val shareImageUrl = model.shareImageUrl
            if (shareImageUrl.isNullOrBlank()) {
                callback?.onResult(true)
            } else {
                val application = QuasaToApplication.getAppContext()
                // Every load writes to this same path, so a later download overwrites the image of
                // an earlier one.
                val file = File(application.cacheDir, "/share/share.jpg")
                // download the share image off the main thread, then point the share info at the local copy
                Observable.fromCallable {
                    ShareUtils.downloadAndSaveImage(model.shareImageUrl!!, file, imageName)
                }.subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                    // model is the object now held in shareInfo, so the cached info also points at
                    // the local file. If the download fails, the remote URL stays in the cache and
                    // false is reported.
                    model.shareImageUrl = file.absolutePath
                    callback?.onResult(true)
                }) {
                    callback?.onResult(false)
                }
            }

        }

        /**
         * Finishing needs no extra work because success and error already report to the callback.
         */
        override fun onFinish() {
        }

        override fun onDestroy2() {
            // Resets shareInfo to the default and reports false once through showError.
            showError(-1, "network error")
        }
    }
}
