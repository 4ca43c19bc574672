/*
 * Declares the view contract for user rank screens, adding nothing to RankView.
 */
package com.lorrenia.livelib.rank.user

import com.lorrenia.livelib.rank.RankView

interface UserRankView : RankView
