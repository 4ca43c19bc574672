/*
 * Shows a dialog fragment that asks the user to turn on system notifications, with its texts and
 * logged labels chosen by an integer "type" argument. The entry point is showIfNeeded. It checks
 * the current activity, whether notifications are already enabled, a guide-state gate and a 30-day
 * interval. If all of these allow it, it stores the show time, builds the fragment through
 * newInstance and shows it. In every branch that skips the dialog, it runs the caller's callback
 * at once. Once shown, onCreate logs a popup event and onViewCreated fills the texts and wires the
 * buttons. onDismiss runs the stored callback, and both onDismiss and onDetach reset
 * UserGuideStateManager.
 */
package com.lorrenia.quasato.message.fragment

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.CountryCodes
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.list.NotifyCheckPresenter
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.state.UserGuideStateManager

class NotifyCheckDialog : MvpFragment<BasePresenter<Viewer>, Viewer>(), Viewer {
    /**
     * The views are bound in onViewCreated, so reading any of them earlier throws because the
     * lateinit property is not yet initialized.
     */
    private lateinit var titleView: TextView
    private lateinit var messageView: TextView
    private lateinit var dialogTitleView: TextView
    private lateinit var dialogMessageView: TextView
    private lateinit var confirmButton: TextView
    private lateinit var closeButton: View
    private lateinit var phoneContainer: ViewGroup

    /**
     * The confirm click casts presenter to NotifyCheckPresenter, so this factory must keep
     * returning that type.
     */
    override fun createPresenter(): BasePresenter<Viewer> {
        return createNotifyCheckPresenter()
    }

    /**
     * The dialog window is sized before super.onStart runs. Its width is the screen width less 84
     * dp, and its current height is kept. For example, 1080 px at a density of 3 gives 1080 - 252
     * = 828 px.
     */
    override fun onStart() {
        val dm = DisplayMetrics()
        if (activity?.windowManager?.defaultDisplay != null) {
            activity?.windowManager?.defaultDisplay?.getMetrics(dm)
        }
        val dialog = requireDialog()
        val window = dialog.window
        if (window != null) {
            val width = dm.widthPixels - ResourceUtils.dpToPx(84)
            window.setLayout(width, window.attributes.height)
        }
        super.onStart()
    }

    /**
     * The stored callback runs after the framework's own dismiss handling, each time this method
     * is called.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissCallback?.run()
        UserGuideStateManager.resetDismissed()
    }

    /**
     * The guide state is also reset here, so it is cleared even when the fragment leaves without
     * going through onDismiss.
     */
    override fun onDetach() {
        super.onDetach()
        UserGuideStateManager.resetDismissed()
    }

    fun createNotifyCheckPresenter(): NotifyCheckPresenter {
        return NotifyCheckPresenter()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // The transparent window background lets the inflated layout draw its own shape, and the
        // alpha style controls how the window enters and leaves.
        if (requireDialog().window != null) {
            requireDialog().window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (requireDialog().window != null) {
                requireDialog().window!!.setWindowAnimations(R.style.FragmentDialogAlphaAnimation)
            }
        }
        return inflater.inflate(R.layout.dialog_notify_check, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logShowEvent()
    }

    /**
     * The type label is resolved the same way as in logOpenEvent. When the arguments exist but
     * hold no "type" key, getInt returns 0 and the label is "post". When there are no arguments,
     * or the value is outside 0-4, no "type" entry is added.
     */
    private fun logShowEvent() {
        val params = HashMap<String, Any?>()
        val type = arguments?.getInt("type")
        when {
            type == 0 -> params["type"] = "post"
            type == 1 -> params["type"] = "chat"
            type == 2 -> params["type"] = "follow"
            type == 4 -> params["type"] = "room"
            type == 3 -> params["type"] = "recording"
        }
        params["is_notification_pad"] = 0
        EventLogger.getInstance().logEvent("notification_popup", "popup", null, params)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView = view.findViewById(R.id.tv_notification_title)
        messageView = view.findViewById(R.id.tv_notification_message)
        dialogTitleView = view.findViewById(R.id.tv_notify_dialog_title)
        dialogMessageView = view.findViewById(R.id.tv_notify_dialog_message)
        confirmButton = view.findViewById(R.id.tv_dialog_btn)
        closeButton = view.findViewById(R.id.iv_close)
        phoneContainer = view.findViewById(R.id.fl_phone)
        // Only type 3 uses an unformatted message; the other four insert the region-specific name
        // from getNotifyName. An unmatched type leaves the layout's own texts in place.
        val type = arguments?.getInt("type")
        when {
            type == 0 -> {
                titleView.text = ResourceUtils.getString(R.string.notify_check_title_publish)
                messageView.text = ResourceUtils.getFormattedString(R.string.notify_check_message_publish, getNotifyName())
                dialogTitleView.text = ResourceUtils.getString(R.string.notify_check_title_dialog_publish)
                dialogMessageView.text = ResourceUtils.getString(R.string.notify_check_message_dialog_publish)
            }
            type == 1 -> {
                titleView.text = ResourceUtils.getString(R.string.notify_check_title_message)
                messageView.text = ResourceUtils.getFormattedString(R.string.notify_check_message_message, getNotifyName())
                dialogTitleView.text = ResourceUtils.getString(R.string.notify_check_title_dialog_message)
                dialogMessageView.text = ResourceUtils.getString(R.string.notify_check_message_dialog_message)
            }
            type == 2 -> {
                titleView.text = ResourceUtils.getString(R.string.notify_check_title_follow)
                messageView.text = ResourceUtils.getFormattedString(R.string.notify_check_message_follow, getNotifyName())
                dialogTitleView.text = ResourceUtils.getString(R.string.notify_check_title_dialog_follow)
                dialogMessageView.text = ResourceUtils.getString(R.string.notify_check_message_dialog_follow)
            }
            type == 4 -> {
                titleView.text = ResourceUtils.getString(R.string.notify_check_title_live)
                messageView.text = ResourceUtils.getFormattedString(R.string.notify_check_message_live, getNotifyName())
                dialogTitleView.text = ResourceUtils.getString(R.string.notify_check_title_dialog_live)
                dialogMessageView.text = ResourceUtils.getString(R.string.notify_check_message_dialog_live)
            }
            type == 3 -> {
                titleView.text = ResourceUtils.getString(R.string.notify_check_title_play)
                messageView.text = ResourceUtils.getString(R.string.notify_check_message_play)
                dialogTitleView.text = ResourceUtils.getString(R.string.notify_check_title_dialog_play)
                dialogMessageView.text = ResourceUtils.getString(R.string.notify_check_message_dialog_play)
            }
        }
        confirmButton.text = ResourceUtils.getString(R.string.notify_check_btn)
        // The order is: open settings through the presenter, log the open action, then dismiss,
        // which in turn runs the callback through onDismiss.
        confirmButton.setOnClickListener { v: View? ->
            (presenter as NotifyCheckPresenter).openNotificationSettings(v!!.context)
            logOpenEvent()
            dismiss()
        }
        // This listener hands the dismiss to onDismiss, which runs the callback and resets the
        // guide state.
        requireDialog().setOnDismissListener {
            onDismiss(it)
        }
        closeButton.setOnClickListener {
            dismiss()
        }
        // Touches outside the dialog do not close it; the close icon and the confirm button call
        // dismiss.
        requireDialog().setCanceledOnTouchOutside(false)
        // The side padding scales with the screen width less 132 dp. For example, a 1080 px screen
        // with 132 dp equal to 396 px gives 684 * 20 / 242, about 56 px.
        val padding = (ScreenUtils.getScreenWidth() - ResourceUtils.dpToPx(132)) * 20 / 242
        phoneContainer.setPaddingRelative(padding, phoneContainer.paddingTop, padding, phoneContainer.paddingBottom)
    }

    private fun logOpenEvent() {
        val params = HashMap<String, Any?>()
        val type = arguments?.getInt("type")
        when {
            type == 0 -> params["type"] = "post"
            type == 1 -> params["type"] = "chat"
            type == 2 -> params["type"] = "follow"
            type == 4 -> params["type"] = "room"
            type == 3 -> params["type"] = "recording"
        }
        params["is_notification_pad"] = 0
        // Unlike the show event, this is sent with logAction and the "open" name, using the same
        // parameters.
        EventLogger.getInstance().logAction("notification_popup", "open", null, params)
    }

    /**
     * The first matching branch wins. When AppConfig.isSargamFlavor() is true, the "_in" name is
     * used whatever the country code is. A code found in none of the three lists falls through to
     * the "_else" name.
     */
    private fun getNotifyName(): String =
            when {
                UserPreferences.getInstance().countryCode in CountryCodes.getSouthAsiaCountries() || AppConfig.isSargamFlavor() -> ResourceUtils.getString(R.string.notify_check_name_in)
                UserPreferences.getInstance().countryCode in CountryCodes.getMiddleEastCountries() -> ResourceUtils.getString(R.string.notify_check_name_me)
                UserPreferences.getInstance().countryCode in CountryCodes.getSoutheastAsiaCountries() -> ResourceUtils.getString(R.string.notify_check_name_sea)
                else ->
                ResourceUtils.getString(R.string.notify_check_name_else)
            }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * The type travels in the arguments Bundle, so it is read back from there in onCreate and
         * onViewCreated rather than held in a field.
         */
        fun newInstance(type: Int): NotifyCheckDialog {
            val args = Bundle()
            args.putInt("type", type)
            val fragment = NotifyCheckDialog()
            fragment.arguments = args
            return fragment
        }

        /**
         * Every path either runs dismissCallback right away or hands it to the dialog, which runs
         * it on dismiss.
         */
        fun showIfNeeded(type: Int, dismissCallback: Runnable?) {
            val activity = StateManager.getInstance().getCurrentActivity()
            if (activity is AppCompatActivity) {
                // When notifications are already enabled, nothing is shown and no show time is
                // written.
                if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                    dismissCallback?.run()
                    return
                }

                // shown at most once every 30 days
                if (!UserGuideStateManager.shouldShowFriendsGuide() ||
                        System.currentTimeMillis() - AppPreferences2.getNotifyCheckLastShowTime2() <= 2592000000L) {
                    // This is reached when the friends-guide check fails or when 2592000000 ms (30
                    // × 86,400,000) have not yet passed. A gap of exactly 30 days still skips the
                    // dialog.
                    if (dismissCallback != null) {
                        dismissCallback.run()
                    }
                    return
                }

                // The time is written before the dialog is shown, so the interval starts counting
                // from this call.
                AppPreferences2.setNotifyCheckLastShowTime(System.currentTimeMillis())
                val dialog: NotifyCheckDialog = newInstance(type)
                // The callback is set on the instance after construction, not placed in the
                // arguments.
                dialog.dismissCallback = dismissCallback
                dialog.showAllowingStateLoss(activity.supportFragmentManager, NotifyCheckDialog::class.java.simpleName)
                // dismissOnce is called after the show request; onDismiss and onDetach call
                // resetDismissed.
                UserGuideStateManager.dismissOnce()
            } else {
                // When the current activity is not an AppCompatActivity, there is no fragment
                // manager to show into, so only the callback runs.
                if (dismissCallback != null) {
                    dismissCallback.run()
                }
            }
        }
    }

    /**
     * This is set only by showIfNeeded; a null value makes onDismiss skip the callback.
     */
    private var dismissCallback: Runnable? = null
}
