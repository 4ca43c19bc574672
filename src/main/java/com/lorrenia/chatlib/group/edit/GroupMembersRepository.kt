/*
 * Wraps the group-members API call: fetchGroupMembers passes the group id through unchanged, null
 * included, and returns the observable with the shared network schedulers applied.
 */
package com.lorrenia.chatlib.group.edit

import com.lorrenia.chatlib.bean.GroupMemberList
import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.framework.utils.cache.applyNetworkSchedulers
import io.reactivex.Observable

class GroupMembersRepository {
    fun fetchGroupMembers(groupId: String?): Observable<GroupMemberList> = ChatNetwork.API
            .getGroupMembers(groupId)
            .compose(applyNetworkSchedulers<GroupMemberList>())
}
