/*
 * Shows an app-upgrade prompt built from saved upgrade info, and spreads a server config bean
 * across chat, recorder, preference and image-cache stores. showUpgradeDialog reads the upgrade
 * info and a remind record from settings, checks the user-guide state, shows either a forced or an
 * optional dialog, and then saves the updated remind record. Both dialogs go through showDialog,
 * so every shown prompt logs a show event and a close event. On close, the guide state is reset.
 * applyConfig is independent of the dialog path; it writes each config section that is present and
 * skips sections that are null.
 */
package com.lorrenia.quasato.util

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.glidesdk.okhttp.ImageUrlBuilder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.ConfigBean
import com.lorrenia.quasato.chatinterfacelib.ChatManager
import com.lorrenia.quasato.common.AppPreferences
import com.lorrenia.quasato.config.ConfigManager
import com.lorrenia.quasato.general.recorder.config.SMRecordDataUtils
import com.lorrenia.quasato.general.view.taillight.TailLightManager
import com.lorrenia.quasato.user.state.UserGuideStateManager
import java.util.Arrays

object AppConfigManager {

    /**
     * Preferences taken from the app component; they are the source of upgradeInfo and of the
     * remind record read and saved by showUpgradeDialog.
     */
    private val settings: AppPreferences = QuasaToApplication.getAppComponent()
            .commonUtils

    /**
     * Returns true only when the forced dialog was shown. The optional dialog is shown only when
     * mayDismiss is set, and even then the method returns false. Nothing is shown when the guide
     * check fails, when no upgrade info is saved, or when the remind record declines this
     * force/version pair.
     */
    fun showUpgradeDialog(context: Context, mayDismiss: Boolean): Boolean {
        if (!UserGuideStateManager.shouldShowFriendsGuide()) return false

        val upgradeInfo = settings.upgradeInfo ?: return false
        val upgradeRemindInfo = settings.upgradeRemindInfo
        // The remind record decides from the force flag and the version, so the same version can
        // stop prompting once update has been called with it below.
        if (!upgradeRemindInfo.shouldRemind(upgradeInfo.force, upgradeInfo.version)) return false

        // The forced dialog has only a positive button and can't be cancelled by back or by an
        // outside touch, so the user can leave it only through the link listener.
        if (upgradeInfo.force) {
            MaterialDialog.Builder(context).apply {
                title(upgradeInfo.title)
                content(upgradeInfo.content)
                positiveText(context.getString(R.string.OK))
                positiveColor(context.getResources().getColor(R.color.follow_bt_pink))
                cancelable(false)
                canceledOnTouchOutside(false)
                onPositive(UpgradeLinkFallbackClickListener(upgradeInfo, context))
            }.run {
                showDialog(this)
                // Dismissing the guide, updating the remind record and saving it happen right
                // after show. The next call then sees this version as already reminded.
                UserGuideStateManager.dismissGuide()
                upgradeRemindInfo.update(upgradeInfo.version)
                settings.saveUpgradeRemindInfo(upgradeRemindInfo)
            }
            return true
        } else if (UserGuideStateManager.shouldShowFriendsGuide() && mayDismiss) {
            MaterialDialog.Builder(context).apply {
                title(upgradeInfo.title)
                content(upgradeInfo.content)
                negativeText(context.getString(R.string.Dont_Allow))
                positiveText(context.getString(R.string.OK))
                negativeColor(context.getResources().getColor(R.color.follow_bt_pink))
                positiveColor(context.getResources().getColor(R.color.follow_bt_pink))
                // The negative button only dismisses; the dismiss listener attached in showDialog
                // still logs the close and resets the guide state.
                onNegative(DialogDismissClickListener)
                onPositive(UpgradeLinkClickListener(upgradeInfo, context))
            }.run {
                showDialog(this)
                UserGuideStateManager.dismissGuide()
                upgradeRemindInfo.update(upgradeInfo.version)
                settings.saveUpgradeRemindInfo(upgradeRemindInfo)
            }
        }
        return false
    }

    /**
     * Listeners are set before show so the show event of this dialog is logged and every dismissal
     * path reaches UpgradeDismissListener.
     */
    private fun showDialog(builder: MaterialDialog.Builder) {
        val dialog = builder.build()
        dialog.setOnShowListener(UpgradeShowListener)
        dialog.setOnDismissListener(UpgradeDismissListener)
        dialog.show()
    }

    /**
     * Used by the forced dialog. It opens the bean's link, or a fixed store page when the link is
     * empty; a failed startActivity is ignored.
     */
    private class UpgradeLinkFallbackClickListener(val bean: ConfigBean.UpgradeBean, val context: Context) : MaterialDialog.SingleButtonCallback {
        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
            if (!TextUtils.isEmpty(bean.link)) {
                LogUtils.info("====load link==" + bean.link)
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(bean.link)))
                } catch (e: Exception) {
                }
            } else {
                try {
                    context.startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=com.example.musicapp")))
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Used by the optional dialog. It picks the link first, falling back to a fixed store page
     * when the link is empty, and then starts the view intent once.
     */
    private class UpgradeLinkClickListener(val bean: ConfigBean.UpgradeBean, val context: Context) : MaterialDialog.SingleButtonCallback {
        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
            val link = if (!TextUtils.isEmpty(bean.link)) {
                LogUtils.info("====load link==" + bean.link)
                bean.link
            } else {
                "https://play.google.com/store/apps/details?id=com.example.karaoke"
            }
            // Like the forced path, this listener swallows a failed startActivity.
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(link)))
            } catch (e: Exception) {
            }
        }
    }

    private object DialogDismissClickListener : MaterialDialog.SingleButtonCallback {
        override fun onClick(dialog: MaterialDialog, which: DialogAction) {
            dialog.dismiss()
        }
    }

    private object UpgradeShowListener : DialogInterface.OnShowListener {
        override fun onShow(di: DialogInterface?) {
            EventLogger.get().logShowEvent("update_popup", "popup", null, null)
        }
    }

    private object UpgradeDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(di: DialogInterface?) {
            EventLogger.get().logEvent("update_popup", "close", null, null)
            // Runs on every dismissal of either dialog, whichever button closed it.
            UserGuideStateManager.resetDismissed()
        }
    }

    /**
     * A null bean does nothing. Steps inside the try stop at the first exception, while the steps
     * after the try always run.
     */
    fun applyConfig(bean: ConfigBean?) {
        bean ?: return
        try {

            if (!TextUtils.isEmpty(bean.imToken)) {
                ChatManager.updateImToken(bean.imToken)
            }

            // This runs after the token update, so a disabled chat ends with the token cleared
            // even if the same bean carried a new token.
            if (!bean.enableChat) {
                ChatManager.cleanImToken()
            }

            AppPreferences2.setCanShareToChat(bean.shareToChat)
            AppPreferences2.setCanUseChat(bean.enableChat)
            SMRecordDataUtils.get().audioEffectList = bean.audioEffectList
            SMRecordDataUtils.get().setDefaultEffect(bean.defaultEffect)
            SMRecordDataUtils.get().eqEffectList = bean.eqEffectList
            SMRecordDataUtils.get().defaultEQEffect = bean.defaultEQEffect
            if (bean.upgrade != null) ConfigManager.appData.saveUpgradeInfo(bean.upgrade)

            if (bean.lockConfig != null) ConfigManager.appData.saveLockConfig(bean.lockConfig)

            if (bean.launchImg != null) {
                // The image is preloaded only for media type 1 with a non-blank URL. The five ad
                // keys below are written for any launchImg, blank URL included.
                if (!bean.launchImg.mediaUrl.isNullOrBlank() && bean.launchImg.mediaType == 1) {
                    GlideSdk.getRequestManager(QuasaToApplication.getAppContext())
                            .load(ImageUrlBuilder.resizeUrl(bean.launchImg.mediaUrl, 720))
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .priority(Priority.LOW)
                            .preload()
                }
                ConfigManager.appData.put("ad_mediaurl", bean.launchImg.mediaUrl)
                ConfigManager.appData.put("ad_mediatype", bean.launchImg.mediaType)
                ConfigManager.appData.put("ad_module", bean.launchImg.module)
                ConfigManager.appData.put("ad_action", bean.launchImg.action)
                ConfigManager.appData.put("ad_showtime", bean.launchImg.showTime)
            }
            if (bean.splashAd != null) {
                ConfigManager.appData.put("ad_interval", bean.splashAd.interval)
                // The positions are stored as text; for example an array of 2 and 5 is saved as
                // "[2, 5]".
                ConfigManager.appData.put("ad_showpos", Arrays.toString(bean.splashAd.pos))
            }
            if (bean.verifyConfigBean != null) {
                ConfigManager.appData.put("verify_verifySingerFlag", bean.verifyConfigBean.verifySingerFlag)
                ConfigManager.appData.put("verify_applyVerifyUrl", bean.verifyConfigBean.applyVerifyUrl)
            }
            if (bean.prefixListConfigBean != null) {
                AppPreferences2.setLiveKtvCommentConfigProfile(bean.prefixListConfigBean.profile)
            }
            if (bean.ktvConfigBean != null) {
                // Each flag is written through its own editor and apply call.
                AppPreferences2.getDefaultPreferences().edit().putBoolean("ktv_party", bean.ktvConfigBean.party).apply()
                AppPreferences2.getDefaultPreferences().edit().putBoolean("ktv_room_mode", bean.ktvConfigBean.roomMode).apply()
                AppPreferences2.getDefaultPreferences().edit().putBoolean("ktv_bgm_limit", bean.ktvConfigBean.bgmLimit).apply()
            }

            // The run receiver is unused; the bean's field is read directly. A Gson failure is
            // only logged, so saveConfig still runs.
            bean.nativeTailLightConfig?.run {
                try {
                    AppPreferences2.setTailLightWeight(Gsons.get().toJson(bean.nativeTailLightConfig))
                } catch (e: Exception) {
                    AppLog.error("", e)
                }
                TailLightManager.getInstance().saveConfig(bean.nativeTailLightConfig)
            }
        } catch (e: Exception) {
            AppLog.error("", e)
        }

        // Outside the try, so this and the following settings are written even when an earlier
        // step threw.
        ConfigManager.appData.put("enable_multipart_upload", bean.enableMultipartUpload)

        AppPreferences2.setPopularShowLogDuration(bean.popularShowLogDuration)

        bean.familyTask?.let {
            AppPreferences2.setListenCoverDuration(it.listenCoverDuration)
        }

        // Feature logging gets the same bean last, after every store above has been written.
        FeatureLogConfig.applyConfig(bean)
    }
}
