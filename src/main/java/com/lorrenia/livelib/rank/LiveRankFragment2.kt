/*
 * Shows a live ranking list set up by a rank type, a time window and a user id passed as fragment
 * arguments. newInstance packs the three strings into a Bundle, onCreate reads them back with
 * empty-string defaults, and buildPresenter hands them to a LiveRankPresenter. showRuleDialog puts
 * the presenter's tips in a message dialog, and getRankType maps the type and time pair to a short
 * key prefix.
 */
package com.lorrenia.livelib.rank

import android.content.DialogInterface
import android.os.Bundle
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.livelib.R
import com.lorrenia.quasato.general.jump.createMessageDialog

class LiveRankFragment2 : LiveRankFragment<BaseRankPresenter, LiveRankTypeView>(), LiveRankTypeView {
    override fun createPresenter(): BaseRankPresenter {
        return buildPresenter()
    }

    private var rankType = ""
    private var rankTime = ""
    private var userId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        rankType = arguments?.getString("rank_type") ?: ""
        rankTime = arguments?.getString("rank_time") ?: ""
        userId = arguments?.getString("user_id") ?: ""
    }

    /**
     * The presenter copies the three strings when it is constructed, so it must be built after
     * onCreate has read the arguments; built earlier, it would hold empty strings.
     */
    fun buildPresenter(): BaseRankPresenter {
        return LiveRankPresenter(rankType, rankTime, userId)
    }

    fun showRuleDialog() {
        if (presenter.isViewAttached) {
            // Returns early unless isContextActive reports the context active, so the dialog
            // opens only in that case.
            if (!ActivityUtils.isContextActive(context)) {
                return
            }
            createMessageDialog(context, ResourceUtils.getString(R.string.live_rank_list_rule), presenter.getTips(), ResourceUtils.getString(R.string.OK), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })?.show()
        }
    }

    companion object {
        fun newInstance(type: String, time: String, userId: String): LiveRankFragment2 {
            return LiveRankFragment2().apply {
                arguments = Bundle().apply {
                    putString("rank_type", type)
                    putString("rank_time", time)
                    putString("user_id", userId)
                }
            }
        }
    }

    override fun getRankType(): String {
        // Example: type "diamonds_got" with time "weekly" gives "dweek_", and any other type with
        // "daily" gives "gdaily_". An unrecognized or empty time falls through to the month key.
        return if (rankType == "diamonds_got") {
            when (rankTime) {
                "daily" -> "ddaily_"
                "weekly" -> "dweek_"
                else -> "dmonth_"
            }
        } else {
            when (rankTime) {
                "daily" -> "gdaily_"
                "weekly" -> "gweek_"
                else -> "gmonth_"
            }
        }
    }
}
