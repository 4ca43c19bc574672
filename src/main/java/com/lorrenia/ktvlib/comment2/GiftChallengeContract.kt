/*
 * Pairs a gift-challenge view with its presenter. The view receives callbacks for each stage of a
 * challenge (started, cancelled, failed, succeeded, refreshed) and is shown the challenge
 * configuration. The presenter saves that configuration and reports whether it is empty or the tip
 * was shown. It also records when the last tip bubble appeared and decides whether a new one
 * should be shown.
 */
package com.lorrenia.ktvlib.comment2

import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.Viewer
import com.lorrenia.quasato.ktv.bean.GiftChallengeConfigBean

/**
 * 榜一挑战
 */
interface GiftChallengeContract {
    /**
     * showChallengeConfig is the only callback that carries data; the others only signal a state
     * change.
     */
    interface GiftChallengeView: Viewer {
        /**
         * 挑战开始
         */
        fun onChallengeStarted()

        /**
         * 取消榜一
         */
        fun onChallengeCancelled()

        /**
         * 挑战失败
         */
        fun onChallengeFailed()

        /**
         * 挑战成功
         */
        fun onChallengeSucceeded()

        /**
         * 榜一挑战刷新
         */
        fun onChallengeRefresh()

        /**
         * 显示挑战配置
         */
        fun showChallengeConfig(config: GiftChallengeConfigBean)
    }

    abstract class GiftChallengePresenter: BasePresenter<GiftChallengeView>() {
        /**
         * userId and giftId are Long while partySong and upmic are Int, so callers must not swap
         * the positional arguments.
         */
        abstract fun saveChallengeConfig(userId: Long, giftId: Long, partySong:Int, challengeShow:Boolean, missShow: Boolean, upmic: Int)

        abstract fun isConfigEmpty(): Boolean

        abstract fun isChallengeTipShown(): Boolean

        /**
         * 最后一次榜一气泡提示时间
         */
        abstract fun setLastTipTime(time: Long)

        /**
         * 检查是否需要显示榜一挑战气泡
         * 并在必要情况下更新气泡缓存信息
         * @return 是否需要显示气泡
         */
        abstract fun checkChallengeTip(songId: Int, time : Long, isMyMessage: Boolean, isPartor: Boolean) : Boolean
    }
}
