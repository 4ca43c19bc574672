/*
 * Shows a group's live list and a go-live button for the group whose id arrives in the "family_id"
 * argument. A ChatPollingPresenter built for that id loads the list items, and the base list
 * fragment routes the outcome to showItemsWithMore, showEmpty, showMessage or showNetworkError.
 * Those callbacks set the button's visibility and the warning container from flags stored on
 * GroupLiveDialogFragment. Tapping the button, or the empty or error warning, runs requestGoLive,
 * which checks context, network and login before goLiveIfAllowed checks the group's live status.
 */
package com.lorrenia.chatlib.group.detail

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.quavarex.lego.d
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.component.GroupLiveItemProvider
import com.lorrenia.chatlib.chat.presenter.ChatEventListener
import com.lorrenia.chatlib.chat.self.ChatPollingPresenter
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.NoOpObserver
import com.lorrenia.quasato.general.jump.createFullDialog
import com.lorrenia.quasato.general.list.BaseListFragment
import com.lorrenia.quasato.liveinterfacelib.LiveRoomRouter
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import java.util.HashMap

class GroupLiveFragment : BaseListFragment<Any, ChatEventListener, ChatPollingPresenter>(), GroupLiveItemProvider.GroupLiveClickListener, ChatEventListener {

    /**
     * Held until replaced by setOnLiveStartListener; notified only after a successful jump to
     * start a live.
     */
    private var dialogListener: OnLiveStartListener? = null
    /**
     * Assigned in onViewCreated; the show callbacks below touch it, so they throw
     * UninitializedPropertyAccessException if they run earlier.
     */
    private lateinit var liveBtn: ImageView

    private var familyId: String? = null

    /**
     * Falls back to an empty id if family_id was not passed or has not yet been read in onCreate.
     */
    override fun createPresenter(): ChatPollingPresenter {
        return ChatPollingPresenter(familyId ?: "")
    }

    override fun createAdapter(): d {
        val adapter = d()
        adapter.f(GroupLiveItemProvider(this))
        return adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        familyId = arguments?.getString("family_id")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_chat_group_live, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        liveBtn = view.findViewById(R.id.live_btn)
        liveBtn.setOnClickListener {
            requestGoLive()
        }
    }

    /**
     * Order matters: leave on an inactive context, then toast on no network, then prompt anonymous
     * users to log in. The login result goes to a NoOpObserver, so a user who logs in must tap
     * again to reach goLiveIfAllowed.
     */
    private fun requestGoLive() {
        if (!ActivityUtils.isContextActive(context))
            return
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(R.string.Report_Failure_tips)
            return
        }
        if (UserManager.isAnonymous()) {
            val loginHelper = RxLoginHelper(context)
            loginHelper.requestLogin(true, LoginTips.loginTipsDefault).subscribe(NoOpObserver())
        } else {
            goLiveIfAllowed()
        }
    }

    /**
     * Re-checks the context because it can also be reached from warning clicks after the view
     * changes.
     */
    private fun goLiveIfAllowed() {
        if (!ActivityUtils.isContextActive(context))
            return
        // status 1 means the group may start a live
        if (GroupLiveDialogFragment.status == 1) {
            activity?.let {
                LiveRoomRouter.jumpToStartLive(it)
            }
            logLiveEvent("golive")
            dialogListener?.onLiveStarted()
        } else {
            // Any status other than 1 shows a blocking dialog with the stored error text, or the
            // network-timeout text when none is stored.
            val dialog = createFullDialog(activity, null,
                    GroupLiveDialogFragment.errorMessage ?: ResourceUtils.getString(R.string.net_work_timeout),
                    getString(R.string.cancle), DismissCancelListener,
                    getString(R.string.txt_confirm), DismissConfirmListener,
                    null)
            // Not cancelable, so only the two buttons close it.
            dialog?.setCancelable(false)
            // Shown only when the dialog was created and the activity is still active.
            if (dialog != null && ActivityUtils.isContextActive(activity))
                dialog.show()
        }
    }

    private fun logLiveEvent(event: String) {
        EventLogger.getInstance().logEvent("live", "other", event, null)
    }

    /**
     * Stateless singletons; both buttons only dismiss, so neither choice triggers further action.
     */
    private object DismissCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    private object DismissConfirmListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    /**
     * The uid is logged only when present, but the play-live link is opened either way through a
     * handler that checks the network first.
     */
    override fun onLiveClick(clickUid: String?) {
        if (clickUid != null) {
            val params = HashMap<String, Any>()
            params["user_id"] = clickUid
            EventLogger.getInstance().logEvent("chat_conversation_live", "live_room", "", params)
        }
        DeepLinkHandler.openUrlIfNetworkAvailable(context, SmLinks.playLive(clickUid))
    }

    /**
     * One listener only; a later call replaces the earlier one.
     */
    fun setOnLiveStartListener(onUpdateDialogListener: OnLiveStartListener) {
        this.dialogListener = onUpdateDialogListener
    }

    interface OnLiveStartListener {
        fun onLiveStarted()
    }

    /**
     * With items present, the go-live button follows the shared support flag, for example GONE
     * when isLiveSupported is false.
     */
    override fun showItemsWithMore(items: List<Any>, hasMore: Boolean) {
        super.showItemsWithMore(items, hasMore)
        if (GroupLiveDialogFragment.isLiveSupported)
            liveBtn.visibility = View.VISIBLE
        else
            liveBtn.visibility = View.GONE
    }

    /**
     * The list is empty, so the header button is hidden and the warning area takes its place. The
     * warning is cleared first so text from an earlier state does not remain. A button label is
     * set only when live is supported, yet the click listener is set in both cases;
     * goLiveIfAllowed still checks status.
     */
    override fun showEmpty() {
        liveBtn.visibility = View.GONE
        mContentContainer.clearWarning()
        if (GroupLiveDialogFragment.isLiveSupported) {
            mContentContainer.setWarningMessage(ResourceUtils.getString(R.string.chatlib_group_live_warning_msg))
            mContentContainer.setWarningButtonText(ResourceUtils.getString(R.string.chatlib_group_live_warning_btn))
        } else {
            mContentContainer.setWarningMessage(ResourceUtils.getString(R.string.chatlib_group_live_warning_msg_not_support_live))
            mContentContainer.resetWarning()
        }
        mContentContainer.setWarningDrawable(R.drawable.iv_empty_icon)
        mContentContainer.setWarningClickListener {
            requestGoLive()
        }
    }

    /**
     * Builds the same warning as showEmpty, with the same go-live click.
     */
    override fun showMessage(error: String) {
        liveBtn.visibility = View.GONE
        mContentContainer.clearWarning()
        if (GroupLiveDialogFragment.isLiveSupported) {
            mContentContainer.setWarningMessage(ResourceUtils.getString(R.string.chatlib_group_live_warning_msg))
            mContentContainer.setWarningButtonText(ResourceUtils.getString(R.string.chatlib_group_live_warning_btn))
        } else {
            mContentContainer.setWarningMessage(ResourceUtils.getString(R.string.chatlib_group_live_warning_msg_not_support_live))
            mContentContainer.resetWarning()
        }
        mContentContainer.setWarningDrawable(R.drawable.iv_empty_icon)
        mContentContainer.setWarningClickListener { requestGoLive() }
    }

    /**
     * Runs super first, then replaces any click listener set there so that tapping the warning
     * asks the presenter to load again.
     */
    override fun showNetworkError() {
        super.showNetworkError()
        liveBtn.visibility = View.GONE
        mContentContainer.setWarningClickListener {
            (presenter as ChatPollingPresenter).load(true, "")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
