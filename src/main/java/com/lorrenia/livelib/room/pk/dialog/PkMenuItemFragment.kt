/*
 * Shows one page of a PK user list inside a ContentContainer that switches between loading,
 * content, empty, error and no-connection states. The page type and request type travel in the
 * fragment arguments and go both to PkOnlinePresenterImpl and to the PkUserAdapter attached to the
 * list. The presenter loads the list each time the page becomes visible and again when the
 * container's warning view is clicked. It reports back through the View2 methods below.
 */
package com.lorrenia.livelib.room.pk.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.livelib.R
import com.lorrenia.livelib.room.pk.adapter.PkUserAdapter
import com.lorrenia.livelib.room.pk.contract.PkOnlineContract
import com.lorrenia.livelib.room.pk.presenter.PkOnlinePresenterImpl
import com.lorrenia.quasato.live.model.LiveUserModel

class PkMenuItemFragment : MvpSupportFragment<PkOnlineContract.Presenter, PkOnlineContract.View2>(), PkOnlineContract.View2 {

    companion object {
        /**
         * Argument keys shared by newInstance, createPresenter and onCreate; both values default
         * to 0 when absent.
         */
        private const val KEY_TYPE = "page_type_key"
        private const val KEY_REQ = "req_type_key"
        fun newInstance(pageType: Int, reqType: Int): Fragment {
            val fragment = PkMenuItemFragment()
            val argument = Bundle()
            argument.putInt(KEY_TYPE, pageType)
            argument.putInt(KEY_REQ, reqType)
            fragment.arguments = argument
            return fragment
        }

    }

    /**
     * Copies of the arguments set in onCreate, later read when the list adapter is built and when
     * the empty message is chosen.
     */
    private var pageType = 0
    private var reqType = 0

    private lateinit var container: ContentContainer
    private lateinit var recyList: RecyclerView

    private lateinit var adapter: d

    /**
     * Reads the page and request types from the arguments: the pager makes the page visible, and so
     * the presenter, before onCreate reads them.
     */
    override fun createPresenter(): PkOnlineContract.Presenter {
        // The fields are used only when there are no arguments, and in that case both values are
        // 0.
        return PkOnlinePresenterImpl(arguments?.getInt(KEY_TYPE, 0) ?: pageType, arguments?.getInt(KEY_REQ, 0) ?: reqType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            pageType = it.getInt(KEY_TYPE, 0)
            reqType = it.getInt(KEY_REQ, 0)
        }

    }

    /**
     * Fires on every switch to visible, so each return to this page reloads the list.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            presenter.loadData()
        }
    }


    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.live_pk_menu_item_fragment, parent, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        container = view.findViewById(R.id.content_container)
        recyList = view.findViewById(R.id.list)
        val layoutM = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyList.layoutManager = layoutM
        adapter = d()
        // The item adapter gets the same page and request types as the presenter.
        adapter.f(PkUserAdapter(pageType, reqType))
        recyList.adapter = adapter

        container.setWarningClickListener {
            presenter.loadData()
        }
    }

    override fun showUserList(list: List<LiveUserModel>) {
        container.showContent()
        adapter.c(list)
    }

    override fun hideLoading() {
        // A request type of 0 shows the no-suitable-PK message; any other value shows the
        // no-request message.
        container.setEmptyViewMsg(if (reqType == 0) ResourceUtils.getString3(R.string.live_pk_no_suitable_pk) else ResourceUtils.getString3(R.string.live_pk_no_req_for_pk))// 没有数据
        container.showEmpty()
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        // true shows the no-connection view with the network error text, and false shows the error
        // view with the request-failed text. Both keep the warning click listener from
        // onViewCreated for retrying.
        if (isRefreshing) {
            container.showNoConnection(ResourceUtils.getString3(R.string.party_feed_network_error))
        } else {
            container.showError(ResourceUtils.getString3(R.string.live_pk_menu_item_req_fail))
        }
    }

    override fun showLoading() {
        container.showLoading()
    }
}
