/*
 * Shows the result screen after a recording is finished. It looks up the recording from the "id"
 * extra, then fills in the grade, the rank card, the share targets, the upload controls, the
 * recommendations, a follow or family card and an optional native ad. The presenter from
 * createPresenter gets the launch intent and reports back through showUserInfo,
 * showRecommendFamily and showShareCallback. Share results come back by three routes, and each one
 * ends in presenter.requestShareInfo: the Facebook callback, the IntegerCountPair stream matched
 * against hashCode(), and the pendingResume flag that onDismiss sets and onStart consumes. Every
 * close goes through the overridden finish, which returns to MainActivity.
 */
package com.lorrenia.quasato.share

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.network.NetworkMonitor
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.animateHide
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.MyRecordings
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.MainActivity
import com.lorrenia.quasato.bean.AdConfigBean
import com.lorrenia.quasato.bean.AdItemBean
import com.lorrenia.quasato.bean.RecordingActivityBean
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.general.event.AdMuteEvent
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.general.view.RoundProgressBar
import com.lorrenia.quasato.liveinterfacelib.model.IntegerCountPair
import com.lorrenia.quasato.general.view.transform.RoundCornerBorderTransform
import com.lorrenia.quasato.nativead.AdLoadCallback
import com.lorrenia.quasato.nativead.AdLoadInterrupt
import com.lorrenia.quasato.nativead.NativeAd
import com.lorrenia.quasato.nativead.AdPage
import com.lorrenia.quasato.nativead.AdNetwork
import com.lorrenia.quasato.nativead.NativeAdLogger
import com.lorrenia.quasato.nativead.NativeAdManager
import com.lorrenia.quasato.nativead.view.BaseNativeAdView
import com.lorrenia.quasato.nativead.view.PlayDetailAdView
import com.lorrenia.quasato.publish.upload.UploadState
import com.lorrenia.quasato.recommend.SMLiveRecommendView
import com.lorrenia.quasato.recommend.SMPartyRecommendView
import com.lorrenia.quasato.share.contract.SharePresenterBase
import com.lorrenia.quasato.share.contract.ShareResultView
import com.lorrenia.quasato.share.model.ShareCallbackResp
import com.lorrenia.quasato.share.model.ShareDataModel
import com.lorrenia.quasato.share.model.ShareRecommendFamilyModel
import com.lorrenia.quasato.share.model.ShareRecordingRankModel
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.share.invite.SharePresenter
import com.lorrenia.quasato.share.ui.ShareRecommendFamilyFragment
import com.lorrenia.quasato.share.ui.ShareItemModel
import com.lorrenia.quasato.share.ui.ShareRecordGridLayout
import com.lorrenia.quasato.share.ui.ShareRecordShareHolder
import com.lorrenia.quasato.share.ui.ShareResultDialog
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.view.ProfileUserNameView
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.utils.MediaTypeUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.Random

/**
 * The activity is its own view, Facebook share provider, dismiss listener and share-grid click
 * listener. The presenter, the share holder and ShareManager2 therefore all call back into this
 * one instance.
 */
class ShareRecordActivity : MvpActivity<SharePresenterBase, ShareResultView>(), FacebookShareProvider,
    ShareResultView, ShareDismissListener, ShareRecordGridLayout.OnShareItemClickListener {

    private val mBackgroundImg: ImageView by bindView(R.id.share_bg_img)
    private val mIvClose: ImageView by bindView(R.id.iv_close)
    private val mTvDone: TextView by bindView(R.id.tv_done)
    private val mTvNoGrade: TextView by bindView(R.id.tv_no_grade)
    private val mIvGrade: ImageView by bindView(R.id.iv_grade)
    private val mTvBetterThan: TextView by bindView(R.id.tv_better_than)
    private val mShareHolder: ShareRecordShareHolder by bindView(R.id.rl_share_holder)
    private val mRankParent: View by bindView(R.id.share_record_rank)
    private val mIvRankCover: ImageView by bindView(R.id.iv_share_rank_cover)
    private val mTvRankTitle: TextView by bindView(R.id.tv_share_rank_title)
    private val mTvRankMessage: TextView by bindView(R.id.tv_share_rank_message)
    private val mTvRankButton: TextView by bindView(R.id.tv_share_rank_button)
    private val mFlAdContainer: FrameLayout by bindView(R.id.fl_adcontainer_activity_share_record)
    private val mVOrginalSongCard: View by bindView(R.id.v_orginal_song_card_activity_share_record)
    private val mIvOrginalSongCover: ImageView by bindView(R.id.iv_cover_view_original_song_share)
    private val mTvOrginalSongReason: TextView by bindView(R.id.tv_recommend_reason_view_original_song_share)
    private val mTvOrginalSongOperation: TextView by bindView(R.id.tv_operation_view_original_song_share)
    private val mLytFollow: LinearLayout by bindView(R.id.share_record_follow)
    private val mLytFamily: FrameLayout by bindView(R.id.lyt_recommend_family)
    private val mFollowTitle: TextView by bindView(R.id.follow_title)
    private val mFollowUserAvater: AvatarView by bindView(R.id.follow_user_avatar)
    private val mFollowUserName: ProfileUserNameView by bindView(R.id.follow_user_name)
    private val mFollowBtn: QuasaToButton by bindView(R.id.follow_btn)
    private val mTvUploadVideo: TextView by bindView(R.id.tv_upload_video)
    private val mPbUploadVideo: RoundProgressBar by bindView(R.id.pb_upload_video)
    private val mTvUploadTip: TextView by bindView(R.id.tv_uploading_tip)
    private val mTvUploadSuccessBtn: TextView by bindView(R.id.tv_uplpad_success_btn)
    private val mPartyRecommendLay: SMPartyRecommendView by bindView(R.id.lyt_party_recommend)
    private val mLiveRecommendLay: SMLiveRecommendView by bindView(R.id.lyt_live_recommend)
    private val mAdView: PlayDetailAdView by bindView(R.id.share_record_ad_view)
    private val mLyRecordVideo: FrameLayout by bindView(R.id.lyt_recommend_record_video)

    /**
     * The same page key is used to find the ad config, to load the ad, to log its display and to
     * release every ad unit, so these steps must agree on it.
     */
    private val adPageKey: String = AdPage.RECORDING_FINISH_PAGE.key
    private var recording: MyRecordings? = null
    private var publishRecord: PublishRecordBean? = null
    /**
     * Set from recording.grade in setupShareContent, which must run before updateGradeView reads
     * it. Any value other than "A++", "A+" or "A", including null and the initial empty string,
     * shows the no-grade text.
     */
    private var grade: String? = ""
    /**
     * Holds the ShareUploadController built in setupShareContent. It drives the upload views and
     * can hold back sharing in onShareItemClicked. It is null when no recording exists and again
     * after onDestroy.
     */
    private var nativeAdController: ShareUploadController? = null
    /**
     * Created once per activity. onActivityResult forwards every result to it, which is how the
     * Facebook SDK delivers share outcomes to the registered callback.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()
    private var facebookCallback: FacebookCallback<Sharer.Result> = object : FacebookCallback<Sharer.Result> {
        override fun onSuccess(result: Sharer.Result) {
            // Only a successful Facebook share refreshes the share info; a cancel or an error
            // leaves the screen unchanged.
            presenter.requestShareInfo()
        }

        override fun onCancel() {

        }

        override fun onError(error: FacebookException) {

        }
    }
    /**
     * Becomes true once any share starts in onShareItemClicked and is never reset. finish reports
     * it through trackShareClose.
     */
    private var shared: Boolean = false
    private var adConfig: AdConfigBean? = null
    private var pendingResume = false
    /**
     * Optional campaign data from the "activity_infor" extra. It goes to the share holder and the
     * share params, and its share title becomes the hashtag.
     */
    private var activityRecordingBean: RecordingActivityBean? = null

    override fun createPresenter(): SharePresenterBase {
        val sharePresenter = SharePresenter()
        // Gives the presenter the same launch intent whose extras onCreate reads.
        sharePresenter.setIntent(intent)
        return sharePresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_record)
        val recordingKey = intent.getStringExtra("id")
        publishRecord = intent.getParcelableExtra("bean")
        activityRecordingBean = intent.getParcelableExtra("activity_infor")
        // Any exception thrown by the repository lookup is treated the same as a recording that is
        // not found.
        recording = try {
            RecordingRepository.getInstance().findRecordingByKey(recordingKey)
        } catch (ex: Exception) {
            null
        }

        // With no recording nothing can be shown. Calling finish here also runs the overridden
        // finish, which tracks the close and opens MainActivity.
        if (recording == null) {
            finish()
            return
        }

        // The order matters: setupShareContent sets grade, and updateGradeView inside
        // setupClickListeners reads it.
        setupShareContent()
        setupClickListeners()
        observeShareEvent()
    }

    private fun observeShareEvent() {
        // only react to results that belong to this screen instance
        addDisposable(CacheManager.getInstance().observe(IntegerCountPair::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (it.key == hashCode()) {
                    presenter.requestShareInfo()
                }
            })
    }


    fun setupShareContent() {
        val playType = AppPreferences2.getPostCompleteCardType2()

        if (playType == 1) {
            // card type 1 moves the share holder to the party recommend view's position
            (mShareHolder.parent as? ViewGroup)?.let {
                val index = it.indexOfChild(mPartyRecommendLay)
                // The holder moves only when the party view is found at an index above 0. Because
                // the index is taken before the removal, the result depends on the starting order.
                // Example: holder at 1 and party at 4; removing the holder shifts the party to 3,
                // and the holder is re-added at 4, just after it. With party at 2 and holder at 5,
                // the holder lands at 2, just before it.
                if (index > 0) {
                    it.removeView(mShareHolder)
                    it.addView(mShareHolder, index)
                }
            }
        }
        grade = recording?.grade
        // Share info is fetched only for a non-null, non-empty recording id.
        recording?.recordingId?.let {
            if (!TextUtils.isEmpty(it)) {
                ShareManager.fetchShareInfo(it)
            }
        }
        // Whether a video file exists for this song and recording, together with isVideo, decides
        // which of the share targets filterShareList keeps.
        val shareVideoExist =
            ShareFileUtils.isVideoFileExists(recording?.songName, recording?.recordingId)
        val shareItemModels = ShareHelper.filterShareList(
            recording?.isVideo ?: false,
            shareVideoExist,
            ShareManager.getShareTargets()
        )
        mShareHolder.bind(recording, shareItemModels, activityRecordingBean)
        mShareHolder.setShareHolderCallback(this)
        // Built only when a recording exists. It receives the upload views, the holder's share-app
        // container and the fixed share source.
        recording?.let {
            nativeAdController = ShareUploadController(
                mTvUploadVideo,
                mTvUploadTip,
                mTvUploadSuccessBtn,
                mPbUploadVideo,
                mShareHolder.mShareAppContainer,
                it,
                getShareSource()
            ).apply {
                setUploadShareListener(object : ShareUploadController.UploadShareListener {
                    override fun onUploadFailed() {
                        nativeAdController?.showUploadFailedDialog(this@ShareRecordActivity)
                    }
                    override fun onUploadSucceeded(duration: Long, state: UploadState) {}
                })
            }
            // Finishes first, which also starts MainActivity through the overridden finish, and
            // then opens the deep link that plays this recording.
            mTvUploadSuccessBtn.setOnClickListener {
                finish()
                val songDeepLinkData =
                    SmLinks.playRecording(recording?.recordingId, recording?.composeSettings)
                DeepLinkHandler.openUrl(this, songDeepLinkData)
            }
        }

        // Opens the detail page of the recorded song and tracks it as the end of the recording
        // flow.
        mTvRankButton.setOnClickListener { v: View? ->
            ShareTracker.trackRecordingEnd()
            recording?.let {
                val songId = it.songId
                val songName = it.songName
                val deepLinkUrl = SmLinks.songDetail(songId, songName)
                DeepLinkHandler.openUrl(this, deepLinkUrl)
            }
        }
        loadSongCover(recording)
        // The rank card is drawn twice. First it uses the share data ShareManager already holds;
        // if that is null, the card is hidden. Then it is redrawn each time getShareData2 emits,
        // and that emission also updates the share holder.
        showRankInfo(ShareManager.getShareData()?.shareRecordingRankModel)
        addDisposable(ShareHelper.getShareData2(recording?.composeSettings).subscribe({ dataModel: ShareDataModel ->
            showRankInfo(dataModel.shareRecordingRankModel)
            mShareHolder.updateShareData(dataModel)
        }, EmptyErrorConsumer))
        recording?.let {
            // Party recommendations are keyed by the song's id and name. Live recommendations use
            // a fixed page name.
            mPartyRecommendLay.loadRecommend(it.songId, "4", it.songName)
            mLiveRecommendLay.setPage("recording_result_succeed")
            mLiveRecommendLay.loadRecommend()
        }
        recording.let {
            ShareTracker.trackShowRecording(it?.recordingId, it?.typeName ?: null)
        }

        // An ad is requested only when this page has a config and the config yields a random ad
        // unit. The AdLoadInterrupt passed to loadAd answers with UserManager.isVip().
        val findAdConfig: AdConfigBean? = NativeAdManager.findAdConfig(adPageKey)
        if (findAdConfig != null) {
            adConfig = findAdConfig
            adConfig?.let {
                it.getRandomAdUnit()?.let {
                    NativeAdManager.loadAd(
                        it, adPageKey, NativeAdManager.resolveAdType(adConfig!!), object : AdLoadCallback {
                            override fun onAdLoaded(result: NativeAd) {
                                // Only a loaded ad that has a bean is bound and logged. A failed
                                // load leaves the ad view untouched.
                                result.getBean()?.let {

                                    mAdView.onCloseListener = object : BaseNativeAdView.OnCloseListener {
                                        override fun onCloseListener() {
                                            // Closing the ad hides its view and releases every ad
                                            // unit of this page.
                                            hideAdView()
                                        }
                                    }

                                    mAdView.mMuteListener = object : BaseNativeAdView.MuteListener {
                                        override fun onVideoMute(isMute: Boolean) {
                                            // When the ad's video is unmuted, an AdMuteEvent(0)
                                            // is emitted so other media can react. Muting emits
                                            // nothing.
                                            if (!isMute)
                                                CacheManager.getInstance().emit(AdMuteEvent(0))
                                        }

                                    }
                                    mAdView.bindData(it)
                                    // Logs the display with the page key, the ad unit id and the
                                    // show index taken from the bean.
                                    NativeAdLogger.logAdShow(AdPage.RECORDING_FINISH_PAGE.key, it.adUnitId, it.showIndex)
                                }
                            }

                            override fun onAdLoadFailed(code: Int, sdkType: AdNetwork) {

                            }

                        }, 1, object : AdLoadInterrupt {
                            override fun isInterruptAdLoad(): Boolean {
                                return UserManager.isVip()
                            }

                        })
                }
            }
        }
    }

    private fun loadSongCover(recording: MyRecordings?) {
        // No image request is started once the activity is destroyed. A null or failing coverPath
        // shows song_place_holder.
        if (!ActivityUtils.isDestroyed(this)) {
            GlideSdk
                .with(this)
                .load(recording?.coverPath)
                .transform(RoundedCorners(DimenUtils.dpToPx(2f)))
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .centerCrop()
                .into(mIvRankCover)
        }
    }

    /**
     * A null model hides the card. Otherwise the card is shown, and only a non-empty title or
     * content replaces the current text, so an empty field keeps the earlier text. Each non-null
     * call tracks a recording start, so an initial model plus one emission tracks it twice.
     */
    private fun showRankInfo(rankInfo: ShareRecordingRankModel?) {
        if (rankInfo == null) {
            mRankParent.visibility = View.GONE
        } else {
            mRankParent.visibility = View.VISIBLE
            if (!rankInfo.title.isNullOrEmpty()) {
                mTvRankTitle.text = rankInfo.title
            }
            if (!rankInfo.content.isNullOrEmpty()) {
                mTvRankMessage.text = rankInfo.content
            }
            ShareTracker.trackRecordingStart()
        }
    }

    /**
     * Besides linking Done and the close icon to finish, this loads the cover into the background
     * with RoundCornerBorderTransform, draws the grade and asks the presenter to share to the
     * channel.
     */
    fun setupClickListeners() {
        mTvDone.setOnClickListener { _ -> finish() }
        mIvClose.setOnClickListener { finish() }
        GlideSdk
            .with(this)
            .load(recording?.coverPath)
            .error(R.drawable.song_place_holder)
            .transform(RoundCornerBorderTransform(this, 50, 4))
            .into(mBackgroundImg)
        updateGradeView()
        requestShareData()
        onSetupComplete()
    }

    /**
     * The family card and the follow card exclude each other: showing one hides the other. Each
     * call replaces whatever fragment lyt_recommend_family held before.
     */
    override fun showRecommendFamily(familyShareRecomendModel: ShareRecommendFamilyModel) {
        mLytFamily.visibility = View.VISIBLE
        mLytFollow.visibility = View.GONE
        val fragment = if (MediaTypeUtils.isVideo(publishRecord?.mediaType)) {
            ShareRecommendFamilyFragment.newInstance(familyShareRecomendModel, true)
        } else {
            ShareRecommendFamilyFragment.newInstance(familyShareRecomendModel, true)
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.lyt_recommend_family, fragment)
            .commit()
    }

    override fun showUserInfo(user: UserModel) {
        bindFollowCard(user)
    }

    override fun showShareCallback(shareCallbackResp: ShareCallbackResp) {
        // A non-empty redirectUrl is opened and toastContent is shown. When redirectUrl is null or
        // empty, ShareResultDialog shows the response instead.
        shareCallbackResp.redirectUrl?.takeIf { it.isNotEmpty() }?.let {
            DeepLinkHandler.openUrl(this@ShareRecordActivity, it)
            ToastUtils.show(shareCallbackResp.toastContent)
        } ?: run {
            ShareResultDialog(this@ShareRecordActivity).showResult(shareCallbackResp)
        }
    }

    override fun onBackPressed() {
        // Back goes through finish, so it is tracked and returns to MainActivity the same way the
        // close buttons do.
        finish()
    }

    override fun onDestroy() {
        // The controller is released and cleared, so any later code reads null instead of a
        // released controller.
        nativeAdController?.let {
            it.release()
            nativeAdController = null
        }
        // Ads are released here only while the ad view is still visible. hideAdView has already
        // released them when the ad was closed.
        if (mAdView.visibility == View.VISIBLE)
            releaseAds()
        super.onDestroy()
    }

    override fun onShareItemClicked(shareItemModel: ShareItemModel) {
        // Sharing needs a recording with a non-empty id; without one, the click does nothing.
        if (recording != null && !TextUtils.isEmpty(recording?.recordingId)) {
            val uploadViewOperationState = nativeAdController
            // When the upload controller says this target cannot be shared yet, its prompt is
            // shown instead. If there is no controller, sharing goes ahead.
            if (uploadViewOperationState != null && !uploadViewOperationState.canShareNow(shareItemModel)) {
                nativeAdController?.showSharePrompt(shareItemModel, this)
            } else {
                // For these five target types, onDismiss sets pendingResume, so the next onStart
                // requests the share info again.
                if (shareItemModel.typeId == ShareType.TYPE_INSTAGRAM.typeId || shareItemModel.typeId == ShareType.TYPE_WHATSAPP.typeId ||
                    shareItemModel.typeId == ShareType.TYPE_YOUTUBE.typeId || shareItemModel.typeId == ShareType.TYPE_MESSAGE.typeId ||
                    shareItemModel.typeId == ShareType.TYPE_TWITTER.typeId
                ) {
                    onDismiss()
                }
                val params =
                    ShareManager.buildRecordingParamsWithActivity(recording!!, activityRecordingBean)
                // The hashtag is set from the campaign share title after the params are built, and
                // it is null when there is no campaign data.
                params.hashTag = activityRecordingBean?.activityRecord?.shareInfo?.shareTitle
                // This activity is passed both as the context and as the callback for the share
                // result.
                ShareManager2.shareRecordingWithCallback(
                    this,
                    recording!!.recordingId!!,
                    shareItemModel.typeId,
                    params,
                    this
                )
                shared = true
                ShareTracker.trackClickRecording(recording?.recordingId, shareItemModel.tag, recording?.typeName)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Records this instance's hashCode so a tweet result can be matched back to this screen;
        // observeShareEvent compares the key of the IntegerCountPair it gets against the same
        // hashCode().
        ShareTweetResultReceiver.uploadSuccessCount = hashCode()
        // Set by onDismiss for share targets that leave the app; on return the share info is
        // re-requested once, and the flag is cleared first so a later onStart does not refresh
        // again.
        if (pendingResume) {
            pendingResume = false
            onRecordingUpdated()
        }
    }

    private fun requestShareData() {
        // Asks the presenter to share to the channel only when the recording has an id.
        recording?.recordingId?.let { presenter.shareToChannel(it) }
    }

    private fun bindFollowCard(user: UserModel?) {
        // No card is built for a null user, an already followed user or the current user; the
        // follow and family layouts then keep their visibility.
        if (user == null)
            return
        if (user.isFollowed || UserManager.isCurrentUser(user.userID)) {
            return
        }
        mLytFamily.visibility = View.GONE
        mLytFollow.visibility = View.VISIBLE
        mFollowTitle.text = ResourceUtils.getString(R.string.share_follow_card_title, user.name)
        mFollowUserName.setNameMaxWidth(240f)
        mFollowUserName.setName(user.name)
        mFollowUserName.setUserInfo(
            user.userLevel,
            user.vipLevel,
            null,
            false,
            user.tailLightEntry,
            null,
            null
        )
        mFollowUserName.setLevelClickable(false)
        mFollowUserName.setVipLevelClickable(false)
        mFollowUserName.setNameLytGravity(1)
        mFollowUserName.setOnClickListener { ActivityJumpUtil.openProfileById(this, user.userID) }
        mFollowUserAvater.loadAvatar(user.avatar)
        mFollowUserAvater.setOnClickListener { ActivityJumpUtil.openProfileById(this, user.userID) }
        // A verified user gets the badge for their verified type; with no verifiedInfo the badge
        // is hidden.
        user.verifiedInfo?.let {
            mFollowUserAvater.setVerifiedType(it.verifiedType)
        } ?: mFollowUserAvater.hideVerified()

        // The button starts unfollowed and clickable each time the card is bound.
        updateFollowButton(false, mFollowBtn)
        mFollowBtn.setListener(object : QuasaToButton.OnClickListener {
            override fun onClick(view: View) {
                // A null userID makes the click do nothing.
                user.userID?.let {
                    if (NetworkMonitor.isNetworkAvailable()) {
                        // The button switches to FOLLOWING and stops taking clicks before the
                        // request is sent, so repeated taps cannot send it again. On error it
                        // returns to FOLLOW and clickable.
                        updateFollowButton(true, mFollowBtn)
                        addDisposable(
                            UserManager.followUser(getShareSource(), it)
                                .subscribe({ _: FollowResponseBean ->
                                    mLytFollow.animateHide(
                                        mLytFollow.height,
                                        250L,
                                        null
                                    )
                                    ToastUtils.show(R.string.follow_success)
                                }, { _: Throwable ->
                                    updateFollowButton(false, mFollowBtn)
                                    ToastUtils.show(R.string.network_error)
                                }, {})
                        )
                    } else {
                        ToastUtils.show(R.string.no_network_connection)
                    }
                }
            }
        })
    }

    private fun updateFollowButton(followed: Boolean, followButton: QuasaToButton) {
        if (followed) {
            followButton.text = ResourceUtils.getString(R.string.FOLLOWING)
            followButton.setClickAble(false)
        } else {
            followButton.text = ResourceUtils.getString(R.string.FOLLOW)
            followButton.setClickAble(true)
        }
    }

    private fun updateGradeView() {
        var score: String? = ""
        // The value -1 means no image. A known grade only reaches the views when both the image
        // and a non-empty score are set.
        var gradeImageRes = -1
        // Example: "A+" picks icon_grade_a_plus and ShareKeys.percentMid, and the tip shows that
        // score. An unknown grade calls hideGradeView. A known grade with an empty score changes
        // no visibility.
        when (grade) {
            "A++" -> {
                gradeImageRes =
                    R.drawable.icon_grade_a_plusplus
                score = ShareKeys.percentHigh
            }
            "A+" -> {
                gradeImageRes =
                    R.drawable.icon_grade_a_plus
                score = ShareKeys.percentMid
            }
            "A" -> {
                gradeImageRes =
                    R.drawable.recorderlib_icon_grade_a
                score = ShareKeys.percentLow
            }
            else -> {
                hideGradeView()
            }
        }
        if (gradeImageRes != -1 && !TextUtils.isEmpty(score)) {
            mIvGrade.visibility = View.VISIBLE
            mTvBetterThan.visibility = View.VISIBLE
            mTvNoGrade.visibility = View.GONE
            mIvGrade.setImageResource(gradeImageRes)
            mTvBetterThan.text = ResourceUtils.getString(R.string.share_recording_grade_tip, score)
        }
    }

    private fun hideGradeView() {
        mIvGrade.visibility = View.GONE
        mTvBetterThan.visibility = View.GONE
        mTvNoGrade.visibility = View.VISIBLE
        // nextInt(3) returns 0, 1 or 2, so the share_recording_title array must hold at least
        // three entries. One of the first three is picked at random on each call.
        mTvNoGrade.text = ResourceUtils.getStringArray(R.array.share_recording_title)[Random().nextInt(3)]
    }

    /**
     * Done, close, back, the upload-success button and the missing-recording case in onCreate all
     * come through here. The close is tracked with the shared flag before the activity finishes
     * and MainActivity is started.
     */
    override fun finish() {
        ShareTracker.trackShareClose(shared);
        super.finish()
        val intent =
            Intent(this, MainActivity::class.java)
        // CLEAR_TOP removes any activities above an existing MainActivity in the task, and the
        // "publish_record" action with the "publish_event" extra carries publishRecord there.
        intent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.action = "publish_record"
        intent.putExtra("publish_event", publishRecord)
        startActivity(intent)
    }


    private fun hideAdView() {
        mAdView.visibility = View.GONE
        releaseAds()
    }

    /**
     * Releases every ad unit listed in the config under this page key, not only the random one
     * that was loaded. Without a config or a unit list, nothing happens.
     */
    private fun releaseAds() {
        adConfig?.let {
            it.getAdUnitIds()?.let {
                for (bean: AdItemBean in it) {
                    NativeAdManager.releaseAd(bean.id ?: "", adPageKey)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is also forwarded to the Facebook callback manager, which needs it to
        // report share outcomes.
        getCallbackManager()?.onActivityResult(requestCode, resultCode, data)
    }

    override fun getCallbackManager(): CallbackManager? {
        return callbackManager
    }

    /**
     * Together with getCallbackManager, this exposes the activity's Facebook callback to the
     * sharing code through FacebookShareProvider.
     */
    override fun getFacebookCallback(): FacebookCallback<Sharer.Result>? {
        return facebookCallback
    }

    /**
     * Called from onStart after a dismissed share, and requests the share info from the presenter
     * again.
     */
    fun onRecordingUpdated() {
        presenter.requestShareInfo()
    }

    override fun onDismiss() {
        pendingResume = true
    }

    /**
     * A fixed source tag handed to the upload controller and to followUser.
     */
    fun getShareSource(): String {
        return "strongshare"
    }

    private fun onSetupComplete() {
    }


    /**
     * A shared no-op error handler, so a failed share-data stream never reaches RxJava's default
     * handling for a missing onError.
     */
    private object EmptyErrorConsumer : Consumer<Throwable> {
        override fun accept(it: Throwable) {

        }
    }

}
