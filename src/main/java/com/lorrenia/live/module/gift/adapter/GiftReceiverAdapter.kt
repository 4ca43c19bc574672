/*
 * Shows a row of receiver avatars, at most six, from the list given to setReceivers, and gives a
 * pink border to the one whose userID matches the selected user. Every bound avatar view is
 * recorded in mSubViews. A tap first clears the border on all recorded avatars, then reports the
 * tapped holder's user to the listener and colors that avatar pink. setReceivers empties the
 * record and rebinds every row.
 */
package com.lorrenia.live.module.gift.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindOptionalView
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.live.R
import com.lorrenia.quasato.user.model.BaseUserModel

class GiftReceiverAdapter(private val listener: OnReceiverSelectedListener?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var receivers: List<BaseUserModel>? = null
    private var selectedUser: BaseUserModel? = null
    /**
     * A view is added on each bind, so a reused avatar can appear several times; clearing its
     * border more than once leaves the same result.
     */
    private val mSubViews: ArrayList<CircleImageView?> by lazy {
        arrayListOf<CircleImageView?>()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only creates ReceiverViewHolder instances.
        holder as ReceiverViewHolder
        bindReceiver(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createReceiver(parent, viewType)
    }


    fun setReceivers(receivers: List<BaseUserModel>?, selectedUser: BaseUserModel?) {
        mSubViews.clear()
        this.receivers = receivers
        this.selectedUser = selectedUser
        notifyDataSetChanged()
    }

    fun createReceiver(parent: ViewGroup, viewType: Int): ReceiverViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_gift_receiver_list, parent, false)
        return ReceiverViewHolder(view, listener)
    }

    fun bindReceiver(holder: ReceiverViewHolder, position: Int) {
        receivers?.get(position)?.let { holder.bindUser(it) }
    }

    /**
     * Caps the count at six: 10 receivers show 6, 4 show 4, and a null list shows none.
     */
    override fun getItemCount() = if ((receivers?.size ?: 0) > 6) 6 else receivers?.size ?: 0

    inner class ReceiverViewHolder(private val view: View, listener: OnReceiverSelectedListener?) : RecyclerView.ViewHolder(view) {
        private var receiver: BaseUserModel? = null

        private val userAvatar: CircleImageView? by bindOptionalView(R.id.gift_user_avatar)

        init {
            // receiver is read at tap time, so the holder reports whichever user it was last bound
            // to.
            userAvatar?.setOnClickListener {
                mSubViews.filterNotNull().forEach {
                    it.setBorderColor(ResourceUtils.getColor2(R.color.transparent))
                }
                listener?.onReceiverSelected(receiver)
                userAvatar?.setBorderColor(ResourceUtils.getColor2(R.color.common_pink_secondary))
            }
        }

        fun bindUser(user: BaseUserModel?) {
            receiver = user
            // Uses null-safe equality; with no selected user, only a null user or a user with a
            // null userID matches and gets the pink border.
            if (user?.userID == selectedUser?.userID) {
                userAvatar?.setBorderColor(ResourceUtils.getColor2(R.color.common_pink_secondary))
            } else {
                userAvatar?.setBorderColor(ResourceUtils.getColor2(R.color.transparent))
            }
            if (userAvatar != null) {
                mSubViews.add(userAvatar)
            }
            // userAvatar!! throws when the layout has no avatar view; that exception is caught and
            // logged like any load failure. OutOfMemoryError is an Error, not an Exception, so it
            // needs its own catch.
            try {
                GlideSdk.getRequestManager(App.INSTANCE.applicationContext)
                        .load(user?.avatar)
                        .placeholder(R.drawable.singer_place_holder)
                        .into(userAvatar!!)
            } catch (e: Exception) {
                LogUtils.log(Log.getStackTraceString(e))
            } catch (e: OutOfMemoryError) {
                LogUtils.log(Log.getStackTraceString(e))
            }
        }
    }

    interface OnReceiverSelectedListener {

        fun onReceiverSelected(user: BaseUserModel?)
    }

}
