/*
 * Shows a draft-saved result screen for either a song recording or a video capture, picked by
 * which parcelable extra the launching intent carries. The two launch overloads put the extra in,
 * and onCreate reads it back in initData, which logs the view, sizes and loads the cover, and
 * labels the restart button. The nullable songInfo and captureInfo fields are the shared state
 * that every later step branches on. The close, draft and restart taps each log an event built
 * from them, and the restart tap hands the stored info to MixRecordActivity and finishes this
 * screen.
 */
package com.lorrenia.quasato.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import com.bumptech.glide.request.RequestOptions
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.recorderinterfacelib.model.SongRecordInfo
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.event.DuetEntranceInfo
import com.lorrenia.quasato.mixrecord.ui.MixRecordActivity
import com.lorrenia.quasato.util.ActivityJumpUtil

class BaseRecordPreDraftActivity : BaseActivity2() {
    private var songInfo: SongRecordInfo? = null
    private var captureInfo: CaptureInfo? = null

    private val ivClose by bindView<ImageView>(R.id.iv_close)
    private val ivCover by bindView<ImageView>(R.id.iv_cover)
    private val llDraft by bindView<LinearLayout>(R.id.ll_enter_draft)
    private val tvRestart by bindView<TextView>(R.id.tv_restart)
    private val lytCover by bindView<CardView>(R.id.v_card)
    private val lytInner by bindView<AspectFrameLayout>(R.id.lyt_inner)

    companion object {
        // With a null context nothing starts. A null info starts the screen with no extra, so no
        // cover is loaded and a restart tap only logs an event.
        fun launch(context: Context?, info: SongRecordInfo?) {
            if (context == null) return
            val intent = Intent(context, BaseRecordPreDraftActivity::class.java)
            info?.let {
                intent.putExtra(
                    "draft_song_info",
                    it
                )
            }
            context.startActivity(intent)
        }

        // This uses a different extra key from the song overload, so initData can tell the two
        // draft kinds apart by which one is non-null.
        fun launch(context: Context?, info: CaptureInfo?) {
            if (context == null) return
            val intent = Intent(context, BaseRecordPreDraftActivity::class.java)
            info?.let {
                intent.putExtra(
                    "draft_capture_info",
                    it
                )
            }
            context.startActivity(intent)
        }
    }

    override fun applyStatusBar() {}
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.baserecord_fragment_pre_draft)
        // The scale-in animation replaces the enter transition, and the screen being covered gets
        // no exit animation.
        overridePendingTransition(R.anim.pre_draft_scale_in, 0)
        setupWindow()
        initData()
    }

    private fun initData() {
        // Both extras are read, and whichever is absent stays null. loadCover and loadSongCover
        // each do nothing when their own info is null.
        captureInfo = intent?.getParcelableExtra("draft_capture_info")
        songInfo = intent?.getParcelableExtra("draft_song_info")
        // The view is logged only after both fields are set, because buildLogParams picks
        // draft_type from songInfo.
        logDraftShown()
        loadCover()
        loadSongCover()

        // Only captureInfo is checked, so a song draft and an intent with no extra both get the
        // sing-again label.
        when {
            captureInfo != null -> {
                tvRestart.text = ResourceUtils.getString(R.string.baserecord_shoot_again)
            }
            else -> {
                tvRestart.text = ResourceUtils.getString(R.string.baserecord_sing_again)
            }
        }

        bindClickListeners()
    }

    private fun bindClickListeners() {
        ivClose.setOnClickListener {
            EventLogger.getInstance().track(
                "draft_result",
                "close",
                null,
                buildLogParams()
            )

            finish()
        }

        llDraft.setOnClickListener {
            EventLogger.getInstance().track(
                "draft_result",
                "check_draft",
                null,
                buildLogParams()
            )

            ActivityJumpUtil.openDrafts(this)
            finish()
        }
        // The logged action depends on songInfo, while the branch below tests captureInfo first.
        // When neither info is present, the tap logs and does nothing else.
        tvRestart.setOnClickListener {
            EventLogger.getInstance().track(
                "draft_result",
                if (songInfo == null) "shoot_again" else "sing",
                null,
                buildLogParams()
            )

            when {
                captureInfo != null -> startMixRecordWithCapture()
                songInfo != null -> startMixRecordWithSong()
            }
        }
    }

    private fun startMixRecordWithCapture() {
        // The capture@ label lets the nested Intent.apply reach the CaptureInfo's fields while its
        // own receiver is the Intent.
        captureInfo?.apply capture@{
            // The capture's source is sent to DuetEntranceInfo before MixRecordActivity starts;
            // this is skipped when captureSource is null.
            captureSource?.let { source -> DuetEntranceInfo.post(source) }
            Intent(this@BaseRecordPreDraftActivity, MixRecordActivity::class.java).apply {
                // The background music is forwarded only when its path is neither null nor empty.
                if (this@capture.videoInfo.audioBGM?.path.isNullOrEmpty().not()) {
                    putExtra(
                        "key_bgm_model",
                        this@capture.videoInfo.audioBGM
                    )
                }

                promoteId?.let { putExtra("promotion_id", it) }
                // A group capture also sets mode to the string "6". Every capture launch sets
                // mix_record_type to "0", and numbers go in as strings.
                if (this@capture.videoInfo.groupInfo != null) {
                    putExtra("capture_group_model", this@capture.videoInfo.groupInfo)
                    putExtra("mode", 6.toString())
                }
                putExtra("mix_record_type", 0.toString())
                // Finishing right after startActivity takes the draft screen off the back stack,
                // so going back from the recorder does not return here.
                startActivity(this)
                this@BaseRecordPreDraftActivity.finish()
            }
        }
    }

    private fun startMixRecordWithSong() {
        // Nothing happens when songInfo is null. When logRecordParams is null nothing is posted;
        // otherwise any missing entrance, rInfo or duetSource goes out as an empty string.
        songInfo?.let { song ->
            song.logRecordParams?.let { params ->
                val entrance = params.entrance ?: ""
                val rInfo = params.rInfo ?: ""
                val duetSource = params.duetSource ?: ""
                DuetEntranceInfo.post(
                    entrance, rInfo, duetSource
                )
            }
            // The media type string is copied onto mediaInfo before it is passed to
            // MixRecordActivity.start with type "1". A null mediaInfo skips the copy and is passed
            // on as null.
            song.mediaInfo?.setMediaType(songInfo?.mediaTypeString)
            MixRecordActivity.start(
                this,
                1.toString(),
                song.mediaInfo
            )
            this.finish()
        }
    }

    private fun loadCover() {
        captureInfo?.apply {
            videoInfo?.apply {
                // The picture's output path is used when present; a null or empty one falls back
                // to originVideoOutputFilePath.
                val coverPath = if (coverInfo?.pictureItemInfo?.outputPath.isNullOrEmpty()) {
                    originVideoOutputFilePath
                } else {

                    this.coverInfo?.pictureItemInfo?.outputPath
                }

                // If either output dimension is 0, the frame uses ratio 0.71428571428. Otherwise
                // it uses 0.5625, whatever the actual width and height are.
                if (outputVideoHeight == 0 || outputVideoWidth == 0) {
                    lytInner.setAspectRatio((0.71428571428f))
                } else {
                    lytInner.setAspectRatio(0.5625f)
                }

                // frame(0L) asks Glide for the frame at time zero when the path points to a video
                // file. The same placeholder is shown while loading and on error.
                GlideSdk.with(this@BaseRecordPreDraftActivity)
                    .load(coverPath)
                    .dontAnimate()
                    .apply(RequestOptions().frame(0L))
                    .placeholder(R.drawable.song_place_holder)
                    .error(R.drawable.song_place_holder)
                    .into(ivCover)
            }
        }
    }

    private fun loadSongCover() {
        songInfo?.apply {
            // Video drafts with ratio 1 or 3 get a fixed 240dp height and a square frame. Any
            // other ratio, or a null videoInfo, uses 0.5625 with the layout's own height. Drafts
            // that are not video always get the 240dp square.
            if (isVideoRecordType()) {
                videoInfo?.let {
                    when (it.ratio) {
                        1 -> {
                            lytInner.layoutParams.height = ResourceUtils.dpToPx(240)
                            lytInner.setAspectRatio((1f))
                        }
                        3 -> {
                            lytInner.layoutParams.height = ResourceUtils.dpToPx(240)
                            lytInner.setAspectRatio((1f))
                        }
                        else -> lytInner.setAspectRatio(0.5625f)
                    }
                } ?: lytInner.setAspectRatio(0.5625f)
            } else {
                lytInner.layoutParams.height = ResourceUtils.dpToPx(240)
                lytInner.setAspectRatio((1f))
            }

            // The cover comes from the vocal's coverUrl, whatever layout branch ran above.
            GlideSdk.with(this@BaseRecordPreDraftActivity)
                .load(this.audioInfo.audioVocal?.coverUrl)
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .into(ivCover)
        }
    }

    private fun setupWindow() {
        // A navigation bar height of zero switches the window to fullscreen.
        if (ScreenUtils.getNavigationBarHeight() == 0) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
        if (ScreenUtils.hasNavigationBar(this)) {
            // Errors are caught as well as Exceptions, so a failure to color the bars is only
            // logged and does not stop onCreate.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.navigationBarColor = ResourceUtils.getColor(R.color.black)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    window.navigationBarDividerColor = ResourceUtils.getColor(R.color.black)
                }
            } catch (e: Exception) {
                AppLog.e("set navigationBarColor or navigationBarDividerColor exception", e)
            } catch (e: Error) {
                AppLog.e("set navigationBarColor or navigationBarDividerColor exception", e)
            }
        }
    }

    private fun logDraftShown() {

        EventLogger.getInstance().trackView(
            "draft_result",
            null,
            null,
            buildLogParams()
        )
    }

    /**
     * Every event on this screen uses this map. draft_type is "video" whenever songInfo is null,
     * so a screen launched with no extra also reports video.
     */
    private fun buildLogParams(): Map<String, Any> {
        return mapOf(
            "draft_type" to if (songInfo == null) "video" else "record"
        )
    }
}
