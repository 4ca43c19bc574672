/*
 * Binds SearchUser items into search result rows. Each bind highlights the keyword in the name,
 * loads the avatar and verified badge, shows or hides the sid line and logs a people_show event. A
 * row click logs search_item_user and opens the profile. Subclasses choose the row layout through
 * getLayoutRes. PeopleSearchBinder also fills a description line and wires a follow button, whose
 * request reports back through FollowCallback, which updates the same holder.
 */
package com.lorrenia.quasato.search.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.LogBypassBean
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.log.timing.LogTimestamp
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.SearchUser
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowResponseBean
import com.lorrenia.quasato.util.ActivityJumpUtil

/**
 * The keyword is used both to highlight the user name and as the keyword and search_key fields of
 * every logged event.
 */
abstract class BaseSearchUserBinder(private val keyword: String) : ItemViewBinder<SearchUser, UserViewHolder>() {

    override fun onCreateViewHolder2(inflater: LayoutInflater, group: ViewGroup): UserViewHolder {
        return createViewHolder(inflater, group)
    }

    override fun onBindViewHolder2(holder: UserViewHolder, item: SearchUser) {
        bindUser(holder, item)
    }

    /**
     * The inflater argument is not used; the view is inflated from the parent's context using the
     * subclass layout, with attachToRoot false so RecyclerView can attach it.
     */
    protected open fun createViewHolder(inflater: LayoutInflater, parent: ViewGroup): UserViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(getLayoutRes(), parent, false)
        return UserViewHolder(view)
    }

    protected open fun bindUser(holder: UserViewHolder, item: SearchUser) {
        // Stores the item on the holder so FollowCallback can later flip its isFollow flag.
        holder.user = item
        // While this flag is set, RecyclerView will not hand this holder to another item.
        holder.setIsRecyclable(false)
        holder.nameView?.setName(StringUtils.highlight(ResourceUtils.wrapIfRtlStart(item.name), keyword, R.color.control_tray_control, false))
        holder.avatarView?.loadAvatar(item.profileImage)
        holder.itemView.setOnClickListener {
            // Click log fields are built at click time, so search_key carries the timestamp of the
            // click, not of the bind.
            val map = CollectionUtils2.newMapOf<Any>(
                    "user_id", item?.id,
                    "keyword", keyword,
                    "search_key", "${keyword}_${LogTimestamp.timestamp}",
                    "recommend", 0,
                    "tab", "all",
                    "index", item.logIndex
            )
            LogBypassBean(item.rInfo, "search_result", item.logIndex.toString()).putInto(map)
            EventLogger.getInstance().logClick("search_result", "search_item_user", null, map)
            val record = LogRecordBean("search_result", "", 0)
            ActivityJumpUtil.openProfile(it.context, item?.id, record)
        }
        // With no verified model the badge is hidden explicitly, so a view that earlier showed one
        // is cleared.
        if (item.verifiedInfoModel != null) {
            holder.avatarView?.setVerifiedType(item.verifiedInfoModel?.verifiedType)
        } else {
            holder.avatarView?.hideVerified()
        }
        holder.sidView?.let {
            // The sid line is shown only for a positive sid, for example 0 or -1 hides it, and the
            // RTL layout uses its own format string.
            if (item.sid > 0) {
                if (ResourceUtils.isLayoutRtl()) {
                    it.text = String.format(ResourceUtils.getString(R.string.user_text_sid_view_rtl), item.sid)
                } else {
                    it.text = String.format(ResourceUtils.getString(R.string.user_text_sid_view), item.sid)
                }
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
        // Runs on every bindUser call, so each bind, including a rebind of the same row, logs
        // another people_show event.
        val map = CollectionUtils2.newMapOf<Any>(
                "user_id", item.id,
                "keyword", keyword,
                "search_key", "${keyword}_${LogTimestamp.timestamp}",
                "recommend", 0,
                "tab", "all",
                "index", item.logIndex
        )
        LogBypassBean(item.rInfo, "search_result", item.logIndex.toString()).putInto(map)
        EventLogger.getInstance().logShow("search_result", "people_show", null, map)
    }

    abstract fun getLayoutRes(): Int

    class ArtistSearchBinder(private val keyword: String) : BaseSearchUserBinder(keyword) {
        override fun getLayoutRes(): Int = R.layout.item_search_aritst_v
    }

    class PeopleSearchBinder(private val keyword: String) : BaseSearchUserBinder(keyword) {
        override fun bindUser(holder: UserViewHolder, item: SearchUser) {
            super.bindUser(holder, item)
            val verifiedStringBuilder = StringBuilder()
            val verifiedInfoModel = item.verifiedInfoModel
            // Description priority is a non-empty verifiedDesc, then a non-empty signature, then
            // the generic people title. For example, a verified model with an empty desc and
            // signature "hi" shows "hi".
            if (verifiedInfoModel == null || TextUtils.isEmpty(verifiedInfoModel.verifiedDesc)) {
                if (!TextUtils.isEmpty(item.signature)) {
                    verifiedStringBuilder.append(item.signature)
                } else {
                    verifiedStringBuilder.append(ResourceUtils.getString(R.string.search_title_people))
                }
            } else {
                verifiedStringBuilder.append(verifiedInfoModel.verifiedDesc)
            }
            holder.typeView?.text = verifiedStringBuilder
            // Set before updateFollowButton so that the self check there can hide the button again
            // for the current user.
            holder.followButton?.visibility = View.VISIBLE
            updateFollowButton(item, holder)
            holder.followButton?.setListener(object : QuasaToButton.OnClickListener {
                override fun onClick(buttonView: View) {
                    val map = CollectionUtils2.newMapOf<Any>(
                            "user_id", item.id,
                            "keyword", keyword,
                            "search_key", "${keyword}_${LogTimestamp.timestamp}",
                            "recommend", 0,
                            "tab", "all"
                    )

                    // Unlike the row events, this uses adapterPosition, which is -1 when the
                    // holder currently has no position.
                    LogBypassBean(item.rInfo, "search_result", holder.adapterPosition.toString()).putInto(map)
                    EventLogger.getInstance().logClick("search_result", "search_item_user_follow", null, map)
                    requestFollow(item.id, holder)
                }

            })
        }

        /**
         * Sets the gray style and text even when the button is hidden. A user already followed
         * gets a non-clickable FOLLOWING label, and any other user gets a clickable FOLLOW label.
         */
        private fun updateFollowButton(user: SearchUser, holder: UserViewHolder) {
            val uid = UserManager.instance.getCurrentUserId()
            // the current user cannot follow themselves
            if (user.id == uid) {
                holder.followButton?.visibility = View.GONE
            }
            holder.followButton?.style = QuasaToButton.Style.gray
            // A null isFollow counts as not followed.
            if (user.isFollow == true) {
                holder.followButton?.text = ResourceUtils.getString(R.string.FOLLOWING)
                holder.followButton?.isClickAble = false
            } else {
                holder.followButton?.text = ResourceUtils.getString(R.string.FOLLOW)
                holder.followButton?.isClickAble = true
            }
        }

        /**
         * The user id must be non-null here, because the !! throws before any request is made.
         */
        private fun requestFollow(uid: String?, holder: UserViewHolder) {
            val callback = FollowCallback(holder)
            UserManager.instance.followUser("find_friend", uid!!)
                    .subscribe(callback)
        }

        override fun getLayoutRes(): Int = R.layout.item_search_child_people

        /**
         * Holds the holder that started the request and writes the result into that holder's
         * current user and button.
         */
        private class FollowCallback(val holder: UserViewHolder) : ApiObserver<FollowResponseBean>() {
            override fun onSuccess(t: FollowResponseBean) {
                onFollowSuccess(t)
            }


            fun onFollowSuccess(model: FollowResponseBean) {
                // Marks the SearchUser itself as followed, so a later bind of the same item shows
                // FOLLOWING through updateFollowButton.
                holder.user?.isFollow = true
                holder.followButton?.text = ResourceUtils.getString(R.string.FOLLOWING)
                holder.followButton?.isClickAble = false
                ToastUtils.show(ResourceUtils.getString(R.string.follow_success))
            }

            /**
             * Any error code and message from the follow API collapse to the single follow_fail
             * toast.
             */
            override fun showError(code: Int, message: String) {
                ToastUtils.show(ResourceUtils.getString(R.string.follow_fail))
            }

            /**
             * When ApiObserver calls onDestroy2, the user sees the network error toast.
             */
            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error))
            }

            override fun onFinish() {}
        }
    }
}
