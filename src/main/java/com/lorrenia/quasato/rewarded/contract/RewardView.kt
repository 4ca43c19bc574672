/*
 * View contract the reward dialog implements: one callback for a loaded reward, one for an error
 * code and message.
 */
package com.lorrenia.quasato.rewarded.contract

import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.rewarded.bean.AdRewardBean

interface RewardView : Viewer {

    fun onRewardLoaded(adRewardBean: AdRewardBean)

    fun onRewardError(code: Int, message: String?)

}
