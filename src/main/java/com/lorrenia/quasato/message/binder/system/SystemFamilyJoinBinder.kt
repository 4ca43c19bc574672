/*
 * Renders a family join-request summary row with up to three applicant avatars, a "more" marker
 * when there are more than three applicants, and the application count, and opens the family
 * application screen when the row is tapped. f(parent) builds the holder through createHolder, and
 * f(holder, data) casts it and calls bindFamilyJoin. Binding first hides every slot, because
 * reused holders would otherwise keep avatars from an earlier row with more users. FamilyJoinModel
 * holds the Gson-mapped fields, and its create factory fills them without parsing.
 */
package com.lorrenia.quasato.message.binder.system

import android.content.Context
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.annotations.SerializedName
import com.quavarex.lego.e
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.message.activity.MessageFamilyApplicationActivity
import com.lorrenia.quasato.message.holder.JoinUsersHolder
import com.lorrenia.quasato.message.model.base.BaseModel
import com.lorrenia.quasato.user.model.UserModel
import kotlin.math.min

class SystemFamilyJoinBinder : e<RecyclerView.ViewHolder, SystemFamilyJoinBinder.FamilyJoinModel>() {
    override fun f(parent: ViewGroup): RecyclerView.ViewHolder {
        return createHolder(parent)
    }

    override fun f(holder: RecyclerView.ViewHolder, data: FamilyJoinModel) {
        // The cast relies on f(parent), which always returns a JoinUsersHolder from createHolder.
        bindFamilyJoin(holder as JoinUsersHolder, data as FamilyJoinModel)
    }

    fun createHolder(parent: ViewGroup): JoinUsersHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_system_family_join, parent, false)
        val holder = JoinUsersHolder(view)
        // The listener is attached once per holder rather than on each bind, because the handler
        // only uses the view's context and no bound data.
        holder.itemView.setOnClickListener { onJoinClick(it) }
        return holder
    }

    fun bindFamilyJoin(holder: JoinUsersHolder, data: FamilyJoinModel) {
        val joinUsers = ArrayList<AvatarView?>()
        joinUsers.add(holder.joinUser1)
        joinUsers.add(holder.joinUser2)
        joinUsers.add(holder.joinUser3)
        holder.joinUser1?.visibility = View.GONE
        holder.joinUser2?.visibility = View.GONE
        holder.joinUser3?.visibility = View.GONE
        holder.imageMore?.visibility = View.GONE

        val joinUserList = data.joinUsers
        // With a null or empty list, the whole row is hidden and the count text is left untouched.
        if (joinUserList.isNullOrEmpty()) {
            holder.itemView.visibility = View.GONE
        } else {
            holder.itemView.visibility = View.VISIBLE
            val realSize = joinUserList.size

            // 展示条数与ImageView数量最小值
            val length = min(realSize, joinUsers.size)
            // For example, with 2 users the length is 2, so joinUser3 stays GONE, and with 5 users
            // all three slots are filled.
            for (index in 0 until length) {
                val avatarView = joinUsers[index]
                val user = joinUserList[index]
                // A user with a null avatar leaves its slot hidden but still uses that index, so
                // later users do not move into the gap.
                user.avatar?.let {
                    avatarView?.visibility = View.VISIBLE
                    avatarView?.setBorder(R.color.c_FFFAFAFA, 1f)
                    avatarView?.loadAvatar(it)

                }
            }
            // more users than avatar slots: show the "more" indicator
            if(realSize>3){
                // The threshold matches the three avatar slots, so 4 applicants show three avatars
                // plus the marker.
                holder.imageMore?.setAvatarDrawable(ResourceUtils.getDrawable2(R.drawable.feed_more))
                holder.imageMore?.visibility = View.VISIBLE
            }

            // The text is cleared first so a null count does not keep the previous row's value.
            holder.joinUserNum?.text = ""
            data.applicationNum?.let {
                // Only a null count skips this, so the default value of 0 still shows a formatted
                // "0".
                holder.joinUserNum?.text = ResourceUtils.getFormattedString(R.string.family_join_user_num_new, it.toString())
            }
        }
    }

    fun onJoinClick(view: View) {
        MessageFamilyApplicationActivity.launch(view.context)
    }


    /**
     * Gson maps application_num and join_req onto the fields, and type always reports 108.
     */
    class FamilyJoinModel : BaseModel() {
        @SerializedName(value = "application_num")
        @JvmField
        var applicationNum: Int? = 0

        @SerializedName("join_req")
        @JvmField
        var joinUsers: ArrayList<UserModel>? = null

        override val type: Int get() = 108
        /**
         * Kotlin's toString on a null Int gives the text "null".
         */
        override fun buildMessageContent(ctx: Context): SpannableStringBuilder = SpannableStringBuilder(applicationNum.toString())

        @JvmField
        var uniqueKey: String = hashCode().toString()
        companion object {
            // Passing a null or empty list gives a model that bindFamilyJoin hides entirely.
            fun create(joinUsers: ArrayList<UserModel>?, applicationNum: Int?): FamilyJoinModel {
                val family = FamilyJoinModel()
                family.joinUsers = joinUsers
                family.applicationNum = applicationNum
                return family
            }
        }
    }
}
