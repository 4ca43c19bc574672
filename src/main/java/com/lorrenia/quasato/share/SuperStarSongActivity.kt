/*
 * Shows a share screen for a recording tied to an activity: it reads the activity bean, publish
 * record and recording key from the intent, and closes at once if the activity or the recording is
 * missing. Otherwise it fills in the cover, grade, title, gift awards and a grid of share targets.
 * Tapping a target either defers to ShareUploadController when it says the share can't happen yet,
 * or builds share params and hands them to ShareManager2. A share success is reported to the
 * server through reportShareSuccess, which three paths reach: the Facebook callback, a
 * ShareCounter event whose count equals this instance's hashCode, and onStart after onDismiss has
 * set shareOnStart. Every finish also launches MainActivity with the publish record.
 */
package com.lorrenia.quasato.share

import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.MyRecordings
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.activity.MainActivity
import com.lorrenia.quasato.bean.RecordingActivityBean
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.general.latency.RecordingRepository
import com.lorrenia.quasato.general.view.RoundProgressBar
import com.lorrenia.quasato.general.view.transform.RoundCornerBorderTransform
import com.lorrenia.quasato.publish.upload.UploadState
import com.lorrenia.quasato.share.model.ShareCallbackReq
import com.lorrenia.quasato.share.model.ShareCallbackResp
import com.lorrenia.quasato.share.model.ShareType
import com.lorrenia.quasato.share.ui.ShareRecordGridLayout
import com.lorrenia.quasato.share.ui.ShareItemModel
import com.lorrenia.quasato.share.ui.ShareResultDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList
import java.util.Random

/**
 * Supplies its CallbackManager and Sharer callback through the FacebookShareProvider overrides,
 * and receives onDismiss as a ShareDismissListener.
 */
class SuperStarSongActivity : BaseActivity2(), FacebookShareProvider, ShareDismissListener {

    companion object

    private var publishRecord: PublishRecordBean? = null
    private var recordingActivity: RecordingActivityBean? = null
    private var myRecording: MyRecordings? = null
    private var shareController: ShareUploadController? = null

    /**
     * Set by onDismiss and consumed once by onStart, so coming back to this screen after a
     * dismissed share counts as one successful share.
     */
    private var shareOnStart = false

    override fun pageName(): String = "activity_share"
    /**
     * Copied from the loaded recording and read by setupGrade; only "A", "A+" and "A++" map to a
     * grade icon.
     */
    private var grade: String? = ""
    /**
     * Created once per instance; onActivityResult forwards every result to it.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    /**
     * Only onSuccess acts; a cancel or an error reports nothing to the server.
     */
    private var shareCallback: FacebookCallback<Sharer.Result> = object : FacebookCallback<Sharer.Result> {
        override fun onSuccess(result: Sharer.Result) {
            reportShareSuccess()
        }

        override fun onCancel() {
        }

        override fun onError(error: FacebookException) {
        }

    }

    override fun getCallbackManager(): CallbackManager {
        return callbackManager
    }

    override fun getFacebookCallback(): FacebookCallback<Sharer.Result> {
        return shareCallback
    }

    /**
     * setContentView must come before loadIntentData, because loadIntentData calls setupViews,
     * which reads the bound views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_super_starsong)
        loadIntentData()
        bindRxEvents()
    }

    private fun bindRxEvents() {
        // Only events whose count equals this instance's hashCode trigger a report; onStart writes
        // that same hashCode to ShareTweetResultReceiver.uploadSuccessCount.
        addDisposable(CacheManager.getInstance().observe(ShareCounter::class.java).subscribeOn(AndroidSchedulers.mainThread()).subscribe {
            if (it.count == hashCode()) {
                reportShareSuccess()
            }
        })
    }

    private fun loadIntentData() {
        // The activity bean is checked first; if it is missing, finish still opens MainActivity
        // through the override, and setupViews never runs.
        recordingActivity = intent.getParcelableExtra("activity_infor")
        publishRecord = intent.getParcelableExtra("bean")

        if (recordingActivity == null) {
            finish()
            return
        }


        val id = intent.getStringExtra("id")
        // Any exception from the lookup is turned into null, so a failed lookup just closes the
        // screen like a missing recording.
        myRecording = try {
            RecordingRepository.getInstance().findRecordingByKey(id)
        } catch (e: Exception) {
            null
        }
        if (myRecording == null) {
            finish()
            return
        } else
            grade = myRecording!!.getGrade()

        // Share info is prefetched only for recording ids that are neither null nor empty.
        myRecording?.recordingId.takeUnless { it.isNullOrEmpty() }?.let {
            ShareManager.fetchShareInfo(it!!)
        }
        setupViews()
    }

    private fun setupViews() {
        mTvDone.setOnClickListener { finish() }
        mIvClose.setOnClickListener { finish() }
        setupGrade()
        GlideSdk.with(this).load(myRecording?.coverPath).placeholder(R.drawable.song_place_holder)
                .transform(RoundCornerBorderTransform(this, 50, 4))
                .into(mBackgroundImg)
        val profile = recordingActivity?.activityRecord?.imgUrl
        GlideSdk.with(this).load(profile)
                .transform(RoundedCorners(DimenUtils.dpToPx(2f)))
                .error(R.drawable.song_place_holder)
                .placeholder(R.drawable.song_place_holder)
                .dontAnimate()
                .into(mIvProfile)
        val title = recordingActivity?.activityRecord?.title
        mTvTitle.text = title
        val desc = recordingActivity?.activityRecord?.desc
        mTvMessage.text = desc
        mIvShareArrow.visibility = View.GONE
        // isVideo counts as false when the recording doesn't say, and the second filter flag is
        // always false here.
        val shareApps = ShareHelper.filterShareList(myRecording?.isVideo ?: false, false, ShareManager.getShareTargets())
        // The labeled run lets activity type 1 with awards return early and skip the default
        // layout below. For example, type 1 with two awards shows the collab line and reorders the
        // targets, while type 2 with the same awards takes the default path: info goes into
        // mTvPlayShareInfo, the gifts are filled and the line is hidden.
        run shareList@{
            when (recordingActivity?.activityRecord?.activityType) {
                1 -> {
                    if (!recordingActivity?.activityRecord?.awards.isNullOrEmpty()) {
                        // 设置礼物 tips 的展示
                        rlStarCollabLine.visibility = View.VISIBLE
                        mLlTipGift.visibility = View.VISIBLE
                        mTvPlayShareInfo.visibility = View.GONE
                        // 设置文案展示
                        val info = recordingActivity?.activityRecord?.info
                        if (!info.isNullOrEmpty()) {
                            // In this branch the info text goes into mTvPlayShare, and
                            // mTvPlayShareInfo stays hidden.
                            mTvPlayShare.text = Html.fromHtml(info)
                        }
                        // 设置 share app 列表的排序，将 ins，fb 放在首位显示
                        val shareAppsTag = ArrayList<ShareItemModel>()
                        var fbItem: ShareItemModel? = null
                        var insItem: ShareItemModel? = null
                        shareApps.forEach { item ->
                            when (item.typeId) {
                                ShareType.TYPE_INSTAGRAM.typeId -> insItem = item
                                ShareType.TYPE_FACEBOOK.typeId -> fbItem = item
                                else -> shareAppsTag.add(item)
                            }
                        }
                        // Facebook is inserted at 0 first, then Instagram at 0, so [WhatsApp,
                        // Facebook, Twitter, Instagram] becomes [Instagram, Facebook, WhatsApp,
                        // Twitter]; a target missing from the list is skipped.
                        fbItem?.let { shareAppsTag.add(0, it!!) }
                        insItem?.let { shareAppsTag.add(0, it!!) }
                        fillGiftViews()
                        mShareAppContainer.setShareItems(shareAppsTag)
                        return@shareList
                    }
                }
            }
            val info = recordingActivity?.activityRecord?.info
            if (!info.isNullOrEmpty()) {
                mTvPlayShareInfo.text = Html.fromHtml(info)
                mTvPlayShareInfo.visibility = View.VISIBLE
            } else {
                mTvPlayShareInfo.visibility = View.GONE
            }

            if (!recordingActivity?.activityRecord?.awards.isNullOrEmpty()) {
                // 设置礼物 tips 的展示
                fillGiftViews()
            } else {
                mLlTipGift.visibility = View.GONE
            }

            rlStarCollabLine.visibility = View.GONE
            mShareAppContainer.setShareItems(shareApps.toMutableList())
        }

        mShareAppContainer.mShareItemListener = object : ShareRecordGridLayout.OnShareItemClickListener {
            override fun onShareItemClicked(data: ShareItemModel) {
                // Taps are ignored without a recording id, because both the share params and the
                // share call below dereference it.
                if (myRecording == null || TextUtils.isEmpty(myRecording?.recordingId)) {
                    return
                }
                // A null controller gives null here, which is not equal to false, so the share
                // goes ahead.
                if (shareController?.canShareNow(data) == false) {
                    shareController?.showSharePrompt(data, this@SuperStarSongActivity)
                } else {
                    // For these five targets onDismiss sets shareOnStart before sharing, so the
                    // next onStart reports success; other targets don't set the flag here.
                    if (data.typeId == ShareType.TYPE_INSTAGRAM.typeId || data.typeId == ShareType.TYPE_WHATSAPP.typeId || data.typeId == ShareType.TYPE_YOUTUBE.typeId || data.typeId == ShareType.TYPE_MESSAGE.typeId || data.typeId == ShareType.TYPE_TWITTER.typeId) {
                        onDismiss()
                    }
                    val shareParams = ShareManager.buildRecordingParamsWithActivity(myRecording!!, recordingActivity)
                    // The hashtag is always replaced by the activity's share title, even when that
                    // title is null.
                    shareParams.hashTag = recordingActivity?.activityRecord?.shareInfo?.shareTitle
                    ShareManager2.shareRecordingWithCallback(this@SuperStarSongActivity, myRecording!!.recordingId!!,data.typeId, shareParams, this@SuperStarSongActivity)
                    ShareTracker.trackClickRecording(myRecording?.recordingId, data.tag, myRecording?.typeName)
                }
            }
        }
        // myRecording is always non-null here, since loadIntentData returns before setupViews when
        // it is null.
        if (myRecording != null) {
            shareController = ShareUploadController(mTvUploadVideo, mTvUploadTip, mTvUploadSuccessBtn, mPbUploadVideo,
                    mShareAppContainer, myRecording!!, pageName)
            shareController?.setUploadShareListener(object : ShareUploadController.UploadShareListener {
                override fun onUploadFailed() {
                    shareController?.showUploadFailedDialog(this@SuperStarSongActivity)
                }

                override fun onUploadSucceeded(id: Long, state: UploadState) {
                }
            })
            shareController?.setShareAfterUpload(true)
            // finish runs first, so MainActivity is started before the deep link opens playback of
            // the recording.
            mTvUploadSuccessBtn.setOnClickListener {
                finish()
                DeepLinkHandler.openUrl(this, SmLinks.playRecording(myRecording?.recordingId, myRecording?.composeSettings))
            }
        }
        // Title and message follow the layout direction: right-aligned in RTL, left-aligned
        // otherwise.
        if (ResourceUtils.isLayoutRtl()) {
            mTvTitle.gravity = Gravity.RIGHT
            mTvMessage.gravity = Gravity.RIGHT
        } else {
            mTvTitle.gravity = Gravity.LEFT
            mTvMessage.gravity = Gravity.LEFT
        }
    }

    override fun onStart() {
        super.onStart()
        // This is the value that bindRxEvents compares incoming ShareCounter counts against.
        ShareTweetResultReceiver.uploadSuccessCount = this.hashCode()
        // The flag is cleared before reporting, so one dismissal gives exactly one report.
        if (shareOnStart) {
            shareOnStart = false
            reportShareSuccess()
        }
    }


    /**
     * Posts the share to the server. On success the response picks a redirect or a dialog; an
     * error or onDestroy2 still shows the generic success toast, so the user sees success whatever
     * the server says.
     */
    fun reportShareSuccess() {
        val observer = object : ApiObserver<ShareCallbackResp>() {
            override fun onSuccess(model: ShareCallbackResp) {
                showRedirectOrToast(model)
            }

            override fun showError(errorCode: Int, errorMessage: String?) {
                ToastUtils.show(R.string.share_successful)
            }

            override fun onDestroy2() {
                ToastUtils.show(R.string.share_successful)
            }

            override fun onFinish() {
            }
        }
        // A non-numeric id yields a null field: "123" becomes 123L, but "abc" becomes null.
        QuasaToApplication.getAppComponent().apiService.apiService.shareSuccess(ShareCallbackReq(myRecording?.recordingId?.toLongOrNull())).compose(RxCache.getWriteThroughTransformer()).subscribe(observer)
        // The observer's disposable is registered so the request is tracked along with the bus
        // subscription.
        addDisposable(observer.disposable)
    }

    override fun onDismiss() {
        shareOnStart = true
    }

    private fun showRedirectOrToast(resp: ShareCallbackResp) {
        // A non-empty redirect URL opens the link and toasts toastContent; otherwise the whole
        // response goes to ShareResultDialog.
        if (!resp.redirectUrl.isNullOrEmpty()) {
            DeepLinkHandler.openUrl(this, resp.redirectUrl)
            ToastUtils.show(resp.toastContent)
        } else {
            ShareResultDialog(this).showResult(resp)
        }
    }

    /**
     * Shows no more awards than there are child slots in mLlTipGift, and requires awards to be
     * non-null, as the !! shows; callers check that it is non-empty first.
     */
    private fun fillGiftViews() {
        /*先隐藏所有礼物 icon，再按数据填充并显示*/
        val tipCount = mLlTipGift.childCount
        for (i in 0 until tipCount) {
            val child = mLlTipGift.getChildAt(i)
            // INVISIBLE rather than GONE keeps each unused slot's space, so the filled slots keep
            // their positions.
            child.visibility = View.INVISIBLE
        }

        // The end index is min(awards, slots). With 3 slots and 5 awards, the first 3 are shown;
        // with 2 awards, slots 0 and 1 are filled and slot 2 stays invisible.
        recordingActivity?.activityRecord?.awards?.subList(0, if (recordingActivity?.activityRecord?.awards?.size!! > mLlTipGift.childCount) mLlTipGift.childCount
        else recordingActivity?.activityRecord?.awards?.size!!)?.forEachIndexed { index, award ->
            val child = mLlTipGift.getChildAt(index)
            val ivGift = child.findViewById<ImageView>(R.id.iv_gift)
            GlideSdk.with(this).load(award.imgUrl)
                    .transform(RoundedCorners(DimenUtils.dpToPx(2f)))
                    .error(R.drawable.song_place_holder)
                    .placeholder(R.drawable.song_place_holder)
                    .dontAnimate()
                    .into(ivGift)
            val tvGiftText = child.findViewById<TextView>(R.id.tv_gift)
            tvGiftText.text = award.text
            child.visibility = View.VISIBLE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The controller is released and dropped after super.onDestroy.
        shareController?.release()
        shareController = null
    }

    /**
     * Every exit (done, close, back, missing data, upload button) starts MainActivity with
     * CLEAR_TOP and the publish_record action, and passes publishRecord even when it is null.
     */
    override fun finish() {
        super.finish()
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        intent.action = "publish_record"
        intent.putExtra("publish_event", publishRecord)
        startActivity(intent)
    }

    /**
     * Back goes through finish so that it also returns to MainActivity.
     */
    override fun onBackPressed() {
        finish()
    }

    // 设置展示的等级
    private fun setupGrade() {
        // -1 marks "no icon". The else branch leaves it unchanged, so the block below is skipped
        // once the default title is shown.
        var gradeIc = -1
        var betterPercent = ""
        when (grade) {
            "A" -> {
                gradeIc = R.drawable.recorderlib_icon_grade_a
                betterPercent = ShareKeys.percentLow
            }
            "A+" -> {
                gradeIc = R.drawable.icon_grade_a_plus
                betterPercent = ShareKeys.percentMid
            }
            "A++" -> {
                gradeIc = R.drawable.icon_grade_a_plusplus
                betterPercent = ShareKeys.percentHigh
            }
            else -> {
                showDefaultGradeTitle()
            }
        }
        // If the matching ShareKeys percent is empty, nothing here changes, and neither the grade
        // views nor the default title are touched.
        if (gradeIc != -1 && betterPercent.isNotEmpty()) {
            mIvGrade.visibility = View.VISIBLE
            mTvBetterThan.visibility = View.VISIBLE
            mTvNoGrade.visibility = View.GONE
            mIvGrade.setImageResource(gradeIc)
            mTvBetterThan.text = ResourceUtils.getFormattedString(R.string.share_recording_grade_tip, betterPercent)
        }
    }

    private fun showDefaultGradeTitle() {
        mIvGrade.visibility = View.GONE
        mTvBetterThan.visibility = View.GONE
        mTvNoGrade.visibility = View.VISIBLE
        val tags = ResourceUtils.getStringArray2(R.array.share_recording_title)
        // nextInt(3) gives index 0, 1 or 2, so the string array needs at least three entries.
        mTvNoGrade.text = tags[Random().nextInt(3)]
    }

    /**
     * Passes every result on to the Facebook CallbackManager after the base class has handled it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        getCallbackManager().onActivityResult(requestCode, resultCode, data)
    }

    // region 布局文件对应的控件 获取
    private val mShareAppContainer by bindView<ShareRecordGridLayout>(R.id.rv_share_apps)
    /**
     * These bindings are first read in setupViews, which runs only after setContentView in
     * onCreate.
     */
    private val mTvUploadVideo by bindView<TextView>(R.id.tv_upload_video)
    private val mTvMessage by bindView<TextView>(R.id.tv_message)
    private val mBackgroundImg by bindView<ImageView>(R.id.share_bg_img)
    private val mIvClose by bindView<ImageView>(R.id.iv_close)
    private val mTvTitle by bindView<TextView>(R.id.tv_title)
    private val mTvPlayShare by bindView<TextView>(R.id.play_share_text)
    private val mTvPlayShareInfo by bindView<TextView>(R.id.play_share_info)
    private val mPbUploadVideo by bindView<RoundProgressBar>(R.id.pb_upload_video)
    private val mIvProfile by bindView<ImageView>(R.id.iv_profile)
    private val mTvUploadTip by bindView<TextView>(R.id.tv_uploading_tip)
    private val mTvUploadSuccessBtn by bindView<TextView>(R.id.tv_uplpad_success_btn)
    private val mIvShareArrow by bindView<View>(R.id.iv_arrow)
    private val mTvBetterThan: TextView by bindView(R.id.tv_better_than)
    private val mLlTipGift: LinearLayout by bindView(R.id.ll_tip_gift)
    private val rlStarCollabLine: RelativeLayout by bindView(R.id.rl_star_collab_line)
    private val mTvNoGrade: TextView by bindView(R.id.tv_no_grade)
    private val mIvGrade: ImageView by bindView(R.id.iv_grade)
    private val mTvDone: TextView by bindView(R.id.tv_done)

    // endregion
}
