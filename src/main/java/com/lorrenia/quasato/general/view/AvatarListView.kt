/*
 * Shows up to maxCount round avatars that overlap in a row. The constructor reads the styled
 * attributes and then builds a fixed set of views once, inside one RelativeLayout. setAvatarList
 * only loads images into those views and switches their visibility. getAvatarListWidth computes
 * the width that the stored list takes up. direction chooses the parent edge the row aligns to,
 * and RTL layouts mirror the margins onto the other physical side.
 */
package com.lorrenia.quasato.general.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.general.R

class AvatarListView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Filled once by initLayout in child order. The last index sits at the aligned edge with zero
     * margin and is drawn on top of the others.
     */
    private var avatarViewList: ArrayList<CircleImageView>? = null

    /**
     * The last list given to setAvatarList, kept so getAvatarListWidth can use it.
     */
    private var avatarList: List<String>? = null

    private var maxCount = 0

    private var avatarSize: Int = 0

    private var avatarOffset: Int = 0

    private var direction: Int = 0

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.AvatarListView)
        maxCount = ta.getInt(R.styleable.AvatarListView_default_image_max_count, 3)
        // getDimension returns pixels, so avatarSize and avatarOffset hold pixel values; the
        // defaults are 28dp and 6dp converted to pixels.
        avatarSize = ta.getDimension(R.styleable.AvatarListView_avatar_size, ResourceUtils.dpToPx(28).toFloat()).toInt()
        avatarOffset = ta.getDimension(R.styleable.AvatarListView_avatar_offset_dp, ResourceUtils.dpToPx(6).toFloat()).toInt()
        direction = ta.getInt(R.styleable.AvatarListView_avatar_direction, DIRECTION_LEFT)
        // This must run after every attribute has been read, because initLayout depends on
        // maxCount, avatarSize, avatarOffset and direction.
        initLayout()
        ta.recycle()
    }

    private fun initLayout() {
        orientation = HORIZONTAL
        isHorizontalScrollBarEnabled = false
        val container = RelativeLayout(context)
        // The step between neighbouring avatars, so each pair overlaps by avatarOffset; with 28dp
        // and 6dp the step is 22dp.
        val offset = avatarSize - avatarOffset
        avatarViewList = ArrayList(maxCount)
        if (direction == DIRECTION_RIGHT) {
            layoutAvatarsRight(offset, container)
        } else {
            layoutAvatarsLeft(offset, container)
        }
        val containerParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        container.layoutParams = containerParams
        addView(container)
    }

    /**
     * 头像排列居左
     */
    private fun layoutAvatarsLeft(offset: Int, container: RelativeLayout) {
        for (i in 0 until maxCount) {
            val avatarIv = createAvatarView(i)
            val params = RelativeLayout.LayoutParams(avatarSize, avatarSize)
            params.addRule(RelativeLayout.ALIGN_PARENT_START)
            // The first child gets the largest margin and the last child sits flush at the edge.
            // With maxCount 3 and a step of 22, the margins are 44, 22 and 0.
            val margin = (maxCount - i - 1) * offset
            // leftMargin and rightMargin are physical sides, so in RTL the margin moves to the
            // right, where the start edge lies.
            if (!ResourceUtils.isLayoutRtl()) {
                params.leftMargin = margin
            } else {
                params.rightMargin = margin
            }
            container.addView(avatarIv, params)
            avatarViewList?.add(avatarIv)
        }
    }

    /**
     * 头像排列居右
     */
    private fun layoutAvatarsRight(offset: Int, container: RelativeLayout) {
        for (i in 0 until maxCount) {
            val avatarIv = createAvatarView(i)
            val params = RelativeLayout.LayoutParams(avatarSize, avatarSize)
            params.addRule(RelativeLayout.ALIGN_PARENT_END)
            // Uses the same margins as the left layout, measured from the end edge instead.
            val margin = (maxCount - i - 1) * offset
            if (!ResourceUtils.isLayoutRtl()) {
                params.rightMargin = margin
            } else {
                params.leftMargin = margin
            }
            container.addView(avatarIv, params)
            avatarViewList?.add(avatarIv)
        }
    }

    private fun createAvatarView(position: Int): CircleImageView {
        val avatarIv = CircleImageView(context)
        avatarIv.id = avatarIv.hashCode() + position
        avatarIv.setBorderColor(Color.WHITE)
        avatarIv.setBorderWidth(Math.round(ResourceUtils.dpToPx(1f).toFloat()))
        return avatarIv
    }

    fun setAvatarList(avatarList: List<String>?) {
        this.avatarList = avatarList
        // A null or empty list returns before hideAvatars, so the views keep what they showed. The
        // list is still stored, which makes getAvatarListWidth return 0.
        if (avatarList == null || avatarList.isEmpty()) {
            return
        }

        hideAvatars()
        // Fills views outward from the edge view at index maxCount - 1, so the first URL lands
        // flush at the edge. With maxCount 3 and two URLs, index 0 stays hidden.
        var index = maxCount - 1
        for (avatar in avatarList) {
            val requestBuilder = GlideSdk.getRequestManager(App.INSTANCE)
                    .load(avatar)
                    .dontTransform()
                    .centerCrop()
                    .placeholder(R.drawable.singer_place_holder)
            requestBuilder.into(avatarViewList!![index])
            avatarViewList!![index].visibility = VISIBLE
            // The loop stops after index 0, so any URLs beyond maxCount are ignored.
            if (index == 0) {
                break
            }
            index--
        }
    }

    private fun hideAvatars() {
        if (avatarViewList != null) {
            for (avatar in avatarViewList!!) {
                avatar.visibility = GONE
            }
        }
    }

    /**
     * The width of n overlapping avatars is n widths minus n - 1 overlaps, for example 3 * 28dp -
     * 2 * 6dp = 72dp. n is the whole stored list, not capped at maxCount.
     */
    fun getAvatarListWidth(): Int {
        return if (avatarList != null && avatarList!!.isNotEmpty()) {
            (avatarList!!.size * avatarSize) - (avatarOffset * (avatarList!!.size - 1))
        } else {
            0
        }
    }

    companion object {
        const val DIRECTION_LEFT: Int = 0
        const val DIRECTION_RIGHT: Int = 1
    }


}
