/*
 * Shows the songs of one category, identified by the category_id argument, in a RecyclerView
 * wrapped in a ContentContainer. The presenter is built from that id. Each time the fragment
 * becomes visible, it shows loading and asks the presenter to refresh, and the view callbacks then
 * switch the container to the list, the empty view or a reload warning. Clicking the reload
 * warning retries the same refresh.
 */
package com.lorrenia.quasato.sing.library

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.sing.contract.SingListPresenter
import com.lorrenia.quasato.sing.contract.SingListView
import com.lorrenia.quasato.sing.library2.CategorySongListPresenter

class SelectionListFragmentFactory : MvpSupportFragment<SingListPresenter, SingListView>(), SingListView {
    private val mRecyclerView: RecyclerView by bindView(R.id.recycler_view)
    private val mContentContainer: ContentContainer by bindView(R.id.content_container)
    private val adapter = com.quavarex.lego.d()
    /**
     * Assigned from the source_play_list argument in onViewCreated. getString yields null when the
     * key is absent, and newInstance never sets that key, so isSearchTag is false unless a caller
     * adds it.
     */
    private var sourcePlaylist: String? = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_category_songlist, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            sourcePlaylist = it.getString("source_play_list")
        }
        mContentContainer.setWarningClickListener(
                object: View.OnClickListener {
                    override fun onClick(view: View) {
                        mContentContainer.showLoading()
                        getPresenter().refresh()
                    }
                }
        )
        // sourcePlaylist is assigned above, before this line, so the binder receives the
        // search-tag flag from this fragment's arguments; the category id falls back to an empty
        // string.
        adapter.f(com.lorrenia.quasato.sing.adapter.SongItemBinder(isSearchTag(),arguments?.getString("category_id") ?: ""))
        mRecyclerView.adapter = adapter
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.itemAnimator = com.quavarex.lego.util.c()
    }

    override fun onUserVisible(isVisible: Boolean) {
        super.onUserVisible(isVisible)
        // Reloads every time the fragment becomes visible, not only the first time, so returning
        // to it refetches the list.
        if (isVisible){
            mContentContainer.showLoading()
            getPresenter().refresh()
        }
    }

    override fun createPresenter(): SingListPresenter {
        return CategorySongListPresenter(arguments?.getString("category_id")?:"")
    }

    override fun onRefresh() {

    }

    override fun showList(dataList: List<Any>) {
        adapter.c(dataList)
        mContentContainer.showContent()
    }

    /**
     * The code and message are not used; every error shows the same network error text as
     * showNetworkError.
     */
    override fun showErrorMessage(code: Int, message: String) {
        mContentContainer.showReloadWarning(getString(R.string.network_error))
    }

    override fun showNetworkError() {
        mContentContainer.showReloadWarning(getString(R.string.network_error))
    }

    override fun showEmptyView() {
        mContentContainer.showEmpty()
    }

    private fun isSearchTag() = "search_tag" == sourcePlaylist

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(categoryId:String):Fragment{
            val fragment = SelectionListFragmentFactory()
            val bundle = Bundle()
            bundle.putString("category_id",categoryId)
            fragment.arguments = bundle
            return fragment
        }
    }

}
