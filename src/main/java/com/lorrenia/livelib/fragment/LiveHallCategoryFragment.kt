/*
 * Shows the live hall page for one category. The factory puts the source string and an integer
 * category id into the fragment arguments. The base fragment then gets a LiveHallCategoryPresenter
 * built from that id, this fragment and the base's source. The page name reported for logging is
 * live_hall_ followed by the category id.
 */
package com.lorrenia.livelib.fragment

import android.os.Bundle
import com.lorrenia.livelib.contract.LiveHallContract2
import com.lorrenia.livelib.presenter.LiveHallCategoryPresenter

class LiveHallCategoryFragment : LiveHallBaseFragment() {

    override fun createPresenter(categoryID: String): LiveHallContract2.HallPresenter {
        return LiveHallCategoryPresenter(categoryID, this, source)
    }

    override fun getPageName(): String {
        return "live_hall_" + getCategoryId()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        fun newInstance(source: String, categoryId: Int): LiveHallBaseFragment {
            val f = LiveHallCategoryFragment()

            val args = Bundle()
            args.putString("SOURCE", source)
            args.putInt("CATEGORY_ID", categoryId)
            f.arguments = args

            return f
        }
    }
}
