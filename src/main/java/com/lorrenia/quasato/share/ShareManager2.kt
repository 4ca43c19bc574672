/*
 * Offers content from the app on share channels or in chat: it builds ShareParams, filters the
 * lists of channels and opens a picker sheet or dialog, or shares straight to one channel through
 * ShareHelper.shareToChannel. Picker entry points take targets from ShareManager.getShareTargets
 * or ShareHelper.getDefaultShareItems, filter them, then pass them to showShareList,
 * showShareListWithOptions or showShareListCompact, which open a ShareDialogManager. Direct share
 * functions take a nullable Activity, return at once when it is null, and after dispatching record
 * a ShareSubscriberTaskModel with ShareTaskTracker. The friend-targeted senders store the chosen
 * friends in FriendCache before messaging, and the object itself keeps no mutable state.
 */
package com.lorrenia.quasato.share

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.RequestBean.RecordingInviteBean
import com.lorrenia.quasato.chatinterfacelib.ChatManager
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.common.SMAppUtils
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.general.bean.PictureModel
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.live.model.LiveModel
import com.lorrenia.quasato.share.model.FriendModel
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.share.model.ShareSubscriberTaskModel
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.share.ui.ShareDialogFragment
import com.lorrenia.quasato.share.ui.ShareDialogManager
import com.lorrenia.quasato.share.ui.ShareItemModel
import com.lorrenia.quasato.share.ui.PlayDetailMoreDialog
import com.lorrenia.quasato.share.ui.PlayDetailShareDialog
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.vocalchallengeinterface.bean.VocalChallengeInviteData
import io.reactivex.Observable

object ShareManager2 {
    fun shareToChat(
        audioSource: String?,
        coverUrl: String?,
        title: String?,
        recordingId: String?,
        forSecretChat: Boolean = false
    ) {
        // Targets pass through the overseas filter first. For example, with recordingId "" the
        // Facebook, Messenger and copy-link entries are dropped as well, leaving the other
        // filtered channels.
        var targets = ShareHelper.filterForOverseas(ShareManager.getShareTargets())
        // Without a link the link-based channels cannot be offered
        if (recordingId == null || recordingId.isEmpty()) {
            targets = targets.filterNot {
                it.typeId == ShareType.TYPE_FACEBOOK.typeId || it.typeId == ShareType.TYPE_MESSENGER.typeId || it.typeId == ShareType.TYPE_COPY_LINK.typeId
            }
        }
        // YouTube is removed in every case, whether or not a recording id is present.
        val finalTargets = targets.filterNot { it.typeId == ShareType.TYPE_YOUTUBE.typeId }
        val shareParams = ShareParams(audioSource, recordingId, title, null, coverUrl)
        // The bundle carries a ChatShareBean built from the signed-in user's id, avatar, stage
        // name and verification state, plus the audio source, title and recording id. The picker
        // can use it to post the recording into a chat.
        val shareBundle = Bundle()
        shareBundle.putParcelable(
            ShareKeys.chatShareBeanKey, ChatShareBean(
                UserManager.currentUserId,
                UserManager.currentUser?.avatar,
                UserManager.stageName,
                UserManager.currentUser?.isVerified ?: false,
                UserManager.currentUser?.verifiedInfo,
                null,
                null,
                audioSource,
                title,
                true,
                ResourceUtils.getString(R.string.join),
                recordingId,
                "none"
            )
        )
        shareBundle.putInt(ShareKeys.shareChatModeKey, ShareKeys.unitValue)
        shareParams.extra = shareBundle
        showShareList(shareParams, finalTargets, null)
    }

    /**
     * Uses the same channel rules as shareToChat, but applies the region filter, attaches no chat
     * bundle and opens the compact dialog.
     */
    fun shareToSocial(audioSource: String?, coverUrl: String?, title: String?, recordingId: String?) {
        var targets = ShareHelper.filterForRegion(ShareManager.getShareTargets())
        if (recordingId == null || recordingId.isEmpty()) {
            targets = targets.filterNot {
                it.typeId == ShareType.TYPE_FACEBOOK.typeId || it.typeId == ShareType.TYPE_MESSENGER.typeId || it.typeId == ShareType.TYPE_COPY_LINK.typeId
            }
        }
        val finalTargets = targets.filterNot { it.typeId == ShareType.TYPE_YOUTUBE.typeId }
        val shareParams = ShareParams(audioSource, recordingId, title, null, coverUrl)
        showShareListCompact(shareParams, finalTargets, null)
    }

    fun shareWithType(
        hasAudio: Boolean,
        activity: Activity?,
        shareType: Int,
        shareParams: ShareParams,
        callback: FacebookShareProvider? = null
    ) {
        // With no activity nothing is shared and no task is recorded.
        activity ?: return
        ShareHelper.shareToChannel(
            hasAudio,
            activity,
            shareType,
            shareParams,
            callback
        )
        // This is recorded after dispatch, with task type 0 and no content id, whatever the
        // channel does with the share.
        activity.let { ShareTaskTracker.putTask(it, ShareSubscriberTaskModel(taskType = 0, typeId = shareType)) }
    }

    /**
     * Shares a recording with no Facebook callback.
     */
    fun shareRecording(activity: Activity?, recordingId: String, shareType: Int, shareParams: ShareParams) {
        shareRecordingWithCallback(activity, recordingId, shareType, shareParams, null)
    }

    fun shareRecordingWithCallback(
        activity: Activity?,
        recordingId: String,
        shareType: Int,
        shareParams: ShareParams,
        callback: FacebookShareProvider?
    ) {
        activity ?: return
        // Defaults for the recording are filled into shareParams before dispatch, so the channel
        // receives the completed params. Audio is always passed as false on this path.
        ShareManager.fillShareDefaults(recordingId, shareParams)
        ShareHelper.shareToChannel(
            false,
            activity,
            shareType,
            shareParams,
            callback
        )
        activity.let {
            ShareTaskTracker.putTask(
                it,
                ShareSubscriberTaskModel(
                    taskType = 1,
                    id = recordingId,
                    typeId = shareType
                )
            )
        }
    }

    fun sharePicture(activity: Activity?, pictureId: String, shareType: Int, shareParams: ShareParams) {
        activity ?: return
        // Picture-specific share info is applied to the params first.
        PictureShareHelper.applyShareInfo(pictureId, shareParams)
        // Going through shareWithType records a task of type 0 as well. One call here therefore
        // leaves two tasks: type 0 without an id and type 2 with the picture id.
        shareWithType(
            false,
            activity,
            shareType,
            shareParams,
            null
        )
        activity.let {
            ShareTaskTracker.putTask(
                it,
                ShareSubscriberTaskModel(
                    taskType = 2,
                    id = pictureId,
                    typeId = shareType
                )
            )
        }
    }

    /**
     * Builds the tweet's share params, dispatches with audio false and no callback, then records a
     * type 3 task carrying the tweet type as smType.
     */
    fun shareTweet(activity: Activity?, tweetId: String, shareType: Int, tweetType: String?, shareParams: ShareParams) {
        activity ?: return
        TweetShareHelper.fillShareParams(tweetId, shareParams)
        ShareHelper.shareToChannel(
            false,
            activity,
            shareType,
            shareParams
        )
        activity.let {
            ShareTaskTracker.putTask(
                it,
                ShareSubscriberTaskModel(
                    taskType = 3,
                    id = tweetId,
                    typeId = shareType,
                    smType = tweetType
                )
            )
        }
    }

    fun inviteFriendsToRecording(recordId: String, type: Int, targetUsers: List<FriendModel>): Observable<EmptyResponse> {
        // Friends are cached before the request is built, so the cache is updated even if the
        // returned request later fails.
        FriendCache.saveFriends(targetUsers)
        val inviteType: String
        // Any type other than one or two falls back to the share invite, so an unknown type
        // never fails here.
        if (type == ShareKeys.typeOne) {
            inviteType = ShareKeys.shareKey
        } else if (type == ShareKeys.typeTwo) {
            inviteType = ShareKeys.collabInviteKey
        } else {
            inviteType = ShareKeys.shareKey
        }
        // Only non-null friend ids are sent. Example: type 2 maps to collabInviteKey, while type 1
        // or type 7 maps to shareKey.
        return ShareHelper.inviteToRecording(recordId, inviteType, targetUsers.mapNotNull { it.id })
    }

    @JvmStatic
    fun inviteFriends(inviteBean: RecordingInviteBean, targetUsers: List<FriendModel>): Observable<EmptyResponse> {
        // targetUsers is only cached here. The invite itself is whatever inviteBean holds.
        FriendCache.saveFriends(targetUsers)
        return ShareHelper.submitRecordingInvite(inviteBean)
    }

    /**
     * Sends one recording message per friend id. Friends with a null id are skipped, and a friend
     * listed twice is messaged twice because ids are not deduplicated.
     */
    fun sendRecordingToFriends(chatRecordingBean: ChatRecordingBean, targetUsers: List<FriendModel>) {
        FriendCache.saveFriends(targetUsers)
        targetUsers.mapNotNull { it.id }.forEach { ChatManager.sendShareRecordingMessage(chatRecordingBean, it) }
    }

    /**
     * Works like sendRecordingToFriends but sends a custom share message for each id.
     */
    fun sendShareToFriends(chatShareBean: ChatShareBean, targetUsers: List<FriendModel>) {
        FriendCache.saveFriends(targetUsers)
        targetUsers.mapNotNull { it.id }.forEach { ChatManager.sendCustomShareMessage(chatShareBean, it) }
    }

    /**
     * Works like sendShareToFriends but uses the V2 custom share message.
     */
    fun sendShareToUsers(chatShareBean: ChatShareBean, targetUsers: List<FriendModel>) {
        FriendCache.saveFriends(targetUsers)
        targetUsers.mapNotNull { it.id }.forEach { ChatManager.sendCustomShareMessageV2(chatShareBean, it) }
    }

    /**
     * Group senders do not touch FriendCache. They send one message for each group id in array
     * order.
     */
    fun sendRecordingToGroups(chatRecordingBean: ChatRecordingBean, targetGroupIds: Array<String>) {
        targetGroupIds.forEach { ChatManager.sendShareRecordingMessageToGroup(chatRecordingBean, it) }
    }

    fun sendShareToGroups(chatShareBean: ChatShareBean, targetGroupIds: Array<String>) {
        targetGroupIds.forEach { ChatManager.sendCustomShareMessageToGroup(chatShareBean, it) }
    }

    fun sendShareToGroupsDirect(chatShareBean: ChatShareBean, targetGroupIds: Array<String>) {
        targetGroupIds.forEach { ChatManager.sendCustomShareMessageV2ToGroup(chatShareBean, it) }
    }

    /**
     * The recording id is read from the params' extra bundle. Without one, the share goes out as a
     * generic WhatsApp share.
     */
    fun shareToWhatsapp(activity: Activity?, shareParams: ShareParams) {
        activity ?: return
        val recId = shareParams.extra?.getString(ShareKeys.recordIdKey)
        if (recId.isNullOrEmpty()) {
            shareWithType(
                false,
                activity,
                ShareType.TYPE_WHATSAPP.typeId,
                shareParams
            )
        } else {
            // shareRecording fills defaults and records its own type 1 task before the share is
            // also reported to ShareTracker.
            shareRecording(
                activity,
                recId,
                ShareType.TYPE_WHATSAPP.typeId,
                shareParams
            )

            ShareTracker.trackRecordingShare(recId, ShareType.TYPE_WHATSAPP.name)
        }
        // This adds a type 1 task for any outcome of the branch above. Its id is null when no
        // recording id was found, so the generic path records both a type 0 and this type 1 task.
        activity.let {
            ShareTaskTracker.putTask(
                it,
                ShareSubscriberTaskModel(
                    taskType = 1,
                    id = recId,
                    typeId = ShareType.TYPE_WHATSAPP.typeId
                )
            )
        }
    }

    /**
     * Mirrors shareToWhatsapp, but the id comes from the picture key and the non-empty case goes
     * through sharePicture.
     */
    fun shareToWhatsappSecondary(activity: Activity?, shareParams: ShareParams) {
        activity ?: return
        val recId = shareParams.extra?.getString(ShareKeys.pictureIdKey)
        if (recId.isNullOrEmpty()) {
            shareWithType(
                false,
                activity,
                ShareType.TYPE_WHATSAPP.typeId,
                shareParams
            )
        } else {
            sharePicture(
                activity,
                recId,
                ShareType.TYPE_WHATSAPP.typeId,
                shareParams
            )
        }
        // Adds a type 2 task after either branch. On the picture branch this comes on top of the
        // tasks sharePicture already recorded.
        activity.let {
            ShareTaskTracker.putTask(
                it,
                ShareSubscriberTaskModel(
                    taskType = 2,
                    id = recId,
                    typeId = ShareType.TYPE_WHATSAPP.typeId
                )
            )
        }
    }

    /**
     * Opens the recording share sheet for a tweet. It returns with nothing shown when fm, the
     * tweet's recoding, its recording, or the record id in the built params is missing.
     */
    fun showRecordingShareSheet(
        fm: FragmentManager?,
        mTweetBean: TweetBean,
        currentPageName: String,
        swipePos: TweetTrendLogBean?
    ) {
        fm ?: return
        val recoding = mTweetBean.recoding ?: return
        val recordingBean = recoding.recording ?: return
        var shareParams = ShareManager.buildRecordingParams(recoding)
        val moment = currentPageName == "tab_moments"

        val recId = shareParams.extra?.getString(ShareKeys.recordIdKey) ?: return
        // Share info for the recording is fetched before the sheet is built.
        ShareManager.fetchShareInfo(recId)

        // The flags come from media_type. For example, "audio_collab_join" gives hasAudio true and
        // hasVideo false, and a type in neither list leaves both false.
        var hasVideo = recordingBean.media_type == "video_native" ||
                recordingBean.media_type == "hook" ||
                recordingBean.media_type == "video_collab_invite" ||
                recordingBean.media_type == "video_collab_join" ||
                recordingBean.media_type == "video_freestyle"
        var hasAudio = recordingBean.media_type == "audio" ||
                recordingBean.media_type == "audio_collab_invite" ||
                recordingBean.media_type == "audio_collab_join" ||
                recordingBean.media_type == "audio_freestyle"

        // A non-public tweet passes true for the third argument, and the record flag is always
        // true here.
        val shareList = ArrayList(
            ShareHelper.getShareItems(
                hasVideo,
                false,
                mTweetBean.isPublic.not(),
                true,
                hasAudio
            )
        )
        val sheet = ShareDialogFragment.newInstance(
            false,
            true,
            currentPageName,
            shareList,
            shareParams,
            swipePos
        )
        // The listener overrides nothing, so it relies on the interface's defaults.
        sheet.setListener(object : ShareDialogFragment.ShareListener {
        })
        // Ownership is decided by comparing the tweet's user id with the signed-in user id. Menu
        // type 0 is used.
        val isOwner = mTweetBean.userId == UserManager.currentUserId
        sheet.bindMenu(
            0,
            isOwner,
            mTweetBean,
            mTweetBean.user,
            moment,
            true
        )
        sheet.showAllowingStateLoss(fm, ShareDialogFragment::class.java.simpleName)
    }

    /**
     * Works like showRecordingShareSheet, but the caller supplies params, sender, visitor state,
     * menu type and an optional listener. It returns early if fm or the record id is missing.
     */
    fun showRecordingShare(
        fm: FragmentManager?,
        sender: UserModel?,
        isVisitor: Boolean,
        forSecret: Boolean = false,
        currentPageName: String,
        fromFeed: Boolean = true,
        shareType: Int,
        shareParams: ShareParams,
        recordingBean: RecordingBean?,
        swipePos: TweetTrendLogBean?,
        shareListener: ShareDialogFragment.ShareListener? = null,
        blockMode: Boolean = false
    ) {
        fm ?: return
        val isMoments = currentPageName == "tab_moments"

        val recId = shareParams.extra?.getString(ShareKeys.recordIdKey) ?: return

        ShareManager.fetchShareInfo(recId)
        // With a null recordingBean each safe-call comparison is false, so both hasVideo and
        // hasAudio end up false.
        var hasVideo = recordingBean?.media_type == "video_native" ||
            recordingBean?.media_type == "hook" ||
            recordingBean?.media_type == "video_collab_invite" ||
            recordingBean?.media_type == "video_collab_join" ||
            recordingBean?.media_type == "video_freestyle"
        var hasAudio = recordingBean?.media_type == "audio" ||
                recordingBean?.media_type == "audio_collab_invite" ||
                recordingBean?.media_type == "audio_collab_join" ||
                recordingBean?.media_type == "audio_freestyle"

        val shareList = ArrayList(
            ShareHelper.getShareItems(
                hasVideo,
                false,
                forSecret,
                true,
                hasAudio
            )
        )

        val sheet = ShareDialogFragment.newInstance(
            false,
            fromFeed,
            currentPageName,
            shareList,
            shareParams,
            swipePos
        )
        // A caller-supplied listener takes precedence. Otherwise an empty implementation is
        // installed.
        if (shareListener != null) {
            sheet.setListener(shareListener)
        } else {
            sheet.setListener(object : ShareDialogFragment.ShareListener {
            })
        }
        // shareType is passed through as the menu type, together with isVisitor and blockMode.
        sheet.bindMenu(shareType, isVisitor, recordingBean, sender, isMoments, blockMode)
        sheet.showAllowingStateLoss(fm, ShareDialogFragment::class.java.simpleName)
    }

    /**
     * Opens a share sheet for a picture.
     */
    fun showPictureShareSheet(
        fm: FragmentManager?,
        forSecret: Boolean,
        isMine: Boolean = false,
        currentPageName: String,
        viewOther: Boolean = true,
        shareParams: ShareParams,
        pictureModel: PictureModel?,
        shareListener: ShareDialogFragment.ShareListener? = null
    ) {
        fm ?: return
        // The owner's own picture is filtered with the video-aware filter. Anyone else's picture
        // is filtered by friend rules, and both filters honour forSecret.
        var shareList = if (isMine) {
            ShareHelper.filterShareItemsWithVideo(forSecret, ShareManager.getShareTargets(), shareParams)
        } else {
            ShareHelper.filterShareItemsByFriend(forSecret, ShareManager.getShareTargets(), shareParams)
        }

        val sheet = ShareDialogFragment.newInstance(
            false,
            viewOther,
            currentPageName,
            shareList,
            shareParams
        )
        if (shareListener != null) {
            sheet.setListener(shareListener)
        } else {
            sheet.setListener(object : ShareDialogFragment.ShareListener {
            })
        }
        // Menu type 1 binds the picture menu.
        sheet.bindPictureMenu(1, forSecret, pictureModel)
        sheet.showAllowingStateLoss(fm, ShareDialogFragment::class.java.simpleName)
    }

    /**
     * Opens the detail share dialog with plain show instead of showAllowingStateLoss. The
     * FragmentManager is non-null here, so there is no early return.
     */
    fun showSmShareDialog(
        fragmentManager: FragmentManager,
        smId: String,
        model: TweetBean?,
        hasRecord: Boolean,
        hasVideo: Boolean,
        swipePos: TweetTrendLogBean?,
        shareProvider: FacebookShareProvider?
    ) {
        val dialog =
            PlayDetailShareDialog.newInstance(smId, model, hasRecord, hasVideo, swipePos, shareProvider)
        dialog.show(fragmentManager, "smShare")
    }

    fun showTweetShareSheet(
        fm: FragmentManager?,
        mTweetBean: TweetBean,
        currentPageName: String,
        viewOther: Boolean,
        swipePos: TweetTrendLogBean? = null,
        fromFeed: Boolean = false
    ) {
        // albumMulti needs an image tweet with more than one image. For example, three images give
        // true, while null images count as 0 and give false.
        val albumPhoto = mTweetBean.tweetType == "image"
        val albumMulti = albumPhoto && (mTweetBean.images?.size ?: 0) > 1
        val moment = currentPageName == "tab_moments"
        fm ?: return
        var shareParams = TweetShareHelper.buildShareParams(mTweetBean)
        // Video is detected on the tweet itself or on its repost. A reposted recording counts when
        // its isVideo is true, and null is treated as false.
        var hasVideo = mTweetBean.tweetType == "video"
            || mTweetBean.repost?.tweetType == "video"
            || mTweetBean.repost?.recoding?.isVideo ?: false
        // Share info is preloaded only for video content. A null tweet id is passed as an empty
        // string.
        if (hasVideo) {
            TweetShareHelper.loadShareInfo(
                mTweetBean.tweetId ?: "",
                mTweetBean.tweetType,
                mTweetBean.user?.stageName
            )
        }
        // Record and text flags also check the repost. Audio is taken from the tweet's or the
        // repost's recording, with null counted as false.
        var hasRecord = mTweetBean.repost?.tweetType == "record" || mTweetBean.tweetType == "record"
        var hasText = mTweetBean.tweetType == "text" || mTweetBean.repost?.tweetType == "text"
        var showInvisible = mTweetBean.isPublic.not()
        val hasAudio = mTweetBean.recoding?.isAudio ?: false ||
                mTweetBean.repost?.recoding?.isAudio ?: false

        val shareList = ArrayList(
            ShareHelper.getShareItems(
                hasVideo,
                hasText,
                showInvisible,
                hasRecord,
                hasAudio,
                albumMulti
            )
        )

        val sheet = ShareDialogFragment.newInstance(
            false,
            viewOther,
            currentPageName,
            shareList,
            shareParams,
            swipePos
        )
        // Menu type 3 binds the tweet menu with ownership, the author, the moments-page flag and
        // fromFeed.
        val isOwner = mTweetBean.userId == UserManager.currentUserId
        sheet.bindTweetMenu(
            3,
            isOwner,
            mTweetBean,
            mTweetBean.user,
            moment,
            fromFeed
        )

        // The sheet is shown under the tag "detail".
        sheet.showAllowingStateLoss(fm, "detail")
    }

    /**
     * Opens the vocal share sheet with the sorted share items and menu type 4, showing it under
     * the tag "vocal".
     */
    fun showVocalShareSheet(
        fm: FragmentManager?,
        mTweetBean: TweetBean,
        currentPageName: String,
        viewOther: Boolean
    ) {
        fm ?: return
        val shareParams = TweetShareHelper.buildShareParams(mTweetBean)

        val shareList = ArrayList(ShareHelper.getShareItemsSorted())
        val sheet = ShareDialogFragment.newInstance(
            false,
            viewOther,
            currentPageName,
            shareList,
            shareParams
        )
        sheet.bindVocalMenu(4, mTweetBean)
        // setGrids is called with true before the sheet is shown.
        sheet.setGrids(true)
        sheet.showAllowingStateLoss(fm, "vocal")
    }

    /**
     * Opens a PlayDetailMoreDialog instead of a share sheet. The owner menu is bound with type 4
     * and the same "vocal" tag.
     */
    fun showTweetDetailShare(
        fm: FragmentManager?,
        mTweetBean: TweetBean,
        currentPageName: String,
        viewOther: Boolean
    ) {
        fm ?: return
        val shareParams = TweetShareHelper.buildShareParams(mTweetBean)
        val sheet = PlayDetailMoreDialog.newInstance(false, currentPageName, shareParams)
        val isOwner = mTweetBean.userId == UserManager.currentUserId
        sheet.buildOwnerMenu(4, isOwner, mTweetBean, mTweetBean.user)
        sheet.showAllowingStateLoss(fm, "vocal")
    }

    /**
     * Shows the title and passes no extras.
     */
    fun showShareList(shareParams: ShareParams, shareList: List<ShareItemModel>, listener: ShareDialogManager.ShareDialogListener? = null) {
        showShareListWithOptions(shareParams, shareList, listener, true, null)
    }

    fun showShareListWithOptions(shareParams: ShareParams, shareList: List<ShareItemModel>, listener: ShareDialogManager.ShareDialogListener?, showTitle: Boolean, extras: Map<String?, Any?>?) {
        val instance = StateManager.getInstance()
        // The current activity is preferred, and the application context is the fallback when none
        // is tracked.
        val context = instance.getCurrentActivity() ?: SMAppUtils.getContext()
        // The first constructor argument is false here and true in showShareListCompact, which is
        // how the two dialog forms are told apart.
        val dialog = ShareDialogManager(false, context, shareList, shareParams, extras)
        // The dialog is made non-cancelable before it is shown, and the listener is set only when
        // one is given.
        dialog.setCancelable(false)
        dialog.setShareVisible(showTitle)
        listener?.let { dialog.setListener(it) }
        dialog.show()
    }

    /**
     * Compact form of the dialog: it has no title toggle and no extras, but uses the same context
     * fallback and non-cancelable setting.
     */
    fun showShareListCompact(shareParams: ShareParams, shareList: List<ShareItemModel>, listener: ShareDialogManager.ShareDialogListener?) {
        val instance = StateManager.getInstance()
        val context = instance.getCurrentActivity() ?: SMAppUtils.getContext()
        val dialog = ShareDialogManager(true, context, shareList, shareParams)
        dialog.setCancelable(false)
        listener?.let { dialog.setListener(it) }
        dialog.show()
    }

    fun shareRoom(shareParams: Map<String, Any?>, extras: Map<String?, Any?>?) {
        // The local shareParams shadows the map parameter. A value that is missing or not a String
        // becomes null, so a roomIndex given as the Int 3 is passed as null.
        val shareParams = ShareManager.buildPartyRoomParams(
            shareParams.get("roomName") as? String,
            shareParams.get("roomId") as? String,
            shareParams.get("roomIndex") as? String,
            shareParams.get("coverImage") as? String,
            shareParams.get("shareDesc") as? String,
            shareParams.get("ownerUid") as? String,
            shareParams.get("ownerAvatar") as? String,
            shareParams.get("ownerName") as? String
        )

        // Default items are filtered against the built room params, and the extras map is handed
        // through to the dialog.
        val shareList = ShareHelper.filterByVideo(ShareHelper.getDefaultShareItems(), shareParams)
        showShareListWithOptions(shareParams, shareList, null, true, extras)
    }

    fun shareLive(liveParams: LiveModel?) {
        // A null live model opens nothing.
        liveParams ?: return
        val shareParams = ShareManager.buildLiveParams(liveParams)
        val shareList = ShareHelper.filterForChat(ShareHelper.getDefaultShareItems(), shareParams)
        showShareList(shareParams, shareList, null)
    }

    /**
     * Returns false once a share has been dispatched. It returns true when WhatsApp is missing or
     * the type is neither WhatsApp nor Facebook.
     */
    fun shareLiveTo(activity: Activity, shareType: Int, liveModel: LiveModel): Boolean {
        val shareParams = ShareManager.buildLiveParams(liveModel)
        if (ShareType.TYPE_WHATSAPP.typeId == shareType) {
            // Installation is checked by a package name read from resources. When that app is
            // absent, a failure message naming WhatsApp is shown and true is returned.
            val instApp = DeviceUtils2.isPackageInstalled(ResourceUtils.getString(R.string.share_type_whatsapp))
            if (!instApp) {
                val appName = ResourceUtils.getFormattedString(R.string.share_fail, ResourceUtils.getString(R.string.whatsapp))
                ResourceUtils.showMessage(appName)
                return true
            } else {
                shareWithType(
                    false,
                    activity,
                    ShareType.TYPE_WHATSAPP.typeId,
                    shareParams
                )
                return false
            }
        } else if (ShareType.TYPE_FACEBOOK.typeId == shareType) {
            // Facebook is dispatched without an installation check.
            shareWithType(false, activity, ShareType.TYPE_FACEBOOK.typeId, shareParams)
            return false
        }
        return true
    }

    /**
     * Needs both a context and invite data, and opens the vocal challenge invite screen instead of
     * a share sheet.
     */
    fun shareVocalChallenge(context: Context?, inviteData: VocalChallengeInviteData?) {
        context ?: return
        var inviteData = inviteData ?: return
        context?.let { ActivityJumpUtil.openVocalChallengeInvite(it, inviteData) }
    }

    /**
     * A null url opens nothing, while text may be null.
     */
    fun shareLinkCard(text: String?, url: String?) {
        url ?: return
        val shareParams = ShareManager.buildTextParams(text, url)
        val shareList = ShareHelper.filterForVideo(ShareHelper.getDefaultShareItems(), shareParams)
        showShareList(shareParams, shareList, object : ShareDialogManager.ShareDialogListener {
            // Each selected item is reported by its tag, which may be null if the item is null.
            override fun onShareItemSelected(item: ShareItemModel?) {
                ShareTracker.trackShareClick(item?.tag, null)
            }

            override fun onDialogDismissed(isShared: Boolean) {
            }
        })
    }

    /**
     * Builds family share params and filters the default items by region.
     */
    fun shareFamily(info: FamilyInfoBean?, extras: List<Int>?) {
        val shareParams = ShareManager.buildFamilyParams(info)
        var shareList = ShareHelper.filterForRegion(ShareHelper.getDefaultShareItems())
        // Non-null extras act as a whitelist of type ids. An empty list removes every item, which
        // leads to the picker with an empty list.
        if (extras != null) {
            shareList = shareList.filter { extras.contains(it.typeId) }
        }
        // A single remaining channel is shared to directly, without the picker
        if (shareList.size == 1) {
            // The current activity may be null, in which case shareWithType returns without
            // sharing and records no task.
            val stateManager = StateManager.getInstance()
            shareWithType(false, stateManager.getCurrentActivity(), shareList[0].typeId, shareParams)
        } else {
            showShareList(shareParams, shareList, null)
        }
    }

}
