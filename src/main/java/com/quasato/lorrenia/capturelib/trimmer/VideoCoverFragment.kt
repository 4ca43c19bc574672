/*
 * Lets the user choose a cover frame from a video with a seek bar, lay text stickers over it, and
 * render both into a JPEG. Arguments reach the presenter in onCreate. onViewCreated wires up the
 * views and hands over the TextureView. The presenter then drives the fragment through the
 * TrimView callbacks, which load thumbnails, resize the video and sticker layers, and move the
 * preview frame. viewPositions links each sticker view to its style id and is shared by sticker
 * creation, tap editing and saving. saveCoverImage copies the current sticker state into the
 * presenter, then merges the video frame with the captured sticker layer.
 */
package com.quasato.lorrenia.capturelib.trimmer

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.core.math.MathUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomViewTarget
import com.bumptech.glide.request.transition.Transition
import com.quasato.lorrenia.capturefacade.bean.CaptureInfo
import com.quasato.lorrenia.capturelib.R
import com.quasato.lorrenia.capturelib.sticker.StickerLayout
import com.quasato.lorrenia.capturelib.trimmer.contract.TrimPresenter
import com.quasato.lorrenia.capturelib.trimmer.contract.TrimView
import com.quasato.lorrenia.capturelib.trimmer.presenter.TrimPresenterImpl
import com.lorrenia.baserecord.model.StickerModel
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.log.interfaces.LogParamsInterface
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.date.DateFormatUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.safeShow
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.user.UserManager
import io.reactivex.Observable
import java.util.Date

class VideoCoverFragment : MvpSupportFragment<TrimPresenter, TrimView>(), TrimView {
    companion object {
        /**
         * Ordered pairs of sticker style id and preview drawable. The list order is the picker
         * order in StickerAdapter, so picker position 1 yields style id 10, not 1. Each id must
         * also be a key of stickerLayouts.
         */
        private val coverStyles = listOf<Pair<Int, Int>>(
            0 to R.drawable.image_shoot_covertext_style0,
            10 to R.drawable.image_shoot_covertext_style10,
            11 to R.drawable.image_shoot_covertext_style11,
            15 to R.drawable.image_shoot_covertext_style15,
            12 to R.drawable.image_shoot_covertext_style12,
            13 to R.drawable.image_shoot_covertext_style13,
            14 to R.drawable.image_shoot_covertext_style14,
            3 to R.drawable.image_shoot_covertext_style3,
            4 to R.drawable.image_shoot_covertext_style4,
            5 to R.drawable.image_shoot_covertext_style5,
            6 to R.drawable.image_shoot_covertext_style6,
            7 to R.drawable.image_shoot_covertext_style7,
            8 to R.drawable.image_shoot_covertext_style8,
            9 to R.drawable.image_shoot_covertext_style9)

        /**
         * The position is narrowed with toInt(), so values outside the Int range wrap. The bundle
         * keys must match the ones read in applyArguments.
         */
        fun newInstance(info: CaptureInfo?, position: Long, stickerList: ArrayList<StickerModel>?): VideoCoverFragment {
            return VideoCoverFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("extra_capture_info", info)
                    putParcelableArrayList("cover_sticker_model", stickerList)
                    putInt("seek_position", position.toInt())
                }
            }
        }

        /**
         * These colors are resolved once, when the companion is initialised, and applyColorSpans
         * cycles through them in order.
         */
        private val spanColors = intArrayOf(ResourceUtils.getColor(R.color.st_pink), ResourceUtils.getColor(R.color.st_orange),
            ResourceUtils.getColor(R.color.st_green), ResourceUtils.getColor(R.color.st_blue))

        /**
         * Indexed by childCount - 1 in addStickerViewAt to pick one of six vertical bands for a
         * new sticker. When the second sticker is added, childCount is 2, so entry [1] = 0 and the
         * sticker goes to band 0.
         */
        private val stickerIndices = intArrayOf(3, 0, 5, 1, 4, 2)
        /**
         * Maps a style id to its sticker layout; createStickerView inflates the layout looked up
         * here.
         */
        private val stickerLayouts = mapOf(
            0 to R.layout.capturelib_sticker_style_0,
            1 to R.layout.capturelib_sticker_style_1,
            2 to R.layout.capturelib_sticker_style_2,
            3 to R.layout.capturelib_sticker_style_3,
            4 to R.layout.capturelib_sticker_style_4,
            5 to R.layout.capturelib_sticker_style_5,
            6 to R.layout.capturelib_sticker_style_6,
            7 to R.layout.capturelib_sticker_style_7,
            8 to R.layout.capturelib_sticker_style_8,
            9 to R.layout.capturelib_sticker_style_9,
            10 to R.layout.capturelib_sticker_style_10,
            11 to R.layout.capturelib_sticker_style_11,
            12 to R.layout.capturelib_sticker_style_12,
            13 to R.layout.capturelib_sticker_style_13,
            14 to R.layout.capturelib_sticker_style_14,
            15 to R.layout.capturelib_sticker_style_15
        )
    }

    private val seekBar by bindView<SeekBar>(R.id.seek_bar)

    private val ivCoverThumb by bindView<ImageView>(R.id.iv_cover_thumb)

    private val topShadow by bindView<View>(R.id.video_top_shadow)

    private val bottomShadow by bindView<View>(R.id.video_bottom_shadow)

    private val leftShadow by bindView<View>(R.id.video_left_shadow)

    private val rightShadow by bindView<View>(R.id.video_right_shadow)

    private val videoView by bindView<TextureView>(R.id.video_loader)

    private val videoThumbRv by bindView<RecyclerView>(R.id.video_thumb_listview)

    private val videoStickerRv by bindView<RecyclerView>(R.id.video_sticker_rv)

    private val layoutSticker by bindView<StickerLayout>(R.id.layout_sticker)

    private val layoutTexture by bindView<FrameLayout>(R.id.layout_texture)

    private var thumbAdapter: ThumbAdapter? = null

    private var stickerAdapter: StickerAdapter? = null

    /**
     * Created lazily in showCoverFrame and used only to debounce cover-frame refreshes; onDestroy
     * clears its pending work.
     */
    private var handler: Handler? = null

    /**
     * Keyed by sticker view, with the style id that created it as the value. Entries are read when
     * a sticker is tapped for editing and when stickers are saved.
     */
    private val viewPositions = androidx.collection.ArrayMap<View, Int>()

    override fun createPresenter(): TrimPresenter {
        // The host activity must implement LogParamsInterface, or this cast throws
        // ClassCastException.
        return TrimPresenterImpl(activity as LogParamsInterface)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before any view exists, so the presenter already holds the capture info when
        // initViews asks it for the source video path.
        applyArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.capturelib_layout_video_cover, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // Runs after initViews so the presenter gets a fully configured TextureView.
        attachVideoView()
    }

    /**
     * 主动setAttachView
     */
    private fun attachVideoView() {
        // This is the one-time hand-over after view creation; onStart binds the same view again
        // each time the fragment starts.
        presenter.initVideoView(videoView)
    }

    /**
     * 初始化参数
     */
    private fun applyArguments() {
        val info = arguments?.getParcelable<CaptureInfo>("extra_capture_info")
        val initialStickers = arguments?.getParcelableArrayList<StickerModel>("cover_sticker_model")
        // Falls back to 0 when the arguments or the key are missing.
        val postion = arguments?.getInt("seek_position", 0) ?: 0
        presenter.setCaptureInfo(info, initialStickers, postion)
    }

    override fun onStart() {
        super.onStart()
        presenter.bindVideoView(videoView)
    }

    private fun initViews() {
        seekBar.progress = 0
        // A max of 10000 lets progress / 10000 give the 0..1 fraction that seekTo expects.
        seekBar.max = 10000
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                presenter.seekTo(1.0f * progress / 10000f)
                // Centres the preview image over the thumb, clamped between 0 and screen width
                // minus thumbnail width minus 8dp. With screen width 1080, thumbnail width 100 and
                // progress 5000: 5000 × 0.108 − 50 = 490.
                ivCoverThumb.x = MathUtils.clamp(progress.toFloat() * (ScreenUtils.getScreenWidth() / 10000f) - presenter.getThumbnailWidth() / 2, 0f, (ScreenUtils.getScreenWidth() - presenter.getThumbnailWidth() - ResourceUtils.dpToPx(8)).toFloat())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {

            }
        })
        videoThumbRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        thumbAdapter = ThumbAdapter()
        videoThumbRv.adapter = thumbAdapter
        videoStickerRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        stickerAdapter = StickerAdapter()
        videoStickerRv.adapter = stickerAdapter
        // Tapping an active sticker opens the text input dialog for it. The hints are cleared
        // first so that an empty text no longer shows the placeholder.
        layoutSticker.onMutualListener = object : StickerLayout.OnActivatedTapListener {
            override fun onActivatedTap(parent: StickerLayout, child: View): Boolean {
                val content = child.findViewById<TextView>(R.id.tv_sticker_content)
                val leftContent = child.findViewById<TextView>(R.id.tv_sticker_content_l)
                val rightContent = child.findViewById<TextView>(R.id.tv_sticker_content_r)
                content.hint = ""
                leftContent?.hint = ""
                rightContent?.hint = ""
                val stickerType = viewPositions.get(child)
                // The tag holds the raw text last entered, newlines included. The displayed text
                // may have newlines flattened or colour spans added, so the tag is used to prefill
                // the input instead.
                val inputFragment = StickerInputFragment.Factory.newInstance(content.tag?.toString(), stickerType)
                inputFragment.setListener(object : StickerInputFragment.StickerInputListener {
                    override fun onTextChanged2(type: Int, newContent: String) {
                        // The type reported by the input fragment decides the rendering: 10 sets
                        // plain text, 11 copies the text into the left and right views, 12 adds
                        // colour spans, and any other type flattens newlines to spaces.
                        when (type) {
                            10 -> {
                                content.text = newContent
                            }
                            11 -> {
                                content.text = newContent
                                leftContent?.text = newContent
                                rightContent?.text = newContent
                            }
                            12 -> {
                                content.text = applyColorSpans(newContent, spanColors)
                                rightContent?.text = newContent
                            }
                            else -> {
                                content.text = newContent.replace("\n", " ")
                            }
                        }
                        content.tag = newContent
                    }
                })
                (fragmentManager ?: childFragmentManager).let {
                    inputFragment.safeShow(it, "sticker_input")
                }
                return true
            }
        }
        stickerAdapter?.setListener(object : StickerAdapter.StickerSelectListener {
            override fun onStickerSelected(index: Int) {
                addStickerViewAt(index)
            }
        })
        videoView.requestFocus()
        // Without a source video path there is nothing to scrub, so the seek bar and preview are
        // hidden.
        if (presenter.getOriginVideoPath().isNullOrEmpty()) {
            seekBar.visibility = View.GONE
            ivCoverThumb.visibility = View.GONE
        } else {
            seekBar.visibility = View.VISIBLE
            ivCoverThumb.visibility = View.VISIBLE
            seekBar.progress = 0
        }
    }

    private fun addStickerViewAt(index: Int) {
        // At most six stickers are allowed. The check runs before creating the view, so childCount
        // - 1 stays within stickerIndices.
        if (layoutSticker.childCount < 6) {
            val stickerView = createStickerView(index)
            if (stickerView != null && layoutSticker.childCount > 1) {
                // The layer is split into six equal bands, and the sticker is placed at the centre
                // of the chosen band. With height 1200, band 2 gives posY = 200 × 2.5 = 500. The
                // first sticker keeps its default position.
                val stickerHeight = layoutSticker.measuredHeight / 6
                val lastStickerPos = stickerIndices[layoutSticker.childCount - 1]
                val lp = stickerView.layoutParams as StickerLayout.LayoutParams
                lp.posY = stickerHeight * (lastStickerPos + 0.5f)
                stickerView.layoutParams = lp
            }
        } else {
            ToastUtils.show(ResourceUtils.getString(R.string.capturelib_video_sticker_tip_770, 6))
        }
    }

    private fun createStickerView(index: Int): View? {
        val inflater = LayoutInflater.from(context)
        // index must be a key of stickerLayouts; otherwise resource id 0 is passed to inflate.
        val stickerView = inflater.inflate(stickerLayouts[index] ?: 0, layoutSticker, false)
        stickerView?.apply {
            // The hint shows the background music name when the presenter has one and a generic
            // sticker text otherwise.
            val hintText = presenter.getBgmName() ?: getString(R.string.capturelib_video_sticker_text)
            if (index == 12) {
                findViewById<TextView>(R.id.tv_sticker_content).hint = applyColorSpans(hintText, spanColors)
            } else {
                findViewById<TextView>(R.id.tv_sticker_content).hint = hintText
            }
            findViewById<TextView>(R.id.tv_sticker_content_l)?.hint = hintText
            findViewById<TextView>(R.id.tv_sticker_content_r)?.hint = hintText
            // The username is filled in only for a logged-in user with a non-blank stage name;
            // otherwise the layout's own text stays.
            if (UserManager.instance.isLoggedIn() && !UserManager.instance.getStageName().isNullOrBlank()) {
                findViewById<TextView>(R.id.tv_sticker_username)?.text = getString(R.string.capturelib_at, UserManager.instance.getStageName())
            }
            findViewById<TextView>(R.id.tv_sticker_sid)?.apply {
                // Falls back to an empty sid when there is no current user.
                text = getString(R.string.capturelib_sid, UserManager.instance.getCurrentUser()?.sid ?: "")
            }
            findViewById<TextView>(R.id.tv_sticker_date)?.apply {
                text = DateFormatUtils.format(Date(), "dd / MM / yyyy")
            }
            // The view is added to the layer and recorded in viewPositions. saveCoverImage walks
            // the layer children in this insertion order.
            layoutSticker.addView(stickerView)
            viewPositions.put(stickerView, index)
        }
        return stickerView
    }

    override fun onDestroy() {
        // Cancels any pending cover refresh so it cannot touch views after destruction, then
        // pauses playback.
        handler?.removeCallbacksAndMessages(null)
        presenter.pausePlayer()
        super.onDestroy()
    }

    /**
     * Returns the raw seek bar value in the 0..10000 range.
     */
    fun getProgress2(): Int {
        return seekBar.progress
    }

    override fun onThumbnailsLoaded(thumbnails: MutableList<Bitmap>?) {
        if (thumbnails != null) {
            thumbAdapter?.setThumbs(thumbnails)
        }
    }

    /**
     * Sizes the preview to 8dp wider than a thumbnail and 54dp tall. Setting seekBar.progress
     * afterwards also fires onProgressChanged when the value changes, which calls presenter.seekTo
     * again.
     */
    override fun onThumbnailUpdated(thumbnailWidth: Int, progress: Int) {
        ivCoverThumb.layoutParams.run {
            width = thumbnailWidth + ResourceUtils.dpToPx(8)
            height = ResourceUtils.dpToPx(54)
            ivCoverThumb.layoutParams = this
        }
        showCoverFrame(presenter.getTimeForPosition(progress, 10000))
        seekBar.progress = progress
    }

    /**
     * Everything up to Observable.create runs immediately on the calling thread: the active
     * sticker is cleared, the presenter's sticker list is rebuilt and both bitmaps are captured.
     * Only the file write, the recycling and the emission wait for subscription.
     */
    fun saveCoverImage(): Observable<Pair<String, ArrayList<StickerModel>?>> {
        layoutSticker.setActivate(null)
        presenter.clearStickers()
        val childCount = layoutSticker.childCount
        for (i in 0 until childCount) {
            val sticker = StickerModel()
            val childView = layoutSticker.getChildAt(i)
            val type = viewPositions.get(childView)
            val content = childView.findViewById<TextView>(R.id.tv_sticker_content)
            sticker.drawText = content.text.toString()
            // A child with no entry in viewPositions is saved with style id -1.
            sticker.styleId = type ?: -1
            sticker.rotation = childView.rotation
            sticker.scaleX = childView.scaleX
            sticker.scaleY = childView.scaleY
            val lp = childView.layoutParams as? StickerLayout.LayoutParams
            // Position falls back to 0 when the child's params are not StickerLayout.LayoutParams.
            sticker.x = lp?.posX ?: 0f
            sticker.y = lp?.posY ?: 0f
            presenter.addSticker(sticker)
        }
        val videoCover = videoView.getBitmap(presenter.getStartIndex(), presenter.getEndIndex())
        // The sticker layer is captured only when it has children.
        val stickerCover = if (layoutSticker.childCount > 0) BitmapUtils2.captureViewArgb(layoutSticker) else null
        // The sticker layer is merged over the video frame only when both bitmaps exist; otherwise
        // the video frame alone is used, which may be null.
        val bitmap = if (videoCover != null && stickerCover != null) {
            BitmapUtils2.mergeBitmaps(videoCover, stickerCover)
        } else videoCover
        // On success this emits a single pair of the JPEG path (quality 90) and the presenter's
        // sticker list, then completes. Any failure to create or write the file ends in onError
        // instead.
        return Observable.create {
            try {
                val file = ImageUtils.createImageFile(context)
                val filePath = file?.path
                // If the subscriber has already disposed, nothing is written or emitted and the
                // bitmaps are not recycled.
                if (!it.isDisposed) {
                    if (!filePath.isNullOrEmpty()) {
                        val result = BitmapUtils2.saveToFile(bitmap, Bitmap.CompressFormat.JPEG, 90, file)
                        BitmapUtils2.recycle(bitmap)
                        stickerCover?.recycle()
                        videoCover?.recycle()
                        if (result) {
                            it.onNext(filePath to presenter.getStickers())
                            it.onComplete()
                        } else {
                            it.onError(IllegalStateException("save bitmap to file failed"))
                        }
                    } else {
                        it.onError(IllegalStateException("video cover file path is null or empty"))
                    }
                }
            } catch (e: Exception) {
                if (!it.isDisposed) {
                    it.onError(e)
                }
            }
        }
    }

    /**
     * Fits the video inside the TextureView's current size while keeping its aspect ratio. A
     * 1080×1920 video (0.5625) in a 1080×1600 view (0.675) ends up 900×1600.
     */
    override fun onThumbnailsLoadedWithRange(videoWidth: Int, videoHeight: Int, stickers: MutableList<StickerModel>?) {
        val lp = videoView.layoutParams
        val videoRatio = videoWidth.toFloat() / videoHeight
        val screenWidth = videoView.width
        val screenHeight = videoView.height
        val screenRatio = screenWidth / screenHeight.toFloat()
        if (videoRatio > screenRatio) {
            lp.width = screenWidth
            lp.height = (screenWidth / videoRatio).toInt()
        } else {
            lp.width = (videoRatio * screenHeight).toInt()
            lp.height = screenHeight
        }
        videoView.layoutParams = lp
        val videoLp = videoView.layoutParams.run {
            (width.toFloat()) / height
        }
        // For a portrait result, the shadows mask the part outside a 9:16 (0.5625) frame. A 3:4
        // video fitted to 1080×1440 gives side bars of (1080 − 810) / 2 = 135 and a negative
        // top/bottom size, so only the side shadows are shown.
        if (videoLp < 1) {
            updateShadows(((videoView.layoutParams.width - videoView.layoutParams.height * 0.5625f) / 2f).toInt(), ((videoView.layoutParams.height - videoView.layoutParams.width / 0.5625f) / 2f).toInt())
        }
        // The sticker layer gets the same size as the fitted video, so sticker coordinates line up
        // with the captured frame.
        layoutSticker.layoutParams.run {
            if (videoRatio > screenRatio) {
                width = screenWidth
                height = (screenWidth / videoRatio).toInt()
            } else {
                width = (videoRatio * screenHeight).toInt()
                height = screenHeight
            }
            layoutSticker.layoutParams = this
        }
        restoreStickers(stickers)
        // When there are no saved stickers to restore, one sticker of a random style is added.
        if (stickers.isNullOrEmpty()) {
            addStickerViewAt(coverStyles.random().first)
        }
    }

    /**
     * Only positive sizes take effect, so each pair of shadows is shown only when it is needed.
     * Margins equal to half the gap between layoutTexture and the video centre the bars on the
     * video edges.
     */
    private fun updateShadows(leftRightWidth: Int, topBottomHeight: Int) {
        if (topBottomHeight > 0) {
            topShadow.visibility = View.VISIBLE
            bottomShadow.visibility = View.VISIBLE
            val ttm = ((layoutTexture.height - videoView.layoutParams.height) / 2f).toInt()
            topShadow.layoutParams.run {
                this as FrameLayout.LayoutParams
                width = videoView.layoutParams.width
                height = topBottomHeight
                topMargin = ttm
                topShadow.layoutParams = this
            }
            bottomShadow.layoutParams.run {
                this as FrameLayout.LayoutParams
                width = videoView.layoutParams.width
                height = topBottomHeight
                bottomMargin = ttm
                bottomShadow.layoutParams = this
            }
        }
        if (leftRightWidth > 0) {
            leftShadow.visibility = View.VISIBLE
            rightShadow.visibility = View.VISIBLE
            val lrm = ((layoutTexture.width - videoView.layoutParams.width) / 2f).toInt()
            leftShadow.layoutParams.run {
                this as FrameLayout.LayoutParams
                width = leftRightWidth
                height = videoView.layoutParams.height
                marginStart = lrm
                leftShadow.layoutParams = this
            }
            rightShadow.layoutParams.run {
                this as FrameLayout.LayoutParams
                width = leftRightWidth
                height = videoView.layoutParams.height
                marginEnd = lrm
                rightShadow.layoutParams = this
            }
        }
    }

    /**
     * Each model is rebuilt through createStickerView, so it is also added to the layer and to
     * viewPositions. The saved text replaces the hint only when it is non-empty, and rotation,
     * scale and position come back from the model.
     */
    private fun restoreStickers(stickers: MutableList<StickerModel>?) {
        stickers?.forEach { model ->
            val stickerView = createStickerView(model.styleId)
            stickerView?.findViewById<TextView>(R.id.tv_sticker_content)?.apply {
                val content = model.drawText
                if (!content.isNullOrEmpty()) {
                    hint = ""
                    text = model.drawText
                }
            }
            stickerView?.rotation = model.rotation
            stickerView?.scaleX = model.scaleX
            stickerView?.scaleY = model.scaleY
            val lp = stickerView?.layoutParams as? StickerLayout.LayoutParams
            lp?.posX = model.x
            lp?.posY = model.y
            stickerView?.layoutParams = lp
        }
    }

    // Colors each non-blank segment of the text in turn with the given colors
    private fun applyColorSpans(content: CharSequence, colors: IntArray): CharSequence {
        // Segments are split on spaces and newlines. Blank segments are skipped and do not advance
        // the colour. With four colours, "a  b\nc" gives "a" colour 0, "b" colour 1 and "c" colour
        // 2. colors must be non-empty once any segment has text, and empty content returns an
        // empty builder.
        val ssb = SpannableStringBuilder(content)
        var index = 0
        var colorIndex = 0
        do {
            var end = content.indexOfAny(charArrayOf(' ', '\n'), index)
            if (end < 0) end = content.length
            if (content.subSequence(index, end).toString().isNotBlank()) {
                ssb.setSpan(ForegroundColorSpan(colors[colorIndex]), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                colorIndex++
                colorIndex %= colors.size
            }
            index = end + 1
        } while (index > 0 && index < content.length)
        return ssb
    }

    override fun onPositionChanged(millis: Long) {
        // Each playback position update refreshes the cover preview.
        showCoverFrame(millis)
    }

    private fun showCoverFrame(c: Long) {
        // Nothing is drawn until the presenter reports a thumbnail width.
        if (presenter.getThumbnailWidth() == 0) return
        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        handler?.apply {
            // Any earlier pending refresh is cancelled, so during rapid seeking only the last
            // position within 30 ms is rendered.
            removeCallbacksAndMessages(null)
            // 刷新封面图
            postDelayed({
                // While the TextureView is available, its current frame is grabbed. Otherwise
                // Glide decodes the frame at c × 1000, because Glide's frame option takes
                // microseconds and c is in milliseconds.
                if (videoView.isAvailable) {
                    ivCoverThumb?.setImageBitmap(videoView.getBitmap(presenter.getThumbnailWidth(), presenter.getFrameWidth()))
                } else {
                    GlideApp.with(this@VideoCoverFragment)
                        .asBitmap()
                        .load(presenter.getOriginVideoPath())
                        .apply(RequestOptions().frame(c * 1000))
                        .into(object : CustomViewTarget<ImageView, Bitmap>(ivCoverThumb) {
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                ivCoverThumb.setImageBitmap(resource)
                            }

                            // A failed decode is ignored, and the preview keeps its previous
                            // image.
                            override fun onLoadFailed(errorDrawable: Drawable?) {
                            }

                            override fun onResourceCleared(placeholder: Drawable?) {
                            }
                        })
                }
            }, 30L)
        }
    }

    /**
     * Shows the presenter's video thumbnails as a horizontal strip, one bitmap per item.
     */
    private class ThumbAdapter : RecyclerView.Adapter<ThumbAdapter.ThumbViewHolder>() {

        private val thumbs = ArrayList<Bitmap>()

        override fun onBindViewHolder(holder: ThumbViewHolder, position: Int) {
            holder.thumbView.setImageBitmap(thumbs[position])
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbViewHolder {
            val inflater = LayoutInflater.from(parent.context)
                .inflate(R.layout.capturelib_item_video_thumb_itme_layout, parent, false)
            return ThumbViewHolder(inflater)
        }

        fun setThumbs(thumbs: List<Bitmap>) {
            // Appends to the current list rather than replacing it, so each call adds more items.
            this.thumbs.addAll(thumbs)
            notifyDataSetChanged()
        }

        class ThumbViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
            val thumbView = itemview.findViewById<ImageView>(R.id.thumb)
        }

        override fun getItemCount(): Int {
            return thumbs.count()
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

    }

    /**
     * Lists every entry of coverStyles as a preview icon and reports the style id of a tapped
     * icon, not its position.
     */
    private class StickerAdapter : RecyclerView.Adapter<StickerAdapter.StickerViewHolder>() {
        private var listener: StickerSelectListener? = null
        override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
            holder.icon.setImageResource(coverStyles[position].second)
            // The listener is read at click time, so one set after binding is still used.
            holder.icon.setOnClickListener {
                listener?.onStickerSelected(coverStyles[position].first)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
            val inflater = LayoutInflater.from(parent.context)
                .inflate(R.layout.capturelib_item_video_sticker_itme_layout, parent, false)
            return StickerViewHolder(inflater)
        }

        class StickerViewHolder(itemview: View) : RecyclerView.ViewHolder(itemview) {
            val icon = itemview.findViewById<ImageView>(R.id.iv_sticker)
        }

        override fun getItemCount(): Int {
            return coverStyles.count()
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        fun setListener(listener: StickerSelectListener) {
            this.listener = listener
        }

        interface StickerSelectListener {
            fun onStickerSelected(index: Int)
        }

    }
}
