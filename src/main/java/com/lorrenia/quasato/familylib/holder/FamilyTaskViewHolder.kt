/*
 * Binds a family task reward cell: an icon and amount, an optional multiplier badge, and an info
 * icon that opens an explanation dialog. bindReward fills the cell from a reward bean; bind then
 * overwrites the amount with the task's reward description and wires the info icon. applyDpSize
 * enlarges the icon and text and returns the holder, so it can be chained before binding. The
 * class is open.
 */
package com.lorrenia.quasato.familylib.holder

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.framework.utils.extensions.findActivity
import com.lorrenia.framework.utils.extensions.setTextColorID
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyTaskListBean
import com.lorrenia.quasato.familylib.bean.FamilyTaskRewardBean
import com.lorrenia.quasato.general.jump.createMessageDialog

open class FamilyTaskViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val ivMoneyType: ImageView by ViewFinder.findView(this, R.id.iv_money_type)
    private val tvPresent: TextView by ViewFinder.findView(this, R.id.tv_present)
    private val tvDouble: TextView by ViewFinder.findView(this, R.id.tv_double)
    private val rlMoneyContainer: ViewGroup by ViewFinder.findView(this, R.id.rl_money_container)
    private val ivInfo: ImageView by ViewFinder.findView(this, R.id.iv_info)

    fun bindReward(model: FamilyTaskRewardBean, darkReward: Boolean) {
        // isNotEmpty().takeIf { it } is true or null, so the first test is true exactly when ratio
        // is empty. Empty, "0" and "1" all mean no multiplier: the badge is hidden and the
        // background is cleared.
        if (model.ratio.isNotEmpty().takeIf { it } != true || model.ratio == "0" || model.ratio == "1") {
            tvDouble.isVisible = false
            rlMoneyContainer.setBackgroundColor(Color.TRANSPARENT)
        } else {
            tvDouble.isVisible = true
            // For ratio "2" the badge reads "×2", shown on the double-reward background.
            tvDouble.text = "×" + model.ratio
            rlMoneyContainer.setBackgroundResource(R.drawable.family_double_reword_money_bg)
        }
        tvPresent.text = model.num

        GlideSdk.getRequestManager(ivMoneyType.context).load(model.icon).into(ivMoneyType)
        // Repeats the no-multiplier test: the dark color applies only when no multiplier is shown,
        // and otherwise the text color is left unchanged.
        if (darkReward && (model.ratio.isNotEmpty().takeIf { it } != true || model.ratio == "0" || model.ratio == "1")) {
            // The reward type maps to a position in the moneyColor table, and the value found
            // there is used as a color resource ID.
            val color = FamilyTaskListBean.moneyColor[FamilyTaskListBean.getPositionByType(model.type)]
            tvPresent.setTextColorID(color)
        }
    }

    fun bind(bean: FamilyTaskListBean, model: FamilyTaskRewardBean) {
        // Replaces the amount that bindReward wrote with the task's reward description.
        tvPresent.text = bean.rewardDes
        ivInfo.isVisible = true
        ivInfo.setOnClickListener {
            val text = ResourceUtils.getFormattedString(R.string.family_reward_ad_task_info_new, bean.num, model.num)
            // If no Activity can be found from the view's context, the click returns without
            // showing a dialog.
            showGotItDialog(ivInfo.context.findActivity() ?: return@setOnClickListener, text)
        }
    }

    fun applyDpSize(): FamilyTaskViewHolder {
        // Sets the icon to 24dp square on its existing layout params.
        ivMoneyType.layoutParams.width = ResourceUtils.dpToPx(24)
        ivMoneyType.layoutParams.height = ResourceUtils.dpToPx(24)
        // The plain float setter takes scaled pixels, so this is 20sp.
        tvPresent.textSize = 20f
        return this
    }

    private fun showGotItDialog(activity: Activity, text: String) {
        // Message dialog with no title, the formatted text and a single got-it button.
        val dialog = createMessageDialog(activity, null, text, ResourceUtils.getString3(R.string.trend_rising_got_it), NoOpClickListener)
        // Shown only when a dialog was created and ActivityUtils reports the activity as active.
        if (dialog != null && ActivityUtils.isActive(activity)) {
            dialog.show()
        }
    }

    /**
     * Gives the got-it button a listener that does nothing itself.
     */
    private object NoOpClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // no-op
        }
    }

}
