/*
 * A fragment that shows and edits five notification switches and keeps them in step with whether
 * the system allows notifications. On view creation it shows the values cached in UserPreferences,
 * registers the boxes by view id and asks the presenter to load the server values, which arrive
 * through showSettings and are cached again. Each resume re-reads the system notification state,
 * logs any change, updates the status texts and dims the rows while notifications are off. A tap
 * on a dimmed row or an intercepted check opens a dialog that can send the user to system
 * settings, and the box they tapped is flipped once they return with notifications on.
 * submitSettings reads the boxes back into a request for the presenter.
 */
package com.lorrenia.quasato.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder
import com.lorrenia.common.view.dialog.LoadingDialog
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.NotificationSetBean
import com.lorrenia.quasato.bean.RequestBean.NotificationSetRequest
import com.lorrenia.quasato.discover2.NotificationSetPresenter
import com.lorrenia.quasato.general.jump.createTwoButtonDialog
import com.lorrenia.quasato.message.util.NotificationSettingsHelper
import com.lorrenia.quasato.presenter.NotificationSetContract
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.view.AbleInterceptCheckedCheckBox

/**
 * @Description    消息通知设置fragment
 */
class NotificationSetFragment : MvpSupportFragment<NotificationSetContract.Presenter, NotificationSetContract.View2>(), LogRecordSource, NotificationSetContract.View2 {

    /**
     * Set in onViewCreated and released in onDestroyView, so the bound views are only valid
     * between those two calls.
     */
    private var unbinder: Unbinder? = null

    /**
     * Only assigned when showEmpty runs with an active context, so showLoading does nothing before
     * that.
     */
    private var progressDialog: LoadingDialog? = null

    @BindView(R.id.txt_update)
    internal lateinit var mNotifStatusTxv: TextView

    @BindView(R.id.txt_tip_update)
    internal lateinit var mNotifTipTxv: TextView

    @BindView(R.id.rl_settings_cover_moments)
    internal lateinit var mCkCoverMoments: AbleInterceptCheckedCheckBox
    @BindView(R.id.rl_settings_online_reminder)
    internal lateinit var mCkOnlineRem: AbleInterceptCheckedCheckBox
    @BindView(R.id.rl_settings_interactive_messages)
    internal lateinit var mCkIniveMsg: AbleInterceptCheckedCheckBox
    @BindView(R.id.rl_settings_popular_recommend)
    internal lateinit var mCkPlRec: AbleInterceptCheckedCheckBox
    @BindView(R.id.rl_settings_no_disturb_night)
    internal lateinit var mCkNoDisturb: AbleInterceptCheckedCheckBox

    @BindView(R.id.rl_update)
    internal lateinit var mNotifLay: View


    /**
     * Null until the first refreshNotifyStatus call, so the first check after creation never logs
     * a change; after that it holds the last seen system state.
     */
    private var lastNotifyState: Boolean? = null

    // 申请通知权限时对应的CheckBox
    private var pendingCheckBox: CheckBox? = null

    /**
     * Keys are both the row ids and the tip-text ids, each mapped to the same box, so a tap on
     * either the row or its tip resolves to one check box.
     */
    private val checkBoxes: SparseArray<AbleInterceptCheckedCheckBox> = SparseArray()

    /**
     * Exposes the id-to-box map through the view contract.
     */
    override fun getCheckBoxes(): SparseArray<AbleInterceptCheckedCheckBox>? = checkBoxes

    // Set on the rows while notifications are off, so a tap asks to turn them on
    private val rowClickListener: View.OnClickListener = View.OnClickListener { v -> requestNotifyPermission(checkBoxes[v.id]) }

    override fun createPresenter(): NotificationSetContract.Presenter = NotificationSetPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.notification_sub_setting, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding must come first, because onResume2 and registerCheckBoxes both touch the bound
        // views.
        unbinder = ButterKnife.bind(this, view)
        // Cached values are shown at once; presenter.loadSettings later overwrites them through
        // showSettings.
        onResume2()
        // Must run before onResume, because setRowsEnabled only treats children whose id is a key
        // in this map.
        registerCheckBoxes()
        presenter.loadSettings()
    }

    private fun registerCheckBoxes() {
        checkBoxes.put(R.id.rl_settings_cover_moments, mCkCoverMoments)
        checkBoxes.put(R.id.txt_tip_cover_moments, mCkCoverMoments)

        checkBoxes.put(R.id.rl_settings_online_reminder, mCkOnlineRem)
        checkBoxes.put(R.id.txt_tip_online_reminder, mCkOnlineRem)

        checkBoxes.put(R.id.rl_settings_interactive_messages, mCkIniveMsg)
        checkBoxes.put(R.id.txt_tip_interactive_messages, mCkIniveMsg)

        checkBoxes.put(R.id.rl_settings_popular_recommend, mCkPlRec)
        checkBoxes.put(R.id.txt_tip_popular_recommend, mCkPlRec)

        checkBoxes.put(R.id.rl_settings_no_disturb_night, mCkNoDisturb)
        checkBoxes.put(R.id.txt_tip_no_disturb_night, mCkNoDisturb)
    }

    /**
     * Opens a non-cancelable LoadingDialog when the context is active; showLoading is the call
     * that closes it.
     */
    override fun showEmpty() {
        if (ActivityUtils.isContextActive(context)) {
            progressDialog = LoadingDialog(context)
            progressDialog?.setCancelable(false)
            progressDialog?.show()
        }
    }

    /**
     * Dismisses the dialog opened by showEmpty, if one was opened.
     */
    override fun showLoading() {
        progressDialog?.dismiss()
    }

    override fun showSettings(bean: NotificationSetBean) {
        mCkCoverMoments.applyChecked(bean.record)
        mCkOnlineRem.applyChecked(bean.live_notice)
        mCkIniveMsg.applyChecked(bean.interactive)
        mCkPlRec.applyChecked(bean.boutique_push)
        mCkNoDisturb.applyChecked(bean.no_disturb_nightly)

        // Caching the server values here is what onResume2 reads on the next view creation.
        UserPreferences.isOpenNewCoverNotify = bean.record
        UserPreferences.isOpenOnlineNotify = bean.live_notice
        UserPreferences.isOpenIntiveNotify = bean.interactive
        UserPreferences.isOpenPopularNotify = bean.boutique_push
        UserPreferences.isOpenNightNotAt = bean.no_disturb_nightly

    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the fragment, including the return from system notification
        // settings.
        refreshNotifyStatus()
    }

    private fun onResume2() {
        mCkCoverMoments.applyChecked(UserPreferences.isOpenNewCoverNotify)
        mCkOnlineRem.applyChecked(UserPreferences.isOpenOnlineNotify)
        mCkIniveMsg.applyChecked(UserPreferences.isOpenIntiveNotify)
        mCkPlRec.applyChecked(UserPreferences.isOpenPopularNotify)
        mCkNoDisturb.applyChecked(UserPreferences.isOpenNightNotAt)

        // Returns the result of requestNotifyPermission while notifications are off: true when the
        // dialog was shown, false when the context is inactive. When they are on, it returns
        // !bool, which is then always false.
        val listener = AbleInterceptCheckedCheckBox.OnInterceptCheckedListener {
            val bool = NotificationSettingsHelper.isNotificationEnabled()
            if (!bool) requestNotifyPermission(it) else !bool
        }
        mCkCoverMoments.setInterceptCheckedListener(listener)
        mCkOnlineRem.setInterceptCheckedListener(listener)
        mCkIniveMsg.setInterceptCheckedListener(listener)
        mCkPlRec.setInterceptCheckedListener(listener)
        mCkNoDisturb.setInterceptCheckedListener(listener)
    }

    /**
     * Returns false without showing anything if the context is inactive, otherwise true, even if
     * createTwoButtonDialog gave no dialog. Only the confirm button records c in pendingCheckBox
     * and opens system settings; cancel just dismisses.
     */
    private fun requestNotifyPermission(c: CheckBox?): Boolean {
        if (!ActivityUtils.isContextActive(context)) {
            return false
        }

        val dialog = createTwoButtonDialog(
                context!!,
                "",
                ResourceUtils.getString(R.string.setting_guide_open_notify_tip),
                ResourceUtils.getString(R.string.CANCEL),
                DialogInterface.OnClickListener { di, _ -> di.dismiss() },
                ResourceUtils.getString(R.string.open_notification),
                DialogInterface.OnClickListener { _, _ ->
                    context?.run {
                        pendingCheckBox = c
                        NotificationSettingsHelper.openNotificationSettings(this)
                    }
                }
        )
        dialog?.show()
        return true
    }

    private fun refreshNotifyStatus() {
        val openNotify = NotificationSettingsHelper.isNotificationEnabled()
        // Logs only on a real change between two checks, e.g. lastNotifyState false and openNotify
        // true logs "open"; a null lastNotifyState logs nothing.
        if (lastNotifyState != null && openNotify != lastNotifyState) {
            if (openNotify) {
                EventLogger.getInstance().log("notification_popup", "open", null, null)
            } else {
                EventLogger.getInstance().log("notification_popup", "close", null, null)
            }
        }
        if (openNotify) {
            lastNotifyState = true
            setRowsEnabled(true)
            mNotifStatusTxv.text = ResourceUtils.getString(R.string.opened)
            mNotifTipTxv.text = ResourceUtils.getString(R.string.setting_notify_close_tip)
            // Flips the box the user tapped before going to settings, e.g. an unchecked
            // cover-moments box becomes checked once they come back with notifications enabled.
            pendingCheckBox?.run {
                isChecked = !isChecked
            }
        } else {
            lastNotifyState = false
            mNotifStatusTxv.text = ResourceUtils.getString(R.string.closed)
            mNotifTipTxv.text = ResourceUtils.getString(R.string.setting_notify_open_tip)
            setRowsEnabled(false)
        }
        // Cleared on every refresh, so a box is flipped at most once, and not at all if the user
        // returns with notifications still off.
        pendingCheckBox = null
    }

    /**
     * If notifications are on, it confirms before going to settings; if they are off, it goes
     * straight there. Either way the new state is picked up in onResume.
     */
    @OnClick(R.id.rl_update)
    fun notifyClick(v: View) {
        if (NotificationSettingsHelper.isNotificationEnabled()) {
            if (!ActivityUtils.isContextActive(context)) {
                return
            }

            val dialog = createTwoButtonDialog(
                    context!!,
                    "",
                    ResourceUtils.getString(R.string.setting_close_notify_tip),
                    ResourceUtils.getString(R.string.CANCEL),
                    DialogInterface.OnClickListener { di, _ -> di.dismiss() },
                    ResourceUtils.getString(R.string.closed),
                    DialogInterface.OnClickListener { _, _ ->
                        context?.run {
                            NotificationSettingsHelper.openNotificationSettings(this)
                        }
                    }
            )
            dialog?.show()

        } else {
            context?.run {
                NotificationSettingsHelper.openNotificationSettings(this)
            }
        }
    }

    override fun onDestroyView() {
        // Unbinding before super keeps the bound views from being used after the view is gone.
        unbinder?.unbind()
        super.onDestroyView()
    }

    override fun getPage(): String {
        return "notification_setting"
    }

    override fun getSource(): String {
        return ""
    }

    // Dims the rows of registered check boxes while notifications are off
    private fun setRowsEnabled(enabled: Boolean) {
        if (view is ViewGroup) {
            (view as ViewGroup).let { parent ->
                for (i in 0 until parent.childCount) {
                    val c = parent.getChildAt(i)
                    if (checkBoxes.indexOfKey(c.id) > -1) {
                        if (enabled) {
                            // Clearing the listener lets the row behave normally again once
                            // notifications are on.
                            c.alpha = 1f
                            c.setOnClickListener(null)
                        } else {
                            c.alpha = 0.5f
                            // While dimmed, a tap on the row goes to rowClickListener, which looks
                            // up the box by the row's id and asks for permission.
                            c.setOnClickListener(rowClickListener)
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the boxes' current checked states, not the cached preferences. The arguments are
     * positional, so their order must match the NotificationSetRequest constructor.
     */
    fun submitSettings() {
        val newCover = mCkCoverMoments.isChecked
        val onlineRem = mCkOnlineRem.isChecked
        val intives = mCkIniveMsg.isChecked
        val plRec = mCkPlRec.isChecked
        val noDisturb = mCkNoDisturb.isChecked
        val req = NotificationSetRequest(newCover, onlineRem, intives, plRec, noDisturb)
        presenter.saveSettings(req)
    }
}
