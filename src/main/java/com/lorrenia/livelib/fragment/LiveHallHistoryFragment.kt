/*
 * Shows the live hall page for viewing history, with a LiveHallHistoryPresenter built from the
 * category id, this fragment and the base's source. The page is flagged as a history page. The
 * factory stores the source and category id in the fragment arguments.
 */
package com.lorrenia.livelib.fragment

import android.os.Bundle
import com.lorrenia.livelib.contract.LiveHallContract2
import com.lorrenia.livelib.presenter.LiveHallHistoryPresenter

class LiveHallHistoryFragment : LiveHallBaseFragment() {

    /**
     * This is always true, because initFromArguments returns a constant true.
     */
    override fun isHistoryPage(): Boolean = initFromArguments()

    override fun createPresenter(categoryID: String): LiveHallContract2.HallPresenter {
        return LiveHallHistoryPresenter(categoryID, this, source)
    }

    override fun getPageName(): String {
        return "live_hall_" + getCategoryId()
    }

    protected fun initFromArguments(): Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        fun newInstance(source: String, categoryId: Int): LiveHallBaseFragment {
            val f = LiveHallHistoryFragment()
            val args = Bundle()
            args.putString("SOURCE", source)
            args.putInt("CATEGORY_ID", categoryId)
            f.arguments = args

            return f
        }
    }
}
