package com.lorrenia.quasato.online.fragment.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter
import com.lorrenia.quasato.online.bean.PartyRankingList
import com.lorrenia.quasato.online.network.ApiRepository
import com.lorrenia.quasato.online.rank.PartyRankHeadBinder
import com.lorrenia.quasato.online.rank.RankAboutBinder
import com.lorrenia.quasato.online.rank.RankUserBinder

/**
 * A rank tab of the party home; the rank rows hand a user click at its shown position to
 * RankUserClickListener. It loads its ranking once shown (ApiService.getPartyRank with rankType)
 * and lists it as the top-rooms tab does: an about card, the first three users on the podium,
 * then the other users; with no listener given, the rows open the user's profile themselves.
 */
abstract class PartyHomeRankBaseFragment : BaseFragment2() {

    interface RankUserClickListener {
        fun onRankUserClicked(bean: PartyRankingList.RankUserBean, pos: Int)
    }

    /** The ranking's type for ApiService.getPartyRank. */
    protected abstract val rankType: Int

    /** The show type the row binders log by ("party_tab_rank_topstars" or gifters). */
    protected abstract val showType: String

    /** The tab's title, the about card's title. */
    protected abstract val titleRes: Int

    private val adapter = MultiTypeAdapter()
    private var contentContainer: ContentContainer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_party_ranking_base, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.register(PartyRankingList.RankAboutBean::class.java, RankAboutBinder(view.context))
        adapter.register(PartyRankingList.MultiRankUserBean::class.java, PartyRankHeadBinder(showType, context, null))
        adapter.register(PartyRankingList.RankUserBean::class.java, RankUserBinder(showType, context, null))
        val list = view.findViewById<RecyclerView>(R.id.ranking_list)
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = adapter
        contentContainer = view.findViewById(R.id.content_container)
        contentContainer?.setWarningClickListener { loadRanking() }
        loadRanking()
    }

    private fun loadRanking() {
        contentContainer?.showLoading()
        val observer = object : ApiObserver<PartyRankingList>() {
            override fun onSuccess(data: PartyRankingList) {
                val users = data.userList
                if (users.isNullOrEmpty()) {
                    contentContainer?.showEmpty()
                    return
                }
                val about = PartyRankingList.RankAboutBean()
                about.guideStr = data.tips ?: ResourceUtils.getString3(R.string.party_ranking_receive_gift_rule_tip)
                about.title = ResourceUtils.getString3(titleRes)
                about.content = data.description ?: ""
                about.page = if (showType == "party_tab_rank_topstars") "ranking:topstars" else "ranking:gifters"
                val head = PartyRankingList.MultiRankUserBean()
                head.datas = users.take(3)
                adapter.setItems(listOf<Any>(about, head) + users.drop(3))
                adapter.notifyDataSetChanged()
                contentContainer?.showContent()
            }

            override fun onFinish() {
            }

            override fun showError(code: Int, message: String?) {
                contentContainer?.showWarning()
            }

            override fun onNetError() {
                contentContainer?.showNetworkError()
            }
        }
        ApiRepository.getPartyRank2(rankType, observer)
        addDisposable(observer.disposable)
    }
}
