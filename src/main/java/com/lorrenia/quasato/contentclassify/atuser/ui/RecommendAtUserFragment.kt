/*
 * Shows the recommended users to mention, loaded by an AtUserHashtagList presenter into an
 * AtUserListAdapter. A row tap gives the adapter a user id, and the presenter maps that id back to
 * its model before the host's onSelected is called. Pull-to-refresh is turned off, and the list
 * background comes from the host's theme.
 */
package com.lorrenia.quasato.contentclassify.atuser.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import com.quavarex.lego.LegoAdapter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contentclassify.atuser.AtUserClassifier
import com.lorrenia.quasato.contentclassify.atuser.AtUserHashtagList
import com.lorrenia.quasato.contentclassify.atuser.AtUserSelectListener
import com.lorrenia.quasato.contentclassify.atuser.adapter.AtUserListAdapter
import com.lorrenia.quasato.contentclassify.atuser.component.AtUserAdapter
import com.lorrenia.quasato.general.list.BaseListFragment
import com.lorrenia.quasato.user.model.BaseUserModel

class RecommendAtUserFragment : BaseListFragment<BaseUserModel, AtUserClassifier, AtUserHashtagList>(), AtUserClassifier {
    companion object {
        fun create(): RecommendAtUserFragment {
            return RecommendAtUserFragment()
        }
    }

    /**
     * Set only when the host activity implements AtUserSelectListener; otherwise taps go nowhere.
     */
    private var callback: AtUserSelectListener? = null

    override fun createPresenter(): AtUserHashtagList {
        return AtUserHashtagList()
    }

    override fun createAdapter(): LegoAdapter {
        val adapter = AtUserListAdapter()
        adapter.listener = object : AtUserAdapter.AtUserClickListener {
            // An id the presenter cannot find gives null, and the tap is ignored.
            override fun onUserSelected(user: String) {
                (presenter as AtUserHashtagList).findById(user)?.let { callback?.onSelected(it) }
            }
        }
        return adapter
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_at_user_fragment
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The colour is resolved from the current theme, so it follows the light or dark style
        // chosen by the host.
        mContentContainer.setBackgroundColor(ResourceUtils.resolveThemeAttribute(context, R.attr.topic_search_content_bg))
    }

    override fun isPullRefreshEnabled(): Boolean {
        return false
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context != null && context is AtUserSelectListener) {
            callback = context
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
