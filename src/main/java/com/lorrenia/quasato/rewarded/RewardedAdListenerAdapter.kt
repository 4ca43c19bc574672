/*
 * Implements every RewardedAdListener callback with an empty body, so a subclass overrides only
 * the events it needs.
 */
package com.lorrenia.quasato.rewarded

open class RewardedAdListenerAdapter : RewardedAdListener {
    override fun onAdLoaded(advProvider: RewardedAdProvider, pendingShow: Boolean) {

    }

    override fun onAdClosed() {

    }

    override fun onAdLoadFailed(errorCode: Int) {

    }

    override fun onAdOpened() {

    }

    override fun onRewardEarned(advProvider: RewardedAdProvider) {

    }

    override fun onAdFailedToShow(errorCode: Int) {

    }
}
