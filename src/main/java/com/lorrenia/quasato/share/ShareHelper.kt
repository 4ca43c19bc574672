/*
 * Builds and dispatches app share actions for a companion object that holds no per-instance state.
 * One group of methods wraps the app component's API service in request streams, most with the
 * network schedulers from RxCache applied. A second group builds the ordered list of share
 * channels: it reads per-type ShareCountModel entries from commonUtils, adds defaults for missing
 * types, writes the list back, and converts it with toShareItems, which drops channels that are
 * gated off on this device. Filter methods then trim that list for each screen. shareToChannel
 * routes a chosen channel through shortenAndShare, which tags the link and hands the final URL to
 * a per-channel ShareCallback.
 */
package com.lorrenia.quasato.share

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.RequestBean.RecordingInviteBean
import com.lorrenia.quasato.bean.WebActivityBean
import com.lorrenia.quasato.chatinterfacelib.ChatManager
import com.lorrenia.quasato.share.info.PictureShareInfoModel
import com.lorrenia.quasato.share.model.FriendModel
import com.lorrenia.quasato.share.model.ShareCountModel
import com.lorrenia.quasato.share.model.ShareDataModel
import com.lorrenia.quasato.share.model.ShareInfoModel
import com.lorrenia.quasato.share.model.ShareLongLink
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.model.ShareRecordingResultModel
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.share.model.TweetShareInfoModel
import com.lorrenia.quasato.share.ui.ShareItemModel
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import io.reactivex.Observable

/**
 * ShareHelper has no members of its own; every function lives in the companion, so Kotlin callers
 * write ShareHelper.method while Java callers go through ShareHelper.ShareManager.
 */
class ShareHelper {

    /**
     * Naming the companion ShareManager only affects the Java-facing name; the fully qualified
     * com.lorrenia.quasato.share.ShareManager used in reportShareType resolves to a separate
     * top-level type in this package, not to this object.
     */
    companion object ShareManager {

        /**
         * Raw tag string fed to buildShareText by the three default-content builders; it is
         * respaced and given a flavor-specific trailing tag there, so editing it changes every
         * default share text at once.
         */
        private val hashtags = "#music #Cover #BestSong #Collab #Duet #Singing #Song #instadaily"

        /**
         * Host substrings checked by shortenAndShare: a tagged link that contains either one is
         * sent for shortening, and any other link is delivered unchanged.
         */
        private val domain = "app-share.example"
        private val mobileHost = "m.app-share.example"

        /**
         * Returns the request stream with network schedulers applied; nothing here subscribes, so
         * the caller owns subscription and error handling.
         */
        fun reportShareChannel2(shareId: String?, channel: Int): Observable<ShareRecordingResultModel> {
            return QuasaToApplication.getAppComponent().apiService.apiService.reportShareChannel(shareId, channel)
                    .compose(RxCache.applyNetworkSchedulers())
        }

        /**
         * Fires the report immediately with its own callback instead of returning a stream; the
         * nullable id goes to the request as-is, while the callback receives an empty string in
         * place of null.
         */
        fun reportShare(shareId: String?, channel: Int, flavor: String?) {
            QuasaToApplication.getAppComponent().apiService.reportTweetShare(shareId, channel, flavor, DetailNavigateCallback(shareId ?: ""))
        }

        /**
         * Only WhatsApp is singled out: the server receives true for TYPE_WHATSAPP and false for
         * every other channel id, so channels are not otherwise distinguished in this report.
         */
        fun reportShareStatus(shareId: String?, channelType: Int) {
            val isWhatsApp = channelType == ShareType.TYPE_WHATSAPP.typeId
            QuasaToApplication.getAppComponent().apiService.reportShare(shareId, isWhatsApp, ShareImageResultCallback(shareId ?: ""))
        }

        /**
         * Fetches share content for a recording; like the picture and tweet variants below it
         * returns a stream with network schedulers that the caller must subscribe to.
         */
        fun getShareInfo(recordId: String): Observable<ShareInfoModel> {
            return QuasaToApplication.getAppComponent().apiService.apiService.getShareContentRx(recordId)
                    .compose(RxCache.applyNetworkSchedulers())
        }

        fun getPicShareContent2(imageId: String): Observable<PictureShareInfoModel> {
            return QuasaToApplication.getAppComponent().apiService.apiService.getPicShareContent(imageId)
                    .compose(RxCache.applyNetworkSchedulers())
        }

        /**
         * The record id may be null and is forwarded unchanged next to the tweet id.
         */
        fun getTweetShareInfo(tweetId: String, recordId: String?): Observable<TweetShareInfoModel> {
            return QuasaToApplication.getAppComponent().apiService.apiService.getTweetShareContent(tweetId, recordId)
                    .compose(RxCache.applyNetworkSchedulers())
        }


        /**
         * After the network schedulers, the cache transformer wraps the stream under the fixed key
         * ShareKeys.cacheShareDataKey; the key does not include the tag argument, so calls with
         * different tags use the same cache entry.
         */
        fun getShareData2(tag: String? = ""): Observable<ShareDataModel> {
            return QuasaToApplication.getAppComponent().apiService.apiService.getShareData(tag)
                    .compose(RxCache.applyNetworkSchedulers())
                    .compose(RxCache.loadCacheOrNetworkTransformer(ShareKeys.cacheShareDataKey, ShareDataModel::class.java))
        }

        fun getShareContentByActivity(activityId: String): Observable<WebActivityBean> {
            return QuasaToApplication.getAppComponent().apiService.apiService.getShareContentByActivityId(activityId)
                    .compose(RxCache.applyNetworkSchedulers())
        }

        /**
         * The server's friend list is passed through splitFriends before the schedulers are
         * composed, so subscribers get the two groups rather than the raw list.
         */
        fun getFriendPairs(): Observable<androidx.core.util.Pair<List<FriendModel>, List<FriendModel>>> {
            return QuasaToApplication.getAppComponent().apiService.allFriends
                    .map { splitFriends(it) }
                    .compose(RxCache.applyNetworkSchedulers())
        }

        /**
         * Returns the FriendCache list itself with no network call; it reflects whatever the cache
         * holds at that moment.
         */
        fun getFriendList(): List<FriendModel> {
            return FriendCache.friends
        }

        fun inviteToRecording(recordId: String, type: String, targets: List<String>): Observable<EmptyResponse> {
            return QuasaToApplication.getAppComponent().apiService.shareToFriends(recordId, type, targets)
                    .compose(RxCache.applyNetworkSchedulers())
        }

        /**
         * Unlike its neighbours this stream has no schedulers composed, so the caller must choose
         * threads before subscribing.
         */
        fun submitRecordingInvite(inviteBean: RecordingInviteBean): Observable<EmptyResponse> {
            return QuasaToApplication.getAppComponent().apiService.inviteToRecording(inviteBean)
        }

        fun inviteUsers(targets: Array<String>): Observable<EmptyResponse> {
            return QuasaToApplication.getAppComponent().apiService.shareVipFriends(targets)
                    .compose(RxCache.applyNetworkSchedulers())
        }

        /**
         * 根据本地列表分组
         */
        fun splitFriends(list: List<FriendModel>): androidx.core.util.Pair<List<FriendModel>, List<FriendModel>> {
            // The first group is the entire local cache, not narrowed to the server list; the
            // second holds only server entries absent from the cache, by FriendModel equality.
            // Example: cache [A, B] and server [B, C] give ([A, B], [C]).
            val localFriends = FriendCache.friends
            val inApp = list.filter { !localFriends.contains(it) }

            return androidx.core.util.Pair(localFriends, inApp)
        }

        /**
         * Builds fallback content from string resources formatted with the app name and the
         * configured download URL; both empty-string arguments are passed as literals.
         */
        fun getShareInfoDefault(): ShareInfoModel {
            val appName = ResourceUtils.getString3(R.string.app_name)
            val defaultTitle = ResourceUtils.getFormattedString(R.string.share_default_title, appName)
            val defaultDescription = ResourceUtils.getFormattedString(R.string.share_default_description, appName)
            val link = AppConfig.getAppConfig().downloadUrl

            return ShareInfoModel(defaultTitle, link, "", defaultDescription, buildShareText(hashtags), "")
        }

        /**
         * Same resources and link as getShareInfoDefault but shaped as PictureShareInfoModel; the
         * three default builders repeat this text logic, so a wording change has to be made in
         * each.
         */
        fun buildShareContent(): PictureShareInfoModel {
            val appName = ResourceUtils.getString3(R.string.app_name)
            val defaultTitle = ResourceUtils.getFormattedString(R.string.share_default_title, appName)
            val defaultDescription = ResourceUtils.getFormattedString(R.string.share_default_description, appName)
            val link = AppConfig.getAppConfig().downloadUrl

            return PictureShareInfoModel(defaultTitle, link, "", defaultDescription, buildShareText(hashtags))
        }

        /**
         * Tweet variant of the same default content, again with the hashtag text run through
         * buildShareText.
         */
        fun buildTweetShareInfo(): TweetShareInfoModel {
            val appName = ResourceUtils.getString3(R.string.app_name)
            val defaultTitle = ResourceUtils.getFormattedString(R.string.share_default_title, appName)
            val defaultDescription = ResourceUtils.getFormattedString(R.string.share_default_description, appName)
            val link = AppConfig.getAppConfig().downloadUrl

            return TweetShareInfoModel(defaultTitle, link, "", defaultDescription, buildShareText(hashtags))
        }

        fun shareToChannel(singPk: Boolean, activity: Activity, channel: Int, shareParams: ShareParams, facebookListener: FacebookShareProvider? = null) {
            // An empty ShareParams ends the call before any link handling, and no listener is
            // notified.
            if (shareParams.isEmpty()) {
                return
            }

            // Built once and handed as configTag to whichever branch runs below.
            val config = "app=${AppConfig.getAppName()}"

            // Each branch pairs the channel's tag with its own ShareCallback and goes through
            // shortenAndShare; a channel id matching no branch does nothing, because the when has
            // no else. singPk reaches only the TYPE_FRIEND listener and facebookListener only the
            // TYPE_FACEBOOK one.
            when (channel) {
                ShareType.TYPE_WHATSAPP.typeId -> {
                    shortenAndShare(shareParams.link, ShareType.TYPE_WHATSAPP.tag, config, WhatsAppShareListener(shareParams, activity))
                }

                ShareType.TYPE_FACEBOOK.typeId -> {
                    shortenAndShare(shareParams.link, ShareType.TYPE_FACEBOOK.tag, config, FacebookShareListener(shareParams, activity, facebookListener))
                }

                ShareType.TYPE_INSTAGRAM.typeId -> {
                    shortenAndShare(shareParams.link, ShareType.TYPE_INSTAGRAM.tag, config, InstagramShareListener(shareParams, activity))
                }

                ShareType.TYPE_FACEBOOK_VIDEO.typeId -> {
                    shortenAndShare(shareParams.link, ShareType.TYPE_FACEBOOK_VIDEO.tag, config, FacebookVideoShareListener(shareParams, activity))
                }

                ShareType.TYPE_MESSENGER.typeId -> {
                    shortenAndShare(shareParams.link, ShareType.TYPE_MESSENGER.tag, config, MessengerShareListener(shareParams, activity))
                }

                ShareType.TYPE_MESSAGE.typeId -> {
                    shortenAndShare(shareParams.link, ShareType.TYPE_MESSAGE.tag, config, ShareTextCallback(shareParams, activity))
                }

                ShareType.TYPE_TWITTER.typeId -> {
                    shortenAndShare(shareParams.link, ShareType.TYPE_TWITTER.tag, config, TwitterShareListener(shareParams, activity))
                }

                ShareType.TYPE_YOUTUBE.typeId -> {
                    shortenAndShare(shareParams.link, ShareType.TYPE_YOUTUBE.tag, config, YoutubeShareListener(shareParams, activity))
                }

                ShareType.TYPE_EMAIL.typeId -> {
                    shortenAndShare(shareParams.link, ShareType.TYPE_EMAIL.tag, config, EmailShareListener(shareParams, activity))
                }

                // The in-app listener is the one branch built without the activity.
                ShareType.TYPE_IN_APP.typeId -> {
                    shortenAndShare(shareParams.link, ShareType.TYPE_IN_APP.tag, config, DirectShareListener(shareParams))
                }

                ShareType.TYPE_FRIEND.typeId -> {
                    shortenAndShare(shareParams.link, ShareType.TYPE_FRIEND.tag, config, ShareWithFlagListener(shareParams, singPk, activity))
                }

                ShareType.TYPE_COPY_LINK.typeId -> {
                    shortenAndShare(shareParams.link, ShareType.TYPE_COPY_LINK.tag, config, CopyLinkListener(shareParams))
                }

                ShareType.TYPE_MORE.typeId -> {
                    shortenAndShare(shareParams.link, ShareType.TYPE_MORE.tag, config, SystemShareListener(shareParams, activity))
                }
                ShareType.TYPE_ZALO.typeId -> {
                    shortenAndShare(shareParams.link, ShareType.TYPE_ZALO.tag, config, ZaloShareListener(shareParams, activity))
                }
            }
        }


        fun addHashtag(text: String) {
            // Only copies the given text to the clipboard under ShareKeys.shareKey; it does not
            // change the text.
            ResourceUtils.copyToClipboard(ShareKeys.shareKey, text)
        }

        fun reportShareType(shareTag: String) {
            val ins = QuasaToApplication.getAppComponent().commonUtils
            // Entries may be null, so the match is null-safe; only the first entry whose shareType
            // equals shareTag gets one added to its count.
            val shareCounts = ins.getShareCounts()
            shareCounts?.firstOrNull {
                it?.shareType == shareTag
            }?.apply {
                shareCount++
            }
            // Writes the list back whether or not an entry matched, and also when getShareCounts
            // returned null.
            ins.saveShareCounts(shareCounts)

            // Refreshes the share targets of the top-level ShareManager after the new count is
            // stored.
            com.lorrenia.quasato.share.ShareManager.reloadShareTargets()
        }

        /**
         * 获取默认的平台排序（增加Friend,Copy,More)
         */
        fun getDefaultShareItems(): List<ShareItemModel> {
            val ins = QuasaToApplication.getAppComponent().commonUtils
            // Stored entries are reused where present so their counts survive; a type with no
            // stored entry gets a fresh model.
            val shareCounts: MutableList<ShareCountModel>? = ins.getShareCounts()
            val shareCounts2 = shareCounts?.toList() ?: ArrayList()
            val result = ArrayList<ShareCountModel>()
            // Fixed channel order, each looked up by type in the stored list. A missing ZALO entry
            // becomes ShareCountModel(ZALO, 0), while a stored one keeps its current count.
            result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_ZALO.type } ?: ShareCountModel(ShareType.TYPE_ZALO.type, 0))
            result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_WHATSAPP.type } ?: ShareCountModel(ShareType.TYPE_WHATSAPP.type, 0))
            result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_FACEBOOK.type } ?: ShareCountModel(ShareType.TYPE_FACEBOOK.type, 0))
            result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_INSTAGRAM.type } ?: ShareCountModel(ShareType.TYPE_INSTAGRAM.type, 0))
            result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_FACEBOOK_VIDEO.type } ?: ShareCountModel(ShareType.TYPE_FACEBOOK_VIDEO.type, 0))
            result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_MESSAGE.type } ?: ShareCountModel(ShareType.TYPE_MESSAGE.type, 0))
            // Twitter is left out for both the Starm and Desi flavors here and in getShareItems.
            if (!AppConfig.isStarmFlavor() && !AppConfig.isDesiFlavor()) {
                result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_TWITTER.type } ?: ShareCountModel(ShareType.TYPE_TWITTER.type, 0))
            }
            result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_YOUTUBE.type } ?: ShareCountModel(ShareType.TYPE_YOUTUBE.type, 0))
            result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_EMAIL.type } ?: ShareCountModel(ShareType.TYPE_EMAIL.type, 0))
            // The four trailing types default to counts of -1 to -4 rather than 0, but only when
            // absent; stored entries for them keep their own counts.
            result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_IN_APP.type } ?: ShareCountModel(ShareType.TYPE_IN_APP.type, -1))
            result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_FRIEND.type } ?: ShareCountModel(ShareType.TYPE_FRIEND.type, -2))
            result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_COPY_LINK.type } ?: ShareCountModel(ShareType.TYPE_COPY_LINK.type, -3))
            result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_MORE.type } ?: ShareCountModel(ShareType.TYPE_MORE.type, -4))
            // Saving replaces the stored list, so any stored type not rebuilt above is dropped.
            // The save happens before the reverse, so storage keeps forward order while the caller
            // gets the reversed list, with MORE first.
            ins.saveShareCounts(result)
            result.reverse()
            return toShareItems(result)
        }

        /**
         * 获取分享平台
         */
        fun getShareItems(isTapeJoin: Boolean = false,
                          isInChorus: Boolean = false,
                          isInTapeDuet: Boolean = false,
                          isPk: Boolean = false,
                          isFakeInChorus: Boolean = false,
                          isChorusSingPK: Boolean = false
        ): List<ShareItemModel> {
            val ins = QuasaToApplication.getAppComponent().commonUtils
            val shareCounts: MutableList<ShareCountModel>? = ins.getShareCounts()

            // Finds the first entry with any recorded share; it decides whether a country-specific
            // provider is tried.
            val hasHist = shareCounts?.firstOrNull { it.shareCount > 0 }
            // Providers are tried when there is no share history at all or when that entry carries
            // a country code; a history entry with an empty country code skips them. With no
            // history, country is null and any provider listing the user's country can match.
            if (hasHist == null || !TextUtils.isEmpty(hasHist.countryCode)) {
                val country = hasHist?.countryCode
                val items = getShareItemsByCountry(isTapeJoin, isInChorus, isInTapeDuet, isPk, isFakeInChorus, isChorusSingPK, country)
                // A null from the providers falls through to the generic list below.
                if (items != null) return items
            }

            // The generic path rereads the counts and builds a shorter set: no IN_APP, FRIEND,
            // COPY_LINK or MORE entries are added here.
            val shareCounts2 = ins.getShareCounts()?.toList() ?: ArrayList()
            val result = ArrayList<ShareCountModel>()
            result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_ZALO.type } ?: ShareCountModel(ShareType.TYPE_ZALO.type, 0))
            result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_WHATSAPP.type } ?: ShareCountModel(ShareType.TYPE_WHATSAPP.type, 0))
            result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_FACEBOOK.type } ?: ShareCountModel(ShareType.TYPE_FACEBOOK.type, 0))
            if (!AppConfig.isStarmFlavor() && !AppConfig.isDesiFlavor()) {
                result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_TWITTER.type } ?: ShareCountModel(ShareType.TYPE_TWITTER.type, 0))
            }
            // Instagram is omitted for chorus and chorus sing-PK contexts.
            if (!isInChorus && !isChorusSingPK) {
                result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_INSTAGRAM.type } ?: ShareCountModel(ShareType.TYPE_INSTAGRAM.type, 0))
            }
            // The two video channels are offered only for tape-join shares. isInTapeDuet, isPk and
            // isFakeInChorus reach only the provider path.
            if (isTapeJoin) {
                result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_YOUTUBE.type } ?: ShareCountModel(ShareType.TYPE_YOUTUBE.type, 0))
                result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_FACEBOOK_VIDEO.type } ?: ShareCountModel(ShareType.TYPE_FACEBOOK_VIDEO.type, 0))
            }
            result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_MESSAGE.type } ?: ShareCountModel(ShareType.TYPE_MESSAGE.type, 0))
            result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_EMAIL.type } ?: ShareCountModel(ShareType.TYPE_EMAIL.type, 0))

            // Here the reverse happens before the save, so unlike getDefaultShareItems the stored
            // list matches the returned order.
            result.reverse()
            ins.saveShareCounts(result)
            return toShareItems(result)
        }

        private fun getShareItemsByCountry(isTapeJoin: Boolean, isInChorus: Boolean, isInTapeDuet: Boolean, isPk: Boolean, isFakeInChorus: Boolean, isChorusSingPK: Boolean, country: String?): List<ShareItemModel>? {
            // The profile country code is tried first and the location country only if it finds no
            // provider; both use the same history country.
            val handler = findHandler(UserPreferences.instance.countryCode, country)
                    ?: findHandler(UserPreferences.instance.countryOfLoc, country)
            // The provider builds the count list from the context flags; its result replaces the
            // stored counts when non-null.
            val rst = handler?.getShareCountModels(isTapeJoin, isInChorus, isInTapeDuet, isPk, isFakeInChorus, isChorusSingPK)
            // 如果本地没有数据，不要写入
            if (rst != null) {
                val ins = QuasaToApplication.getAppComponent().commonUtils
                ins.saveShareCounts(rst)
                return toShareItems(rst)
            }
            return null
        }


        /**
         * The provider whose title lists the given country; when the history carries a country,
         * only the provider that wrote it matches.
         */
        private fun findHandler(country: String?, historyCountry: String?): ShareCountProvider? {
            // Null or empty country means no provider. Providers are checked in the order listed
            // and the first match wins. The title is split on commas with no trimming and compared
            // exactly, while historyCountry must equal the whole title; with a title of "MY,SG",
            // country "SG" matches, and history "MY,SG" still matches but history "SG" does not.
            if (country.isNullOrEmpty()) return null
            return listOf(ShareCountsGlobal(), ShareCountsMy(), VnShareOptionsProvider(), PhShareOptionsProvider(), ShareCountProvider2()).firstOrNull {
                it.getShareTitle().split(",").contains(country) && (historyCountry.isNullOrEmpty() || historyCountry == it.getShareTitle())
            }
        }

        /**
         * 按照分享次数进行排序
         */
        fun getShareItemsSorted(): List<ShareItemModel> {
            val ins = QuasaToApplication.getAppComponent().commonUtils
            val shareCounts: MutableList<ShareCountModel>? = ins.getShareCounts()
            val shareCounts2 = shareCounts?.toList() ?: ArrayList()
            val result = ArrayList<ShareCountModel>()
            // Same lookup-or-default pattern; here Twitter is excluded only for the Starm flavor,
            // and COPY_LINK and MORE default to -1 and -2.
            result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_ZALO.type } ?: ShareCountModel(ShareType.TYPE_ZALO.type, 0))
            result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_WHATSAPP.type } ?: ShareCountModel(ShareType.TYPE_WHATSAPP.type, 0))
            result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_FACEBOOK.type } ?: ShareCountModel(ShareType.TYPE_FACEBOOK.type, 0))
            if (!AppConfig.isStarmFlavor()) {
                result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_TWITTER.type } ?: ShareCountModel(ShareType.TYPE_TWITTER.type, 0))
            }
            result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_MESSAGE.type } ?: ShareCountModel(ShareType.TYPE_MESSAGE.type, 0))
            result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_EMAIL.type } ?: ShareCountModel(ShareType.TYPE_EMAIL.type, 0))
            result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_COPY_LINK.type }
                    ?: ShareCountModel(ShareType.TYPE_COPY_LINK.type, -1))
            result.add(shareCounts2.firstOrNull { it.shareType == ShareType.TYPE_MORE.type } ?: ShareCountModel(ShareType.TYPE_MORE.type, -2))
            // Ordering comes from ShareCountModel's own natural ordering, and the sorted list is
            // what gets saved.
            result.sort()
            ins.saveShareCounts(result)
            return toShareItems(result)
        }

        fun filterShareItems(shareList: List<ShareItemModel>, shareParams: ShareParams): List<ShareItemModel> {
            // The flag is true when there is no video URL; in that case the YouTube and video
            // channels are removed below.
            val isValidVideoPath = shareParams.videoUrl.isNullOrEmpty()
            return shareList.filter {
                // In-app and friend channels are always removed before the video check, then the
                // list is capped by limitShareItems.
                it.typeId != ShareType.TYPE_IN_APP.typeId && it.typeId != ShareType.TYPE_FRIEND.typeId
            }.filter {
                !(isValidVideoPath &&
                        (it.typeId == ShareType.TYPE_YOUTUBE.typeId
                                || it.typeId == ShareType.TYPE_FACEBOOK_VIDEO.typeId)
                        )
            }.run {
                limitShareItems(this)
            }
        }

        /**
         * 分享到APP或者好友相关的功能
         * @param shareList 原始的分享平台列表
         * @param shareParams 分享使用的参数，包含分享的链接以及是否有视频
         * */
        fun filterShareItemsWithVideo(canShareToInapp: Boolean, shareList: List<ShareItemModel>, shareParams: ShareParams): ArrayList<ShareItemModel> {
            // The flag is true when there is no video URL, which removes the two video channels in
            // the second filter.
            val isValidVideoPath = shareParams.videoUrl.isNullOrEmpty()
            return shareList.filter {
                // IN_APP is removed when canShareToInapp is true and kept when it is false; the
                // later reorder removes any remaining IN_APP entry regardless.
                !(canShareToInapp && (it.typeId == ShareType.TYPE_IN_APP.typeId))
            }.filter {
                !(isValidVideoPath && (it.typeId == ShareType.TYPE_YOUTUBE.typeId
                        || it.typeId == ShareType.TYPE_FACEBOOK_VIDEO.typeId
                        ))
            }.run {
                reorderShareItems(this)
            }
        }

        /**
         * 做过滤和排序的操作
         * */
        fun filterShareItemsByFriend(isFriend: Boolean, shareList: List<ShareItemModel>, shareParams: ShareParams): ArrayList<ShareItemModel> {
            // The flag is true when there is no video URL.
            val isValidVideoPath = shareParams.videoUrl.isNullOrEmpty()
            return shareList.filter {
                // For a friend only the FRIEND channel is removed and video channels stay even
                // without video; otherwise FRIEND stays and the video check applies. The reorder
                // then removes IN_APP in both cases.
                if (isFriend) {
                    it.typeId != ShareType.TYPE_FRIEND.typeId
                } else {
                    !(isValidVideoPath && (it.typeId == ShareType.TYPE_YOUTUBE.typeId
                            || it.typeId == ShareType.TYPE_FACEBOOK_VIDEO.typeId
                            ))
                }
            }.run {
                reorderShareItems(this)
            }
        }

        fun filterShareList(allowVideo: Boolean, removeInApp: Boolean, list: List<ShareItemModel>?): List<ShareItemModel> {
            // A null list gives an empty mutable list. FRIEND and IN_APP are always removed, video
            // channels only when allowVideo is false, and no size cap is applied.
            val result = list?.filter {
                it.typeId != ShareType.TYPE_FRIEND.typeId && it.typeId != ShareType.TYPE_IN_APP.typeId
            }?.filter {
                allowVideo || (it.typeId != ShareType.TYPE_YOUTUBE.typeId && it.typeId != ShareType.TYPE_FACEBOOK_VIDEO.typeId)
            }?.toMutableList() ?: ArrayList()
            return result
        }

        /**
         * 排序规则，Friend（如果存在）前移，CopyLink，More后移
         */
        private fun reorderShareItems(list: List<ShareItemModel>): ArrayList<ShareItemModel> {
            // Built from scratch, so the caller's list is not modified.
            val result = ArrayList<ShareItemModel>()
            //let copy&more be the last two item

            val copyAndMore = list.filter { it.typeId == ShareType.TYPE_COPY_LINK.typeId || it.typeId == ShareType.TYPE_MORE.typeId }
            val friend = list.filter { it.typeId == ShareType.TYPE_FRIEND.typeId }
            val whatsapp = list.filter { it.typeId == ShareType.TYPE_WHATSAPP.typeId }
            // In-app items are collected only so they can be removed; they are never added back,
            // so the result never contains IN_APP.
            val internal = list.filter { it.typeId == ShareType.TYPE_IN_APP.typeId }
            // removeAll works by equality on the whole remainder, so every copy of each pulled-out
            // item is removed and then put back from its own filtered list.
            result.addAll(list)
            result.removeAll(internal)
            result.removeAll(friend)
            result.removeAll(whatsapp)
            result.removeAll(copyAndMore)
            // Friend is inserted before WhatsApp, so when Friend is absent WhatsApp lands at index
            // 0 instead. The WhatsApp index is capped at the current size, so an empty remainder
            // with WhatsApp present but no Friend puts WhatsApp at index 0.
            result.addAll(0, friend)
            // Trace: with remainder [FB, EMAIL], Friend present and WhatsApp present, the result
            // becomes [FRIEND, WA, FB, EMAIL]. With no Friend, the remainder is still [FB, EMAIL],
            // min(1, 2) is 1, and WhatsApp goes after FB.
            result.addAll(minOf(1, result.size), whatsapp)
            // COPY_LINK and MORE are appended in the relative order they had in the input, not in
            // a fixed order.
            result.addAll(result.size, copyAndMore)
            return result
        }

        fun filterForOverseas(shareList: List<ShareItemModel>): List<ShareItemModel> {
            // Anonymous users lose the FRIEND channel; signed-in users keep it.
            val isAnonymous = UserManager.instance.isAnonymous()
            // Instagram, both video channels and in-app are always removed before the size cap.
            val notInstagram = shareList.filter {
                it.typeId != ShareType.TYPE_INSTAGRAM.typeId &&
                        it.typeId != ShareType.TYPE_FACEBOOK_VIDEO.typeId &&
                        it.typeId != ShareType.TYPE_YOUTUBE.typeId &&
                        it.typeId != ShareType.TYPE_IN_APP.typeId && !(isAnonymous && it.typeId == ShareType.TYPE_FRIEND.typeId)
            }
            return limitShareItems(notInstagram)
        }

        fun filterForDomestic(shareList: List<ShareItemModel>): List<ShareItemModel> {
            // The same removals as the overseas filter, plus FRIEND for every user.
            val notInstagram = shareList.filter {
                it.typeId != ShareType.TYPE_INSTAGRAM.typeId
                        && it.typeId != ShareType.TYPE_FACEBOOK_VIDEO.typeId
                        && it.typeId != ShareType.TYPE_YOUTUBE.typeId
                        && it.typeId != ShareType.TYPE_IN_APP.typeId
                        && it.typeId != ShareType.TYPE_FRIEND.typeId
            }
            return limitShareItems(notInstagram)
        }

        fun filterForRegion(shareList: List<ShareItemModel>): List<ShareItemModel> {
            // Like the domestic filter but FRIEND is kept.
            val notInstagram = shareList.filter {
                it.typeId != ShareType.TYPE_INSTAGRAM.typeId &&
                        it.typeId != ShareType.TYPE_FACEBOOK_VIDEO.typeId &&
                        it.typeId != ShareType.TYPE_YOUTUBE.typeId &&
                        it.typeId != ShareType.TYPE_IN_APP.typeId
            }
            return limitShareItems(notInstagram)
        }

        /**
         * Video 分享过滤
         */
        fun filterByVideo(shareList: List<ShareItemModel>, shareParams: ShareParams): List<ShareItemModel> {
            // The flag is true when there is no video URL. FRIEND survives only when
            // ChatManager.canShareToChat() is true, and this filter applies no size cap.
            val isValidVideoPath = shareParams.videoUrl.isNullOrEmpty()
            return shareList.filter {
                it.typeId != ShareType.TYPE_IN_APP.typeId && (ChatManager.canShareToChat() || it.typeId != ShareType.TYPE_FRIEND.typeId)
            }.filter {
                !(isValidVideoPath && (it.typeId == ShareType.TYPE_YOUTUBE.typeId || it.typeId == ShareType.TYPE_FACEBOOK_VIDEO.typeId))
            }

        }

        fun filterForChat(shareList: List<ShareItemModel>, shareParams: ShareParams): List<ShareItemModel> {
            // Keeps only the listed channels in their input order; FRIEND is included only when
            // chat sharing is available. Any other type, such as ZALO, INSTAGRAM, the video
            // channels or IN_APP, is removed.
            return if (ChatManager.canShareToChat()) {
                shareList.filter {
                    it.typeId == ShareType.TYPE_FACEBOOK.typeId ||
                            it.typeId == ShareType.TYPE_TWITTER.typeId ||
                            it.typeId == ShareType.TYPE_EMAIL.typeId ||
                            it.typeId == ShareType.TYPE_WHATSAPP.typeId ||
                            it.typeId == ShareType.TYPE_MESSAGE.typeId ||
                            it.typeId == ShareType.TYPE_COPY_LINK.typeId ||
                            it.typeId == ShareType.TYPE_FRIEND.typeId ||
                            it.typeId == ShareType.TYPE_MORE.typeId
                }
            } else {
                shareList.filter {
                    it.typeId == ShareType.TYPE_FACEBOOK.typeId ||
                            it.typeId == ShareType.TYPE_TWITTER.typeId ||
                            it.typeId == ShareType.TYPE_EMAIL.typeId ||
                            it.typeId == ShareType.TYPE_WHATSAPP.typeId ||
                            it.typeId == ShareType.TYPE_MESSAGE.typeId ||
                            it.typeId == ShareType.TYPE_COPY_LINK.typeId ||
                            it.typeId == ShareType.TYPE_MORE.typeId
                }
            }
        }

        fun filterForVideo(shareList: List<ShareItemModel>, shareParams: ShareParams): List<ShareItemModel> {
            // The flag is true when there is no video URL. In-app, Instagram and friend channels
            // are always removed; video channels only without video. No cap is applied.
            val isValidVideoPath = shareParams.videoUrl.isNullOrEmpty()
            return shareList.filter {
                it.typeId != ShareType.TYPE_IN_APP.typeId &&
                        it.typeId != ShareType.TYPE_INSTAGRAM.typeId &&
                        it.typeId != ShareType.TYPE_FRIEND.typeId
            }.filter {
                !(isValidVideoPath &&
                        (it.typeId == ShareType.TYPE_YOUTUBE.typeId
                                || it.typeId == ShareType.TYPE_FACEBOOK_VIDEO.typeId))
            }
        }


        private fun limitShareItems(list: List<ShareItemModel>): List<ShareItemModel> {
            // Lists longer than 12 keep their first 8 and last 4 items. For 15 items, indices 0–7
            // and 11–14 remain and 8–10 are dropped. Lists of 12 or fewer are copied unchanged.
            return if (list.size > 12) {
                list.subList(0, 8) + list.subList(list.size - 4, list.size)
            } else {
                list.toList()
            }
        }

        private fun toShareItems(list: List<ShareCountModel>): List<ShareItemModel> {
            // Keeps input order and emits one UI item per recognised count model; types not
            // matched below produce nothing.
            val result = ArrayList<ShareItemModel>()
            list.forEach {
                when (it.shareType) {
                    ShareType.TYPE_FRIEND.type -> {
                        // The friend item needs chat sharing and is built with 0 in place of the
                        // second drawable.
                        if (ChatManager.canShareToChat()) {
                            result.add(ShareItemModel(ShareType.TYPE_FRIEND.type, R.drawable.share_rectangle_friend_selector, 0, ShareType.TYPE_FRIEND.typeId))
                        }
                    }
                    ShareType.TYPE_ZALO.type -> {
                        // Zalo needs its package installed and the user's country field to equal
                        // "VN". This is the country property, not the countryCode that the
                        // provider lookup uses.
                        if (DeviceUtils2.isPackageInstalled(ResourceUtils.getString3(R.string.share_type_zalo))
                                && UserPreferences.instance.country == "VN") {
                            result.add(ShareItemModel(ShareType.TYPE_ZALO.type, R.drawable.share_rectangle_zalo_selector, R.drawable.feed_zalo, ShareType.TYPE_ZALO.typeId))
                        }
                    }
                    ShareType.TYPE_WHATSAPP.type -> {
                        // Package names for the installed-app checks come from string resources,
                        // so an app that is not installed hides its channel.
                        if (DeviceUtils2.isPackageInstalled(ResourceUtils.getString3(R.string.share_type_whatsapp))) {
                            result.add(ShareItemModel(ShareType.TYPE_WHATSAPP.type, R.drawable.share_rectangle_whatsapp_selector, R.drawable.feed_whatsapp, ShareType.TYPE_WHATSAPP.typeId))
                        }
                    }

                    ShareType.TYPE_FACEBOOK.type -> result.add(ShareItemModel(ShareType.TYPE_FACEBOOK.type, R.drawable.share_rectangle_facebook_selector, R.drawable.feed_facebook, ShareType.TYPE_FACEBOOK.typeId))
                    ShareType.TYPE_TWITTER.type -> result.add(ShareItemModel(ShareType.TYPE_TWITTER.type, R.drawable.share_rectangle_twitter_selector, R.drawable.feed_twitter, ShareType.TYPE_TWITTER.typeId))
                    ShareType.TYPE_INSTAGRAM.type -> {
                        if (DeviceUtils2.isPackageInstalled(ResourceUtils.getString3(R.string.share_type_instagram))) {
                            result.add(ShareItemModel(ShareType.TYPE_INSTAGRAM.type, R.drawable.share_rectangle_instagram_selector, R.drawable.feed_instagram, ShareType.TYPE_INSTAGRAM.typeId))
                        }
                    }

                    ShareType.TYPE_YOUTUBE.type -> {
                        if (DeviceUtils2.isPackageInstalled(ResourceUtils.getString3(R.string.share_type_youtube))) {
                            result.add(ShareItemModel(ShareType.TYPE_YOUTUBE.type, R.drawable.share_rectangle_youtube_selector, R.drawable.feed_youtube, ShareType.TYPE_YOUTUBE.typeId))
                        }
                    }

                    ShareType.TYPE_FACEBOOK_VIDEO.type -> {
                        // The video channel also requires the product flavor in addition to the
                        // installed package.
                        if (AppConfig.isProductFlavor()
                                && DeviceUtils2.isPackageInstalled(ResourceUtils.getString3(R.string.share_type_facebook_video))) {
                            result.add(ShareItemModel(ShareType.TYPE_FACEBOOK_VIDEO.type, R.drawable.share_rectangle_facebook_video_selector, R.drawable.feed_facebook_video, ShareType.TYPE_FACEBOOK_VIDEO.typeId))
                        }
                    }


                    ShareType.TYPE_MESSAGE.type -> {
                        result.add(ShareItemModel(ShareType.TYPE_MESSAGE.type, R.drawable.share_rectangle_message_selector, R.drawable.feed_message, ShareType.TYPE_MESSAGE.typeId))
                    }
                    ShareType.TYPE_EMAIL.type -> result.add(ShareItemModel(ShareType.TYPE_EMAIL.type, R.drawable.share_rectangle_email_selector, R.drawable.feed_email, ShareType.TYPE_EMAIL.typeId))
                    // In-app and copy-link items, like friend, carry 0 instead of a second
                    // drawable.
                    ShareType.TYPE_IN_APP.type -> result.add(ShareItemModel(ShareType.TYPE_IN_APP.type, R.drawable.share_rectangle_repost_selector, 0, ShareType.TYPE_IN_APP.typeId))
                    ShareType.TYPE_COPY_LINK.type -> result.add(ShareItemModel(ShareType.TYPE_COPY_LINK.type, R.drawable.share_rectangle_copy_link_selector, 0, ShareType.TYPE_COPY_LINK.typeId))
                    ShareType.TYPE_MORE.type -> result.add(ShareItemModel(ShareType.TYPE_MORE.type, R.drawable.share_rectangle_more_selector, R.drawable.feed_more, ShareType.TYPE_MORE.typeId))
                }
            }
            return result
        }


        private fun buildShareText(content: String): String {
            // A flavor-specific tag is appended first, so text is never empty when it reaches the
            // splitting below.
            val handleVoice = if (AppConfig.isThevoiceFlavor()) " #voice" else " #singapp"
            val text = content + handleVoice
            if (TextUtils.isEmpty(text)) {
                return text
            }
            val sb = StringBuilder()
            // Splitting on '#' leaves empty pieces, for example from the leading '#', and these
            // are discarded. Spaces inside each piece are removed and the piece is re-prefixed.
            // "#music #Cover" plus " #singapp" splits to ["", "music ", "Cover ", "singapp"] and
            // becomes "#music #Cover #singapp ".
            Regex("#").split(text, 0).dropLastWhile {
                it.isEmpty()
            }.toTypedArray().filter {
                !TextUtils.isEmpty(it)
            }.forEach {
                sb.append("#")
                sb.append(it.replace(" ", ""))
                sb.append(" ")
            }
            // Removes the trailing space; the appended tag guarantees at least one piece, so the
            // builder is non-empty here.
            sb.deleteCharAt(sb.length - 1)

            return sb.toString()
        }


        /**
         * 缩短长链接，然后回调shareListener
         */
        private fun shortenAndShare(link: String?, shareTag: String, configTag: String, shareListener: ShareCallback?) {
            // A null or empty link or a missing listener makes the call do nothing, and no
            // callback fires.
            if (!TextUtils.isEmpty(link) && shareListener != null) {
                var actualShareUrl: String = link!!
                try {
                    val uri: Uri = Uri.parse(link)
                    // For a URI the platform parser treats as opaque, this call throws; the catch
                    // below then logs the exception and the listener is never called.
                    val queryParams = uri.queryParameterNames
                    // The share-type pair is joined with '&' when the link already has query
                    // parameters and with '?' otherwise. For example, x?id=1 becomes x?id=1&K=T,
                    // where K is ShareKeys.shareTypeKey and T the tag. The tag is inserted as
                    // given, without URL encoding.
                    actualShareUrl = if (queryParams != null && !queryParams.isEmpty()) {
                        String.format("%s&%s=%s", link, ShareKeys.shareTypeKey, shareTag)
                    } else {
                        String.format("%s?%s=%s", link, ShareKeys.shareTypeKey, shareTag)
                    }
                    // The host test is a substring match on the whole tagged URL, including its
                    // query. Matching links are shortened asynchronously, and
                    // ShareShortLinkCallback receives both the listener and this long URL.
                    if (actualShareUrl.contains(domain) || actualShareUrl.contains(mobileHost)) {
                        val shareLink = ShareLongLink()
                        shareLink.longUrl = actualShareUrl
                        QuasaToApplication.getAppComponent().apiService.apiService.getShareShortLinkByLongLink(shareLink)
                                .compose(RxCache.applyNetworkSchedulers())
                                .subscribe(ShareShortLinkCallback(shareListener, actualShareUrl))
                    } else {
                        // Links outside those hosts are delivered to the listener synchronously on
                        // the calling thread.
                        shareListener.onResult(actualShareUrl)
                    }
                } catch (e: Exception) {
                    // Any failure while tagging or starting the request is only logged; the
                    // listener gets no result.
                    AppLog.error("share type", e)
                }
            }
        }

        /**
         * 剔除不合适的渠道
         */
        fun filterShareItemsForEdit(shareList: List<ShareItemModel>): List<ShareItemModel> {
            // Same allow-list as the chat filter's chat-enabled branch, but FRIEND is kept without
            // checking ChatManager.
            return shareList.filter {
                it.typeId == ShareType.TYPE_FACEBOOK.typeId ||
                        it.typeId == ShareType.TYPE_TWITTER.typeId ||
                        it.typeId == ShareType.TYPE_EMAIL.typeId ||
                        it.typeId == ShareType.TYPE_WHATSAPP.typeId ||
                        it.typeId == ShareType.TYPE_MESSAGE.typeId ||
                        it.typeId == ShareType.TYPE_COPY_LINK.typeId ||
                        it.typeId == ShareType.TYPE_FRIEND.typeId ||
                        it.typeId == ShareType.TYPE_MORE.typeId
            }
        }

        /**
         * Every listener built in shareToChannel is passed as this type; onResult receives the
         * final URL, either the tagged link or whatever ShareShortLinkCallback delivers.
         */
        interface ShareCallback {
            fun onResult(content: String)
        }
    }
}
