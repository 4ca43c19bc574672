package com.lorrenia.quasato.online.fragment.rank

import android.os.Bundle
import com.lorrenia.quasato.R

/**
 * The party home's top stars ranking (PartyRankingFragment's tab 1).
 */
class PartyHomeRankTopStarsFragment : PartyHomeRankBaseFragment() {

    override val rankType = 1

    override val showType = "party_tab_rank_topstars"

    override val titleRes = R.string.party_tab_rank_top_stars

    companion object {
        @JvmStatic
        fun newInstance(userId: String?): PartyHomeRankTopStarsFragment {
            return PartyHomeRankTopStarsFragment().apply {
                arguments = Bundle().apply { putString("user_id", userId) }
            }
        }
    }
}
