/*
 * Builds a settings sub-screen of tappable rows that open web pages or start a feedback email.
 * When the view is created, rows are first hidden according to the build flavor and a cached
 * config flag, and then click handlers are bound. Both steps reach the rows through getters that
 * call requireView, so they only work while the fragment's view exists. Each handler does nothing
 * if the fragment has no activity. The feedback row uses a configured web URL when one is set and
 * otherwise falls back to email with user and device details.
 */
package com.lorrenia.quasato.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.url.UrlBuilder
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DeviceUtils2 as SystemInfoUtils
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.ConfigBean
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.config.ConfigManager
import com.lorrenia.quasato.general.jump.MailJump
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.web.WebPage

class CustomerSubSettingFragment : BaseFragment() {

    /**
     * Each row getter runs requireView and findViewById on every access, so no view reference is
     * kept; reading one before the view exists or after it is destroyed throws.
     */
    private val requestSongLayout: View
        get() = requireView().findViewById(R.id.rl_settings_reqsong)

    private val getSongLayout: View
        get() = requireView().findViewById(R.id.rl_settings_getsong)

    private val faqLayout: View
        get() = requireView().findViewById(R.id.rl_settings_faq)

    private val feedbackLayout: View
        get() = requireView().findViewById(R.id.rl_settings_feedback)

    private val translationLayout: View
        get() = requireView().findViewById(R.id.rl_settings_translation)

    private val applyVerifySingerLayout: View
        get() = requireView().findViewById(R.id.rl_settings_applyforverficationsinger)


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.customer_sub_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideUnavailableItems()
        bindClickListeners()
    }

    private fun hideUnavailableItems() {
        // The request and get-song rows are hidden only for these two flavors; in any other flavor
        // they keep the visibility set in the layout.
        if (AppConfig.isSargamFlavor() || AppConfig.isSuarakuFlavor()) {
            requestSongLayout.visibility = View.GONE
            getSongLayout.visibility = View.GONE
        }
        updateVerifySingerVisibility()
        // The translation row is always hidden here, although a click listener is still bound to
        // it below.
        translationLayout.visibility = View.GONE
    }

    private fun updateVerifySingerVisibility() {
        // Missing keys fall back to false and an empty string; only the flag decides visibility,
        // and the null check covers a null result from build.
        val singerConfig = ConfigBean.VerifyConfigBean.build(
                    ConfigManager.appData.getBoolean("verify_verifySingerFlag", false),
                    ConfigManager.appData.getString("verify_applyVerifyUrl", "")
                )
        // For example, a stored flag of true shows the row, while a missing key reads as false and
        // hides it.
        if (singerConfig != null && singerConfig.isVerifySingerFlag) {
            applyVerifySingerLayout.visibility = View.VISIBLE
        } else {
            applyVerifySingerLayout.visibility = View.GONE
        }
    }

    private fun bindClickListeners() {
        requestSongLayout.setOnClickListener {
            activity?.let {
                // The base URL is followed by key/value arguments, here the localized title and
                // showNavigation set to true.
                DeepLinkHandler.openUrl(
                    it, UrlBuilder.build(
                        "https://m.songhub.example/v/search-song/feedback", "title", getString(R.string.request_a_song), "showNavigation", "true"
                    )
                )
            }
        }

        getSongLayout.setOnClickListener {
            activity?.let {
                DeepLinkHandler.openUrl(
                    it, UrlBuilder.build(
                        "https://m.songhub.example/v/original-song?showBar=1&showNavigation=true&new=true", "title", getString(R.string.get_the_original_songs), "showNavigation", "true"
                    )
                )
            }
        }

        // This row opens a fixed page through WebPage instead of going through DeepLinkHandler.
        applyVerifySingerLayout.setOnClickListener { activity?.let { WebPage.start(it, "https://m.songhub.example/#/") } }

        faqLayout.setOnClickListener {
            activity?.let {
                DeepLinkHandler.openUrl(
                    it, UrlBuilder.build(
                        AppConfig.getFaqUrl(), "title", getString(R.string.FAQ), "showNavigation", "true"
                    )
                )
            }
        }

        feedbackLayout.setOnClickListener {
            val configBean = ConfigManager.getCachedContentConfig()
            val feedBackH5Url = configBean?.feedBackH5Url
            // A null cached config, a null URL or an empty URL all lead to the email branch.
            if (feedBackH5Url.isNullOrEmpty()) {
                // The pieces are joined in order, so an app name X with values a and b gives
                // "X_Android_a_b".
                val sb = ResourceUtils.getString(R.string.app_name) + "_Android_" + SystemInfoUtils.getVersionName() + "_" + CommonUtils.getAppVersion()
                // Each localized label is followed by its value: the user id, the device model and
                // the OS version tag.
                val str = StringBuilder().apply {
                    append(getString(R.string.feedback_new_content))
                    append(getString(R.string.feedback_user_info))
                    append(getString(R.string.feedback_user_uid))
                    append(UserManager.currentUserId)
                    append(getString(R.string.feedback_user_phone_model))
                    append(DeviceUtils3.getDeviceModel())
                    append(getString(R.string.feedback_user_system_version))
                    append(SystemInfoUtils.getOsVersionTag())
                }.toString()
                // Both strings are built even when no activity is attached; only the sendMail call
                // is skipped in that case.
                activity?.let { act -> MailJump.sendMail(act, sb, str) }
            } else {
                val activity = activity
                // Because isNullOrEmpty returned false, feedBackH5Url is smart-cast to a non-null
                // String here.
                if (activity != null) {
                    activity.let {
                        WebPage.start(it, feedBackH5Url)
                    }
                }
            }
        }

        translationLayout.setOnClickListener {
            activity?.let {
                WebPage.start(it, "https://m.songhub.example/a/translation-feedback?showBar=1&showNavigation=true&new=true")
            }
        }
    }
}
