/*
 * Wraps one Google Mobile Ads rewarded video. loadAd builds a request, creates a RewardedAd for a
 * randomly picked ad unit and starts loading; showAd plays the ad once it is loaded and the
 * activity is active. Load and show results go to the RewardedAdListener and are also logged
 * through reportEvent. The flags requested, loadFailed and pendingShow link the two calls. A
 * showAd made while a load is in flight only sets pendingShow, which onAdLoaded passes to the
 * listener so it can call showAd again; cancelPendingShow clears it.
 */
package com.lorrenia.quasato.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeviceIdUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.bean.AdConfigBean
import com.lorrenia.quasato.utils.TestDeviceUtils

class RewardedAdImpl(private val mContext: Context, private val adConfigBean: AdConfigBean, private val mCallback: RewardedAdListener) : RewardedAdProvider {
    override fun isRequested(): Boolean = requested
    /**
     * The isInitialized check is needed because mRewardedAd is only assigned inside loadAd, and
     * reading it earlier would throw.
     */
    override fun isAdLoaded(): Boolean = this::mRewardedAd.isInitialized && mRewardedAd.isLoaded()
    private lateinit var mRewardedAd: RewardedAd

    private var loadFailed = false
    //是否在等待展示
    private var pendingShow: Boolean = false
    private var requested: Boolean = false

    override val adConfig: AdConfigBean
        get() {
            return adConfigBean
        }

    @Suppress("DEPRECATION")
    override fun loadAd() {
        // A loaded ad is kept rather than replaced, so repeated loadAd calls do nothing until a
        // new RewardedAd is needed.
        if (this::mRewardedAd.isInitialized && mRewardedAd.isLoaded()) {
            return
        }
        val adRequest: AdRequest
        // In debug builds or with development mode on, the request is tied to the computed test
        // device id. Loading stops here with a toast if this device does not match, and requested
        // stays false.
        if (AppConfig.isDebug() || AppPreferences2.getDevelopmentEnable2()) {
            LogUtils.warn(TAG, "device id: ${DeviceIdUtils.getDeviceId()}")
            val testDeviceId = TestDeviceUtils.getTestDeviceId(mContext)
            LogUtils.warn(TAG, "cal test device id: $testDeviceId")
            adRequest = AdRequest.Builder().addTestDevice(testDeviceId).build()
            if (!adRequest.isTestDevice(mContext)) {
                ToastUtils.show("The device is not test device, now allow to load ad")
                return
            }
        } else {
            adRequest = AdRequest.Builder().build()
        }
        // Reset on each load so the close event reports whether the reward was earned for this ad
        // only.
        earnedReward = false
        val adUnitId = adConfigBean.randomAdUnitId()
        mRewardedAd = RewardedAd(mContext, adUnitId)
        LogUtils.warn(TAG, "start load adUnitId: $adUnitId")
        // Custom data and user id are attached so they travel with the reward for server-side
        // verification.
        val customParams = ServerSideVerificationOptions.Builder()
                .setCustomData(adConfigBean.customData)
                .setUserId(adConfigBean.userId)
                .build()
        mRewardedAd.setServerSideVerificationOptions(customParams)
        mRewardedAd.loadAd(adRequest,
                object : RewardedAdLoadCallback() {
                    override fun onRewardedAdFailedToLoad(errorCode: Int) {
                        LogUtils.warn(TAG, "onRewardedAdFailedToLoad errorCode: $errorCode")
                        requested = false
                        loadFailed = true
                        mCallback.onAdLoadFailed(errorCode)
                        reportEvent("ad_video", "request", "ad_request", hashMapOf<String, Any?>("result" to errorCode.toString()))
                    }

                    override fun onRewardedAdLoaded() {
                        LogUtils.warn(TAG, "onRewardedAdLoaded")
                        requested = false
                        loadFailed = false
                        mCallback.onAdLoaded(this@RewardedAdImpl, pendingShow)
                        reportEvent("ad_video", "request", "ad_request", hashMapOf<String, Any?>("result" to "success"))
                    }
                })
        // Marks a load as in flight so that showAd defers instead of failing; both load callbacks
        // clear it again.
        requested = true
    }

    override fun cancelPendingShow() {
        this.pendingShow = false
    }

    override fun showAd(activity: Activity) {
        if (this::mRewardedAd.isInitialized && mRewardedAd.isLoaded() && ActivityUtils.isActive(activity)) {
            // Consumes any deferred request before showing, so a later onAdLoaded does not report
            // it again.
            pendingShow = false
            mRewardedAd.show(activity, object : RewardedAdCallback() {
                override fun onUserEarnedReward(rewardItem: RewardItem) {
                    LogUtils.warn(TAG, "onUserEarnedReward")
                    earnedReward = true
                    mCallback.onRewardEarned(this@RewardedAdImpl)
                }

                override fun onRewardedAdFailedToShow(errorCode: Int) {
                    LogUtils.warn(TAG, "onAdFailedToShow errorCode: $errorCode")
                    mCallback.onAdFailedToShow(errorCode)
                    reportEvent("ad_video", "play", "ad_play", hashMapOf<String, Any?>("result" to errorCode.toString()))
                }

                override fun onRewardedAdOpened() {
                    LogUtils.warn(TAG, "onAdOpened")
                    mCallback.onAdOpened()
                    reportEvent("ad_video", "play", "ad_play", hashMapOf<String, Any?>("result" to "success"))
                }

                override fun onRewardedAdClosed() {
                    LogUtils.warn(TAG, "onAdClosed")
                    mCallback.onAdClosed()
                    reportEvent("ad_video", "page_close", "ad_close", hashMapOf<String, Any?>(
                            "result" to "success",
                            "earned_reward" to earnedReward
                    ))
                }
            })
        } else {
            // If a load is running, the show request is remembered for onAdLoaded. If the last
            // load failed, failure code 1001 is reported at once. Before any load, nothing
            // happens.
            if (requested) {
                pendingShow = true
            } else if (loadFailed) {
                LogUtils.warn(TAG, "onAdFailedToShow errorCode: 1001")
                mCallback.onAdFailedToShow(1001)
            }
        }
    }

    private fun reportEvent(page: String, obj: String, action: String, data: HashMap<String, Any?>?) {
        // Adds the ad unit and custom data to the caller's map, creating a new map when it is
        // null.
        val map = data ?: HashMap(3)
        map["key"] = adConfigBean.getAdUnitId()
        map["index"] = adConfigBean.customData
        EventLogger.getInstance().logEvent(page, obj, action, "", map)
    }


    private var earnedReward: Boolean = false
    private val TAG = "RewardedAdImpl"
}
