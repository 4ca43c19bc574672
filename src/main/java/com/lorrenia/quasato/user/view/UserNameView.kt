/*
 * Shows one horizontal row for a user: the name text, which can animate between two colours, a
 * level badge, a VIP badge, a noble image, a family banner and a family topic icon. At
 * construction, the text colour, size and boldness are read from XML attributes and the layout is
 * inflated, with the level, VIP and family parts hidden. Callers then fill each part through its
 * own setter, and most setters hide their part when given null, empty or non-positive data. Images
 * load asynchronously through Glide, and a counter keeps a late family background from replacing a
 * newer one.
 */
package com.lorrenia.quasato.user.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.common.utils.ninepatch.NinePatchUtils
import com.lorrenia.common.view.shimmer.LinearGradientTextView
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.TouchAreaHelper
import com.lorrenia.quasato.user.model.Family

/**
 * 用户名显示 用户名 等级 vip
 */
class UserNameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    private var userLevel: Int? = null
    private var vipLevel: Int? = null

    private val mTvName: LinearGradientTextView by lazy { findViewById<LinearGradientTextView>(R.id.user_name_view_tv_name) }
    private val mNobleImg: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.iv_noble_user) }
    private val mTvLevel: UserLevelView by lazy { findViewById<UserLevelView>(R.id.user_name_view_tv_level) }
    private val mTvVipLevel: VipLevelView by lazy { findViewById<VipLevelView>(R.id.user_name_view_tv_vip_level) }
    private val mUserFamilyLight: LinearLayout by lazy { findViewById<LinearLayout>(R.id.user_family_light) }
    private val mUserFamilyIv: AppCompatImageView by lazy { findViewById<AppCompatImageView>(R.id.user_family_iv) }
    private val mUserFamilySlogan: TextView by lazy { findViewById<TextView>(R.id.user_family_slogan) }
    private val mTvUserFamilyTitle: TextView by lazy { findViewById<TextView>(R.id.tv_user_family_title) }
    private val mTvUserFamilyRole: TextView by lazy { findViewById<TextView>(R.id.tv_user_family_role) }
    private val mFamilyTopic: ImageView by lazy { findViewById<ImageView>(R.id.family_topic) }
    private var textColor = Color.WHITE
    /**
     * Held in pixels, so the 14sp default is scaled by scaledDensity here; an XML dimension read
     * later is also in pixels.
     */
    private var textSize = 14f * context.resources.displayMetrics.scaledDensity
    private var textBold = true
    /**
     * Incremented on every family load that reaches the background request; each request compares
     * its own copy against this value before drawing.
     */
    private var familyBgToken = 0

    init {
        // Attributes must be read before initViews, because initViews applies textColor, textSize
        // and textBold to the name view.
        readTypedAttributes(context, attrs)
        initViews()
    }

    private fun readTypedAttributes(context: Context, attrs: AttributeSet?) {
        // With no attribute set, the field defaults above stay in place: white text, 14sp and
        // bold.
        attrs ?: return
        val ta = context.obtainStyledAttributes(attrs, R.styleable.UserNameView)
        textColor = ta.getColor(R.styleable.UserNameView_user_text_color, Color.WHITE)
        textSize = ta.getDimension(R.styleable.UserNameView_user_text_size, textSize)
        textBold = ta.getBoolean(R.styleable.UserNameView_user_text_is_bold, true)
        // The TypedArray must be recycled once the values are copied out of it.
        ta.recycle()
    }

    private fun initViews() {
        // Inflation has to come before any lazy view property is first read, because each lazy
        // keeps the result of its first findViewById.
        LayoutInflater.from(context).inflate(R.layout.user_layout_user_name_view, this, true)
        orientation = LinearLayout.HORIZONTAL
        // name
        mTvName.setTextColor(textColor)
        // The attribute dimension is read in pixels, but setTextSize takes sp, so it is divided by
        // scaledDensity; e.g. 42px at scaledDensity 3 gives 14sp. The 14f default is scaled to
        // pixels first, so without the attribute it also comes out as 14sp.
        mTvName.setTextSize(textSize / resources.displayMetrics.scaledDensity)
        // The boolean attribute only chooses between the default bold and default normal typeface;
        // setNameTypeFace can replace it later.
        mTvName.typeface = if (textBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT

        //tvLevel
        mTvLevel.visibility = GONE
        // vip
        mTvVipLevel.visibility = GONE
        mUserFamilyLight.visibility = GONE
        TouchAreaHelper.expandTouchArea(mTvLevel, 10, 10, 0, 0)
        TouchAreaHelper.expandTouchArea(mTvUserFamilyTitle, 10, 10, 4, 4)
    }


    /**
     * Level and VIP are applied before the name; each of the three setters decides its own
     * visibility.
     */
    fun setUserInfo(userName: CharSequence?, userLevel: Int, vipLevel: Int) {
        setLevel(userLevel)
        setVipLevel(vipLevel)
        setName(userName)
    }

    /**
     * Title and role are updated before the null check, so even a null family clears them from a
     * previous bind.
     */
    fun setFamilySlogan(family: Family?) {
        if (family?.userFamilyTitle?.titleName.isNullOrEmpty()) {
            mTvUserFamilyTitle.visibility = GONE
        } else {
            mTvUserFamilyTitle.text = family?.userFamilyTitle?.titleName
            mTvUserFamilyTitle.visibility = VISIBLE

        }
        // The family id is read when the click happens, so a family without an id makes the click
        // do nothing.
        mTvUserFamilyTitle.setOnClickListener {
            family?.familyId?.let { familyId ->
                DeepLinkHandler.openUrl(context, SmLinks.builder.familyTitle(familyId))
            }
        }
        if (family?.userFamilyRole?.name.isNullOrEmpty()) {
            mTvUserFamilyRole.visibility = GONE
        } else {
            mTvUserFamilyRole.text = family?.userFamilyRole?.name
            mTvUserFamilyRole.visibility = VISIBLE
        }

        // An empty family hides the banner and leaves the icon, slogan and listener from any
        // earlier family in place under the hidden banner.
        if (family == null || family.isEmpty()) {
            mUserFamilyLight.visibility = GONE
            return
        }
        // If the context is no longer active, the method returns and no image loading starts, so
        // the banner's visibility stays as it was.
        if (!ActivityUtils.isContextActive(context)) {
            return
        }
        mUserFamilyLight.visibility = VISIBLE
        // The Android-specific background is preferred, and the general background is used when it
        // is null or empty.
        val backgroundUrl = if (TextUtils.isEmpty(family.androidBackground)) family.background else family.androidBackground
        // For example, call A takes token 1 and call B takes token 2; if A's bitmap arrives after
        // B, 1 != 2 and A's result is dropped.
        val token = ++familyBgToken
        GlideApp.with(this)
                .asBitmap()
                .load(backgroundUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        if (token != familyBgToken) return
                        // Assigning a density to the bitmap makes Android scale it against the
                        // display density when the nine-patch drawable is drawn.
                        resource.density = 480
                        mUserFamilyLight?.setBackgroundDrawable(NinePatchUtils.createDrawable(context, resource, null))
                    }
                })

        if (!TextUtils.isEmpty(family.icon)) {
            // Glide loads the icon straight into the ImageView, so a newer request on the same
            // view replaces an older one without a token.
            GlideApp.with(mUserFamilyIv.context)
                    .load(family.icon)
                    .into(mUserFamilyIv)
            mUserFamilyIv.visibility = VISIBLE
        } else {
            mUserFamilyIv.visibility = GONE
        }

        if (!TextUtils.isEmpty(family.slogan)) {
            mUserFamilySlogan.text = family.slogan
            mUserFamilySlogan.visibility = VISIBLE
        } else {
            mUserFamilySlogan.visibility = GONE
        }

        // The click listener is set only when an id exists, and is cleared otherwise, so a reused
        // view never keeps the previous family's listener.
        if (!family.familyId.isNullOrEmpty()) {
            mUserFamilyLight.setOnClickListener {
                DeepLinkHandler.openUrl(context, SmLinks.builder.familyHome(family.familyId))
            }
        } else {
            mUserFamilyLight.setOnClickListener(null)
        }
        // The touch area is expanded on every bind that reaches this point.
        TouchAreaHelper.expandTouchArea(mUserFamilyLight, 10, 10, 0, 0)

    }

    /**
     * 设置颜色变化开始,开头颜色和结束颜色必须设置
     */
    fun setColorAnimationStart(animStart: Boolean) {
        // Turning the animation on is refused while either gradient colour is still 0, for example
        // before setNameColors is called; turning it off is always allowed.
        if ((mTvName.baseColor == 0 || mTvName.lightColor == 0) && animStart) {
            return
        }
        mTvName.hasColorAnimation = animStart
    }

    fun setNobleUserImg(url: String?) {
        if (StringUtils.isEmpty(url)) {
            mNobleImg.visibility = GONE
        } else {
            mNobleImg.visibility = VISIBLE
            if (!ActivityUtils.isContextActive(context)) {
                return
            }
            // Because memory cache is skipped, each call fetches the image again from disk or
            // network.
            GlideApp.with(this)
                    .load(url)
                    .centerCrop()
                    .skipMemoryCache(true)
                    .placeholder(0)
                    .into(mNobleImg)
        }
    }

    /**
     * 设置名字的渐变颜色
     *
     * @param baseColorStr  颜色1
     * @param lightColorStr 颜色2
     */
    fun setNameColors(baseColorStr: String?, lightColorStr: String?) {
        // Each colour is optional, and an empty string keeps the previous value; a string
        // Color.parseColor cannot read makes it throw IllegalArgumentException, which this method
        // does not catch.
        if (!StringUtils.isEmpty(baseColorStr)) {
            mTvName.baseColor = Color.parseColor(baseColorStr)
        }
        if (!StringUtils.isEmpty(lightColorStr)) {
            mTvName.lightColor = Color.parseColor(lightColorStr)
        }
    }

    /**
     * 设置name字体
     *
     * @param typeFace 字体种类
     */
    fun setNameTypeFace(typeFace: Typeface) {
        mTvName.typeface = typeFace
    }

    /**
     * 设置名字的最大宽度
     *
     * @param maxWidth 单位dp
     */
    fun setNameMaxWidth(maxWidth: Float) {
        // The dp value is converted to pixels, because TextView.maxWidth takes pixels.
        mTvName.maxWidth = ResourceUtils.dpToPx(maxWidth)
    }


    fun setTextColor(color: Int) {
        mTvName.setTextColor(color)
    }

    /**
     * 设置等级
     *
     * @param userLevel 用户等级
     * @param vipLevel  用户vip等级
     */
    fun setLevelAndVip(userLevel: Int, vipLevel: Int) {
        // Only stores the two levels; neither badge view is changed by this call.
        this.userLevel = userLevel
        this.vipLevel = vipLevel
    }

    fun setName(name: CharSequence?) {
        if (name.isNullOrEmpty()) {
            mTvName.visibility = GONE
        } else {
            mTvName.visibility = VISIBLE
        }
        // The text is assigned even when the name is hidden, so getText can return an empty value.
        mTvName.text = ResourceUtils.wrapIfRtlStart(name)
        mTvName.requestLayout()
    }

    fun setFamilyTopic(topicId: Int?, iconUrl: String?, url: String?) {
        // The icon becomes visible only in onResourceReady, so until a load finishes it keeps
        // whatever visibility it had before.
        if (TextUtils.isEmpty(iconUrl) || !ActivityUtils.isContextValid(context)) {
            mFamilyTopic.visibility = GONE
        } else {
            GlideApp.with(this)
                    .asBitmap()
                    .load(iconUrl)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            mFamilyTopic.setImageDrawable(BitmapDrawable(resource))
                            mFamilyTopic.visibility = VISIBLE
                        }
                    })
        }
        // The listener is attached even when the icon is hidden, and it passes the url on
        // unchanged.
        mFamilyTopic.setOnClickListener {
            DeepLinkHandler.openUrl(context, url)
        }
    }

    fun setLevelVisibility(visibility: Int) {
        mTvLevel.visibility = visibility
    }

    fun setLevel(userLevel: Int) {
        // Zero and negative levels hide the badge, and its previous userLevel value is not reset.
        if (userLevel > 0) {
            mTvLevel.userLevel = userLevel
            setLevelVisibility(VISIBLE)
        } else {
            setLevelVisibility(GONE)
        }
    }

    fun setShowGetVip(showGetVip: Boolean) {
        mTvVipLevel.showGetVip = showGetVip
    }

    fun setVipLevel(vipLevel: Int) {
        // isVip is derived from the same number, so a level of 0 or below marks the badge as
        // non-VIP.
        mTvVipLevel.isVip = vipLevel > 0
        mTvVipLevel.vipLevel = vipLevel
    }

    fun refreshVipLevel() {
        // The badge view itself decides what to animate; this method only triggers that check.
        mTvVipLevel.checkSlideAnimation()
    }

    /**
     * Returns the name view's current text, including the text of a hidden name.
     */
    fun getText(): CharSequence = this.mTvName.text

    companion object {}
}
