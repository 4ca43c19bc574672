/*
 * Declares the rank presenter base whose implementations also supply rule text.
 */
package com.lorrenia.livelib.rank

abstract class BaseRankPresenter : RankBasePresenter<LiveRankTypeView>() {
    abstract fun getTips(): String
}
