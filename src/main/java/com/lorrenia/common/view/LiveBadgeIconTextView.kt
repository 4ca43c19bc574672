/*
 * Composes a badge from an inflated layout that holds a static icon, a second icon for rotation, a
 * title, an unread count view and a dot. XML attributes supply the initial title and icon.
 * Starting the animation hides the static icon behind the rotating copy, and stopping it swaps
 * them back. setNum forwards the count and hides the dot whenever the count is non-zero.
 */
package com.lorrenia.common.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorrenia.common.R
import com.lorrenia.framework.utils.extensions.find
import com.lorrenia.framework.utils.extensions.startSelfRotate
import com.lorrenia.framework.utils.extensions.stopSelfRotate

class LiveBadgeIconTextView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : LinearLayout(context, attrs, defStyleAttr) {


    private val badgeIconRef by find<ImageView>(R.id.badge_icon)
    private val badgeAnimIconRef by find<ImageView>(R.id.badge_anim_icon)
    private val badgeTextRef by find<TextView>(R.id.badge_text)
    private val badgeNumRef by find<UnReadCountView>(R.id.badge_num)
    private val badgeDotRef by find<View>(R.id.badge_dot)

    /**
     * Filled from the XML attributes in initView. The mTitle, mIcon and mNum setters only store
     * values and never refresh the child views.
     */
    private var title: String? = ""
    private var icon: Drawable? = null
    private var num: Int = 0

    private fun initView(attrs: AttributeSet?) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is true, so the layout's children are added straight into this LinearLayout
        // before any child is accessed.
        inflater.inflate(R.layout.item_live_badge_icon_text, this, true)
        attrs?.let {
            val typeArray = context.obtainStyledAttributes(attrs, R.styleable.BadgeIconTextView)
            title = typeArray.getString(R.styleable.BadgeIconTextView_badge_title)
            icon = typeArray.getDrawable(R.styleable.BadgeIconTextView_badge_icon)
            // The typed array is recycled once both attributes have been read.
            typeArray.recycle()
        }
        icon?.let {
            mBadgeIcon.setImageDrawable(icon)
        }
        // A null or empty title leaves the layout's own text in place.
        if (!TextUtils.isEmpty(title)) {
            mBadgeText.text = title
        }
        // Passes 99 to the count view as its maximum.
        mBadgeNum.setMaxNum(99)
    }

    var mTitle: String?
        get() = title
        set(value) {
            title = value
        }
    var mIcon: Drawable?
        get() = icon
        set(value) {
            icon = value
        }
    var mNum: Int
        get() = num
        set(value) {
            num = value
        }

    val mBadgeAnimIcon: ImageView
        get() = badgeAnimIconRef
    val mBadgeDot: View
        get() = badgeDotRef
    val mBadgeIcon: ImageView
        get() = badgeIconRef
    val mBadgeNum: UnReadCountView
        get() = badgeNumRef
    val mBadgeText: TextView
        get() = badgeTextRef

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context) : this(context, null)

    init {
        initView(attrs)
    }

    /**
     * A count of zero leaves the dot as it is; any other count hides it. The count is forwarded to
     * the count view either way.
     */
    fun setNum(num: Int) {
        this.num = num
        if (this.num != 0) {
            mBadgeDot.visibility = View.GONE
        }
        mBadgeNum.setUnReadNum(this.num)
    }

    fun showDot() {
        mBadgeDot.visibility = View.VISIBLE
    }

    fun hideDot() {
        mBadgeDot.visibility = View.GONE
    }

    /**
     * Both icons get the same image, so swapping them during animation keeps the picture
     * unchanged.
     */
    fun setBadgeIcon(resId: Int) {
        mBadgeIcon.setImageResource(resId)
        mBadgeAnimIcon.setImageResource(resId)
    }

    fun startBadgeAnim() {
        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift while
        // the copy rotates. 2000 is passed to startSelfRotate.
        mBadgeIcon.visibility = View.INVISIBLE
        mBadgeAnimIcon.visibility = View.VISIBLE
        mBadgeAnimIcon.startSelfRotate(2000)
    }

    fun stopBadgeAnim() {
        // Undoes startBadgeAnim in reverse order.
        mBadgeAnimIcon.stopSelfRotate()
        mBadgeAnimIcon.visibility = View.INVISIBLE
        mBadgeIcon.visibility = View.VISIBLE
    }
}
