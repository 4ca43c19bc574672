/*
 * Callbacks for a rewarded ad's load, show and reward results; pendingShow tells if showAd was
 * called during loading.
 */
package com.lorrenia.quasato.rewarded

interface RewardedAdListener {
    fun onAdLoaded(advProvider: RewardedAdProvider, pendingShow: Boolean)
    fun onAdClosed()
    fun onAdLoadFailed(errorCode: Int)
    fun onAdOpened()
    fun onRewardEarned(advProvider: RewardedAdProvider)
    fun onAdFailedToShow(errorCode: Int)
}
