package com.lorrenia.quasato.online.view.anim.danmu.item

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lorrenia.quasato.online.bean.danmu.DanMuAnimBean
import com.lorrenia.quasato.online.view.anim.MarqueeTextView
import com.lorrenia.quasato.onlinelib.R

/**
 * Danmu item for a user's comment: the avatar and the noble background that DanMuBitmapLoader
 * fetched, the sender's name, and the comment scrolling as a marquee.
 */
class CommonDanMuView(context: Context) : BaseDanMuView(context) {
    override fun createView(bean: DanMuAnimBean?): View = View.inflate(context, R.layout.layout_hold_danmu_item_common, this)

    override fun bindView(rootView: View, bean: DanMuAnimBean?) {
        CommonHolder(bean, rootView).bind(bean)
    }

    class CommonHolder(bean: DanMuAnimBean?, rootView: View) : BaseDanMuHolder(bean, rootView) {
        private val rootLayout by lazy { rootView.findViewById<View>(R.id.root_view) }
        private val ivAvatar by lazy { rootView.findViewById<ImageView>(R.id.iv_avatar) }
        private val tvName by lazy { rootView.findViewById<TextView>(R.id.tv_name) }
        private val tvComment by lazy { rootView.findViewById<MarqueeTextView>(R.id.tv_comment) }

        fun bind(bean: DanMuAnimBean?) {
            ivAvatar.setImageBitmap(bean?.bitmap)
            bean?.nobleDrawable?.let { rootLayout.background = it }
            tvName.text = bean?.userInfo?.nickName
            tvComment.text = bean?.text
            tvComment.scheduleScroll()
        }
    }
}
