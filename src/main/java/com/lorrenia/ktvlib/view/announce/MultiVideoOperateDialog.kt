/*
 * Menu dialog of seat actions: callers pick an action set by seat state and the user's roles,
 * showOperations turns those codes into labelled OperateItem rows in a lazily built adapter, and
 * onViewCreated attaches that adapter to a vertical list. Choosing a row forwards its type to the
 * supplied OperateListener and dismisses the dialog. Rows can be set before or after show(), since
 * the same adapter instance is used for both.
 */
package com.lorrenia.ktvlib.view.announce

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.adapter.MultiVideoOperateAdapter
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView
import com.lorrenia.quasato.ktv.bean.SeatInfo
import com.lorrenia.quasato.online.bean.KTVMemberRole
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache
import com.lorrenia.quasato.user.UserManager

/**
 * 操作菜单弹窗
 */
class MultiVideoOperateDialog(activity: Activity, private val listener: OperateListener?) : BaseDialog(activity) {

    /**
     * Built from the activity on first access; the result is kept for the rest of this instance's
     * life, including null if the activity was already released by dismissal.
     */
    private val adapterLazy = lazy { activity?.let { MultiVideoOperateAdapter(it) } }
    private var recyclerView: XRecyclerView? = null

    override val layoutId = R.layout.layout_multi_video_operate_dialog

    override val theme = R.style.TranslucentDialog

    override fun onViewCreated(view: View) {
        // Each adapter callback is forwarded to the outer listener first, then the menu closes
        // itself.
        mAdapter?.setListener(object : OperateListener {
            override fun onOperate(operateType: Int) {
                listener?.onOperate(operateType)
                dismiss()
            }
        })

        recyclerView = view.findViewById(R.id.multi_video_operate_recycler)
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
            it.adapter = mAdapter
            // Pull-to-refresh and load-more are turned off so the list acts as a fixed menu.
            it.setPullRefreshEnabled(false)
            it.setLoadingMoreEnabled(false)
        }
    }

    fun onSeatUpdated(info: SeatInfo?) {
        // Rows are refreshed only when the updated seat holds the current user; a seat with no uid
        // is ignored.
        val uid = info?.userInfo?.uid ?: return
        if (isCurrentUser(uid)) {
            showOperations(info, selfSeatOperations)
        }
    }

    fun onSeatClicked(info: SeatInfo?) {
        // An occupied seat gets a role-based menu, with seat id 100 routed to its own variant; an
        // empty seat gets the take, close, invite and cancel set.
        if (info?.userInfo != null) {
            val seatItem = info.seatItem
            if (seatItem != null && seatItem.seatId == 100) {
                showSpecialSeatMenu(info)
            } else {

                showOtherSeatMenu(info)
            }
        } else {
            showOperations(info, emptySeatHostOperations)
        }
    }

    private fun showOtherSeatMenu(info: SeatInfo?) {
        // The current user is looked up by id, defaulting to 0 when no id is set, and by stage
        // name.
        val selfInfo = UserInfoCache.getInstance().getOrCreateUserInfo(UserManager.currentUserId?.toLong() ?: 0L,
                UserManager.stageName)
        // canOperate returning true narrows the menu to gift and cancel; false gives the full set
        // with mute, close and leave.
        if (canOperate(selfInfo, info?.userInfo)) {
            showOperations(info, selfSeatMinimalOperations)
        } else {
            showOperations(info, hostSeatOperations)
        }
    }

    private fun showSpecialSeatMenu(info: SeatInfo?) {
        val selfInfo = UserInfoCache.getInstance().getOrCreateUserInfo(UserManager.currentUserId?.toLong() ?: 0L,
                UserManager.stageName)
        if (canOperate(selfInfo, info?.userInfo)) {
            showOperations(info, selfSeatMinimalOperations)
        } else {
            showOperations(info, otherSeatOperations)
        }
    }

    /**
     * Compares as Long; a missing current id yields null, which matches only a null uid.
     */
    private fun isCurrentUser(uid: Long?) = UserManager.currentUserId?.toLong() == uid


    fun showOperations(info: SeatInfo?, operateTypes: IntArray) {
        val items = ArrayList<OperateItem>()
        // Codes are emitted in array order; any code not matched below is skipped.
        for (operate in operateTypes) {
            when (operate) {
                OPERATE_TAKE -> items.add(OperateItem(ResourceUtils.getString(R.string.take), TAKE))
                OPERATE_LEAVE -> items.add(OperateItem(ResourceUtils.getString(R.string.party_multi_voice_leave), LEAVE))
                OPERATE_VIP_GIFT -> items.add(OperateItem(ResourceUtils.getString(R.string.send_gifts), VIP_GIFT))
                OPERATE_MUTE -> {
                    // Status 1 shows the turn-off-mute label and any other status the mute label;
                    // both rows carry MUTE.
                    if (info?.seatItem?.seatStatus == 1) {
                        items.add(OperateItem(ResourceUtils.getString(R.string.turn_off_mute), MUTE))
                    } else {
                        items.add(OperateItem(ResourceUtils.getString(R.string.mute), MUTE));
                    }
                }
                OPERATE_CLOSE -> {
                    // Likewise status 2 shows open-seat instead of close-seat, and both rows carry
                    // CLOSE.
                    if (info?.seatItem?.seatStatus == 2) {
                        items.add(OperateItem(ResourceUtils.getString(R.string.open_seat), CLOSE))
                    } else {
                        items.add(OperateItem(ResourceUtils.getString(R.string.close_seat), CLOSE))
                    }
                }
                OPERATE_REVOKE -> items.add(OperateItem(ResourceUtils.getString(R.string.cancle), REVOKE))
                OPERATE_INVITE -> items.add(OperateItem(ResourceUtils.getString(R.string.invite_one_user_to_seat), INVITE))
            }
        }

        // Hands the rows to the adapter; nothing happens if the adapter could not be built.
        mAdapter?.setItems(items)
    }

    private val mAdapter: MultiVideoOperateAdapter?
        get() = adapterLazy.value

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }

    class OperateItem(val showInfo: String = "", val type: Int = REVOKE)

    companion object {

        /**
         * Row types passed to OperateListener; they share values with the private OPERATE_ codes,
         * so each input code maps to the same number in its row.
         */
        const val TAKE = 1
        const val LEAVE = 2
        const val VIP_GIFT = 0
        const val MUTE = 3
        const val CLOSE = 4
        const val REVOKE = 5
        const val INVITE = 6

        private const val OPERATE_TAKE = 1
        private const val OPERATE_LEAVE = 2
        private const val OPERATE_VIP_GIFT = 0
        private const val OPERATE_MUTE = 3
        private const val OPERATE_CLOSE = 4
        private const val OPERATE_REVOKE = 5
        private const val OPERATE_INVITE = 6

        private val emptySeatOperations = intArrayOf(OPERATE_TAKE, OPERATE_VIP_GIFT, OPERATE_REVOKE)
        private val selfSeatOperations = intArrayOf(OPERATE_VIP_GIFT, OPERATE_LEAVE, OPERATE_REVOKE)

        private val otherSeatOperations = intArrayOf(OPERATE_VIP_GIFT, OPERATE_LEAVE, OPERATE_REVOKE)
        private val emptySeatHostOperations = intArrayOf(OPERATE_TAKE, OPERATE_CLOSE, OPERATE_INVITE, OPERATE_REVOKE)
        private val selfSeatMinimalOperations = intArrayOf(OPERATE_VIP_GIFT, OPERATE_REVOKE)
        private val hostSeatOperations = intArrayOf(OPERATE_VIP_GIFT, OPERATE_MUTE, OPERATE_CLOSE, OPERATE_LEAVE, OPERATE_REVOKE)

        // Returns false for the same user, a founder, or a co-founder/admin whose target holds no equal or higher role
        @JvmStatic
        fun canOperate(selfInfo: UserInfo?, target: UserInfo?): Boolean {
            // forEach is inline, so each branch's return exits canOperate and the first matching
            // role decides. If roles exist but none match, the expression is Unit, not null, and
            // the else branch yields true; a null selfInfo or role list makes it null and also
            // yields true.
            return when {
                selfInfo?.uid == target?.uid -> false
                selfInfo?.roles?.forEach {
                    when {
                        it == KTVMemberRole.Founder.id -> return false
                        it == KTVMemberRole.CoFounder.id -> {
                            return containsRole(target?.roles, KTVMemberRole.Founder.id) || containsRole(target?.roles, KTVMemberRole.CoFounder.id)
                        }
                        it == KTVMemberRole.Admin.id -> {
                            return containsRole(target?.roles, KTVMemberRole.Founder.id) || containsRole(target?.roles, KTVMemberRole.CoFounder.id) || containsRole(target?.roles, KTVMemberRole.Admin.id)
                        }
                    }
                } == null -> return true
                else -> true
            }
        }

        private fun containsRole(list: List<Int?>?, role: Int): Boolean {
            // A null role list holds no role.
            return list != null && list.contains(role)
        }
    }

    interface OperateListener {
        fun onOperate(type: Int)
    }
}
