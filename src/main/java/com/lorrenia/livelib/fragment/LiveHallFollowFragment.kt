/*
 * Shows the live hall page for followed rooms, drawn in card style, with a LiveHallFollowPresenter
 * supplying data. When the list is empty, showEmptyState fills tv_empty_message with a tip whose
 * embedded link text is coloured and clickable. A tap on that text emits a tab-switch event
 * through CacheManager. onViewCreated must have run first, because it looks up that view and gives
 * it 15dp side margins. Items get no top offset. The factory stores the source and category id in
 * the arguments.
 */
package com.lorrenia.livelib.fragment

import android.graphics.Rect
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SafeLinkMovementMethod
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.livelib.R
import com.lorrenia.livelib.contract.LiveHallContract2
import com.lorrenia.livelib.event.LiveHomeSwitchTabEvent
import com.lorrenia.livelib.presenter.LiveHallFollowPresenter

class LiveHallFollowFragment : LiveHallBaseFragment() {

    private var emptyMessageView: TextView? = null
    /**
     * The span is created lazily once and reused for every empty-state render. It draws
     * underlined, anti-aliased text and keeps the paint colour, so the colour set in buildTipText
     * shows through.
     */
    private val mEmptyClickSpan: ClickableSpan by lazy {
        object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.isAntiAlias = true
                ds.isUnderlineText = true
            }

            override fun onClick(widget: View) {
                // Index 0 is passed as given; the handler of LiveHomeSwitchTabEvent decides which
                // tab that is.
                CacheManager.getInstance().emit(LiveHomeSwitchTabEvent(0))
            }
        }
    }

    /**
     * This is always true, because initFromArguments returns a constant true.
     */
    override fun isCardStyle(): Boolean = initFromArguments()

    override fun createPresenter(categoryID: String): LiveHallContract2.HallPresenter {
        return LiveHallFollowPresenter(categoryID, this, source)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        emptyMessageView = view.findViewById(R.id.tv_empty_message)
        emptyMessageView?.apply {
            (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
                it.setMarginStart(DimenUtils.dpToPx(15f))
                it.setMarginEnd(DimenUtils.dpToPx(15f))
            }
            // Assigning the params back to the view asks for a new layout, so the changed margins
            // take effect.
            layoutParams = layoutParams
        }
    }

    override fun getPageName(): String {
        return "live_hall_" + getCategoryId()
    }

    override fun applyItemOffsets(outRect: Rect, position: Int) {
        super.applyItemOffsets(outRect, position)
        // The base offsets are kept except the top, which is forced to 0 so items stack without a
        // top gap.
        outRect.top = 0
    }

    override fun showEmptyState() {
        // Nothing is drawn when the fragment is detached or the content container is not set.
        activity ?: return
        contentContainer ?: return
        emptyMessageView?.apply {
            visibility = View.VISIBLE
            // The click phrase is inserted into the tip format, so buildTipText can find it again
            // by searching for the same phrase.
            val content = ResourceUtils.getString(R.string.live_follow_not_follow_tip_new, ResourceUtils.getString(R.string.live_follow_not_follow_click_tip_new))
            val clickText = ResourceUtils.getString(R.string.live_follow_not_follow_click_tip_new)
            text = buildTipText(content, clickText, R.color.common_base_color, mEmptyClickSpan)
            movementMethod = SafeLinkMovementMethod.getInstance()
        }
        contentContainer?.showEmpty()
    }

    private fun buildTipText(content: String, clickText: String, textColor: Int, span: ClickableSpan): SpannableStringBuilder {
        // The span range is the first match of clickText; for content "Tap here now" and clickText
        // "here", the range is 4 to 8.
        val startIdx = content.indexOf(clickText)
        val endIdx = startIdx + clickText.length
        var ssb = SpannableStringBuilder(content)
        // Both helpers return a builder that is reassigned, so the colour is applied to whatever
        // setClickSpan returned.
        ssb = StringUtils.setClickSpan(ssb, startIdx, endIdx, span)
        ssb = StringUtils.setTextColor(ssb, startIdx, endIdx, textColor)
        return ssb
    }

    protected fun initFromArguments(): Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        fun newInstance(source: String, categoryId: Int): LiveHallBaseFragment {
            val f = LiveHallFollowFragment()

            val args = Bundle()
            args.putString("SOURCE", source)
            args.putInt("CATEGORY_ID", categoryId)
            f.arguments = args

            return f
        }
    }
}
