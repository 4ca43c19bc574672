/*
 * Lists family messages through BaseListFragment, pairing a SystemMessageConverter as presenter
 * with an adapter that registers two binders, one of which routes actions through a shared
 * MessageActionDelegate. The layout and empty-view text are specific to family messages, and each
 * batch of shown items triggers a fetch of the unread total.
 */
package com.lorrenia.quasato.message.fragment

import android.os.Bundle
import android.view.View
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.list.BaseListFragment
import com.lorrenia.quasato.general.list.ListView2
import com.lorrenia.quasato.message.MessageActionDelegate
import com.lorrenia.quasato.message.binder.system.SystemCommonProvider
import com.lorrenia.quasato.message.binder.system.SystemFamilyJoinBinder
import com.lorrenia.quasato.message.contract.SystemMessageConverter
import com.lorrenia.quasato.message.UnReadManager
import com.quavarex.lego.d
import com.lorrenia.quasato.R

/**
 * 家族消息Fragment
 */
class FamilyMessageFragment : BaseListFragment<Any, ListView2, SystemMessageConverter>() {
    /**
     * First read in createAdapter. The cast needs the host activity to be a BaseActivity2 and
     * throws otherwise, so this must not be read before the fragment is attached.
     */
    private val mMessageInteraction by lazy { MessageActionDelegate(this.activity as BaseActivity2, null) }

    override fun createPresenter(): SystemMessageConverter {
        return SystemMessageConverter()
    }

    override fun createAdapter(): d {
        return d().apply {
            f(SystemCommonProvider(mMessageInteraction))
            f(SystemFamilyJoinBinder())
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_message_family
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super so mContentContainer is ready.
        mContentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.content_family_message_empty_tip))
    }

    /**
     * Runs for both refresh and load-more calls, so after super has shown the items, the unread
     * count is fetched again for every batch.
     */
    override fun showItemsWithMore(items: List<Any>, refresh: Boolean) {
        super.showItemsWithMore(items, refresh)
        UnReadManager.unreadTotal.fetchUnReadNum()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(page: String?, source: String?): FamilyMessageFragment {
            return FamilyMessageFragment().apply {
                arguments = Bundle().apply {
                    putString("PAGE", page)
                    putString("SOURCE", source)
                }
            }
        }
    }
}
