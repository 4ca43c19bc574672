/*
 * Shows a guardian danmu. The layout is inflated into this view. A holder looks up the comment and
 * root views, sets both to wrap content, fills in the bean's text and starts the marquee scroll.
 */
package com.lorrenia.quasato.online.view.anim.danmu.item

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lorrenia.quasato.online.bean.danmu.DanMuAnimBean
import com.lorrenia.quasato.online.view.anim.MarqueeTextView
import com.lorrenia.quasato.onlinelib.R

class GuardianDanMuView @JvmOverloads constructor(context: Context) : BaseDanMuView(context) {
    override fun createView(bean: DanMuAnimBean?): View {
        // With this view as parent, inflate attaches the layout here and returns this view, not
        // the layout's root.
        return View.inflate(context, R.layout.layout_hold_danmu_item_guardian, this)
    }

    override fun bindView(rootView: View, bean: DanMuAnimBean?) {
        GuardianHolder(bean, rootView).bind(bean)
    }

    class GuardianHolder(bean: DanMuAnimBean?, rootView: View) : BaseDanMuHolder(bean, rootView) {
        private val tvComment by lazy { rootView.findViewById<MarqueeTextView>(R.id.tv_comment) }
        private val linearLayout by lazy { rootView.findViewById<LinearLayout>(R.id.root_view) }


        fun bind(bean: DanMuAnimBean?) {
            // Widths are reset to wrap content before the text is set and the scroll is scheduled.
            tvComment.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            linearLayout.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            tvComment.text = bean?.text
            tvComment.scheduleScroll()
        }
    }
}
