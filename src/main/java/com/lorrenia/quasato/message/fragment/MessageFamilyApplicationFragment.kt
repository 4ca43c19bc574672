/*
 * Lists family applications and lets the user accept them. The adapter's FamilyApplicationDelegate
 * gets this fragment as its FamilyRequestApi, so accept and invite actions come back here and are
 * passed to the FamilyApplicationPresenter. That presenter also wraps each raw value into a
 * FamilyApplication item for the delegate.
 */
package com.lorrenia.quasato.message.fragment

import android.os.Bundle
import android.view.View
import com.quavarex.lego.d
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.general.list.BaseListFragment
import com.lorrenia.quasato.message.contract.SystemMessageView
import com.lorrenia.quasato.message.model.system.MessageFamilyApplicationModel
import com.lorrenia.quasato.message.binder.system.FamilyApplicationDelegate
import com.lorrenia.quasato.message.list.FamilyApplicationPresenter
import com.lorrenia.quasato.R

class MessageFamilyApplicationFragment : BaseListFragment<MessageFamilyApplicationModel, SystemMessageView, FamilyApplicationPresenter>(), FamilyApplicationDelegate.FamilyRequestApi {
    /**
     * The refresh flag is inverted before it reaches acceptRequest: refresh = true is passed as
     * false, and refresh = false is passed as true.
     */
    override fun requestApply(familyId: String?, applyType: Int?, callback: ApiObserver<EmptyResponse>, refresh: Boolean) {
        (presenter as FamilyApplicationPresenter).acceptRequest(familyId, applyType, callback, !refresh)
    }

    override fun onInviteClick() {
        (presenter as FamilyApplicationPresenter).load(true)
        // 直接进行一个刷新操作
    }

    override fun createPresenter(): FamilyApplicationPresenter {
        // The lambda builds a FamilyApplicationDelegate.FamilyApplication from each value the
        // presenter hands it.
        return FamilyApplicationPresenter { FamilyApplicationDelegate.FamilyApplication(it) }
    }

    override fun createAdapter(): d {
        return d().apply {
            // Passing this fragment closes the loop, sending delegate actions back to requestApply
            // and onInviteClick.
            f(FamilyApplicationDelegate(this@MessageFamilyApplicationFragment))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_message_family

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set after super so mContentContainer already exists.
        mContentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.content_family_message_empty_tip))
    }

    companion object {
    }


}
