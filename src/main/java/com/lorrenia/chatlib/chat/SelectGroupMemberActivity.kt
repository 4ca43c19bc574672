/*
 * Shows a group's members in a searchable list and returns the member the user taps to the
 * activity that started it. start launches it for a result, passing the group ID, family flag and
 * owner flag as extras. loadGroupFromIntent fetches the members, maps them to FollowFriendModel
 * rows and keeps them in the inherited mMembers, which followUser filters on each search edit. A
 * tap ends the screen with RESULT_OK and the row's id and name.
 */
package com.lorrenia.chatlib.chat

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import com.quavarex.lego.d
import com.lorrenia.chatlib.ImChannelType
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.ChatManager
import com.lorrenia.chatlib.SMSelfChatHelper
import com.lorrenia.chatlib.bean.GroupMemberList
import com.lorrenia.chatlib.chat.component.FollowFriendProvider
import com.lorrenia.chatlib.group.edit.GroupMembersActivity
import com.lorrenia.chatlib.group.edit.GroupMembersRepository
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter
import java.util.Locale

class SelectGroupMemberActivity : GroupMembersActivity() {

    private val etSearch by lazy { findViewById<EditText>(R.id.et_search) }
    private val ccList by lazy { findViewById<ContentContainer>(R.id.cc_list) }

    override fun getLayoutId(): Int = R.layout.activity_group_menmbers_list
    override fun createAdapter(): d {
        return d().apply {
            f(FollowFriendProvider().apply {
                listener = object : FollowFriendProvider.FollowFriendListener {
                    override fun onUserClick(id: String?, name: String?) {
                        // Tapping a row sends back the extras "id" and "name" and finishes the
                        // activity, so each launch returns at most one member.
                        setResult(Activity.RESULT_OK, Intent().putExtra("id", id).putExtra("name", name))
                        finish()
                    }
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.iv_back).setOnClickListener {
            finish()
        }
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
                // Runs on every edit with all spaces stripped, so typing "a n n" searches the same
                // as "ann".
                followUser(etSearch.text.toString().replace(" ", ""))
            }

        })
        // Only the key-up of Enter is consumed (returns true); the key-down and all other keys
        // fall through to default handling.
        etSearch.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (event.action == KeyEvent.ACTION_UP) {
                    KeyboardUtils.showKeyboard(etSearch)
                    return@setOnKeyListener true
                }
            }
            return@setOnKeyListener false
        }
        // Search is blocked until onNext turns focus back on after a successful load; after an
        // error, a network failure, or a null or empty item list, the field stays unfocusable.
        etSearch.isFocusable = false
        etSearch.isFocusableInTouchMode = false
    }

    override fun loadGroupFromIntent(intent: Intent) {
        val groupId = intent.getStringExtra(GROUP_ID_KEY)
        ccList.showLoading()
        // The observer's onSuccess forwards to its own onNext. showError and onDestroy2 each show
        // an error state and a toast, using string resources when no message is given.
        GroupMembersRepository().fetchGroupMembers(groupId)
            .subscribe(object : ApiObserver<GroupMemberList>() {
                override fun onSuccess(t: GroupMemberList?) {
                    onNext(t)
                }

                fun onNext(t: GroupMemberList?) {
                    // A null response and a null or empty items list both end in the empty state
                    // without touching mMembers or the adapter.
                    if (t == null) {
                        ccList.showEmpty()
                        return
                    } else if (CollectionUtils.isNullOrEmpty(t.items)) {
                        ccList.showEmpty()
                        return
                    }
                    val items = t.items?.map {
                        FollowFriendAdapter.FollowFriendModel().apply {
                            avatarUrl = it.user?.avatar
                            userId = it.user?.userID
                            // nickname holds the encoded user ID, not a display name, because
                            // isNotSelf compares it with the encoded current user ID; a missing
                            // userId is encoded as an empty string.
                            nickname = UserIdCodec.encodeUserId(userId ?: "")
                            userName = it.user?.stageName
                            tip = it.role?.name
                            hideRole = it.role?.isMember ?: false
                        }
                    }?.toMutableList() ?: mutableListOf<FollowFriendAdapter.FollowFriendModel>()
                    // In family groups only selfRoleId 10, 20 or 30 counts as admin; other groups
                    // accept any positive value. So selfRoleId 40 is admin in a normal group but
                    // not in a family group.
                    val isAdmin = if (intent.getBooleanExtra(IS_FAMILY_KEY, false)) {
                        t.selfRoleId == 10 || t.selfRoleId == 20 || t.selfRoleId == 30
                    } else {
                        t.selfRoleId > 0
                    }
                    // Removing the current user can leave nothing, for example when the viewer is
                    // the only member, so emptiness is checked again after the build.
                    mMembers.addAll(buildMemberList(items, isAdmin))
                    if (mMembers.isEmpty()) {
                        ccList.showEmpty()
                    } else {
                        ccList.showContent()
                    }
                    mAdapter.c(mMembers)
                    etSearch.isFocusable = true
                    etSearch.isFocusableInTouchMode = true
                }

                override fun showError(code: Int, message: String?) {
                    ccList.showError(message ?: ResourceUtils.getString(R.string.tip_unknown_error))
                    ToastUtils.show(message ?: ResourceUtils.getString(R.string.tip_unknown_error))
                }

                override fun onDestroy2() {
                    ccList.showNetworkError(ResourceUtils.getString(R.string.network_error))
                    ToastUtils.show(R.string.network_error)
                }

                override fun onFinish() {

                }
            })
    }

    /**
     * Inserts the extra entry at index 0 of the given list when isAdmin is true or the "owner"
     * extra from start is true, then returns a new copy with the current user removed.
     */
    fun buildMemberList(
        list: MutableList<FollowFriendAdapter.FollowFriendModel>,
        isAdmin: Boolean
    ): List<FollowFriendAdapter.FollowFriendModel> {
        if (isAdmin || intent.getBooleanExtra("owner", false)){
            list.add(0, FollowFriendAdapter.FollowFriendModel().apply {
                // Only nickname is set, so this entry has a null userName and userId; it passes
                // isNotSelf unless the current ID equals this same string.
                nickname = "kMentionedAllId"
            })
        }
        return list.filter {
            isNotSelf(it)
        }.toMutableList()
    }

    fun isNotSelf(item: FollowFriendAdapter.FollowFriendModel): Boolean {
        // The non-Rong branch encodes the ID the same way the nicknames were built, so the
        // comparison matches; a null self-chat ID is encoded as an empty string.
        val currentUserId = if (ImChannelType.isRongChannel()) {
            ChatManager.getInstance().currentUserId2
        } else {
            UserIdCodec.encodeUserId(SMSelfChatHelper.instance.getUserId() ?: "")
        }
        return item.nickname != currentUserId
    }

    private fun followUser(text: String) {
        // An empty query restores the full mMembers list and the content state, undoing any
        // earlier empty-search view.
        if (text.isEmpty()) {
            ccList.showContent()
            mAdapter.c(mMembers)
            return
        }
        // Matches the query case-insensitively as a substring of userName with spaces removed; for
        // example, "ann" matches "Jo Anne" ("joanne"). Rows with a null userName, including the
        // nickname-only entry, never match.
        val items = mMembers.filter {
            it.userName?.replace(" ", "")?.lowercase(Locale.getDefault())?.contains(text.lowercase(Locale.getDefault())) ?: false
        }
        if (items.isEmpty()) {
            ccList.setEmptyViewMsg(ResourceUtils.getString(R.string.chatlib_search_empty))
            ccList.showEmpty()
        } else {
            ccList.showContent()
            mAdapter.c(items)
        }
    }

    companion object {
        fun start(context: Activity, groupDetail: GroupDetailBean, requestCode: Int) {
            // If the group has no members the picker is not launched, so the caller gets no result
            // for requestCode.
            if (CollectionUtils.isNullOrEmpty(groupDetail.members)) return
            val starter = Intent(context, SelectGroupMemberActivity::class.java).apply {
                putExtra(GROUP_ID_KEY, groupDetail.groupId)
                putExtra(IS_FAMILY_KEY, groupDetail.isFamilyGroup)
                // True only when the owner's ID equals UserManager.currentUserId; buildMemberList
                // then adds the extra entry even if selfRoleId shows no admin role.
                putExtra("owner", groupDetail.ownerUserId == UserManager.currentUserId)
            }
            context.startActivityForResult(starter, requestCode)
        }

    }

}
