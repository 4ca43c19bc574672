package com.lorrenia.quasato.rewarded

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.int_.a
import com.google.android.gms.ads.int_.c
import com.google.android.gms.ads.int_.d
import com.google.android.gms.ads.int_.e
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
     * False until loadAd has created the ad object, so callers can check before showing.
     */
    override fun isAdLoaded(): Boolean = this::mRewardedAd.isInitialized && mRewardedAd.f()
    private lateinit var mRewardedAd: c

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
        // An ad that is already loaded is kept rather than replaced by a new request.
        if (this::mRewardedAd.isInitialized && mRewardedAd.f()) {
            return
        }
        val adRequest: AdRequest
        // Debug and development builds load ads only on a registered test device and give up
        // otherwise.
        if (AppConfig.isDebug() || AppPreferences2.getDevelopmentEnable2()) {
            LogUtils.warn(TAG, "device id: ${DeviceIdUtils.getDeviceId()}")
            val testDeviceId = TestDeviceUtils.getTestDeviceId(mContext)
            LogUtils.warn(TAG, "cal test device id: $testDeviceId")
            adRequest = AdRequest.Builder().c(testDeviceId).build()
            if (!adRequest.f(mContext)) {
                ToastUtils.show("The device is not test device, now allow to load ad")
                return
            }
        } else {
            adRequest = AdRequest.Builder().build()
        }
        // Reset per load so the close event reports the reward only for this ad.
        earnedReward = false
        // Each load may pick a different unit id, but reportEvent logs the config's adUnitId.
        val adUnitId = adConfigBean.randomAdUnitId()
        mRewardedAd = c(mContext, adUnitId)
        LogUtils.warn(TAG, "start load adUnitId: $adUnitId")
        val customParams = a.f()
                .c(adConfigBean.customData)
                .f(adConfigBean.userId)
                .f()
        mRewardedAd.f(customParams)
        mRewardedAd.f(adRequest,
                object : e() {
                    override fun f(errorCode: Int) {
                        LogUtils.warn(TAG, "onRewardedAdFailedToLoad errorCode: $errorCode")
                        // Clearing requested means a later showAd no longer queues a pending show.
                        requested = false
                        loadFailed = true
                        mCallback.onAdLoadFailed(errorCode)
                        reportEvent("ad_video", "request", "ad_request", hashMapOf<String, Any?>("result" to errorCode.toString()))
                    }

                    override fun f() {
                        LogUtils.warn(TAG, "onRewardedAdLoaded")
                        requested = false
                        mCallback.onAdLoaded(this@RewardedAdImpl, pendingShow)
                        reportEvent("ad_video", "request", "ad_request", hashMapOf<String, Any?>("result" to "success"))
                    }
                })
        // Set after the request is issued; the load callbacks clear it again.
        requested = true
    }

    /**
     * Only clears the flag; the load continues and onAdLoaded then reports pendingShow as false.
     */
    override fun cancelPendingShow() {
        this.pendingShow = false
    }

    override fun showAd(activity: Activity) {
        // An inactive activity is treated like an unloaded ad and falls through to the pending or
        // failure branch.
        if (this::mRewardedAd.isInitialized && mRewardedAd.f() && ActivityUtils.isActive(activity)) {
            // Cleared before showing so a later load does not report a stale pending show.
            pendingShow = false
            mRewardedAd.f(activity, object : d() {
                override fun f(rewardItem: com.google.android.gms.ads.int_.f) {
                    LogUtils.warn(TAG, "onUserEarnedReward")
                    // The reward callback can come before onAdClosed, which reads this flag.
                    earnedReward = true
                    mCallback.onRewardEarned(this@RewardedAdImpl)
                }

                override fun f(errorCode: Int) {
                    LogUtils.warn(TAG, "onAdFailedToShow errorCode: $errorCode")
                    mCallback.onAdFailedToShow(errorCode)
                    reportEvent("ad_video", "play", "ad_play", hashMapOf<String, Any?>("result" to errorCode.toString()))
                }

                override fun f() {
                    LogUtils.warn(TAG, "onAdOpened")
                    mCallback.onAdOpened()
                    reportEvent("ad_video", "play", "ad_play", hashMapOf<String, Any?>("result" to "success"))
                }

                override fun c() {
                    LogUtils.warn(TAG, "onAdClosed")
                    mCallback.onAdClosed()
                    reportEvent("ad_video", "page_close", "ad_close", hashMapOf<String, Any?>(
                            "result" to "success",
                            "earned_reward" to earnedReward
                    ))
                }
            })
        } else {
            // While a load is in flight, the show is deferred; the listener gets pendingShow in
            // onAdLoaded.
            if (requested) {
                pendingShow = true
            } else if (loadFailed) {
                LogUtils.warn(TAG, "onAdFailedToShow errorCode: 1001")
                // 1001 is a local code for a failed load, not one passed in by the ad callbacks.
                mCallback.onAdFailedToShow(1001)
            }
        }
    }

    private fun reportEvent(page: String, obj: String, action: String, data: HashMap<String, Any?>?) {
        // The caller's map is changed in place, and the key and index entries overwrite any it
        // already holds.
        val map = data ?: HashMap(3)
        map["key"] = adConfigBean.adUnitId
        map["index"] = adConfigBean.customData
        EventLogger.getInstance().logEvent(page, obj, action, "", map)
    }


    private var earnedReward: Boolean = false
    private val TAG = "RewardedAdImpl"
}
