/*
 * Base presenter type for user rank screens bound to UserRankView.
 */
package com.lorrenia.livelib.rank.user

import com.lorrenia.livelib.rank.RankBasePresenter

abstract class BaseUserRankPresenter : RankBasePresenter<UserRankView>()
