/*
 * A recharge dialog with a title, a description, a list of recharge items, an action button and
 * close controls. The list area starts invisible and is shown only when the config carries a list,
 * which is handed to RechargeListAdapter. The button plays a scale animation, starts the base
 * class's delayed deeplink launch and logs a click. The container and the close view dismiss the
 * dialog.
 */
package com.lorrenia.live.dialog

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.extensions.findView
import com.lorrenia.live.R
import com.lorrenia.live.adapter.RechargeListAdapter
import com.lorrenia.live.model.RechargeDialogConfig

class RechargeListDialog(
    ctx: Context,
    config: RechargeDialogConfig
): RechargeDialog(ctx, config) {

    private val container: ViewGroup by findView(R.id.container)
    private val rechargeTitle: TextView by findView(R.id.recharge_title)
    private val rechargeDesc: TextView by findView(R.id.recharge_desc)
    private val rechargeList: RecyclerView by findView(R.id.recharge_list)
    private val rechargeListContainer: ViewGroup by findView(R.id.recharge_list_container)
    private val rechargeButton: Button by findView(R.id.recharge_button)
    private val rechargeClose: View by findView(R.id.recharge_close)

    override fun getLayoutRes(): Int = R.layout.dialog_online_recharge

    override fun bindContent() {
        // INVISIBLE rather than GONE keeps the list area's space in the layout when the config has
        // no list.
        rechargeListContainer.visibility = View.INVISIBLE
        config.list?.let {
            rechargeList.adapter = RechargeListAdapter(context, it)
            rechargeListContainer.visibility = View.VISIBLE
        }
        // spacing around the list items
        rechargeList.addItemDecoration(SpacingDecoration(DimenUtils.dpToPx(3F)))

        rechargeDesc.text = config.desc
        rechargeTitle.text = config.title
        rechargeButton.text = config.buttonText

        rechargeButton.setOnClickListener {
            playClickAnimation(it)
            launchDeeplink()
            EventLogger.getInstance().logClick("recharge_dialog", "list_button", "", buildLogParams())
        }
        container.setOnClickListener {
            close()
        }
        rechargeClose.setOnClickListener {
            close()
        }

        EventLogger.getInstance().logShow("recharge_dialog", "list_button", "", buildLogParams())
    }

    fun playClickAnimation(view: View) {
        // Scales from 80% to full size around the view's centre over 200 ms, which is shorter than
        // the base class's 300 ms deeplink delay.
        val anim = ScaleAnimation(0.8f, 1f, 0.8f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        anim.duration = 200
        view.startAnimation(anim)
    }

    /**
     * With spacing s, every item gets s on the left, right and bottom. Only the first item also
     * gets s on top, so neighbouring items sit s apart instead of 2s: 3 dp rather than 6 dp.
     */
    inner class SpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.left = spacing
            outRect.right = spacing
            outRect.bottom = spacing
            // only the first item gets top spacing
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.top = spacing
            } else {
                // A view whose adapter position is unknown returns NO_POSITION (-1) and also falls
                // here, getting no top spacing.
                outRect.top = 0
            }
        }
    }
}
