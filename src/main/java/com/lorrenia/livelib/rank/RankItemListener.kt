/*
 * Callbacks that a ranking row raises when its user is followed or clicked.
 */
package com.lorrenia.livelib.rank

import com.lorrenia.quasato.online.bean.PartyRankingList

interface RankItemListener {

    fun onUserFollow(bean: PartyRankingList.RankUserBean)

    fun onUserClick(bean: PartyRankingList.RankUserBean)
}
