/*
 * Holds app-wide share state and builds the ShareParams passed to share targets. fetchShareInfo
 * reads a recording's share info from the cache; ShareInfoFetchSubscriber falls back to
 * refreshShareInfo, and its ShareInfoNetCallback stores the result as lastShareInfo and writes it
 * back to the cache. fillShareDefaults later reads that state to fill empty fields. Each build
 * method creates a fresh ShareParams from one kind of source (server recording, player item, local
 * recording, web event, invite, party room, live, family), and several also attach a Bundle with
 * ids and a chat card bean. Share data and share targets are cached fields that can be reset or
 * reloaded.
 */
package com.lorrenia.quasato.share

import android.os.Bundle
import android.text.TextUtils
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.quasato.MyRecordings
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.RecordingActivityBean
import com.lorrenia.quasato.bean.WebActivityBean
import com.lorrenia.quasato.chatinterfacelib.ChatManager
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.live.model.LiveModel
import com.lorrenia.quasato.player.media.PlayerItem
import com.lorrenia.quasato.share.model.FriendModel
import com.lorrenia.quasato.share.model.ShareDataModel
import com.lorrenia.quasato.share.model.ShareInfoModel
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.ui.ShareItemModel
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.UserModel
import kotlin.jvm.internal.Ref

object ShareManager {

    /**
     * Null until ShareDataNetCallback succeeds; getShareData starts a load whenever it finds this
     * null.
     */
    private var shareDataModel: ShareDataModel? = null
    /**
     * Fallback share info that resolveShareInfo returns when no info for the asked recording is
     * held; resetShareState replaces it with a fresh default.
     */
    private var shareInfo: ShareInfoModel = ShareHelper.getShareInfoDefault()
    /**
     * Info for the most recently fetched recording, set by the cache subscriber or the network
     * callback. It starts as the same object as shareInfo, so before any fetch the default is
     * used.
     */
    private var lastShareInfo: ShareInfoModel = shareInfo
    /**
     * Target list returned by getShareTargets, rebuilt by resetShareState and reloadShareTargets.
     */
    private var shareTargets = ShareHelper.getDefaultShareItems()

    fun getShareInfo(): ShareInfoModel = shareInfo

    fun setShareDataModel(shareDataModel: ShareDataModel) {
        this.shareDataModel = shareDataModel
    }

    fun setLastShareInfo(lastShareInfo: ShareInfoModel) {
        this.lastShareInfo = lastShareInfo
    }

    /**
     * 获取分享信息 先读取缓存，没有的话就读取网络数据
     */
    fun fetchShareInfo(recordId: String) {
        // The flag is shared with the subscriber so that onComplete can tell whether onNext
        // delivered a cached model.
        val isCacheSuccess = Ref.BooleanRef()
        isCacheSuccess.element = false
        // The key is the share-info prefix plus recordId, the same key ShareInfoNetCallback writes
        // on success, so a later fetch for the same recording can be served from the cache.
        RxCache.readCacheOrError<ShareInfoModel>(
            ShareKeys.cacheShareInfoPrefix + recordId,
            ShareInfoModel::class.java
        )
            .subscribe(ShareInfoFetchSubscriber(recordId, isCacheSuccess))
    }

    /**
     * 读取网络信息
     */
    fun refreshShareInfo(recordId: String) {
        // The result is not returned; the callback publishes it through setLastShareInfo and
        // caches it.
        ShareHelper.getShareInfo(recordId)
            .subscribe(ShareInfoNetCallback(recordId))
    }

    /**
     * 构造录制作品对象的分享参数
     *
     * @param entity 录制作品
     * @return 分享参数
     */
    fun buildRecordingParams(entity: Recordings, activityBean: RecordingActivityBean? = null): ShareParams {
        val shareParams = ShareParams()
        // Only one of videoUrl or audioUrl is set, depending on the recording type.
        if (entity.isVideo) {
            shareParams.videoUrl = entity.recording?.shareMP4
        } else {
            shareParams.audioUrl = entity.recording?.media_url
        }
        shareParams.avatarUrl = entity.user?.avatar
        // The extra Bundle carries recording, song and author details; isLocal is false because
        // the media comes from server URLs.
        val extra = Bundle()
        extra.putString(ShareKeys.recordIdKey, entity.recording?.id)
        extra.putString(ShareKeys.songIdKey, entity.song?.id)
        extra.putString(ShareKeys.songNameKey, entity.songName)
        extra.putBoolean(ShareKeys.isLocalKey, false)
        extra.putString(ShareKeys.stageNameKey, entity.user.stageName)
        extra.putString(ShareKeys.avatarKey, entity.user.avatar)
        extra.putString(ShareKeys.sidKey, entity.user.sid.toString())
        extra.putInt(ShareKeys.durationKey, entity.recording.duration)

        // Chat card for sharing into conversations; recordingType is 2 for a collab invite and 1
        // otherwise.
        val bean = ChatRecordingBean().apply {
            userId = entity.userId
            avatar = entity.user?.avatar
            stageName = entity.user?.stageName
            isVerified = entity.user?.isBlueVerify ?: false
            verifiedInfoModel = entity.user?.verifiedInfo
            coverUrl = entity.recording.cover_image
            songName = entity.songName
            shareDesc = entity.recording.recordingDesc
            recordingId = entity.recording.id
            recordingType = if (entity.recording.isCollabInvite()) 2 else 1
        }
        extra.putParcelable(ShareKeys.chatRecordingBeanKey, bean)
        shareParams.extra = extra
        // If either imageUrl or link is empty, both are overwritten together, so a non-empty one
        // is replaced as well.
        if (TextUtils.isEmpty(shareParams.imageUrl) || TextUtils.isEmpty(
                shareParams.link
            )
        ) {
            shareParams.imageUrl = entity.song.cover_image
            shareParams.link = entity.recording.web_url
        }
        // Set before applyActivityInfo, which can replace it with the activity's share image.
        shareParams.coverUrl = entity.recording.cover_image

        activityBean?.let {
            applyActivityInfo(shareParams, it)
        }
        return shareParams
    }

    /**
     * Same shape as buildRecordingParams but reads a player item; nested fields are null-safe and
     * the duration falls back to 0.
     */
    fun buildPlayerParams(entity: PlayerItem): ShareParams {
        val shareParams = ShareParams()
        if (entity.isVideo()) {
            shareParams.videoUrl = entity.recordings?.recording?.shareMP4
        } else {
            shareParams.audioUrl = entity.recordings?.recording?.media_url
        }

        shareParams.avatarUrl = entity.recordings?.user?.avatar
        val extra = Bundle()
        extra.putString(ShareKeys.recordIdKey, entity.recordingId)
        extra.putString(ShareKeys.songIdKey, entity.getSongId())
        extra.putString(ShareKeys.songNameKey, entity.getSongName())
        extra.putBoolean(ShareKeys.isLocalKey, false)
        extra.putString(ShareKeys.stageNameKey, entity.recordings?.user?.stageName)
        extra.putString(ShareKeys.avatarKey, entity.recordings?.user?.avatar)
        // When recordings or user is null, Kotlin's nullable toString stores the text "null"
        // rather than skipping the key.
        extra.putString(ShareKeys.sidKey, entity.recordings?.user?.sid.toString())
        extra.putInt(
            ShareKeys.durationKey,
            entity.recordings?.recording?.duration ?: 0
        )

        val bean = ChatRecordingBean().apply {
            userId = entity.hostUserId
            avatar = entity.getAvatar()
            stageName = entity.getStageName()
            // Comparing with true turns a null verification flag into false.
            isVerified = entity.recordings?.user?.isBlueVerify == true
            verifiedInfoModel = entity.recordings?.user?.verifiedInfo
            coverUrl = entity.getCoverImage()
            songName = entity.getSongName()
            shareDesc = entity.getDescription()
            recordingId = entity.recordingId
            recordingType = if (entity.isCollabInvite()) 2 else 1
        }
        extra.putParcelable(ShareKeys.chatRecordingBeanKey, bean)

        shareParams.extra = extra

        if (TextUtils.isEmpty(shareParams.imageUrl) || TextUtils.isEmpty(
                shareParams.link
            )
        ) {
            shareParams.imageUrl = entity.getSongCoverImage()
            shareParams.link = entity.getWebUrl()
        }
        shareParams.coverUrl = entity.getCoverImage()
        return shareParams
    }

    /**
     * 构造录制作品对象的分享参数
     *
     * @param recordings 录制作品
     * @return 分享参数
     */
    fun buildSimpleRecordingParams(recordings: MyRecordings): ShareParams {
        // Same as the activity variant with no activity overrides.
        return buildRecordingParamsWithActivity(recordings, null)
    }

    /**
     * Builds params for a recording stored on the device: media paths are local files, and author
     * fields come from UserManager's current user instead of the recording. Unlike the other
     * recording builders, no chat card bean is added to the extra.
     */
    fun buildRecordingParamsWithActivity(
        recordings: MyRecordings,
        activityBean: RecordingActivityBean?
    ): ShareParams {
        val shareParams = ShareParams()
        if (recordings.isVideo) {
            // The video file path is derived from the song name and recording id, while audio uses
            // the stored recording path directly.
            shareParams.videoUrl =
                ShareFileUtils.getVideoPath(recordings.songName, recordings.recordingId)
        } else {
            shareParams.audioUrl = recordings.recordingPath
        }

        shareParams.avatarUrl = UserManager.currentUser?.avatar
        val extra = Bundle()
        extra.putString(ShareKeys.recordIdKey, recordings.recordingId)
        extra.putString(ShareKeys.songIdKey, recordings.songId)
        extra.putString(ShareKeys.songNameKey, recordings.songName)
        // isLocal is true here, in contrast to the server-based builders.
        extra.putBoolean(ShareKeys.isLocalKey, true)
        extra.putString(ShareKeys.stageNameKey, UserManager.stageName)
        extra.putString(ShareKeys.avatarKey, UserManager.currentUser?.avatar)
        // A null current user yields the text "null" for the sid, as in buildPlayerParams.
        extra.putString(ShareKeys.sidKey, UserManager.currentUser?.sid.toString())
        extra.putInt(ShareKeys.durationKey, recordings.recordingDuration.toInt())

        shareParams.extra = extra

        if (TextUtils.isEmpty(shareParams.imageUrl) || TextUtils.isEmpty(
                shareParams.link
            )
        ) {
            shareParams.imageUrl = recordings.songImgUrl
            shareParams.link = recordings.webUrl
        }
        shareParams.coverUrl = recordings.coverPath
        activityBean?.let {
            applyActivityInfo(shareParams, it)
        }
        return shareParams
    }

    /**
     * Applies overrides only when the activity record has share info; title, content and coverUrl
     * are replaced, and hashTag also receives the share title.
     */
    private fun applyActivityInfo(
        shareParams: ShareParams,
        activityBean: RecordingActivityBean?
    ) {
        activityBean?.activityRecord?.shareInfo?.let { share ->
            with(shareParams) {
                title = share.shareTitle
                content = share.shareText
                coverUrl = share.shareImage
                hashTag = share.shareTitle
            }
        }
    }

    /**
     * 构建在线网页作品的分享参数
     *
     * @param event 在线网页作品
     * @return 分享参数
     */
    fun buildWebParams(event: WebActivityBean): ShareParams {
        // Copies the event's shared fields one-to-one; no extra Bundle is attached.
        val shareParams = ShareParams()
        shareParams.title = event.sharedTitle
        shareParams.imageUrl = event.sharedCover
        shareParams.link = event.sharedUrl
        shareParams.content = event.sharedDesc
        shareParams.hashTag = event.slogan
        return shareParams
    }

    /**
     * The title is the invite text formatted with the current stage name, and the link is the
     * configured download URL.
     */
    fun buildInviteParams(): ShareParams {
        val shareParams = ShareParams()
        shareParams.title = ResourceUtils.getFormattedString(
            R.string.share_invite_friend_description,
            UserManager.stageName
        )
        shareParams.link = AppConfig.getAppConfig().downloadUrl
        return shareParams
    }

    fun buildPartyRoomParams(
            partyRoomName: String?,
            roomId: String?,
            partyRoomId: String?,
            coverUrl: String?,
            description: String?,
            ownerId: String?,
            ownerAvatar: String?,
            ownerStageName: String?,
        ): ShareParams {
        val shareParams = ShareParams()
        // partyRoomId appears only in the title; roomId is used for the web link, the card's share
        // id and the deep link.
        shareParams.title = ResourceUtils.getFormattedString(
            R.string.party_room_share_title_new,
            partyRoomName, partyRoomId
        )
        // Web share link built from the base URL with the room, the current user and the app name
        // as query parameters.
        shareParams.link = (AppConfig.getWebBaseUrl()
                + "/ktv/share?room_id=" + roomId
                + "&user_id=" + UserManager.currentUserId
                + "&app=" + AppConfig.getAppName())

        shareParams.imageUrl = coverUrl
        // Media fields are cleared explicitly so that the share is treated as link-only.
        shareParams.videoUrl = ""
        shareParams.content = ResourceUtils.getString3(R.string.party_room_share_content)
        shareParams.hashTag =
            "#party #" + ResourceUtils.getString3(R.string.app_name) + " #SingingParty #rooms #Sing #listen #chats"
        shareParams.mediaLabel = null


        val extra = Bundle()
        // Chat card with an owner who is not verified, a join button opening the party room deep
        // link, and the "ktv" icon type.
        val bean = ChatShareBean(
            ownerId,
            ownerAvatar,
            ownerStageName,
            ownerIsVerified = false,
            ownerVerifiedInfoModel = null,
            shareId = roomId,
            shareTitle = partyRoomName,
            shareDesc = description,
            shareImageURL = coverUrl,
            isShowButton = true,
            shareActionButtonName = ResourceUtils.getString3(R.string.join),
            shareActionLink = "sm://party_room?roomId=" + roomId,
            shareFeaturesIconType = "ktv"
        )

        extra.putParcelable(ShareKeys.chatShareBeanKey, bean)
        shareParams.extra = extra
        return shareParams
    }

    fun buildLiveParams(liveModel: LiveModel): ShareParams {
        val shareParams = ShareParams()
        shareParams.title = ResourceUtils.getFormattedString(
            R.string.live_pushcontent,
            liveModel.creator.stageName
        )
        // Example: an empty live_photo makes the card and share image fall back to the creator's
        // avatar; otherwise live_photo is used.
        var imgPath = liveModel.live_photo
        if (TextUtils.isEmpty(liveModel.live_photo)) {
            imgPath = liveModel.creator.avatar
        }
        shareParams.link = (AppConfig.getWebBaseUrl()
                + "/live/share?uid=" + liveModel.creator.userID
                + "&liveid=" + liveModel.live_id
                + "&app=" + AppConfig.getAppName()
                + "&os=android" + "&versionname="
                + DeviceUtils2.getChannel()
                + "&versioncode=" + DeviceUtils2.getVersionCode())

        shareParams.imageUrl = imgPath
        shareParams.videoUrl = ""
        shareParams.content = ""
        shareParams.hashTag =
            "#" + ResourceUtils.getString3(R.string.app_name) + " #LiveMusic #rooms #Sing #listen #chats"
        shareParams.mediaLabel = null


        val extra = Bundle()
        // The card reuses the formatted title, the live's name as its description, and the index
        // as its share id; its join button opens the live deep link with liveId and uid.
        val bean = ChatShareBean(
            liveModel.creator.userID,
            liveModel.creator.avatar,
            liveModel.creator.stageName,
            false,
            null,
            liveModel.index.toString(),
            shareParams.title,
            liveModel.name,
            imgPath, true, ResourceUtils.getString3(R.string.join),
            "sm://playlive?liveId=" + liveModel.live_id + "&uid=" + liveModel.creator.userID,
            "live"
        )

        extra.putParcelable(ShareKeys.chatShareBeanKey, bean)
        shareParams.extra = extra




        return shareParams
    }

    fun buildTitledParams(
        title: String?,
        link: String?,
        id: Long?,
        name: String?,
        avatar: String?,
        description: String?
    ): ShareParams {
        // Only title and link go into the result; the remaining positions get empty strings and a
        // final null, the same as buildTextParams.
        return ShareParams(title, link, "", "", "", "", null)
    }

    fun buildTextParams(title: String?, link: String?): ShareParams {
        // By the order used in buildFamilyParams, the third and fifth positions are image URL and
        // content, so both end up as empty strings.
        return ShareParams(title, link, "", "", "", "", null)
    }

    /**
     * JvmStatic makes this callable from Java as a static method on ShareManager.
     */
    @JvmStatic
    fun resetShareState() {
        // lastShareInfo is not touched here, but resolveShareInfo swaps it for the new default
        // when the recordId differs.
        shareTargets = ShareHelper.getDefaultShareItems()
        shareInfo = ShareHelper.getShareInfoDefault()
    }

    /**
     * Returns the current value immediately; the request started here fills the field only when
     * its callback succeeds, so a first call can return null.
     */
    fun getShareData(): ShareDataModel? {
        if (shareDataModel == null) {
            loadShareData()
        }
        return shareDataModel
    }

    fun getShareTargets(): List<ShareItemModel> {
        return shareTargets
    }

    fun loadShareData() {
        ShareHelper.getShareData2()
            .subscribe(ShareDataNetCallback())
    }

    fun reloadShareTargets() {
        shareTargets = ShareHelper.getDefaultShareItems()
    }

    /**
     * Emits a pair of friend lists taken straight from ShareHelper.
     */
    fun fetchFriends(): io.reactivex.Observable<androidx.core.util.Pair<List<FriendModel>, List<FriendModel>>> {
        return ShareHelper.getFriendPairs()
    }

    private fun resolveShareInfo(recordId: String): ShareInfoModel {
        // Example: if lastShareInfo belongs to recording "a" and "b" is asked for, lastShareInfo
        // is reset to the default and the default is returned.
        if (lastShareInfo.recordId != recordId) lastShareInfo = shareInfo
        return lastShareInfo
    }

    /**
     * Fills only fields that are null or empty. Example: a title "Hi" with a null link keeps "Hi"
     * and takes shareLink from the resolved info.
     */
    fun fillShareDefaults(recordId: String, shareParams: ShareParams) {
        val infoModel = resolveShareInfo(recordId)
        if (shareParams.title.isNullOrEmpty()) shareParams.title = infoModel.shareTitle
        if (shareParams.link.isNullOrEmpty()) shareParams.link = infoModel.shareLink
        if (shareParams.content.isNullOrEmpty()) shareParams.content = infoModel.shareDescription
        if (shareParams.imageUrl.isNullOrEmpty()) shareParams.imageUrl = infoModel.shareImageUrl
        if (shareParams.hashTag.isNullOrEmpty()) shareParams.hashTag = infoModel.hashTag
    }

    /**
     * 构建公会分享参数
     *
     * @param familyInfoBean 被分享的公会bean
     * @return 分享参数
     */
    fun buildFamilyParams(familyInfoBean: FamilyInfoBean?): ShareParams {
        val userModel = UserManager.currentUser
        val imageUrl = familyInfoBean?.coverUrl
        // A null bean or name gives an empty family name in the formatted content.
        val familyName = familyInfoBean?.name?:""
        val content = ResourceUtils.getFormattedString(R.string.share_family_desc, userModel?.stageName, familyName)
        // Positional constructor: no title, the family's share link, its cover as image and the
        // formatted text as content.
        val shareParams = ShareParams(
            null,
            familyInfoBean?.shareLink,
            imageUrl,
            null,
            content,
            null,
            null
        )

        // The chat card is attached only when chat sharing is available; otherwise extra is left
        // as the constructor set it.
        if (ChatManager.canShareToChat()) {
            shareParams.apply {
                extra = buildFamilyExtra(familyInfoBean, userModel, content)
            }
        }
        return shareParams
    }

    /**
     * 构建小卡片分享数据
     */
    private fun buildFamilyExtra(familyInfo: FamilyInfoBean?, senderUserModel: UserModel?, content: String): Bundle {
        val shareExtra = Bundle()
        // The card carries only the sender id, with no avatar or stage name. Its join button
        // points to the family's web share link, and the icon type is "none".
        shareExtra.putParcelable(
            ShareKeys.chatShareBeanKey,
            ChatShareBean(
                senderUserModel?.userID,
                null,
                null,
                false,
                null,
                familyInfo?.id,
                null,
                content,
                familyInfo?.coverUrl,
                true,
                ResourceUtils.getString3(R.string.join),
                familyInfo?.shareLink,
                "none"
            )
        )
        return shareExtra
    }
}
