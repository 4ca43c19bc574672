/*
 * Fetches the app's configuration from the API service and writes the returned content-config
 * values into local preference stores. fetchConfig builds three query values (a timestamp, "1" or
 * "0" for whether the Facebook package is installed, and a flag read from appData) and passes them
 * with the caller's callback to getConfig. loadConfig and requestContentConfig build an Observable
 * that starts on the io scheduler. Its doOnNext runs ConfigSaveConsumer, which caches the whole
 * bean as JSON, copies each field into UserPreferences, AppPreferences2 and other caches with
 * defaults for null fields, and then emits an ItemWrapper carrying the startup step through
 * CacheManager. getCachedContentConfig reads back the JSON that cacheContentConfig wrote.
 */
package com.lorrenia.quasato.config

import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.ads.AdConfigCache
import com.lorrenia.quasato.api.ResponseCallback
import com.lorrenia.quasato.bean.ConfigBean
import com.lorrenia.quasato.bean.ContentConfigBean
import com.lorrenia.quasato.common.CommonUtils
import com.lorrenia.quasato.common.logconfig.HiveLogConfigStore
import com.lorrenia.quasato.event.ItemWrapper
import com.lorrenia.quasato.general.abtest.ABTestPreferences
import com.lorrenia.quasato.push.PushCache
import com.lorrenia.quasato.user.UserPreferences
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import retrofit2.Call

object ConfigManager {

    private const val TAG = "ConfigManager"

    /**
     * 请求接口
     */
    fun fetchConfig(callback: ResponseCallback<ConfigBean>): Call<ConfigBean> {
        val currentTimestamp = CommonUtils.getTimestampString()
        val isFacebookInstalled = if (DeviceUtils2.isPackageInstalled("com.facebook.katana")) "1" else "0"
        // appData is resolved from the app component when ConfigManager is first initialized, so
        // that component must already exist before any member of this object is touched.
        val isFirstOpenAppHasChat = appData.isFirstOpenAppHasChat

        // The callback goes to getConfig together with the three query values, and the Call it
        // returns is handed back to the caller unchanged.
        return QuasaToApplication.getAppComponent()
            .apiService
            .getConfig(isFacebookInstalled, currentTimestamp, isFirstOpenAppHasChat, callback)
    }

    /**
     * 对外的加载接口
     */
    fun loadConfig(reason: StartupStep = StartupStep.DEAFULT) {
        // The stream is used only for its side effect: the bean is persisted in
        // ConfigSaveConsumer, and the emitted value itself is dropped.
        requestContentConfig(reason).subscribeQuietly()
    }

    /**
     * Nothing is requested until someone subscribes. doOnNext stores the bean before any
     * downstream observer receives it, and subscribeOn makes the request start on the io scheduler
     * rather than the caller's thread.
     */
    fun requestContentConfig(reason: StartupStep): Observable<ContentConfigBean> {
        return QuasaToApplication.getAppComponent()
            .apiService
            .contentConfig
            .doOnNext(ConfigSaveConsumer(reason))
            .subscribeOn(Schedulers.io())
    }

    /**
     * Keeps the StartupStep that triggered the load, so the event emitted after saving can tell
     * listeners why the config was refreshed.
     */
    private class ConfigSaveConsumer(private val loadConfigReason: StartupStep) : Consumer<ContentConfigBean> {
        override fun accept(model: ContentConfigBean) {
            applyConfig(model)
        }

        /**
         * The order matters: the raw JSON is cached first, then the individual values are written,
         * and the event goes out last, so listeners only react once every value is in place.
         */
        fun applyConfig(model: ContentConfigBean) {
            cacheContentConfig(model)

            val userPreferences = UserPreferences
            userPreferences.feedCardType = model.showFeedCardTYpe ?: 0
            userPreferences.categoryStatus = model.categoryStatus ?: false
            AppPreferences2.setSongDetailDefaultTabIndex(model.songDetailDefaultTabIndex ?: 0)
            // Only the exact value 1 enables this; 0, any other number, or null all store false.
            AppPreferences2.setCollabRecommend(model.recommendSong == 1)
            AppPreferences2.setTabStatus(model.tabStatus)
            // Stored as text, so null becomes "0" and 2 becomes "2".
            userPreferences.indexTab = (model.indexTab ?: 0).toString()
            userPreferences.firstLaunchTab = model.firstLaunchTab
            AppPreferences2.setEnableCosUpload(model.enableCosUpload ?: false)

            val postEntryListJson = JsonUtils.toJson(model.postEntryList)
            AppPreferences2.setPostEntryListJson(postEntryListJson)
            AppLog.debug("recordingVoiceFirstSentencesNum:${model.recordingVoiceFirstSentencesNum}")
            AppPreferences2.setFirstFewSentencesNum(model.recordingVoiceFirstSentencesNum)

            AppPreferences2.setNeedContentLanguageSet(model.isShowContentLangSet())
            AppPreferences2.setRecommendAudioBitRate(model.recommendAudioBitRate)
            AppPreferences2.setRecommendVideoBitRate(model.recommendVideoBitRate)
            AppPreferences2.setRecommendVideoFullBitRate(model.recommendVideoFullBitRate)
            AppPreferences2.setIsOpenCorrectAudio(model.isOpenCorrectMusic ?: false)

            userPreferences.supportDownloading = model.isSupportDownloading ?: false
            userPreferences.isVisidtorHide = model.hideVisitTrace ?: false
            userPreferences.isFollowerHide = model.hideFollower ?: false
            userPreferences.isOpenNightNotAt = model.isNightNotAt ?: false
            userPreferences.showNotificationSettingItem = model.isSupportNotificationInSetting ?: false
            userPreferences.isShowVocalFeature = model.isShowVocalFeature ?: false

            // The server value is applied only while the user has not set notifications
            // themselves, and it defaults to true when the server leaves it out.
            if (!AppPreferences2.hasSettedNotification) {
                AppPreferences2.setSettingNotificationOpenStatus(model.settingNotificationOpenStatus ?: true)
            }
            AppPreferences2.setGiftTabConfigCache(JsonUtils.toJson(model.giftTabConfig) ?: "")
            userPreferences.singMode = model.singMode
            userPreferences.isShowVipTrial = model.isShowVipTrial ?: false
            // A missing abTestIds list leaves the previously stored ids untouched instead of
            // clearing them; the same holds below for familyBuildCostCoins, appsBlack, appsWhite
            // and the two family feed defaults.
            model.abTestIds?.let {
                ABTestPreferences.remoteTestingIds = Gsons.defaultGson().toJson(it)
            }
            userPreferences.canChangeCountry = model.canChangeCountry ?: false
            PushCache.savePushItems(model.pushShowConfig)
            HiveLogConfigStore.updateConfigs(model.invalidTrackDatas)
            userPreferences.country = model.country ?: ""
            AppPreferences2.setPlayBackgroundClose(model.playBackgroundClose ?: false)
            AppPreferences2.setUseVerifyType(model.useVerifyType ?: 2)
            model.familyBuildCostCoins?.toInt()?.let {
                AppPreferences2.setFamilyBuildCostCoins(it)
            }
            model.appsBlack?.let {
                AppPreferences2.setAppsBlackList(Gsons.defaultGson().toJson(it))
            }
            model.appsWhite?.let {
                AppPreferences2.setAppsWhiteList(Gsons.defaultGson().toJson(it))
            }
            AppPreferences2.setNeedShowMicrophoneChooseDialog(model.needMicrophonePop)
            AppPreferences2.setIsSupportSTMicrophone(model.isSupportMicrophone)
            AdConfigCache.adConfigs = model.adConfigDatas
            AppPreferences2.setIsSupportPlayAdVipSong(model.isSupportPlayAdVipSong)
            AppPreferences2.setVipSongPlayadFreeDuration(model.vipSongPlayadFreeDuration)

            // apply returns its non-null receiver, so the run branch runs only when mainTabIconUrl
            // is null. Both branches write all four keys, so a config without an icon resets any
            // start, end, URL or colour left from an earlier config.
            model.mainTabIconUrl?.apply {
                AppPreferences2.setMainTabIconStart(this.start ?: 0L)
                AppPreferences2.setMainTabIconEnd(this.end ?: 0L)
                AppPreferences2.setMainTabIconUrl(this.resource ?: "")
                AppPreferences2.setMainTabTexTColor(this.textColor ?: "")
            } ?: run {
                AppPreferences2.setMainTabIconStart(0)
                AppPreferences2.setMainTabIconEnd(0)
                AppPreferences2.setMainTabTexTColor("")
                AppPreferences2.setMainTabIconUrl("")
            }
            AppPreferences2.setDisableRecordRatio916(model.disableRecordFull)
            AppPreferences2.setScoreRatio(model.scoreRatio)
            userPreferences.enableExplore = model.enableExplore ?: false
            userPreferences.recordScoreGradeLimit = model.scoreGradeLimit ?: ""
            userPreferences.recordDurationLimit = JsonUtils.toJson(model.recordDurationLimit)
            model.familyFeedDefaultSelf?.toInt()?.let {
                userPreferences.familyMomentDefaultSelf = it
            }
            model.familyFeedDefaultOther?.toInt()?.let {
                userPreferences.familyMomentDefaultOther = it
            }
            AppPreferences2.setIsShowNewSing(model.isShowNewSingPage)
            userPreferences.userRechargeChannel = JsonUtils.toJson(model.rechargeChannel)
            AppPreferences2.setShowFamilyMemberJoinRule(model.showFamilyMemberJoinRule)
            AppPreferences2.setFamilyBackgroundPlayControl(model.familyBackgroundPlayControl)
            AppPreferences2.setPartyDefaultTab(model.partyDefaultTab ?: "")
            userPreferences.pullnewNeedReport = model.pullnewNeedReport ?: false
            AppPreferences2.setSingFloat(JsonUtils.toJson(model.singFloat) ?: "")
            AppPreferences2.setPostCompleteCardType(model.postCompleteCardType)
            AppPreferences2.setRegisterShowCode(model.registerShowCode)
            // When the server sends no record mode, "solo" is used.
            userPreferences.recordDefaultMode = model.recordModeDefault ?: "solo"
            UserPreferences.disPreloadLyric = model.disPreloadLyric
            UserPreferences.isImUseSMSdk = model.isImUseSMSdk
            UserPreferences.isShowVipSongKtvGuide = model.isShowVipSongKtvGuide ?: false
            UserPreferences.isInVisibleVideoTab = model.isInVisibleVideoTab

            // Emitted only after every preference above has been written.
            CacheManager.getInstance().emit(ItemWrapper(loadConfigReason))
        }
    }

    private const val TIMEOUT_MS = 3000

    /**
     * 获取ContentConfig缓存
     */
    fun getCachedContentConfig(): ContentConfigBean? {
        // Any exception while parsing the stored JSON is logged, and the method then returns null,
        // just as when there is no usable cache.
        try {
            return Gsons.defaultGson().fromJson(UserPreferences.contentConfigJson, ContentConfigBean::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 缓存ContentConfig
     */
    fun cacheContentConfig(configBean: ContentConfigBean) {
        try {
            // If serialization throws, the previously cached JSON stays in place.
            UserPreferences.contentConfigJson = Gsons.defaultGson().toJson(configBean)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 数据保存
     */
    val appData = QuasaToApplication.getAppComponent().commonUtils
}
