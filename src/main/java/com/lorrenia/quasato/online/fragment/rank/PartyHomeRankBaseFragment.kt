package com.lorrenia.quasato.online.fragment.rank

import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.quasato.online.bean.PartyRankingList

/**
 * A rank tab of the party home; the rank rows hand a user click at its shown position to
 * RankUserClickListener.
 */
abstract class PartyHomeRankBaseFragment : BaseFragment2() {

    interface RankUserClickListener {
        fun onRankUserClicked(bean: PartyRankingList.RankUserBean, pos: Int)
    }
}
