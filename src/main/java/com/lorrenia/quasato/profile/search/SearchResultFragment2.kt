/*
 * Shows a search result feed for one keyword and one user id, built on the trend tab base fragment
 * with a ProfileSearchFeed presenter. newInstance packs the values into arguments, onCreate reads
 * them back before the base class runs, and the presenter is built from those fields.
 * isLoadDisabled reports true when the user id matches the current user, and pull-to-refresh is
 * turned off once the view exists.
 */
package com.lorrenia.quasato.profile.search

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.lorrenia.quasato.profile.search2.ProfileSearchFeed
import com.lorrenia.quasato.trend.following.TrendContract
import com.lorrenia.quasato.trend.subpage.TrendTabBaseFragment
import com.lorrenia.quasato.user.UserManager

class SearchResultFragment2 : TrendTabBaseFragment() {
    private var keyword: String? = null
    private var userId: String? = null

    override fun createPresenter(): TrendContract.Presenter {
        // Missing arguments become empty strings rather than nulls.
        return ProfileSearchFeed(keyword ?: "", userId ?: "")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Arguments are read before super.onCreate because the base class may call createPresenter,
        // which builds the feed from these fields.
        keyword = arguments?.getString("keyword")
        userId = arguments?.getString("userId")
        super.onCreate(savedInstanceState)
    }

    override fun isLoadDisabled(): Boolean {
        // TextUtils.equals treats two nulls as equal, so a missing userId with no current user id
        // also returns true.
        return TextUtils.equals(userId, UserManager.getCurrentUserId())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after the base class has set up its views, so the refresh layout already exists
        // when it is disabled.
        swipeRefreshLayout.isEnabled = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(keyword: String?, userId: String?, source: Int): SearchResultFragment2 {
            return SearchResultFragment2().apply {
                arguments = Bundle().apply {
                    putString("keyword", keyword)
                    putString("userId", userId)
                    putInt("source", source)
                }

            }
        }
    }
}
