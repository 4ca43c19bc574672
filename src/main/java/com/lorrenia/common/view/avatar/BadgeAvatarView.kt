/*
 * Shows a round user avatar (an AvatarView) with an optional badge image and verified icon, both
 * stacked in one FrameLayout. Each public setter ends in one of a few paths: setBadgeVisibility
 * resizes the avatar for the badge or no-badge state, the verified mark goes either to this view's
 * own icon or to the avatar, and the badge image is loaded from a resource key, a URL or a bitmap.
 * The view must already have layout params, since sizes and margins come from layoutParams.width
 * and height. badgeUrlLoadId is a shared counter that lets stale URL loads be ignored after a
 * newer state is set.
 */
package com.lorrenia.common.view.avatar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.ImageViewTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.common.R
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.setHeight
import com.lorrenia.framework.utils.extensions.setLeftMargin
import com.lorrenia.framework.utils.extensions.setRightMargin
import com.lorrenia.framework.utils.extensions.setTopMargin
import com.lorrenia.framework.utils.extensions.setWidth
import com.lorrenia.glidesdk.GlideApp

/**
 * 头像控件
 */

class BadgeAvatarView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Colour resource id for the avatar border, read from XML with transparent as the default.
     */
    private var borderColorRes: Int
    private var borderWidth: Float = 0f
    val mUserAvatar: AvatarView by lazy { findViewById<AvatarView>(R.id.common_user_avatar) }
    private val mAvatarBadgeImg: ImageView by lazy { findViewById<ImageView>(R.id.common_avatar_badge) }
    private val mVerifiedImg: ImageView by lazy { findViewById<ImageView>(R.id.coomon_verified) }
    /**
     * Avatar size last applied by setBadgeVisibility; it lets repeated calls in the same state
     * skip resizing and visibility changes.
     */
    private var lastBadgeWidth: Int = 0
    private var lastBadgeHeight: Int = 0
    /**
     * Generation counter: each visibility change or URL load bumps it, and a URL callback only
     * acts if the value it captured is still current.
     */
    private var badgeUrlLoadId: Int = 0
    /**
     * Fractions of the container height (top) and width (start) used to place the verified icon.
     */
    private val topMarginRatio = 0.6f
    private val startMarginRatio = 0.65f

    /**
     * Avatar edge in pixels used when there is no badge; it defaults to 90dp and can be replaced
     * by setAvatarSize.
     */
    private var avatarSize: Int = 0

    init {
        LayoutInflater.from(context).inflate(R.layout.common_badge_avatar_view, this, true)
        val a = context.obtainStyledAttributes(attrs, R.styleable.BadgeAvatarView)
        borderColorRes = a.getResourceId(R.styleable.BadgeAvatarView_common_badge_avatar_border_color, R.color.transparent)
        borderWidth = a.getDimension(R.styleable.BadgeAvatarView_common_badge_avatar_border_width, 0f)
        avatarSize = a.getDimensionPixelSize(R.styleable.BadgeAvatarView_common_badge_avatar_size, ResourceUtils.dpToPx(90))
        mUserAvatar.setAvatarSize(avatarSize, avatarSize)
        a.recycle()
    }

    /**
     * Set once applyVerifiedLayout has run, so the verified icon's size and margins are computed
     * only on the first badge display.
     */
    private var marginsApplied: Boolean = false

    /**
     * 根据是否有徽章设置徽章结构，并展示
     */
    fun setBadgeDataFull(avatar: String?, verifiedType: Int? = -1, badgeDetailURL: String? = "", badgeType: Int? = 1, badgeResKey: String? = "") {
        // A badge counts as present if either the URL or the resource key is non-empty;
        // TextUtils.isEmpty treats null as empty.
        val hasBadge = !(TextUtils.isEmpty(badgeDetailURL) && TextUtils.isEmpty(badgeResKey))
        setBadgeVisibility(hasBadge)
        if (hasBadge) {
            mUserAvatar.setBorder(borderColorRes, 0f)
            applyVerifiedLayout()
            // The badge hides the avatar's own verified mark, and this view's icon shows it
            // instead.
            mUserAvatar.hideVerified()
            showVerifiedIcon(verifiedType)
            chooseBadgeSource(badgeDetailURL, badgeResKey)
        } else {
            mUserAvatar.setBorder(borderColorRes, borderWidth)
            hideVerifiedIcon()
            mUserAvatar.setVerifiedType(verifiedType)
        }
        mUserAvatar.loadAvatar(avatar)
    }

    /**
     * 根据是否有徽章设置徽章结构，并初始化徽章位置大小展示
     */
    fun setBadgeDataResetSize(avatar: String?, verifiedType: Int? = -1, badgeDetailURL: String? = "", badgeType: Int? = 1, badgeResKey: String? = "") {
        setBadgeDataFull(avatar, verifiedType, badgeDetailURL, badgeType, badgeResKey)
        // Runs after the full setup, so the badge image is laid out against this view's current
        // layout-param size.
        layoutBadgeOffset(mAvatarBadgeImg, layoutParams.width, layoutParams.height)
    }


    /**
     * 设置头像
     *
     * @param avatar       头像链接
     * @param verifiedType 认证类型
     * @param badgeDetailURL 判断是否有徽章资源
     * @param badgeType    徽章类型
     */
    fun setBadgeDataWithType(avatar: String?, verifiedType: Int? = -1, badgeDetailURL: String? = "", badgeType: Int? = 1) {
        // This path needs both a non-empty URL and badgeType 1; any other type shows no badge.
        val hasBadge = !TextUtils.isEmpty(badgeDetailURL) && badgeType == 1
        setBadgeVisibility(hasBadge)
        if (hasBadge) {
            mUserAvatar.setBorder(borderColorRes, 0f)
            applyVerifiedLayout()
            mUserAvatar.hideVerified()
            showVerifiedIcon(verifiedType)
            loadAnimatedBadge(badgeDetailURL, badgeType)
        } else {
            mUserAvatar.setBorder(borderColorRes, borderWidth)
            hideVerifiedIcon()
            mUserAvatar.setVerifiedType(verifiedType)
        }
        mUserAvatar.loadAvatar(avatar)
    }


    /**
     * 设置用户的头像和徽章
     */
    fun setBadgeDataWithNameAndType(avatar: String?, verifiedType: Int?, badgeDetailURL: String?, badgeType: Int?) {
        setBadgeDataFull(avatar, verifiedType, badgeDetailURL, badgeType)
    }

    /**
     * 设置用户头像和认证类型
     */
    fun setBadgeLevel(url: String?, level: Int?) {
        setBadgeDataFull(url, level)
    }

    /**
     * 只设置用户头像
     */
    fun setBadgeData(url: String?) {
        setBadgeDataFull(url)
    }


    fun setBadgeDataResetWH(url: String?) {
        setBadgeDataResetSize(url)
    }


    /**
     * V2版本
     */
    fun setBadgeDataV2(url: String?) {
        setBadgeDataWithType(url)
    }

    /**
     * Bitmap variant of the same two states: the avatar bitmap is always shown, and the badge
     * bitmap decides which state applies.
     */
    fun setBadgeBitmaps(avatarUrl: Bitmap?, verifiedType: Int?, badgeBitmap: Bitmap?) {
        if (badgeBitmap != null) {
            setBadgeVisibility(true)
            mUserAvatar.setBorder(borderColorRes, 0f)
            applyVerifiedLayout()
            mUserAvatar.hideVerified()
            showVerifiedIcon(verifiedType)
            mUserAvatar.setImageBitmapWithoutTransform(avatarUrl)
            setAvatarBadgeBitmap(badgeBitmap)
        } else {
            setBadgeVisibility(false)
            mUserAvatar.setBorder(borderColorRes, borderWidth)
            hideVerifiedIcon()
            mUserAvatar.setImageBitmapWithoutTransform(avatarUrl)
            mUserAvatar.setVerifiedType(verifiedType)
        }
    }

    /**
     * Shows only the placeholder drawable, with no badge and verified type 0.
     */
    fun setBadgeData(placeHolder: Drawable?) {
        setBadgeVisibility(false)
        mUserAvatar.setBorder(borderColorRes, borderWidth)
        hideVerifiedIcon()
        mUserAvatar.setVerifiedType(0)
        mUserAvatar.setAvatarDrawable(placeHolder)
    }

    /**
     * Only stores the size; it takes effect on the next no-badge setBadgeVisibility call or the
     * first applyVerifiedLayout.
     */
    fun setAvatarSize(avatarSize: Int) {
        this.avatarSize = avatarSize
    }

    private fun setAvatarBadgeBitmap(bitmap: Bitmap?) {
        mAvatarBadgeImg.setImageBitmap(bitmap)
    }

    /**
     * 优先展示动态徽章
     */
    private fun chooseBadgeSource(badgeDetailURL: String?, badgeResKey: String?) {
        // The resource key wins over the URL, and the URL is then kept as the fallback.
        when {
            TextUtils.isEmpty(badgeDetailURL) && TextUtils.isEmpty(badgeResKey) -> setBadgeVisibility(false)
            // The !! holds because isEmpty returned false, so the key is non-null here.
            !TextUtils.isEmpty(badgeResKey) -> loadBadgeFromCache(badgeResKey!!, badgeDetailURL)
            else -> if (badgeDetailURL != null) loadBadgeFromUrl(badgeDetailURL)
        }
    }

    /**
     * 优先展示动态徽章
     */
    private fun loadBadgeFromCache(badgeResKey: String, badgeDetailURL: String?) {
        LogUtils.warn("BadgeAvatarView", "load cache")
        // Loads the key with the memory cache skipped and accepts only an animated WebpDrawable,
        // which is started. Any other decoded type falls back to the URL.
        GlideApp.with(App.INSTANCE)
                .load(badgeResKey)
                .skipMemoryCache(true)
                .into(object : ImageViewTarget<Drawable>(mAvatarBadgeImg) {
                    override fun setResource(resource: Drawable?) {
                        if (resource != null) {
                            if (resource is WebpDrawable) {
                                mAvatarBadgeImg.setImageDrawable(resource)
                                resource.start()
                            } else {
                                if (badgeDetailURL != null) {
                                    loadBadgeFromUrl(badgeDetailURL)
                                }
                            }
                        }
                    }

                    // On failure the key is preloaded with disk caching off, and the URL is shown
                    // in the meantime.
                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        super.onLoadFailed(errorDrawable)
                        LogUtils.warn("BadgeAvatarView", "cache loadFailed")
                        GlideApp.with(App.INSTANCE)
                                .load(badgeResKey)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .preload()
                        if (badgeDetailURL != null) {
                            loadBadgeFromUrl(badgeDetailURL)
                        }
                    }
                })
    }

    private fun loadBadgeFromUrl(badgeDetailURL: String) {
        // Captures the new generation; a later setBadgeVisibility or URL load changes
        // badgeUrlLoadId, so this request's callbacks then do nothing.
        val loadId = ++badgeUrlLoadId
        GlideApp.with(App.INSTANCE)
                .asBitmap()
                .load(badgeDetailURL)
                .placeholder(R.drawable.default_badge)
                .error(R.drawable.default_badge)
                .dontAnimate()
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        if (loadId == badgeUrlLoadId) setAvatarBadgeBitmap(resource)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        // A failed URL hides the badge and restores the full avatar size, but only
                        // if no newer request has started.
                        if (loadId == badgeUrlLoadId) setBadgeVisibility(false)
                    }
                })
    }

    /**
     * 按徽章类型加载徽章
     */
    private fun loadAnimatedBadge(badgeDetailURL: String?, badgeType: Int?) {
        if (badgeType == 1) {
            // Glide targets the ImageView directly, with the default badge as placeholder and
            // error image and a cross-fade on arrival.
            GlideApp.with(App.INSTANCE)
                    .load(badgeDetailURL)
                    .placeholder(R.drawable.default_badge)
                    .error(R.drawable.default_badge)
                    .transition(DrawableTransitionOptions.with(DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build()))
                    .into(mAvatarBadgeImg)
        } else {
            setBadgeVisibility(false)
        }
    }


    /**
     * 设置徽章的显示样式
     */
    private fun setBadgeVisibility(hasBadgeData: Boolean) {
        // Bumping the counter invalidates any URL load still in flight.
        badgeUrlLoadId++
        val containWidth = layoutParams.width
        val containHeight = layoutParams.height
        if (hasBadgeData) {
            // With a badge the avatar shrinks to half the container, e.g. a 90×90 container gives
            // a 45×45 avatar.
            val newWidth = (containWidth * 0.5f).toInt()
            val newHeight = (containHeight * 0.5f).toInt()
            if (newWidth != lastBadgeWidth || newHeight != lastBadgeHeight) {
                lastBadgeWidth = newWidth
                lastBadgeHeight = newHeight
                mAvatarBadgeImg.visibility = View.VISIBLE
                mUserAvatar.setAvatarSize(newWidth, newHeight)
            }
        } else {
            // Restores the avatar to avatarSize and hides the badge only when the last applied
            // size differs.
            if (lastBadgeHeight != avatarSize || lastBadgeWidth != avatarSize) {
                mAvatarBadgeImg.visibility = View.GONE
                lastBadgeWidth = avatarSize
                lastBadgeHeight = avatarSize
                mUserAvatar.setAvatarSize(avatarSize, avatarSize)
            }
        }
    }

    /**
     * 设置徽章的布局
     */
    private fun layoutBadgeOffset(img: ImageView, containWidth: Int, containHeight: Int) {
        val imgParent = img.parent
        // The badge is enlarged only when the container is taller than the badge's parent
        // FrameLayout; otherwise it gets -1, Android's MATCH_PARENT value.
        val setHVisable: Boolean = imgParent is FrameLayout && containHeight > imgParent.height
        if (setHVisable) {
            img.setWidth(containWidth)
            img.setHeight(containHeight)
            if (ResourceUtils.isLayoutRtl()) {
                // A negative margin centres the larger badge on its parent, e.g. a 100px container
                // in a 50px parent gives -(50 - 25) = -25. Under RTL the margin goes on the right
                // side instead of the left.
                img.setRightMargin(-(containWidth / 2 - (img.parent as FrameLayout).width / 2))
                img.setTopMargin(-(containHeight / 2 - (img.parent as FrameLayout).height / 2))
            } else {
                img.setLeftMargin(-(containWidth / 2 - (img.parent as FrameLayout).width / 2))
                img.setTopMargin(-(containHeight / 2 - (img.parent as FrameLayout).height / 2))
            }
        } else {
            img.setWidth(-1)
            img.setHeight(-1)
        }
    }


    /**
     * 隐藏认证Icon
     */
    private fun hideVerifiedIcon() {
        mVerifiedImg.visibility = View.GONE
    }


    /**
     * 显示认证Icon
     *
     * @param verifiedType 类型值
     */
    private fun showVerifiedIcon(verifiedType: Int?) {
        mVerifiedImg.visibility = View.VISIBLE
        // Types 1–5 each pick an icon; any other value, null included, hides it.
        when (verifiedType) {
            1 -> {
                mVerifiedImg.setImageResource(R.drawable.ic_verified_blue)
            }
            2 -> {
                mVerifiedImg.setImageResource(R.drawable.ic_verified_red)
            }
            3 -> {
                mVerifiedImg.setImageResource(R.drawable.ic_verified_orange)
            }
            4 -> {
                mVerifiedImg.setImageResource(R.drawable.ic_verified_person)
            }
            5 -> {
                mVerifiedImg.setImageResource(R.drawable.ic_verified_live)
            }
            else -> {
                hideVerifiedIcon()
            }
        }
    }

    /**
     * 调整V的大小和位置
     */
    private fun applyVerifiedLayout() {
        if (marginsApplied) {
            return
        }
        marginsApplied = true
        val containWidth = layoutParams.width
        val containHeight = layoutParams.height
        val params = mVerifiedImg.layoutParams as ViewGroup.MarginLayoutParams
        params.width = AvatarView.pickSize(avatarSize)
        params.height = AvatarView.pickSize(avatarSize)
        // Under RTL the start margin is mirrored and also subtracts the icon width. For example,
        // with width 100 and a 20px icon, LTR gives 65 and RTL gives 100 - 65 - 20 = 15.
        params.marginStart = if (ResourceUtils.isLayoutRtl()) containWidth - (containWidth * startMarginRatio).toInt() - params.width else (containWidth * startMarginRatio).toInt()
        params.topMargin = (containHeight * topMarginRatio).toInt()
        mVerifiedImg.layoutParams = params
    }

    companion object {
        /**
         * 获取认证的ICon
         *
         * @param verifiedType 类型值
         * @return 内切Icon
         */
        fun getVerifiedIconRes(verifiedType: Int?): Int {
            // Maps the same types 1–5 to signature-style icons, and returns 0 for anything else.
            return when (verifiedType) {
                1 -> {
                    R.drawable.ic_verified_signature_blue
                }
                2 -> {
                    R.drawable.ic_verified_signature_red
                }
                3 -> {
                    R.drawable.ic_verified_signature_orange
                }
                4 -> {
                    R.drawable.ic_verified_signature_person
                }
                5 -> {
                    R.drawable.ic_verified_signature_live
                }
                else -> {
                    0
                }
            }
        }
    }
}
