/*
 * Activity that lists a group's members from the locally cached group and lets the user follow
 * members or open their profiles. launch starts it with the group id and the family flag, and only
 * when the detail has members. onCreate sets the layout, wires the toolbar and list, subscribes to
 * FollowEvent from CacheManager, and then fills mMembers from ChatInfoRepository's cached group.
 * mMembers is shared by that load, the event subscription and the follow callback. Each of them
 * updates the models' isFollowing in place and then hands the models to the adapter. Subclasses
 * may replace the adapter, the layout and the loading step.
 */
package com.lorrenia.chatlib.group.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.LegoAdapter
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.userinfo.ChatInfoRepository
import com.lorrenia.chatlib.utils.ChatMessageHelper
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter
import com.lorrenia.quasato.user.adapter.FollowFriendAdapter.FollowFriendModel
import com.lorrenia.quasato.user.model.FollowEvent
import com.lorrenia.quasato.user.model.FollowResponseBean
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.math.max

/**
 * 群组成员
 */
open class GroupMembersActivity : BaseActivity2() {
    companion object {
        val GROUP_ID_KEY = "CHAT_GROUP_ID"
        val IS_FAMILY_KEY = "is_family"

        fun launch(context: Context, groupDetail: GroupDetailBean) {
            // Returns without starting anything when the member list is null or empty.
            if (CollectionUtils.isNullOrEmpty(groupDetail.members)) {
                return
            }
            val intent = Intent(context, GroupMembersActivity::class.java)
            intent.putExtra(GROUP_ID_KEY, groupDetail.groupId)
            intent.putExtra(IS_FAMILY_KEY, groupDetail.isFamilyGroup)
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a
            // non-Activity context such as an application context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private val mToolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val mRecyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv_list) }
    /**
     * Built on first use in setupViews; createAdapter is open, so subclasses can supply another
     * LegoAdapter.
     */
    val mAdapter: LegoAdapter by lazy { createAdapter() }

    val mMembers: MutableList<FollowFriendModel> by lazy {
        ArrayList<FollowFriendModel>()
    }

    /**
     * Follow taps are routed to followUser, and row taps open that user's profile.
     */
    open fun createAdapter(): LegoAdapter = UserActionAdapter().apply {
        listener = object : FollowFriendAdapter.FollowActionListener {
            override fun onFollow(userID: String) {
                followUser(userID)
            }

            override fun onItemClick(userID: String) {
                ChatMessageHelper.openProfile(this@GroupMembersActivity, userID)
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        setupViews()
        // Subscribes before the members load, so follow events are observed from the start; they
        // are delivered on the main thread.
        subscribeFollowEvents()
        loadGroupFromIntent(intent)
    }

    open fun getLayoutId() = R.layout.chatlib_activity_group_members

    private fun setupViews() {
        mToolbar.setNavigationOnClickListener { finish() }
        mRecyclerView.itemAnimator = com.quavarex.lego.util.c()
        mRecyclerView.adapter = mAdapter
        mRecyclerView.layoutManager = LinearLayoutManager(this)
    }

    private fun subscribeFollowEvents() {
        addDisposable(CacheManager.getInstance().observe(FollowEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                val userID = event.userID
                // Every member whose id equals the event's user id gets the event's follow state,
                // including duplicate entries for one id.
                mMembers.filter {
                    TextUtils.equals(userID, it.userId)
                }.forEach { friend -> friend.isFollowing = event.isFollow }
                mAdapter.c(mMembers)
            })
    }

    protected open fun loadGroupFromIntent(intent: Intent) {
        val groupId = intent.getStringExtra(GROUP_ID_KEY)
        val isFamilyGroup = intent.getBooleanExtra(IS_FAMILY_KEY, false)

        // With a null or empty id nothing loads and the activity stays open; with an id that has
        // no cached group, the activity finishes.
        if (!groupId.isNullOrEmpty()) {
            val cachedGroup = ChatInfoRepository.getInstance().getCachedGroup(groupId)
            if (cachedGroup != null) {
                // An empty cached member list leaves mMembers as it was, but the toolbar count
                // below is still set.
                if (!CollectionUtils.isNullOrEmpty(cachedGroup.members)) {
                    mMembers.clear()
                    // Null member entries are skipped, and a null list becomes an empty one.
                    val newMembers = cachedGroup.members?.mapNotNull {
                        it?.let {
                            FollowFriendModel().apply {
                                this.avatarUrl = it.profileImage
                                this.userId = it.id
                                this.nickname = it.getImId()
                                this.isFollowing = it.isFollow
                                this.verifiedInfo = it.verifiedInfo
                                this.userName = it.stageName
                                // When role is null, tip and hideRole keep the model's defaults.
                                it.role?.let {
                                    this.tip = it.name
                                    this.hideRole = it.isMember
                                }
                                // Every row gets isMe equal to the group's family flag.
                                this.isMe = isFamilyGroup
                            }
                        }
                    } ?: emptyList()
                    mMembers.addAll(newMembers)
                    mAdapter.c(mMembers)
                }
                // The denominator is the larger of the count and the limit: a count of 12 with a
                // limit of 50 gives "( 12/50 )", and 12 with a limit of 10 gives "( 12/12 )".
                val memberCount = "( ${cachedGroup.memberCount}/${max(
                    cachedGroup.memberCount,
                    cachedGroup.maxMemberCount
                )} )"
                mToolbar.title = ResourceUtils.getString(R.string.chatlib_members) + memberCount
            } else {
                finish()
            }
        }
    }

    private fun followUser(userId: String) {
        // The activity's hash code, as a string, is the tag passed to UserManager.followUser.
        val tag = hashCode().toString()
        UserManager.followUser(tag, userId).subscribe(object : ApiObserver<FollowResponseBean>() {

            // Marks every member with this id as followed and passes each one to mAdapter.f.
            override fun onSuccess(result: FollowResponseBean) {
                ToastUtils.show(ResourceUtils.getString(com.lorrenia.quasato.user.R.string.follow_success))
                for (friend in mMembers) {
                    if (friend.userId == userId) {
                        friend.isFollowing = true
                        mAdapter.f(friend)
                    }
                }
            }

            // Uses the server message when present, otherwise the follow_fail string.
            override fun showError(code: Int, message: String?) {
                ToastUtils.show(message
                    ?: ResourceUtils.getString(R.string.follow_fail))
            }

            override fun onFinish() {}
            override fun onDestroy2() {
            }

        })
    }
}
