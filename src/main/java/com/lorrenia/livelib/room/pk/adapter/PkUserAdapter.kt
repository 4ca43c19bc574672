/*
 * Lists live users as PK candidates, each row showing an avatar with badge, a styled nickname, an
 * online count and an invite or accept button. The f overrides cast and delegate to
 * createViewHolder and bindUser, which pass the adapter's sourceType and pkType into
 * ViewHolder.bind. Row and button taps are not handled here; they are emitted as events through
 * CacheManager. A button tap also changes the user's pkStatus and refreshes the label. sourceType
 * 0 gives the invite flow and 1 gives the accept flow.
 */
package com.lorrenia.livelib.room.pk.adapter

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.e
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.common.view.shimmer.LinearGradientTextView
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.livelib.R
import com.lorrenia.livelib.room.LiveLogReporter
import com.lorrenia.livelib.room.holder.RoomChatViewHolder
import com.lorrenia.livelib.room.pk.event.LivePkListShowUserEvent
import com.lorrenia.livelib.room.pk.event.LivePkSendReqEvent
import com.lorrenia.quasato.live.model.LiveUserModel

/**
 * pkType only picks report names and travels in send events; sourceType decides invite or accept
 * handling for every row.
 */
class PkUserAdapter(private val pkType: Int, private val sourceType: Int) : e<RecyclerView.ViewHolder, Any?>() {

    override fun f(p0: ViewGroup): RecyclerView.ViewHolder {
        return createViewHolder(p0)
    }

    override fun f(p0: RecyclerView.ViewHolder, p1: Any?) {
        bindUser(p0 as ViewHolder, p1 as LiveUserModel)
    }

    fun bindUser(holder: ViewHolder, model: LiveUserModel) {
        holder.bind(model, sourceType, pkType)
    }

    fun createViewHolder(viewGroup: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(com.lorrenia.livelib.R.layout.live_pk_user_info_item, viewGroup, false)
        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val avatarView: BadgeAvatarView = itemView.findViewById(R.id.iv_user_avatar)
        private val nicknameView: LinearGradientTextView = itemView.findViewById(R.id.tv_nickname)
        private val watchNumberView: TextView = itemView.findViewById(R.id.tv_watch_number)
        private val operateButton: TextView = itemView.findViewById(R.id.tv_operate)

        private var user: LiveUserModel? = null

        init {
            // The row click reads user at tap time, so it reports the model bound last, and does
            // nothing before the first bind.
            itemView.findViewById<View>(R.id.root)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        user?.let {
                            CacheManager.getInstance().emit(LivePkListShowUserEvent(it))
                        }
                    }

                })

            // Runs at construction, so the button must already sit in a ViewGroup parent; the
            // enlargement itself is applied later through post.
            setTouchArea(operateButton)
        }

        fun bind(userInfo: LiveUserModel, sourceType: Int, pkType: Int) {
            this.user = userInfo
            // With a pendant the full four-argument badge call is used; otherwise only the avatar
            // and the verified type are passed.
            if (userInfo.portraitPendantInfo != null) {
                val userDra = userInfo.portraitPendantInfo!!
                avatarView.setBadgeDataFull(
                    userInfo.avatar,
                    userInfo.verifiedInfo?.verifiedType,
                    userDra.url,
                    userDra.type
                )
            } else
                avatarView.setBadgeDataFull(userInfo.avatar, userInfo.verifiedInfo?.verifiedType)

            watchNumberView.text = userInfo.onlineNumber.toString()

            RoomChatViewHolder.bindNameColor(
                nicknameView,
                userInfo.stageName,
                userInfo.userNameColorModel,
                userInfo.isVip,
                R.color.permission_title_color
            )
            // The label is set from the bound model first, so a recycled row shows this user's
            // status at once.
            updateButton(sourceType)
            operateButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    var isPkBegin = false
                    // sourceType 0 marks the user invited (pkStatus 2). 1 marks the user accepted
                    // (pkStatus 3) and flags the request as starting the PK. Any other value
                    // leaves pkStatus as it is and sends with isPkBegin false.
                    when (sourceType) {
                        0 -> {
                            userInfo.pkStatus = 2
                        }
                        1 -> {
                            isPkBegin = true
                            userInfo.pkStatus = 3
                        }
                    }
                    // Re-reading the new status disables the button: 2 under source 0 shows sent
                    // and 3 under source 1 shows accepted, which blocks a second tap.
                    updateButton(sourceType)
                    user?.let {
                        CacheManager.getInstance().emit(LivePkSendReqEvent(isPkBegin, pkType, it))
                    }

                    // The event name depends on both types. pkType 2 gives allin_btn for source 0
                    // and all_accept otherwise. Any other pkType gives friin_btn or fri_accept.
                    reportClick(
                        if (pkType == 2) {
                            if (sourceType == 0) "allin_btn" else "all_accept"
                        } else {
                            if (sourceType == 0) "friin_btn" else "fri_accept"
                        }
                    )
                }
            })
        }

        /**
         * Posted to the button so that it runs after layout, when getHitRect returns real bounds
         * in parent coordinates.
         */
        private class TouchAreaRunnable(
            private val view: View,
            private val padding: Int,
            private val parent: ViewGroup
        ) : Runnable {

            override fun run() {
                val r = Rect()
                view.getHitRect(r)
                // Example: a hit rect of (10,10)-(110,50) with padding 30 becomes
                // (-20,-20)-(140,80).
                r.top -= padding
                r.bottom += padding
                r.left -= padding
                r.right += padding
                // A parent holds a single TouchDelegate, so this replaces any delegate already set
                // on it.
                parent.touchDelegate = TouchDelegate(r, view)
            }
        }

        private fun reportClick(type: String) {
            LiveLogReporter.logPageEvent("live_entertainment", type, null, "live_room")
        }

        // Widens the view's touch area by padding on every side, once it is laid out.
        private fun setTouchArea(view: View, padding: Int = 30) {
            // The cast fails if the view has no ViewGroup parent.
            val parent = view.parent as ViewGroup
            val touchAreaRunnable = TouchAreaRunnable(view, padding, parent)
            view.post(touchAreaRunnable)
        }

        /**
         * Does nothing until a user is bound, and leaves the button as it is for sourceTypes other
         * than 0 and 1.
         */
        private fun updateButton(sourceType: Int) {
            this.user?.let { user ->
                when (sourceType) {
                    1 -> {
                        // Accept flow: only pkStatus 3 disables the button as already accepted;
                        // every other status keeps it tappable.
                        this.operateButton.text = when (user.pkStatus) {
                            3 -> {
                                this.operateButton.isEnabled = false
                                ResourceUtils.getString(R.string.live_pk_accepted)
                            }
                            else -> {
                                this.operateButton.isEnabled = true
                                ResourceUtils.getString(R.string.live_pk_accept)
                            }
                        }

                    }
                    0 -> {
                        // Invite flow: 2 (sent) and 1 (in PK) disable the button; every other
                        // status offers an invite.
                        this.operateButton.text = when (user.pkStatus) {
                            2 -> {
                                this.operateButton.isEnabled = false
                                ResourceUtils.getString(R.string.live_pk_sent)
                            }
                            1 -> {
                                this.operateButton.isEnabled = false
                                ResourceUtils.getString(R.string.live_pk_pking)
                            }
                            else -> {
                                this.operateButton.isEnabled = true
                                ResourceUtils.getString(R.string.live_pk_invite)
                            }
                        }
                    }
                }
            }
        }
    }

    companion object
}
