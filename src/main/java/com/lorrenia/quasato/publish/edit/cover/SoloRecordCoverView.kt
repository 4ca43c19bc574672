/*
 * Shows a solo recording's cover image and lets the user replace it with a newly chosen photo or
 * go back to the original. setData takes the bean's coverImage as both the current and the
 * original path and loads it into the cover view through GlideSdk. setCoverPath swaps in a new
 * path, marks the cover as changed, swaps the add and get photo buttons and hides the shadows.
 * resetToOldCover undoes each of those steps, and getCoverPath emits whatever path is current.
 */
package com.lorrenia.quasato.publish.edit.cover

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.PublishRecordBean
import io.reactivex.Observable

open class SoloRecordCoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), CollabCoverDisplay {

    /**
     * Each of these views is looked up with findViewById on every access, so they resolve only
     * after init has inflated the layout.
     */
    val mIvCover: ImageView
        get() = findViewById(R.id.iv_cover)

    val mIvGetPhoto: ImageView
        get() = findViewById(R.id.iv_get_photo)

    val mIvAddPhoto: ImageView
        get() = findViewById(R.id.iv_add_photo)

    val mIvCoverShadow: ImageView
        get() = findViewById(R.id.iv_cover_shadow)

    val mIvCoverShadowLeft: ImageView
        get() = findViewById(R.id.iv_cover_shadow_left)

    val mIvCoverShadowRight: ImageView
        get() = findViewById(R.id.iv_cover_shadow_right)

    /**
     * Inflating must come first because initClickListeners reads the button views through these
     * lookups.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.layout_edit_solo_record_cover, this, true)
        initClickListeners()
    }

    var mPublishRecordBean: PublishRecordBean? = null

    var mCoverInteraction: CoverInteraction? = null

    /**
     * Original path captured by setData; resetToOldCover copies it back into mPathPhoto.
     */
    var mOldPathPhoto: String? = null

    var mPathPhoto: String? = null


    /**
     * Set to true by setCoverPath and to false by resetToOldCover; reported by
     * isShowBackToOldCover and passed to onPhotoRequested.
     */
    var mIsCoverChanged = false

    private fun initClickListeners() {
        // Both buttons report the same flag, so the listener can tell whether a replacement photo
        // is already showing.
        mIvGetPhoto.setOnClickListener { mCoverInteraction?.onPhotoRequested(mIsCoverChanged) }
        mIvAddPhoto.setOnClickListener { mCoverInteraction?.onPhotoRequested(mIsCoverChanged) }
    }

    override fun setInteraction(interaction: CoverInteraction?) {
        this.mCoverInteraction = interaction
    }

    override fun setData(data: PublishRecordBean?) {
        this.mPublishRecordBean = data
        this.mPathPhoto = data?.coverImage
        this.mOldPathPhoto = mPathPhoto
        loadCover(mOldPathPhoto, R.drawable.song_place_holder)
    }

    override fun setCoverPath(path: String?) {
        this.mPathPhoto = path
        loadCover(mPathPhoto, R.drawable.song_place_holder)
        mIsCoverChanged = true
        mIvAddPhoto.visibility = View.GONE
        mIvGetPhoto.visibility = View.VISIBLE
        hideCoverShadow()
    }

    open fun showCoverShadow() {
        mIvCoverShadow.visibility = View.VISIBLE
        mIvCoverShadowLeft.visibility = View.VISIBLE
        mIvCoverShadowRight.visibility = View.VISIBLE
    }

    open fun hideCoverShadow() {
        mIvCoverShadow.visibility = View.GONE
        mIvCoverShadowLeft.visibility = View.GONE
        mIvCoverShadowRight.visibility = View.GONE
    }

    override fun isShowBackToOldCover(): Boolean {
        return mIsCoverChanged
    }

    override fun resetToOldCover() {
        mPathPhoto = mOldPathPhoto
        loadCover(mPathPhoto, R.drawable.song_place_holder)
        mIsCoverChanged = false
        mIvAddPhoto.visibility = View.VISIBLE
        mIvGetPhoto.visibility = View.GONE
        showCoverShadow()
    }

    override fun getCoverPath(): Observable<String> {
        // An empty path counts as missing: "" or null emits the IllegalStateException instead of a
        // value.
        return mPathPhoto?.takeIf { it.isNotEmpty() }?.let {
            Observable.just(it)
        } ?: Observable.error(IllegalStateException("solo cover path is null or empty"))
    }

    // 加载封面
    fun loadCover(coverPath: String?, placeHolderRes: Int) {
        GlideSdk.with(this)
            .load(coverPath)
            .placeholder(placeHolderRes)
            .centerCrop()
            .into(mIvCover)
    }
}
