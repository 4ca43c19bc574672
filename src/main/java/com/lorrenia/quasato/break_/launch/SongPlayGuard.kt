/*
 * Guards the path from a request to sing a song to the mix-recording screen. startSingWithOptions
 * logs the attempt, then asks checkCanSing whether the user may sing. checkCanSing looks at
 * network or cached files, the song's fields and VIP status, shows a dialog or a VIP page and
 * returns false when something is missing. Only when it passes does playback stop, a Placeholder
 * go to the cache, the promote song id get set and MixRecordActivity start with an entry event.
 * Logging comes before the checks, so blocked attempts are tracked too.
 */
package com.lorrenia.quasato.break_.launch

import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.NetworkUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.SingerSongListActivity
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.config.PromoteParams
import com.lorrenia.quasato.sharetip.model.Placeholder
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.quasato.general.jump.createTwoButtonDialog
import com.lorrenia.quasato.recording.RecordingManager
import com.lorrenia.quasato.mixrecord.ui.MixRecordActivity
import com.lorrenia.quasato.pay.KtvAndVipGuideActivity
import com.lorrenia.quasato.pay.VipPayConfig
import com.lorrenia.quasato.pay.VipRechargeActivity
import com.lorrenia.quasato.player.QuasaToPlayerController
import com.lorrenia.quasato.sing.MySongActivity
import com.lorrenia.quasato.task.helper.PublishTaskHelper
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import io.reactivex.functions.Consumer

object SongPlayGuard {
    @JvmStatic
    fun startSingWithOptions(context: Context?, smMediaBean: SMMediaBean?, logRecordSource: LogRecordSource?, launchFlag: Boolean? = false, map: Map<String, String>? = null) {
        // A NameProvider source or context supplies the page name, otherwise the source's page is used
        val pageName = when {
            logRecordSource is NameProvider -> logRecordSource.getSourceName()
            context is NameProvider -> context.getSourceName()
            logRecordSource != null -> logRecordSource.page ?: ""
            else -> ""
        }
        // The publish helper is reset even when context or bean is null and nothing else happens.
        PublishTaskHelper.reset()
        if (context != null && smMediaBean != null) {
            RecordingManager.fetchStatus()
            // Missing page or source values fall back to "unknown" here, while launchMixRecord
            // uses "other" for the same case.
            val (page, source2) = logRecordSource?.let { source -> Pair(source.page ?: "unknown", source.source ?: "unknown") }
                    ?: Pair("unknown", "unknown")
            // Tracked before checkCanSing, so an attempt that a dialog or VIP page then stops
            // still shows up in the logs.
            EventLogger.getInstance().trackSing(smMediaBean.rInfo, smMediaBean.songId, smMediaBean.index, page, source2, page, smMediaBean.duetSource)
            // checkVip is passed as false for limit-free songs, so those skip the VIP gate while
            // the network and parameter checks still run.
            if (!checkCanSing(context, smMediaBean, !smMediaBean.song.isLimitFree, launchFlag, logRecordSource)) return
            // Playback is stopped only after every check has passed, so a refused attempt leaves
            // the current playback running.
            QuasaToPlayerController.getInstance().stopPlayService()
            CacheManager.getInstance().emit(Placeholder())
            updatePromoteSong(smMediaBean)
            launchMixRecord(context, smMediaBean, logRecordSource, pageName, map)
        }
    }

    @JvmStatic
    fun startSing(context: Context?, smMediaBean: SMMediaBean?, logRecordSource: LogRecordSource?) {
        startSingWithOptions(context, smMediaBean, logRecordSource, false)
    }

    @JvmStatic
    fun checkCanSing(context: Context, smMediaBean: SMMediaBean?, checkVip: Boolean = true, launchFlag: Boolean? = false, logRecordSource: LogRecordSource? = null): Boolean {
        // The network is needed unless canSingOffline finds the song's files cached and the bean
        // is not a chorus join.
        if (!canSingOffline(smMediaBean) && !NetworkUtils.isNetworkConnected(CommonUtils.getContext())) {
            showNetworkErrorDialog(context)
            return false
        }
        // A null bean passes this check. A bean with an empty songId or songName fails it, and so
        // does one with hookStart 30 and hookEnd 20.
        if (!isSongParamsValid(smMediaBean)) {
            showParamsErrorDialog(context)
            return false
        }
        // The song is refused only when all five conditions hold. For example, a VIP song picked
        // by a non-VIP user for a chorus join still returns true.
        return if (checkVip && isVipSong(smMediaBean) && !UserManager.isVip() && !isChorusJoin(smMediaBean) && !isVipUnlockedByAd(smMediaBean)) {
            // The loading indicator is dismissed because this branch returns false and no
            // recording screen follows to replace it.
            ActivityUtils.dismissLoading(context)
            // A stored preference decides between the KTV guide, which sits behind a login, and
            // the recharge page, which is logged first.
            if (UserPreferences.isShowVipSongKtvGuide) {
                showKtvVipGuide(context, smMediaBean)
            } else {
                logVipWindowShow()
                openVipRecharge(context, smMediaBean)
            }
            false
        } else true
    }

    // Only songs picked from a search result or a tag page are remembered for promotion
    @JvmStatic
    private fun updatePromoteSong(bean: SMMediaBean?) {
        val currentPage = StateManager.getInstance().currentPage
        val currentSource = StateManager.getInstance().currentSource
        val isSearchFromMySong = SingerSongListActivity::class.java.simpleName == currentPage && "search_result" == currentSource
        val isSearchFromRecommendSong = "search_result" == currentPage
        val isSearchFromChallSong = "tag_song" == currentPage
        if (isSearchFromMySong || isSearchFromRecommendSong || isSearchFromChallSong) {
            PromoteParams.pendingValue = bean?.songId
        } else {
            // Clearing the value stops a song remembered from an earlier search from being
            // promoted when singing starts from another page.
            PromoteParams.pendingValue = ""
        }
    }

    private fun canSingOffline(bean: SMMediaBean?): Boolean {
        // Chorus joins always need the network, even when the song's files are cached.
        return bean != null && !bean.isChorusJoin && SongDataCache.hasSongFiles(bean.songId)
    }

    private fun isSongParamsValid(bean: SMMediaBean?): Boolean {
        return bean == null || !TextUtils.isEmpty(bean.songId) && !TextUtils.isEmpty(bean.songName) && bean.hookEnd >= bean.hookStart
    }

    @JvmStatic
    fun isVipSong(bean: SMMediaBean?): Boolean {
        return bean != null && bean.song != null && bean.song.is_vip
    }

    @JvmStatic
    fun isChorusJoin(bean: SMMediaBean?): Boolean {
        return bean?.isChorusJoin ?: false
    }

    @JvmStatic
    fun isVipUnlockedByAd(bean: SMMediaBean?): Boolean {
        return bean?.song?.isUnlockVipSongPlayad ?: false
    }

    private fun showParamsErrorDialog(context: Context) {
        showDialog(context, ResourceUtils.getString(R.string.purchase_song_parameters_error), null, ResourceUtils.getString(R.string.OK), null)
    }

    @JvmStatic
    private fun showNetworkErrorDialog(context: Context) {
        // Inside MySongActivity only an OK button is given. Other screens add Cancel, and OK opens
        // the my-song deep link.
        if (context is MySongActivity) {
            showDialog(context, ResourceUtils.getString(R.string.sing_network_error_tips), null, ResourceUtils.getString(R.string.OK), null)
        } else {
            showDialog(context, ResourceUtils.getString(R.string.sing_network_error_tips), ResourceUtils.getString(R.string.Cancel), ResourceUtils.getString(R.string.OK), DialogInterface.OnClickListener { _, _ -> DeepLinkHandler.openUrl(context, SmLinks.mySong()) })
        }
    }

    @JvmStatic
    fun openVipRecharge(context: Context, smMediaBean: SMMediaBean?) {
        VipRechargeActivity.launch(context, VipPayConfig.songsType, smMediaBean!!)
    }

    @JvmStatic
    fun showKtvVipGuide(context: Context, smMediaBean: SMMediaBean?) {
        // The guide opens only if the login request emits true. A false value leaves the user
        // where they are, and nothing further happens.
        RxLoginHelper(context).requestLogin(false).subscribe(Consumer {
            if (it) {
                KtvAndVipGuideActivity.launch(context, smMediaBean)
            }
        })
    }

    private fun showDialog(context: Context, message: String?, cancel: String?, confirm: String?, confirmListener: DialogInterface.OnClickListener?, cancelListener: DialogInterface.OnClickListener? = null) {
        // The arguments are passed as title null, message, confirm text, confirm listener, cancel
        // text and cancel listener.
        val dialog = createTwoButtonDialog(context, null, message, confirm, confirmListener, cancel, cancelListener)
        // The dialog is shown only while the context's activity is alive, so no dialog is opened
        // on a finishing screen.
        if (ActivityUtils.isActivityAlive(context) && dialog != null) {
            dialog.show()
        }
    }

    @JvmStatic
    private fun launchMixRecord(context: Context, smMediaBean: SMMediaBean?, logRecordSource: LogRecordSource?, pageName: String?, map: Map<String, String>?) {
        if (smMediaBean != null) {
            MixRecordActivity.start(context, 1.toString(), smMediaBean, map)
            val (page, source) = logRecordSource?.let { source -> Pair(source.page ?: "other", source.source ?: "other") }
                    ?: Pair("other", "other")
            // The entry event is logged after the activity start has been requested.
            EventLogger.getInstance().trackEnterRecording(smMediaBean.songId, smMediaBean.index, page, source)
        }
    }

    private fun logVipWindowShow() {
        // The capacity of 2 is sized for the one entry added below.
        val hashMap = HashMap<String, Any>(2)
        hashMap["index"] = "sing_tab"
        EventLogger.getInstance().logEvent("sing_tab", "vip_window", "", hashMap)
    }
}
