package com.lorrenia.quasato.online.fragment.rank

import android.os.Bundle
import com.lorrenia.quasato.R

/**
 * The party home's top gifters ranking (PartyRankingFragment's tab 2).
 */
class PartyHomeRankTopGiftersFragment : PartyHomeRankBaseFragment() {

    override val rankType = 2

    override val showType = "party_tab_rank_gifters"

    override val titleRes = R.string.party_tab_rank_top_gifters

    companion object {
        @JvmStatic
        fun newInstance(userId: String?): PartyHomeRankTopGiftersFragment {
            return PartyHomeRankTopGiftersFragment().apply {
                arguments = Bundle().apply { putString("user_id", userId) }
            }
        }
    }
}
