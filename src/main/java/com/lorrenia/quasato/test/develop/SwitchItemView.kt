/*
 * Builds a settings-style row 45dp high: a title on the left and, on the right, either a secondary
 * text or a checkbox that starts hidden, over a 1dp divider. The whole relative layout is built
 * with Anko in the init block. Its children are handed out through read-only properties that
 * callers fill or toggle after construction.
 */
package com.lorrenia.quasato.test.develop

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.TextView
import com.lorrenia.framework.utils.extensions.setBackgroundColorID
import com.lorrenia.framework.utils.extensions.setTextColorID
import com.lorrenia.quasato.R
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.checkBox
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class SwitchItemView(context: Context) : FrameLayout(context) {
    init {
        relativeLayout {
            setBackgroundColorID(R.color.background_layout_primary)
            textView {
                textSize = 14f
                setTextColorID(R.color.text_title_color_primary)
            }.lparams(width = wrapContent, height = wrapContent) {
                centerVertically()
                leftMargin = dip(12)
            }.let { title = it }
            textView {
                textSize = 12f
                setTextColorID(R.color.text_title_color_secondary)
            }.lparams {
                alignParentRight()
                centerVertically()
                rightMargin = dip(12)
            }.let { content = it }
            // The checkbox has the same right-aligned, centred position as the content text, so
            // the two overlap; it starts GONE and a caller must choose which one to show.
            checkBox {
                visibility = View.GONE
            }.lparams {
                alignParentRight()
                centerVertically()
                rightMargin = dip(12)
            }.let { checkbox = it }
            // Divider drawn along the bottom edge of the row.
            view {
                setBackgroundColorID(R.color.st_light_white_50)
            }.lparams(width = matchParent, height = dip(1)) {
                alignParentBottom()
            }
            // Applies to the relative layout inside the FrameLayout, fixing the row height at 45dp
            // whatever the children need.
            lparams(width = matchParent, height = dip(45))
        }
    }

    /**
     * These have no initializer, so the assignments made in init, which runs earlier in the
     * source, are not overwritten.
     */
    lateinit var title: TextView
        private set

    lateinit var content: TextView
        private set

    lateinit var checkbox: CheckBox
        private set
}
