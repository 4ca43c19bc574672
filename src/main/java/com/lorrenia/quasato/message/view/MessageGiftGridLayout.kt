/*
 * Lays out gift icons with their counts in a three-column grid. setGifts clears the grid and
 * inflates one item per gift. Each item is placed by its index into a row and column, and its
 * inner layout is aligned left, centre or right by column. An incomplete single row is padded with
 * Space views so items keep their spread. Every cell gets width 0 and column weight 1, so each
 * column takes an equal third of the width.
 */
package com.lorrenia.quasato.message.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.gridlayout.widget.GridLayout
import com.quasato.app.ActivityUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.bean.MessageGiftBean

/**
 * 消息中心展示礼物的布局
 */
class MessageGiftGridLayout : GridLayout {
    constructor(context: Context) : super(context) {
        columnCount = 3
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        columnCount = 3
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        columnCount = 3
    }

    fun setGifts(gifts: List<MessageGiftBean>?) {
        removeAllViews()
        // A null list leaves the grid empty, while an empty list still gets three Space cells from
        // addSpaces.
        if (gifts == null) return
        gifts.forEachIndexed { i, gift ->
            val view = createGiftView(gift.giftIcon, gift.giftNum)
            // 往 GridLayout 中添加，需要设置行和列
            setItemGravity(i, view)
            addView(view, createLayoutParams(i))
        }
        //数量少于 columnCount 时，添加占位布局以保持居中和左右排布
        addSpaces(gifts.size)
    }

    /**
     * 添加空白的占位
     */
    fun addSpaces(count: Int) {
        // Pads only when there are fewer gifts than columns. For example, two gifts add one Space
        // at position 2. Four gifts (a full row plus one) add none, so the second row is not
        // padded.
        if (count < columnCount) {
            for (position in count until columnCount) {
                addView(Space(context), createLayoutParams(position))
            }
        }
    }

    /**
     * 设置 item 居左、居中或者居右
     */
    fun setItemGravity(position: Int, itemView: View) {
        val lLayout = itemView.findViewById(R.id.ll_gift) as LinearLayout
        // With three columns, positions 0, 3 and 6 align left, positions 2, 5 and 8 align right,
        // and the rest are centred.
        when (position % columnCount) {
            0 -> lLayout.gravity = Gravity.LEFT
            columnCount - 1 -> lLayout.gravity = Gravity.RIGHT
            else -> lLayout.gravity = Gravity.CENTER
        }

    }

    fun createLayoutParams(position: Int): LayoutParams {
        // Zero width plus the column weight below lets GridLayout share the width equally. For
        // example, position 4 lands in row 1, column 1.
        val params = LayoutParams(ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))
        params.rowSpec = GridLayout.spec(position / columnCount)
        params.columnSpec = GridLayout.spec(position % columnCount, 1f)
        params.bottomMargin = ActivityUtils.dp2px(context, 7f)
        params.topMargin = ActivityUtils.dp2px(context, 7f)
        return params
    }

    fun createGiftView(giftUrl: String?, giftNum: String?): View {
        val giftView = View.inflate(context, R.layout.item_message_single_gift, null)

        val image = giftView.findViewById(R.id.gift_image) as ImageView
        val tvNum = giftView.findViewById(R.id.gift_num) as TextView

        tvNum.text = "x $giftNum"

        // The same drawable is shown while the icon loads and if the load fails.
        GlideSdk.getRequestManager(context)
            .load(giftUrl)
            .placeholder(R.drawable.drawable_gift_place_holder)
            .error(R.drawable.drawable_gift_place_holder)
            .into(image)
        return giftView
    }
}
