/*
 * Shows a bottom dialog listing the rewards just gained: a title, a description, and one row per
 * reward with its icon and amount. The reward comes only from the fragment arguments, and the
 * rewardData getter reads it back from the Bundle on every access. initViews fills the text and
 * the list once, when the view is created. The close icon and the done button both only dismiss
 * the dialog.
 */
package com.lorrenia.livelib.room.anchortask

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quavarex.lego.LegoAdapter
import com.lorrenia.common.view.spacing.DividerDecoration
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveAnchorTaskRewardBean
import com.lorrenia.livelib.room.drawer.RewardAdapter

class AnchorTaskRewardDialog : BaseFragment() {

    companion object {
        private const val KEY_REWARD_DATA = "reward_data"

        @JvmStatic
        fun newInstance(rewardData: LiveAnchorTaskRewardBean): AnchorTaskRewardDialog = AnchorTaskRewardDialog().apply {
            // rewardData is kept in the arguments, so a recreated dialog shows the same reward.
            arguments = Bundle().apply { putSerializable(KEY_REWARD_DATA, rewardData) }
        }
    }

    lateinit var ivClose: ImageView
    lateinit var tvTitle: TextView
    lateinit var tvDescription: TextView
    lateinit var rclyTaskRewards: RecyclerView
    lateinit var tvDone: TextView

    private var rewardAdapter: LegoAdapter? = null
    /**
     * A missing argument, or a value of another type, gives null. The title and description then
     * are null and the list is empty.
     */
    private val rewardData: LiveAnchorTaskRewardBean?
        get() = arguments?.getSerializable(KEY_REWARD_DATA) as? LiveAnchorTaskRewardBean

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.live_dialog_anchor_task_reward, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    private fun initViews(view: View) {
        ivClose = view.findViewById(R.id.iv_close)
        rclyTaskRewards = view.findViewById(R.id.rclv_rewards)
        tvDone = view.findViewById(R.id.tv_done)
        tvTitle = view.findViewById(R.id.live_tv_anchor_task_title)
        tvDescription = view.findViewById(R.id.live_tv_anchor_task_description)

        // Both buttons close the dialog with state loss allowed, so a late tap after the state is
        // saved does not throw.
        ivClose.setOnClickListener { dismissAllowingStateLoss() }
        tvDone.setOnClickListener { dismissAllowingStateLoss() }
        tvTitle.text = rewardData?.title
        tvDescription.text = rewardData?.description

        rewardAdapter = LegoAdapter().apply {
            f(RewardAdapter())
        }
        // Uses the same divider drawable as the task dialog's status list, without a line under
        // the final row.
        val divider = DividerDecoration(LinearLayoutManager.VERTICAL, ResourceUtils.getDrawable2(R.drawable.live_anchor_task_divider)).apply {
            showLastDivider = false
        }
        rclyTaskRewards.addItemDecoration(divider)
        rclyTaskRewards.layoutManager = LinearLayoutManager(context)
        rclyTaskRewards.adapter = rewardAdapter
        // Maps each reward to its icon and amount in the list's order. A null reward or null
        // rewardList gives an empty list.
        val rewards = mutableListOf<RewardAdapter.RoomNoticeState>()
        rewardData?.rewardList?.forEach {
            rewards.add(RewardAdapter.RoomNoticeState(it.icon, it.num))
        }
        rewardAdapter?.c(rewards)
    }

    /**
     * Sets the bottom-dialog animation and a transparent window, so only the inflated layout draws
     * the background.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.apply {
                setWindowAnimations(R.style.live_room_bottom_dialog)
                setBackgroundDrawableResource(android.R.color.transparent)
            }
        }
    }

}
