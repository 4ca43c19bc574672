/*
 * Compound view that shows a user's gradient-coloured name, the numeric id or super id, and a row
 * of badges ("tail lights") in lytName. setUserInfo builds one bean per badge, sorts the beans by
 * weight with WeightComparator, and adds views to the row. For each view it adds an estimated
 * width, and it stops once the row would exceed the screen width minus 80dp. The anchor, noble,
 * user-level and VIP views are created once, cached in fields and re-added on every rebuild, while
 * tail-light and family badges are new views each time. Images arrive later through Glide targets,
 * so badge images and visibility change after layout.
 */
package com.lorrenia.quasato.user.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.common.utils.ninepatch.NinePatchUtils
import com.lorrenia.common.view.shimmer.LinearGradientTextView
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.extensions.setLayoutGravity
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.TouchAreaHelper
import com.lorrenia.quasato.user.model.Family
import com.lorrenia.quasato.user.model.PersonalAnchorBean
import com.lorrenia.quasato.user.model.PersonalLightBean
import com.lorrenia.quasato.user.model.SuperSidModel
import com.lorrenia.quasato.user.model.TailLight
import com.lorrenia.quasato.user.model.TailLightEntry

class ProfileUserNameView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * These lazy lookups resolve only after initView has inflated the layout into this view.
     * lytName is the row that every badge view is added to and cleared from.
     */
    private val lytName: LinearLayout by lazy { findViewById<LinearLayout>(R.id.lyt_name) }
    private val mTvName: LinearGradientTextView by lazy {
        findViewById<View>(R.id.user_name_view_tv_name) as LinearGradientTextView
    }
    private val mTvNameId: TextView by lazy { findViewById<View>(R.id.user_name_view_tv_id) as TextView }
    private val mTvSuperSid: SuperSidView by lazy { findViewById<View>(R.id.user_name_view_tv_super_id) as SuperSidView }
    /**
     * The four badge fields below start null. The init call to rebuildTailLights fills them, so
     * after construction they are non-null and keep the same instances.
     */
    private var contentLayout: LinearLayout? = null
    private var anchorLevelImg: AppCompatImageView? = null
    private var vipLevelView: VipLevelView? = null
    private var nobleImg: AppCompatImageView? = null
    private var userLevelView: UserLevelView? = null

    /**
     * Applied to the name in initView. It keeps this value when the view is built without XML
     * attributes.
     */
    private var textColor: Int = 1
    /**
     * Held in pixels (sp times scaledDensity) and converted back to sp in initView. For example,
     * at scaledDensity 3 this is 42px, and initView sets the name to 42 / 3 = 14sp.
     */
    private var textSize: Float = 14f * context.resources.displayMetrics.scaledDensity
    private var textBold: Boolean = true

    init {
        readAttributes(context, attrs)
        initView()
    }

    /**
     * With a null AttributeSet the defaults above stay. The styled array is recycled after the
     * three reads.
     */
    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs == null) return
        val array = context.obtainStyledAttributes(attrs, R.styleable.UserNameView)
        textColor = array.getColor(R.styleable.UserNameView_user_text_color, 1)
        textSize = array.getDimension(R.styleable.UserNameView_user_text_size, textSize)
        textBold = array.getBoolean(R.styleable.UserNameView_user_text_is_bold, true)
        array.recycle()
    }

    private fun initView() {
        // Inflating with attachToRoot true makes the layout's children children of this view,
        // which the lazy lookups and contentLayout depend on.
        val root = LayoutInflater.from(context).inflate(R.layout.user_layout_profile_user_name_view, this, true) as? LinearLayout

        contentLayout = findViewById(R.id.ll_profile_name_content)

        orientation = VERTICAL

        // Must run before the three lines below: it creates userLevelView and vipLevelView, so
        // hiding them and expanding the touch area act on real views instead of no-ops.
        rebuildTailLights()
        mTvName.setTextColor(textColor)
        // The textSize setter takes sp, so the pixel size read from attributes is divided back by
        // scaledDensity.
        mTvName.textSize = textSize / resources.displayMetrics.scaledDensity
        mTvName.paint.isFakeBoldText = textBold

        userLevelView?.visibility = View.GONE
        vipLevelView?.visibility = View.GONE

        userLevelView?.let { TouchAreaHelper.expandTouchArea(it, 10, 10, 0, 0) }
    }

    /**
     * Clears the row and re-adds the cached anchor, noble, user-level and VIP views in that fixed
     * order. Their width results are ignored here, and the null beans give the level badges zero
     * width.
     */
    private fun rebuildTailLights() {
        lytName.removeAllViews()
        addAnchorLight()
        addNobleLight()
        addUserLevelLight(null)
        addVipLight(null)
    }

    /**
     * Runs the layout first so the cached badge views are in the row, then pushes level, VIP and
     * anchor-image state into them. When center is true the content is centred; otherwise it is
     * aligned to the start.
     */
    fun setUserInfo(liveLevel: Int, vipLevel: Int, anchorLevelImgUrl: String?, isAnchor: Boolean, tailLightEntry: TailLightEntry?, weights: Map<String, Double>?, family: Family?, center: Boolean = false) {
        layoutTailLights(weights, liveLevel, vipLevel, isAnchor, anchorLevelImgUrl, tailLightEntry, family)
        setLevel(liveLevel)
        setVipLevel(vipLevel)
        loadAnchorLevelImage(anchorLevelImgUrl, isAnchor)
        setHeightVip(center)
    }


    private fun setHeightVip(center: Boolean) {
        if (center) {
            contentLayout?.gravity = Gravity.CENTER
        } else {
            contentLayout?.gravity = Gravity.START
        }
    }

    private fun layoutTailLights(weights: Map<String, Double>?, liveLevel: Int, vipLevel: Int, isAnchor: Boolean, anchorLevelImgUrl: String?, tailLightEntry: TailLightEntry?, family: Family?) {
        val lightBeanList = buildTailLights(weights, liveLevel, vipLevel, isAnchor, anchorLevelImgUrl, tailLightEntry, family)
        // Row budget in pixels. For example, a 1080px-wide screen at density 3 gives 1080 - 240 =
        // 840px.
        val maxWidth = ScreenUtils.getScreenWidth() - ResourceUtils.dpToPx(80)
        var currentWidth = 0f
        lytName.removeAllViews()
        // The bean type picks the builder: 1001 user level, 1000 VIP, 1002 noble, 1003 anchor,
        // 1004 server tail light, 1005 family. Any other type adds no view and no width.
        for (lightBean in lightBeanList) {
            when (lightBean.type) {
                1001 -> {
                    currentWidth += addUserLevelLight(lightBean)
                }
                1000 -> {
                    currentWidth += addVipLight(lightBean)
                }
                1002 -> {
                    currentWidth += addNobleLight()
                }
                1003 -> {
                    currentWidth += addAnchorLight()
                }
                1004 -> {
                    currentWidth += addTailLight(lightBean)
                }
                1005 -> {
                    currentWidth += addFamilyLight(lightBean)
                }
            }
            // The light that overflows the row is taken out again
            if (currentWidth > maxWidth) {
                lytName.removeViewAt(lytName.childCount - 1)
                // Stopping here means later, lower-weight beans are never tried, even if they
                // would fit.
                break
            }
        }
    }

    /**
     * Always adds the five fixed beans, plus one type-1004 bean for each tail light with a
     * non-empty icon. When weights is null, every fixed bean gets a null weight.
     */
    private fun buildTailLights(weights: Map<String, Double>?, liveLevel: Int, vipLevel: Int, isAnchor: Boolean, anchorLevelImgUrl: String?, tailLightEntry: TailLightEntry?, family: Family?): ArrayList<PersonalLightBean> {
        val safeWeights = weights ?: hashMapOf<String, Double>()
        val list = ArrayList<PersonalLightBean>()
        list.add(PersonalLightBean(safeWeights["user_level"], 1001, liveLevel))
        list.add(PersonalLightBean(safeWeights["vip"], 1000, vipLevel))
        list.add(PersonalLightBean(safeWeights["noble"], 1002, PersonalAnchorBean(isAnchor, anchorLevelImgUrl)))
        list.add(PersonalLightBean(safeWeights["anchor_level"], 1003, ""))
        list.add(PersonalLightBean(safeWeights["family_slogan"], 1005, family))

        if (tailLightEntry?.tailLightLists != null) {
            val items = tailLightEntry.tailLightLists
            for (item in items!!) {
                if (!TextUtils.isEmpty(item.icon)) {
                    // This mutates the shared TailLight objects, so the prefix is added only
                    // when it is not already there.
                    val prefix = tailLightEntry.imgUrlPrefix.orEmpty()
                    // For example, with prefix "p/" and icon "a.png", the first build stores
                    // "p/a.png", and a later build leaves it as it is.
                    if (item.icon?.startsWith(prefix) != true) {
                        item.icon = prefix + item.icon
                    }
                    if (item.background?.startsWith(prefix) != true) {
                        item.background = prefix + item.background
                    }
                    list.add(PersonalLightBean(item.weight.toDouble(), 1004, item))
                }
            }
        }
        // ArrayList.sortWith is stable, so beans whose weights compare equal keep the order they
        // were added in.
        list.sortWith(WeightComparator)
        return list
    }

    /**
     * Returns the pixel width the caller adds to the row total. Type 1 always reserves 17dp (14dp
     * icon plus 3dp margin), even when no view is added. Type 2 needs content and type 3 needs
     * content and an icon, each reporting its measured width plus 3dp. Anything else reports 0.
     */
    private fun addTailLight(lightBean: PersonalLightBean): Int {
        val tailLight = lightBean.obj as TailLight
        return when {
            tailLight.type == 1 -> {
                if (!TextUtils.isEmpty(tailLight.icon) && ActivityUtils.isContextValid(context)) {
                    val imageView = createIconLight(lightBean)
                    lytName.addView(imageView)
                }
                ResourceUtils.dpToPx(17)
            }
            tailLight.type == 2 && !TextUtils.isEmpty(tailLight.content) -> {
                if (!TextUtils.isEmpty(tailLight.icon) && ActivityUtils.isContextValid(context)) {
                    val (view, width) = createTextLight(lightBean)
                    lytName.addView(view)
                    width + ResourceUtils.dpToPx(3)
                } else {
                    ResourceUtils.dpToPx(0)
                }
            }
            tailLight.type == 3 -> {
                if (!TextUtils.isEmpty(tailLight.icon) && ActivityUtils.isContextValid(context) && !TextUtils.isEmpty(tailLight.content)) {
                    val (view, width) = createBackgroundLight(lightBean)
                    lytName.addView(view)
                    width + ResourceUtils.dpToPx(3)
                } else {
                    ResourceUtils.dpToPx(0)
                }
            }
            else -> ResourceUtils.dpToPx(0)
        }
    }

    /**
     * Builds a fixed 24x18dp white 8sp text badge whose background image comes from the tail
     * light's icon. The returned width is estimated from the text: measured text plus 6dp plus 3dp
     * padding on both sides. For example, 30px of text at density 3 gives 30 + 18 + 18 = 66px.
     */
    private fun createTextLight(lightBean: PersonalLightBean): Pair<AppCompatTextView, Int> {
        val data = lightBean.obj as TailLight
        val imageView = AppCompatTextView(context)
        imageView.gravity = Gravity.CENTER
        val padding = ResourceUtils.dpToPx(3)
        imageView.setPaddingRelative(padding, padding, padding, padding)
        val params: LayoutParams = LayoutParams(ResourceUtils.dpToPx(24), ResourceUtils.dpToPx(18))
        params.marginEnd = ResourceUtils.dpToPx(3)
        params.gravity = Gravity.CENTER
        imageView.textSize = 8f
        imageView.setTextColor(ResourceUtils.getColor(R.color.white))
        // Measured after textSize is set to 8sp, so the paint reflects the badge's own text size.
        val lightTextWidth = imageView.paint.measureText(data.content).toInt() + ResourceUtils.dpToPx(3 * 2) + padding * 2
        imageView.layoutParams = params
        imageView.text = data.content
        GlideApp.with(this)
                .asBitmap()
                .load(data.icon)
                .into(TextBackgroundTarget(imageView))
        return imageView to lightTextWidth
    }

    /**
     * 14dp square icon with a 3dp end margin, which matches the 17dp that addTailLight reserves
     * for type 1. The view stays empty until Glide delivers the bitmap.
     */
    private fun createIconLight(lightBean: PersonalLightBean): AppCompatImageView {
        val data = lightBean.obj as TailLight
        val imageView = AppCompatImageView(context)
        val params: LayoutParams = LayoutParams(ResourceUtils.dpToPx(14), ResourceUtils.dpToPx(14))
        params.marginEnd = ResourceUtils.dpToPx(3)
        params.gravity = Gravity.CENTER
        imageView.layoutParams = params
        GlideApp.with(this)
                .asBitmap()
                .load(data.icon)
                .into(AnchorIconTarget(imageView))
        return imageView
    }

    /**
     * Inflates the shared tail-light layout, loads the icon into the ImageView, and turns the
     * background bitmap into a nine-patch for the inner layout. The width estimate is 14dp for the
     * icon area, plus the content measured by the Paint, plus 5dp.
     */
    private fun createBackgroundLight(lightBean: PersonalLightBean): Pair<View, Int> {
        val data: TailLight? = lightBean.obj as? TailLight
        val viewRoot = LayoutInflater.from(getContext()).inflate(R.layout.profile_taillight_layout, null)
        val lightLayout = viewRoot.findViewById<LinearLayout>(R.id.layout_light)
        val lightIcon = viewRoot.findViewById<ImageView>(R.id.iv_light)
        val textView = viewRoot.findViewById<TextView>(R.id.tv_light)
        val params: LayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, ResourceUtils.dpToPx(12))
        params.marginEnd = ResourceUtils.dpToPx(3)
        params.gravity = Gravity.CENTER
        viewRoot.layoutParams = params
        GlideApp.with(this)
                .asBitmap()
                .load(data?.icon)
                .into(LightIconTarget(lightIcon))
        val backgroundUrl = data?.background
        GlideApp.with(this)
                .asBitmap()
                .load(backgroundUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // Fixed density for the bitmap the nine-patch background is built from
                        resource.density = 480
                        lightLayout?.setBackgroundDrawable(NinePatchUtils.toNinePatch(context, resource, null))
                    }
                })
        textView.text = data?.content
        // This Paint's textSize of 8 is raw pixels, not sp, so the width estimate differs from
        // what the 8sp user-level measurement would give.
        val paint = Paint().apply {
            textSize = 8f
        }
        val len = ResourceUtils.dpToPx(12 + 2) + paint.measureText(data?.content).toInt() + ResourceUtils.dpToPx(3 + 2)
        return viewRoot to len
    }

    /**
     * A non-Family or null bean, or a family missing its slogan or icon, adds no view and reports
     * 0. Otherwise it builds the same layout as createBackgroundLight from the family data and
     * returns the measured width plus a 3dp margin.
     */
    private fun addFamilyLight(lightBean: PersonalLightBean): Int {
        val data: Family? = lightBean.obj as? Family
        data?.also { family ->
            if (TextUtils.isEmpty(family.slogan) || TextUtils.isEmpty(family.icon)) {
                return 0
            }
            val root = LayoutInflater.from(getContext()).inflate(R.layout.profile_taillight_layout, null)
            val lightLayout: LinearLayout? = root.findViewById(R.id.layout_light)
            val lightIcon = root.findViewById<ImageView>(R.id.iv_light)
            val lightSlogen: TextView = root.findViewById(R.id.tv_light)
            val params: LayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, ResourceUtils.dpToPx(12))
            params.marginEnd = ResourceUtils.dpToPx(3)
            params.gravity = Gravity.CENTER
            root.layoutParams = params

            lightSlogen.text = family.slogan

            var lenth = 0
            GlideApp.with(this)
                    .asBitmap()
                    .load(family.icon)
                    .into(ImageTarget(lightIcon))

            // The Android-specific background is used when present; otherwise the generic
            // background URL is loaded.
            val androidBackground = if (TextUtils.isEmpty(family.androidBackground)) {
                family.background
            } else {
                family.androidBackground
            }
            GlideApp.with(this)
                    .asBitmap()
                    .load(androidBackground)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // Fixed density for the bitmap the nine-patch background is built from
                            resource.density = 480
                            lightLayout?.setBackgroundDrawable(NinePatchUtils.toNinePatch(context, resource, null))
                        }
                    })
            val paint = Paint().apply {
                textSize = 8f
            }
            val lightTextWidth = ResourceUtils.dpToPx(12 + 2) + paint.measureText(family.slogan).toInt() + ResourceUtils.dpToPx(3 + 2)
            lenth += lightTextWidth

            lenth += ResourceUtils.dpToPx(3)
            val sid: String? = family.familyId
            // The badge is clickable only when a family id exists. The click opens that family's
            // home through the deep-link handler.
            if (!sid.isNullOrEmpty()) {
                root.setOnClickListener {
                    DeepLinkHandler.openUrl(context, SmLinks.familyHome(family.familyId))
                }
            }
            lytName.addView(root)
            return lenth
        }
        return 0
    }

    /**
     * Created hidden once and then re-added on each rebuild. It always reports 17dp, even while
     * GONE, so a hidden noble badge still uses up row width. setNobleUserImg decides whether it is
     * visible.
     */
    private fun addNobleLight(): Int {
        if (nobleImg == null) {
            nobleImg = AppCompatImageView(context)
            nobleImg?.visibility = View.GONE
            val params: LayoutParams = LayoutParams(ResourceUtils.dpToPx(14), ResourceUtils.dpToPx(14))
            params.marginEnd = ResourceUtils.dpToPx(3)
            params.gravity = Gravity.CENTER
            nobleImg?.layoutParams = params
        }
        lytName.addView(nobleImg)
        return ResourceUtils.dpToPx(17)
    }

    /**
     * Same create-once, hidden-by-default rule as the noble badge. loadAnchorLevelImage later
     * decides whether it is visible.
     */
    private fun addAnchorLight(): Int {
        if (anchorLevelImg == null) {
            anchorLevelImg = AppCompatImageView(context)
            anchorLevelImg?.visibility = View.GONE
            val params: LayoutParams = LayoutParams(ResourceUtils.dpToPx(14), ResourceUtils.dpToPx(14))
            params.marginEnd = ResourceUtils.dpToPx(3)
            params.gravity = Gravity.CENTER
            anchorLevelImg?.layoutParams = params
        }
        lytName.addView(anchorLevelImg)
        return ResourceUtils.dpToPx(17)
    }

    /**
     * The bean's obj is read as the VIP level, and a null bean counts as level 0. Width is counted
     * only for a positive level: 12dp + 3dp + the view's text width + 5dp + 3dp. The !! holds
     * because the view was created just above.
     */
    private fun addVipLight(lightBean: PersonalLightBean?): Float {
        if (vipLevelView == null) {
            vipLevelView = VipLevelView(context)
            val height = ResourceUtils.dpToPx(12)
            val params: LayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, height)
            params.marginEnd = ResourceUtils.dpToPx(3)
            params.gravity = Gravity.CENTER
            vipLevelView?.layoutParams = params
        }
        lytName.addView(vipLevelView)
        val vipLevel: Int = (lightBean?.obj ?: 0) as Int
        if (vipLevel > 0) {
            return (ResourceUtils.dpToPx(12) + ResourceUtils.dpToPx(3) + vipLevelView?.getTextViewWidth()!! + ResourceUtils.dpToPx(2 + 3) + ResourceUtils.dpToPx(3)).toFloat()
        }
        return 0f
    }

    /**
     * Same reuse and zero-width rule as the VIP light; the level digits are measured with an 8sp
     * paint.
     */
    private fun addUserLevelLight(lightBean: PersonalLightBean?): Float {
        if (userLevelView == null) {
            userLevelView = UserLevelView(context)
            userLevelView?.textSize = 8f
            val height = ResourceUtils.dpToPx(12)
            val params: LayoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, height)
            params.marginEnd = ResourceUtils.dpToPx(3)
            params.gravity = Gravity.CENTER
            userLevelView?.layoutParams = params
        }
        lytName.addView(userLevelView)
        val level = (lightBean?.obj ?: 0) as Int
        if (level > 0) {
            val paint = Paint().apply {
                // The Paint takes pixels, so 8sp is scaled by scaledDensity. The returned width is
                // 13dp, plus the measured level digits, plus 6dp.
                textSize = 8f * resources.displayMetrics.scaledDensity
            }
            return ResourceUtils.dpToPx(13) + paint.measureText(level.toString()) + ResourceUtils.dpToPx(3) + ResourceUtils.dpToPx(3)
        }
        return 0f
    }

    /**
     * A non-positive id hides both id views. A super-id model shows the SuperSidView instead of
     * the plain id. Otherwise the id is formatted into the RTL or LTR string template, chosen by
     * the layout direction.
     */
    fun setSid(userId: Long, superSidModel: SuperSidModel?) {
        if (userId > 0) {
            when {
                superSidModel != null -> {
                    mTvSuperSid.bindSid(userId, superSidModel)
                    mTvSuperSid.visibility = View.VISIBLE
                    mTvNameId.visibility = View.GONE
                }
                else -> {
                    mTvSuperSid.visibility = View.GONE
                    mTvNameId.visibility = View.VISIBLE
                    if (ResourceUtils.isLayoutRtl()) {
                        val template = ResourceUtils.getString(R.string.user_text_sid_view_rtl)
                        mTvNameId.text = String.format(template, userId)
                    } else {
                        val template = ResourceUtils.getString(R.string.user_text_sid_view)
                        mTvNameId.text = String.format(template, userId)
                    }

                }
            }
        } else {
            mTvNameId.visibility = View.GONE
            mTvSuperSid.visibility = View.GONE
        }
    }

    /**
     * Stopping the animation always goes through. Starting it needs both name colours to be
     * non-zero, so setNameColors must run first.
     */
    fun setColorAnimationStart(start: Boolean) {
        when {
            mTvName.baseColor != 0 && mTvName.lightColor != 0 || !start -> {
                mTvName.hasColorAnimation = start
            }
        }
    }

    /**
     * Empty strings leave the previous colour. Color.parseColor throws IllegalArgumentException
     * for text it cannot parse.
     */
    fun setNameColors(baseColor: String?, lightColor: String?) {
        if (!StringUtils.isEmpty(baseColor)) {
            mTvName.baseColor = Color.parseColor(baseColor)
        }

        if (!StringUtils.isEmpty(lightColor)) {
            mTvName.lightColor = Color.parseColor(lightColor)
        }
    }

    /**
     * An empty URL hides the cached noble badge. Otherwise the badge is shown at once and the
     * image is loaded into it directly.
     */
    fun setNobleUserImg(nobleImageUrl: String?) {
        if (StringUtils.isEmpty(nobleImageUrl)) {
            nobleImg?.visibility = View.GONE
        } else {
            nobleImg?.visibility = View.VISIBLE
            nobleImg?.let {
                GlideApp.with(this)
                        .load(nobleImageUrl)
                        .dontTransform()
                        .dontAnimate()
                        .timeout(0)
                        .into(it)
            }
        }
    }

    fun setLevelClickable(clickable: Boolean) {
        userLevelView?.isClickable = clickable
    }

    fun setVipLevelClickable(clickable: Boolean) {
        vipLevelView?.isClickable = clickable
    }

    fun setNameTypeFace(typeFace: Typeface) {
        mTvName.typeface = typeFace
    }

    fun setNameMaxWidth(maxWidth: Float) {
        mTvName.maxWidth = DimenUtils.dpToPx(maxWidth)
    }

    fun setTextColor(color: Int) {
        mTvName.setTextColor(color)
    }

    fun setName(charSequence: CharSequence?) {
        // A null or empty name hides the text view but still passes the value to the RTL wrapper.
        mTvName.visibility = if (charSequence?.isEmpty() != false) GONE else View.VISIBLE
        mTvName.text = ResourceUtils.wrapIfRtlStart(charSequence)
    }

    fun setNameLytGravity(gravity: Int) {
        mTvName.setLayoutGravity(gravity)
        lytName.setLayoutGravity(gravity)
    }

    fun setLevelVisibility(visibility: Int) {
        userLevelView?.visibility = visibility
    }

    /**
     * Only a positive level is written to the view. Zero or negative just hides it and keeps the
     * old value.
     */
    fun setLevel(level: Int) {
        if (level > 0) {
            userLevelView?.userLevel = level
            setLevelVisibility(View.VISIBLE)
        } else {
            setLevelVisibility(View.GONE)
        }
    }

    fun setShowGetVip(show: Boolean) {
        vipLevelView?.showGetVip = show
    }

    /**
     * The VIP flag is derived from the level: any level above 0 counts as VIP.
     */
    fun setVipLevel(vipLevel: Int) {
        vipLevelView?.isVip = vipLevel > 0
        vipLevelView?.vipLevel = vipLevel
    }

    fun getText(): CharSequence {
        return mTvName.text
    }

    /**
     * An empty URL or an invalid context hides the anchor badge at once. Otherwise visibility is
     * set only when the bitmap arrives, and isAnchor then decides whether it is shown or hidden.
     */
    private fun loadAnchorLevelImage(anchorLevelImgUrl: String?, isAnchor: Boolean) {
        if (!TextUtils.isEmpty(anchorLevelImgUrl) && ActivityUtils.isContextValid(context)) {
            GlideApp.with(this)
                    .asBitmap()
                    .load(anchorLevelImgUrl)
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            if (isAnchor) {
                                anchorLevelImg?.visibility = View.VISIBLE
                                anchorLevelImg?.setImageDrawable(BitmapDrawable(resource))
                            } else {
                                anchorLevelImg?.visibility = View.GONE
                            }

                        }
                    })
        } else {
            anchorLevelImg?.visibility = View.GONE
        }
    }

    /**
     * The cached anchor view exists from construction on, so the listener attaches even before any
     * setUserInfo call.
     */
    fun setOnAnchorLevelClickListener(listener: OnClickListener?) {
        anchorLevelImg?.setOnClickListener(listener)
    }

    fun setNameAndSidLongClickListener(listener: OnLongClickListener?) {
        mTvName.setOnLongClickListener(listener)
        mTvNameId.setOnLongClickListener(listener)
    }

    companion object
}
