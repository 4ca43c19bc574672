/*
 * Gives the single-live rank presenters a base class typed to SingleLiveRankView.
 */
package com.lorrenia.livelib.rank.singlelive

import com.lorrenia.livelib.rank.RankBasePresenter

abstract class SingleLiveRankBase : RankBasePresenter<SingleLiveRankView>()
