/*
 * Loads family member pages and adds an invite-tips row for some roles. A refresh sends familyId
 * with the sort parameters, and later pages send only lastItem. Every mapped page reports selfRole
 * to FamilyMembersFragment before one FamilyMemberItem is appended per member.
 */
package com.lorrenia.quasato.familylib.tabs

import com.lorrenia.quasato.familylib.adapter2.FamilyMembersAdapter
import com.lorrenia.quasato.familylib.adapter2.MemberTipsAdapter
import com.lorrenia.quasato.familylib.bean.FamilyMemberSortBean
import com.lorrenia.quasato.familylib.bean.FamilyMembersModel
import com.lorrenia.quasato.familylib.network.FamilyApi
import com.lorrenia.quasato.familylib.ui.FamilyMembersFragment
import com.lorrenia.quasato.general.list.DataSource
import com.lorrenia.quasato.general.list.PageResponse
import io.reactivex.Observable
import io.reactivex.functions.Function

class FamilyMembersLoader(private val familyId: String?, private val canInvite: Boolean) : DataSource<Any> {

    /**
     * Assigned only from refresh responses and reused for the pages that follow.
     */
    var selfRole: Int? = null

    override fun fetch(isRefresh: Boolean, lastItem: String?, vararg args: Any): Observable<PageResponse<Any>> {
        // The first vararg is optional. If it is missing or of another type, sortId is 0 and
        // taskId and dt are null.
        val param = args.getOrNull(0) as? FamilyMemberSortBean
        val sortId = param?.sortId ?: 0
        val taskId = param?.taskId
        val dt = param?.dt

        return if (isRefresh) {
            FamilyApi.FamilyApiProvider.getApi().getFamilyMembers(familyId, sortId, taskId, dt)
        } else {
            // Sorting arguments are not sent again here, only lastItem.
            FamilyApi.FamilyApiProvider.getApi().getFamilyMembersNext(lastItem)
        }.map(Function<FamilyMembersModel, PageResponse<Any>> {
            val p = PageResponse<Any>()
            val dataItems = mutableListOf<Any>()
            val items = it.items ?: mutableListOf()

            if (isRefresh) {
                // The tips row needs all three: a refresh, selfRole equal to 10, 20 or 30, and
                // canInvite true. It is always placed first.
                selfRole = it.selfRole
                // roles that get the invite tips
                if (it.selfRole == 30 || it.selfRole == 10 || it.selfRole == 20) {
                    if (canInvite) {
                        MemberTipsAdapter.TipsModel().apply {
                            dataItems.add(this)
                        }
                    }
                }
            }
            // This runs for every page. On next pages it reports the value kept from the last
            // refresh, which is null if no refresh has happened.
            FamilyMembersFragment.updateSelfRole(selfRole)
            dataItems.addAll(items.map { FamilyMembersAdapter.FamilyMemberItem(it) })
            p.apply {
                this.items = dataItems
                this.callback = it.callback
            }
        })
    }
}
