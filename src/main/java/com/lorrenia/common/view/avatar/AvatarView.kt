/*
 * Shows a user avatar as a circular, bordered image, with an optional decoration overlay and a
 * verification badge drawn on top. The constructor reads the styled size, border and drawable
 * attributes, then inflates the three child image views. onMeasure sizes the view either to the
 * given exact spec or to the avatar plus the frame's padding. onLayout centres the avatar and the
 * decoration and puts the badge on the avatar's edge. Every Glide load builds its
 * BorderCircleTransform from the current borderColor and borderWidth, so setBorder and
 * setAvatarSize only affect loads started after they are called.
 */
package com.lorrenia.common.view.avatar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.lorrenia.common.R
import com.lorrenia.common.view.avatar.decoration.AvatarFrame
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.isActivityAlive
import com.lorrenia.glidesdk.GlideApp

class AvatarView : FrameLayout {

    /**
     * Assigned in setup from the inflated layout; the constructor runs setup, so these are set
     * before any public method can be called.
     */
    private lateinit var ivAvatar: ImageView
    private lateinit var verifiedView: ImageView
    private lateinit var ivDecoration: ImageView
    /**
     * Supplies the decoration URL, and the padding added around the avatar when a measure mode
     * wraps the content; null means no padding.
     */
    private var frame: AvatarFrame? = null
    /**
     * Only read when a load starts; changing it afterwards does not restyle an image already
     * shown.
     */
    private var borderColor: Int = ResourceUtils.getColor(R.color.white)
    /**
     * Size in pixels; onMeasure always measures the avatar child to exactly this, and the URL and
     * resource loads pass it to override.
     */
    private var avatarWidth: Int = 0
    private var avatarHeight: Int = 0
    /**
     * Pixels, from the attribute or from setBorder's dp argument.
     */
    private var borderWidth: Float = 0F
    /**
     * Both attribute drawables are read only once, by setup.
     */
    private var decorationDrawable: Drawable? = null
    private var avatarDrawable: Drawable? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.AvatarView)
        // getDimension returns pixels; without the attribute, the size falls back to the smallest
        // entry of AVATAR_SIZES.
        avatarWidth = array.getDimension(R.styleable.AvatarView_avatar_width, AVATAR_SIZES.first().toFloat()).toInt()
        avatarHeight = array.getDimension(R.styleable.AvatarView_avatar_height, AVATAR_SIZES.first().toFloat()).toInt()
        borderWidth = array.getDimension(R.styleable.AvatarView_border_width, 0F)
        decorationDrawable = array.getDrawable(R.styleable.AvatarView_decoration)
        avatarDrawable = array.getDrawable(R.styleable.AvatarView_avatar)
        array.recycle()
        // Must come after the attributes are read, because setup uses the size and drawable
        // fields.
        setup()
    }

    private fun setup() {
        // attachToRoot is true, so the layout's children become direct children of this
        // FrameLayout and the ids below resolve on it.
        LayoutInflater.from(context).inflate(R.layout.common_view_avatar, this, true)
        ivAvatar = findViewById(R.id.civ_head_view)
        ivDecoration = findViewById(R.id.iv_decoration)
        verifiedView = findViewById(R.id.iv_verified)

        // Changes the existing params in place without reassigning them; onMeasure measures the
        // avatar to the same size anyway.
        updateAvatarLayoutParams()

        decorationDrawable?.let {
            ivDecoration.setImageDrawable(it)
            ivDecoration.visibility = View.VISIBLE
        }

        // Uses the default white border and the attribute border width, because setBorder cannot
        // have run yet.
        avatarDrawable?.let {
            GlideApp.with(context)
                .load(avatarDrawable)
                .transform(BorderCircleTransform(borderColor, borderWidth))
                .into(ivAvatar)
        }
    }

    private fun updateAvatarLayoutParams() {
        ivAvatar.layoutParams?.let {
            it.width = avatarWidth
            it.height = avatarHeight
        }
    }

    /**
     * Example: with AT_MOST 300 px, no frame and a 144 px avatar, computeWidth returns 144; it is
     * not above 300, so the view is 144 wide.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = View.MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        var height = View.MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        // The two resolved modes only tell computeWidth and computeHeight whether to keep the spec
        // size (2) or wrap (1).
        val (wMode, hMode) = resolveModes(widthMode, heightMode)
        var calcWidth: Int = computeWidth(wMode, width)
        var calcHeight: Int = computeHeight(hMode, height)
        when (widthMode) {
            View.MeasureSpec.AT_MOST -> {
                // If the wrapped size would exceed the limit, the width stays at the limit.
                if (calcWidth > width) noOp() else width = calcWidth
            }
            View.MeasureSpec.UNSPECIFIED -> {
                width = calcWidth
            }
            // In EXACTLY mode computeWidth returns the spec size itself, so the width is always
            // the given size.
            View.MeasureSpec.EXACTLY -> {
                if (calcWidth > width) {
                    noOp()
                }
            }
            else -> width = 0
        }

        when (heightMode) {
            View.MeasureSpec.AT_MOST -> {
                if (calcHeight > height) noOp() else height = calcHeight
            }
            View.MeasureSpec.UNSPECIFIED -> {
                height = calcHeight
            }
            View.MeasureSpec.EXACTLY -> {
                if (calcHeight > height) {
                    noOp()
                }
            }
            else -> height = 0
        }

        // The avatar child uses the raw avatar size; the decoration gets the whole computed size,
        // including frame padding; the badge gets a size derived from the avatar size.
        measureAvatar(avatarWidth, avatarHeight)
        // The decoration is passed calcWidth and calcHeight, not the final size, so an AT_MOST
        // limit smaller than the wrapped size does not shrink it.
        measureDecoration(calcWidth, calcHeight)
        measureVerified(avatarWidth, avatarHeight)

        setMeasuredDimension(width, height)
    }

    private fun measureAvatar(width: Int, height: Int) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        ivAvatar.measure(widthSpec, heightSpec)
    }

    /**
     * Forces the decoration child to the given size in both directions.
     */
    private fun measureDecoration(width: Int, height: Int) {
        val widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        ivDecoration.measure(widthSpec, heightSpec)
    }

    private fun measureVerified(width: Int, height: Int) {
        // A hidden badge is not measured, and layoutVerified skips it in the same way.
        if (verifiedView.visibility != View.VISIBLE) {
            return
        }
        // The badge size comes from the lookup table for the avatar size, independent of the badge
        // image's own size.
        val w = pickSize(width)
        val h = pickSize(height)
        val widthSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY)
        verifiedView.measure(widthSpec, heightSpec)
        AppLog.debug("verifiedView (${verifiedView.measuredWidth}, ${verifiedView.measuredHeight})")
    }

    // Mode 2 keeps the given size; any other mode wraps the avatar plus the frame's padding.
    private fun computeWidth(widthMode: Int, width: Int): Int {
        var calcWidth = width
        if (widthMode != 2) {
            val padding = frame?.getPadding(avatarWidth, avatarHeight)
            val paddingLeft = padding?.left ?: 0
            val paddingRight = padding?.right ?: 0
            calcWidth = avatarWidth + paddingLeft + paddingRight
        }
        return calcWidth
    }

    /**
     * Same rule as computeWidth, using the frame's top and bottom padding instead.
     */
    private fun computeHeight(heightMode: Int, height: Int): Int {
        var calcHeight = height
        if (heightMode != 2) {
            val padding = frame?.getPadding(avatarWidth, avatarHeight)
            val paddingTop = padding?.top ?: 0
            val paddingBottom = padding?.bottom ?: 0
            calcHeight = avatarHeight + paddingTop + paddingBottom
        }
        return calcHeight
    }

    /**
     * Every child is placed from its measured size; the layout bounds passed in are not used.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        layoutAvatar()
        layoutDecoration()
        layoutVerified()
    }

    private fun layoutAvatar() {
        layoutCentered(ivAvatar)
    }

    private fun layoutDecoration() {
        layoutCentered(ivDecoration)
    }

    private fun layoutCentered(view: View) {
        val width = view.measuredWidth
        val height = view.measuredHeight
        // Example: a view 144 wide with a 120-wide child gives left = paddingLeft + 12.
        val l = paddingLeft + (measuredWidth - width) / 2
        val t = paddingTop + (measuredHeight - height) / 2
        view.layout(l, t, l + width, t + height)
    }

    // Centers the badge on the avatar circle at 45 degrees (bottom-right), kept inside this view.
    private fun layoutVerified() {
        // Matches the early return in measureVerified, so a hidden badge keeps its old bounds.
        if (verifiedView.visibility != View.VISIBLE) {
            return
        }
        val avatarWidth: Int = this.ivAvatar.measuredWidth
        val avatarHeight: Int = this.ivAvatar.measuredHeight
        // √2/4 × width equals the radius × cos 45°, so this is the circle's lower-right point at
        // 45°, minus half the badge. Example: a view and avatar both 144 wide and a badge 45 wide
        // give 72 + 50.9 − 22 = 100.9, which truncates to 100.
        var l: Int = (paddingLeft + measuredWidth / 2 + Math.pow(2.0, 0.5) / 4 * avatarWidth - verifiedView.measuredWidth / 2).toInt()
        var t: Int = (paddingTop + measuredHeight / 2 + Math.pow(2.0, 0.5) / 4 * avatarHeight - verifiedView.measuredHeight / 2).toInt()
        // If the badge would pass the right edge it is shifted left onto it. In the example, 100 +
        // 45 = 145 > 144, so l becomes 99. The bottom edge is handled the same way.
        if (l + verifiedView.measuredWidth > measuredWidth) {
            l -= (l + verifiedView.measuredWidth - measuredWidth)
        }

        if (t + verifiedView.measuredHeight > measuredHeight) {
            t -= (t + verifiedView.measuredHeight - measuredHeight)
        }

        verifiedView.layout(l, t, l + verifiedView.measuredWidth, t + verifiedView.measuredHeight)
    }

    /**
     * A null frame clears the decoration and nulls the stored frame through clearDecoration.
     */
    fun setFrame(frame: AvatarFrame?) {
        if (frame == null) {
            clearDecoration()
            return
        }
        this.frame = frame
        if (this.frame == null) {
            clearDecoration()
        } else if (isActivityAlive(context)) {
            // The frame is stored even when the activity is gone, so its padding still counts in
            // measuring, but its image is not loaded.
            loadFrame(context)
        }

        // Needed because a new frame can change the padding that computeWidth and computeHeight
        // add.
        requestLayout()
    }

    /**
     * A null argument leaves the current decoration in place; clearDecoration is the way to remove
     * it.
     */
    fun setDecoration(decoration: Drawable?) {
        if (decoration == null) {
            return
        }
        ivDecoration.setImageDrawable(decoration)
        ivDecoration.visibility = View.VISIBLE
    }


    /**
     * SIZE_ORIGINAL loads the frame image without scaling it to the view size.
     */
    private fun loadFrame(context: Context) {
        GlideApp.with(context)
                .load(this.frame?.getUrl())
                .dontAnimate()
                .listener(object : RequestListener<Drawable> {
                    // Returning true tells Glide the listener has consumed the result, so this
                    // code itself puts the image into ivDecoration and makes it visible.
                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        ivDecoration.setImageDrawable(resource)
                        ivDecoration.visibility = View.VISIBLE
                        return true
                    }

                    // Returning false lets Glide go on with its normal failure handling for the
                    // target.
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        return false
                    }
                })
                .transform(BorderCircleTransform(borderColor, borderWidth))
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .into(ivDecoration)
    }

    /**
     * Hides the decoration and drops the frame, so later measures add no frame padding.
     */
    fun clearDecoration() {
        if (isActivityAlive(context)) {
            // Cancels any frame load still pending for ivDecoration, so it cannot show the image
            // after it has been cleared.
            GlideApp.with(context).clear(ivDecoration)
        }
        ivDecoration.setImageDrawable(null)
        ivDecoration.visibility = View.GONE
        frame = null
    }

    /**
     * Only affects measuring and later loads; an image already loaded is not reloaded at the new
     * size.
     */
    fun setAvatarSize(width: Int, height: Int) {
        this.avatarWidth = width
        this.avatarHeight = height
        requestLayout()
    }

    /**
     * A null or false value hides the badge whatever its current type; the other setVerified
     * methods follow the same pattern.
     */
    fun setVerifiedBlue(isVerify: Boolean?) {
        if (isVerify == true) {
            verifiedView.visibility = View.VISIBLE
            verifiedView.setImageResource(R.drawable.ic_verified_blue)
        } else {
            hideVerified()
        }

    }

    fun setVerifiedOrange(isVerify: Boolean?) {
        if (isVerify == true) {
            verifiedView.visibility = View.VISIBLE
            verifiedView.setImageResource(R.drawable.ic_verified_orange)
        } else {
            hideVerified()
        }

    }

    fun setVerifiedPerson(isVerify: Boolean?) {
        if (isVerify == true) {
            verifiedView.visibility = View.VISIBLE
            verifiedView.setImageResource(R.drawable.ic_verified_person)
        } else {
            hideVerified()
        }

    }

    fun setVerifiedLive(isVerify: Boolean?) {
        if (isVerify == true) {
            verifiedView.visibility = View.VISIBLE
            verifiedView.setImageResource(R.drawable.ic_verified_live)
        } else {
            hideVerified()
        }

    }

    fun setVerifiedRed(isVerify: Boolean?) {
        if (isVerify == true) {
            verifiedView.visibility = View.VISIBLE
            verifiedView.setImageResource(R.drawable.ic_verified_red)
        } else {
            hideVerified()
        }
    }

    /**
     * Maps 1 to blue, 2 to red, 3 to orange, 4 to person and 5 to live; null or any other value
     * hides the badge.
     */
    fun setVerifiedType(type: Int?) {
        when (type) {
            1 -> {
                setVerifiedBlue(true)
            }
            2 -> {
                setVerifiedRed(true)
            }
            3 -> {
                setVerifiedOrange(true)
            }
            4 -> {
                setVerifiedPerson(true)
            }
            5 -> {
                setVerifiedLive(true)
            }
            else -> {
                hideVerified()
            }
        }
    }

    fun hideVerified() {
        verifiedView.visibility = View.GONE
    }

    /**
     * With no other arguments it uses the cache and the default place-holder image.
     */
    fun loadAvatar(defUrl: String?) {
        loadAvatar(defUrl, true)
    }

    /** The same load, under the name the chat and rank cells use. */
    fun setAvatarUrl(url: String?) = loadAvatar(url)

    fun loadAvatar(defUrl: String?, isCache: Boolean) {
        loadAvatar(defUrl, R.drawable.singer_place_holder, isCache)
    }

    fun loadAvatar(defUrl: String?, placeHolder: Int) {
        loadAvatar(defUrl, placeHolder, true)
    }

    /**
     * Does nothing once the context's activity is no longer alive, so the avatar keeps whatever it
     * showed before.
     */
    fun loadAvatar(defUrl: String?, placeHolder: Int, isCache: Boolean) {
        if (!isActivityAlive(context)) {
            return
        }

        // Loads the place-holder resource with the same crop and border circle, so both the
        // thumbnail and the error image look like a finished avatar.
        val holder = GlideApp.with(context)
                .load(placeHolder)
                .transform(CenterCrop(), BorderCircleTransform(borderColor, borderWidth))
        // Both branches load the same image with the same transform; the non-cache branch skips
        // both caches, adds an extra request option and uses the default cross-fade.
        if (isCache) {
            GlideApp.with(context)
                    .load(defUrl)
                    .placeholder(placeHolder)
                    .thumbnail(holder)
                    .error(holder)
                    .transform(CenterCrop(), BorderCircleTransform(borderColor, borderWidth))
                    .transition(DrawableTransitionOptions.withCrossFade(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                    .override(avatarWidth, avatarHeight)
                    .into(ivAvatar)
        } else {
            GlideApp.with(context)
                    .load(defUrl)
                    .dontAnimate()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(placeHolder)
                    .thumbnail(holder)
                    .error(holder)
                    .transform(CenterCrop(), BorderCircleTransform(borderColor, borderWidth))
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .override(avatarWidth, avatarHeight)
                    .into(ivAvatar)
        }
    }

    /**
     * A null bitmap leaves the current image. The border colour is reset to white only after the
     * load has started, so that load uses the colour set before the call.
     */
    fun setAvatarBitmap(bitmap: Bitmap?) {
        if (bitmap == null) {
            return
        }
        setImageBitmap(bitmap)
        this.borderColor = ResourceUtils.getColor(R.color.white)
    }

    /**
     * Unlike loadAvatar, this applies no CenterCrop and no size override.
     */
    fun setImageBitmap(bitmap: Bitmap?) {
        GlideApp.with(context)
                .load(bitmap)
                .transform(BorderCircleTransform(borderColor, borderWidth))
                .into(ivAvatar)
    }

    /**
     * Works like setAvatarBitmap, but for a drawable.
     */
    fun setAvatarDrawable(drawable: Drawable?) {
        if (drawable == null) {
            return
        }
        setImageBitmap(drawable)
        this.borderColor = ResourceUtils.getColor(R.color.white)
    }

    /**
     * Uses the drawable itself as its own placeholder, so it shows at once while Glide applies the
     * transform.
     */
    fun setImageBitmap(drawable: Drawable?) {
        GlideApp.with(context)
                .load(drawable)
                .dontAnimate()
                .placeholder(drawable)
                .skipMemoryCache(false)
                .transform(BorderCircleTransform(borderColor, borderWidth))
                .into(ivAvatar)
    }

    /**
     * Sets the image directly, bypassing Glide, so no circle or border is applied.
     */
    fun setImageBitmapWithoutTransform(bitmap: Bitmap?) {
        ivAvatar.setImageBitmap(bitmap)
    }


    /**
     * width is in dp and is converted to pixels; color is a colour resource id, resolved here.
     */
    fun setBorder(color: Int, width: Float) {
        this.borderWidth = ResourceUtils.dpToPx(width).toFloat()
        this.borderColor = ResourceUtils.getColor(color)
    }

    /**
     * Unlike loadAvatar, this applies no CenterCrop; the place-holder image is shown both while
     * loading and on error.
     */
    fun setAvatarResource(drawableId: Int?) {

        if (isActivityAlive(context)) {
            val placeHolder = R.drawable.singer_place_holder

            GlideApp.with(context)
                    .load(drawableId)
                    .placeholder(placeHolder)
                    .error(placeHolder)
                    .transform(BorderCircleTransform(borderColor, borderWidth))
                    .override(avatarWidth, avatarHeight)
                    .into(ivAvatar)
        }
    }

    // 2 marks an exact measure spec, 1 any mode that wraps the content.
    private fun resolveModes(widthMode: Int, heightMode: Int): IntArray {
        val wMode: Int = when (widthMode) {
            View.MeasureSpec.AT_MOST -> 1
            View.MeasureSpec.UNSPECIFIED -> 1
            View.MeasureSpec.EXACTLY -> 2
            else -> 1
        }
        val hMode: Int = when (heightMode) {
            View.MeasureSpec.AT_MOST -> 1
            View.MeasureSpec.UNSPECIFIED -> 1
            View.MeasureSpec.EXACTLY -> 2
            else -> 1
        }
        return intArrayOf(wMode, hMode)
    }

    /**
     * Empty body; the branches that call it keep the size from the spec unchanged.
     */
    private fun noOp() {
    }


    companion object {
        /**
         * Thirteen avatar sizes in pixels, listed in ascending dp order; the first one is also the
         * constructor's default size.
         */
        val AVATAR_SIZES: ArrayList<Int> = arrayListOf(
                ResourceUtils.dpToPx(26f), ResourceUtils.dpToPx(30f), ResourceUtils.dpToPx(32f), ResourceUtils.dpToPx(36f),
                ResourceUtils.dpToPx(38f), ResourceUtils.dpToPx(40f), ResourceUtils.dpToPx(48f), ResourceUtils.dpToPx(52f),
                ResourceUtils.dpToPx(54f), ResourceUtils.dpToPx(64f), ResourceUtils.dpToPx(72f), ResourceUtils.dpToPx(76f),
                ResourceUtils.dpToPx(90f)
        )
        /**
         * Also thirteen entries; each badge size pairs with the avatar size at the same index.
         */
        private val VERIFIED_SIZES: ArrayList<Int> = arrayListOf(
                ResourceUtils.dpToPx(10f), ResourceUtils.dpToPx(10f), ResourceUtils.dpToPx(11f), ResourceUtils.dpToPx(12f),
                ResourceUtils.dpToPx(13f), ResourceUtils.dpToPx(14f), ResourceUtils.dpToPx(15f), ResourceUtils.dpToPx(16f),
                ResourceUtils.dpToPx(17f), ResourceUtils.dpToPx(18f), ResourceUtils.dpToPx(19f), ResourceUtils.dpToPx(20f),
                ResourceUtils.dpToPx(20f)
        )

        fun getAvatarSizes() = AVATAR_SIZES

        fun getVerifiedSizes() = VERIFIED_SIZES

        /**
         * Picks the badge size for the first avatar size that is at least the given pixel size.
         */
        fun pickSize(size: Int): Int {
            // Any size at or below the smallest avatar size gets the smallest badge.
            if (size <= AVATAR_SIZES.first()) {
                return VERIFIED_SIZES.first()
            }

            // Example: a 45 dp avatar in pixels first fits the 48 dp entry at index 6, so the
            // badge is 15 dp. Because size is below the last entry here, indexOfFirst finds a
            // match.
            if (size < AVATAR_SIZES.last()) {
                val idx: Int = AVATAR_SIZES.indexOfFirst {
                    it >= size
                }
                // Sizes at or above the largest avatar size fall through to the largest badge, 20
                // dp.
                return VERIFIED_SIZES[idx]
            }
            return VERIFIED_SIZES.last()
        }
    }
}
