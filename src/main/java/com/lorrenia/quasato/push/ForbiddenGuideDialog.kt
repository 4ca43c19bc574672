/*
 * Shows a dialog that tells a user with notifications off how many pushes of three kinds were
 * triggered, and lets them pick which kinds to keep before going to settings. showIfNeeded checks
 * the guide state, a 30-day gap since the last show and the system notification switch, then
 * subscribes ForbiddenListCallback to the triggered push records. The callback builds three
 * PushConfig2 groups and, when their counts add up to more than five, hands them to a new dialog
 * on the main thread. onViewCreated binds each group to a ForbiddenItemView, whose checkbox writes
 * back into the group that the guide button reads.
 */
package com.lorrenia.quasato.push

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.content.DialogInterface
import android.widget.TextView
import androidx.core.app.NotificationManagerCompat
import androidx.fragment.app.FragmentActivity
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.SubSettingActivity
import com.lorrenia.quasato.bean.RequestBean.NotificationSetRequest
import com.lorrenia.quasato.message.list.NotifyCheckPresenter
import com.lorrenia.quasato.push.database.observeTriggered
import com.lorrenia.quasato.push.database.PushRecord
import com.lorrenia.quasato.user.state.UserGuideStateManager
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class ForbiddenGuideDialog : MvpFragment<BasePresenter<Viewer>, Viewer>(), Viewer {

    /**
     * The base class builds the presenter here, and returning a NotifyCheckPresenter is what makes
     * the casts in the guide button handler hold.
     */
    override fun createPresenter(): BasePresenter<Viewer> {
        return newPresenter()
    }

    /**
     * Set only by ForbiddenListCallback before the dialog is shown and not restored from saved
     * state, so a fragment recreated by the system finds it null and closes itself in
     * onViewCreated.
     */
    private var items: ArrayList<PushConfig2>? = null

    /**
     * Sum of the three group counts, shown highlighted in the title.
     */
    private var totalCount = 0
    private lateinit var tvTitle: TextView
    private lateinit var rlGuideBtn: View
    private var closeView: View? = null
    private lateinit var llList: ViewGroup


    /**
     * Sets the window width to the screen width minus 84dp and keeps its height; if dpToPx(84)
     * gives 252 on a 1080-pixel-wide screen, the dialog is 828 pixels wide.
     */
    override fun onStart() {
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        val dw = displayMetrics.widthPixels - ResourceUtils.dpToPx(84)
        dialog?.window?.apply {
            setLayout(dw, attributes.height)
        }
        super.onStart()
    }

    /**
     * Dismiss work runs here, reached through the dialog listener set in onViewCreated.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.run()
        UserGuideStateManager.resetDismissed()
    }

    private var dismissCallback: Runnable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // ColorDrawable(0) is fully transparent, so only the layout's own background shows around
        // the content.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(0))
        dialog?.window?.setWindowAnimations(R.style.FragmentDialogAlphaAnimation)
        return inflater.inflate(R.layout.dialog_notification_forbidden_guide, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs once per fragment creation, so a recreated fragment logs the show again.
        logShowEvent()
    }

    private fun logShowEvent() {
        EventLogger.getInstance().logShow("notification_popup", "popup", null, HashMap<String, Any>().apply { this["type"] = "setting" })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeView = view.findViewById(R.id.iv_close)
        rlGuideBtn = view.findViewById(R.id.rl_guide_btn)
        tvTitle = view.findViewById(R.id.tv_title)
        llList = view.findViewById(R.id.ll_list)
        // Routes the dialog's dismiss to the fragment's onDismiss, which keeps the guide state
        // consistent however the dialog closes.
        dialog?.setOnDismissListener {
            onDismiss(it)
        }
        closeView?.setOnClickListener {
            dismiss()
        }
        // Taps outside the dialog do not close it, leaving the close icon and the guide button as
        // the ways out.
        dialog?.setCanceledOnTouchOutside(false)

        rlGuideBtn.setOnClickListener {
            logOpenEvent()
            // Each flag comes from its group's checkbox state; a group missing from items falls
            // back to a fresh PushConfig2.
            val request = NotificationSetRequest(
                    findItem(R.string.forbidden_dialog_cover_miss).isEnabled,
                    findItem(R.string.forbidden_dialog_online_miss).isEnabled,
                    findItem(R.string.forbidden_dialog_interactive_miss).isEnabled,
                    false,
                    false)
            val context = it.context
            // With notifications already on, the choices are sent at once and the sub-settings
            // screen opens; otherwise the system settings open and the request is kept in
            // CacheManager as a PushRequestHolder.
            if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                SubSettingActivity.start(context, 105)
                (presenter as NotifyCheckPresenter).pushNotificationSettings(request)
            } else {
                (presenter as NotifyCheckPresenter).openNotificationSettings(context)
                CacheManager.getInstance().put(PushRequestHolder(request))
            }
            // The dialog closes in both branches.
            dismiss()
        }
        // A missing or empty list leaves nothing to show, so the dialog closes straight away.
        if (items.isNullOrEmpty()) {
            dismiss()
        } else {
            bindItems()
        }
    }

    /**
     * Matches on mediaType, which holds the group's string resource id set in
     * ForbiddenListCallback.
     */
    private fun findItem(mediaType: Int): PushConfig2 {
        return items
                ?.find { it.mediaType == mediaType }
                ?: PushConfig2()
    }

    /**
     * Each group gets a new ForbiddenItemView, which adds its row to llList as it is built, and
     * keeps it in its listener field; items is non-null here because onViewCreated checks it
     * first.
     */
    private fun bindItems() {
        tvTitle.text = formatHighlighted(R.string.forbidden_dialog_title, "" + totalCount)
        items!!.forEach {
            it.listener = ForbiddenItemView(llList)
            it.listener?.bind(it)
        }
    }

    private fun logOpenEvent() {
        EventLogger.getInstance().logClick("notification_popup", "open", null, HashMap<String, Any>().apply { this["type"] = "setting" })
    }

    fun newPresenter(): NotifyCheckPresenter {
        return NotifyCheckPresenter()
    }

    companion object {
        fun init() {
        }

        /**
         * A null activity does nothing; otherwise all three checks must pass: the friends guide
         * may show, more than 30 days have passed since the last show, and notifications are off
         * for the app.
         */
        fun showIfNeeded(activity: FragmentActivity?) {
            if (activity == null) return
            if (UserGuideStateManager.shouldShowFriendsGuide() &&
                    System.currentTimeMillis() - AppPreferences2.getnotifyCheckLastShowTime() > TimeUnit.DAYS.toMillis(30) &&
                    !NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                observeTriggered()
                        .subscribe(ForbiddenListCallback(activity))
            }
        }

        fun newInstance(): ForbiddenGuideDialog {
            return ForbiddenGuideDialog()
        }

    }

    /**
     * Resets the same guide state as onDismiss when the fragment leaves its activity.
     */
    override fun onDetach() {
        super.onDetach()
        UserGuideStateManager.resetDismissed()
    }

    private class ForbiddenListCallback(private val activity: FragmentActivity) : Consumer<List<PushRecord>> {

        override fun accept(items: List<PushRecord>) {
            val list = ArrayList<PushConfig2>()
            // Each group's count is added here, and the dialog shows only when the sum is over
            // five: counts 2, 1 and 3 give 6 and show it, while 2, 1 and 2 give 5 and do not.
            var totalCount = 0
            //封面互动
            PushConfig2().let {
                val count = fillImageUrls(items, it, "[\"3,0\",\"42,0\",\"90,4\"]")
                // mediaType and color both hold string resource ids: the row formats its miss text
                // with the first and uses the second as its title.
                it.mediaType = R.string.forbidden_dialog_cover_miss
                it.color = R.string.forbidden_dialog_cover
                totalCount += count
                list.add(it)
            }
            //语聊房
            PushConfig2().let {
                val count = fillImageUrls(items, it, "[\"39,0\",\"39,1\",\"40,0\",\"101,0\"]")
                it.mediaType = R.string.forbidden_dialog_online_miss
                it.color = R.string.forbidden_dialog_online
                totalCount += count
                list.add(it)
            }
            //二人互动
            PushConfig2().let {
                val count = fillImageUrls(items, it, "[\"1,0\",\"18,4\",\"18,1\",\"18,2\",\"92,1\",\"92,2\",\"23,1\",\"23,2\",\"2,1\",\"2,0\",\"18,3\",\"30,0\",\"30,1\",\"53,0\",\"41,0\",\"17,2\"]")
                it.mediaType = R.string.forbidden_dialog_interactive_miss
                it.color = R.string.forbidden_dialog_interactive
                totalCount += count
                list.add(it)
            }

            if (totalCount > 5) {
                // Fragment transactions must run on the main thread, so the instance is filled and
                // shown there.
                MainThreadUtils.runOnMainThread {
                    val newInstance = newInstance()
                    newInstance.items = list
                    newInstance.totalCount = totalCount
                    // The last-show time is stored only when the dialog is actually shown, which
                    // starts the next 30-day wait checked in showIfNeeded.
                    AppPreferences2.setnotifyCheckLastShowTime(System.currentTimeMillis())
                    newInstance.showAllowingStateLoss(activity.supportFragmentManager, ForbiddenGuideDialog::class.java.simpleName)
                    UserGuideStateManager.dismissGuide(false)
                }
            }
        }

    }

}
