/*
 * Shows a checkbox that turns the recommendation notification on or off, stores the choice in
 * AppPreferences2 and logs both the initial state and each change. The box is filled from the
 * stored flag before its listener is attached, so only user toggles start or stop
 * RecommendNotificationService.
 */
package com.lorrenia.quasato.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.recommendnotification.RecommendNotificationService

class NotificationSettingFragment : BaseFragment2(), LogRecordSource {

    private val cbNotificationSet: CheckBox by bindView(R.id.cb_settings_notify)

    override fun getPage(): String = "setting_notification"

    override fun getSource(): String = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.notificationbar_sub_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupNotificationSwitch()
    }

    private fun setupNotificationSwitch() {
        // Setting isChecked runs before the listener below is registered, so restoring the stored
        // state neither starts the service nor logs a click.
        cbNotificationSet.isChecked = AppPreferences2.isOpenNotificationSetting
        val params = HashMap<String, Any>()
        // The show event reports the stored state as 1 for on and 0 for off.
        params["state"] = if (AppPreferences2.isOpenNotificationSetting) 1 else 0
        EventLogger.getInstance().logShow(page, "notification_button", source2, params)
        // Each toggle marks that a choice was made, saves the new value, then starts or stops the
        // service and logs "open" or "close" as the click name.
        cbNotificationSet.setOnCheckedChangeListener { _, checkedId ->
            AppPreferences2.hasSettedNotification = true
            AppPreferences2.isOpenNotificationSetting = checkedId
            val state = if (checkedId) {
                RecommendNotificationService.startNotificationService(activity)
                "open"
            } else {
                RecommendNotificationService.stopNotificationService(activity)
                // Turning the switch off also sets the service's firstStart flag back to true.
                RecommendNotificationService.firstStart = true
                "close"
            }
            EventLogger.getInstance().logClick(page, state, source2, null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
