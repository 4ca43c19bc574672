/*
 * Shows a room status card for a recording, with title, user name, description, room cover, host
 * avatar and level badge, and opens the room's deep link when tapped. setUserStatus fills the
 * views and hides the whole view for null data, while reset clears everything back to placeholders
 * and leaves the view visible. The bean kept by setUserStatus is read again when the card is
 * tapped, both to decide whether a login is needed first and to build the logged click event.
 */
package com.lorrenia.quasato.playdetail.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.framework.App
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.RecordingUserStatus
import com.lorrenia.quasato.general.view.AvatarListView
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import io.reactivex.functions.Consumer

class RecordingUserStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Kept so the click handler can read the deeplink, room type, id and description after
     * binding.
     */
    private var userStatus: RecordingUserStatus? = null

    private val vContent: View by bindView(R.id.user_status_content)
    private val tvTitle: TextView by bindView(R.id.user_status_title)
    private val tvName: TextView by bindView(R.id.user_status_name)
    private val ivCover: ImageView by bindView(R.id.user_status_cover)
    private val ivAvatar: ImageView by bindView(R.id.user_status_avatar)
    private val avatarListView: AvatarListView by bindView(R.id.user_status_user_list)
    private val tvUserStatusDesc: TextView by bindView(R.id.user_status_desc)
    private val tvOnlineNum: TextView by bindView(R.id.user_status_online_num)
    private val ivLevel: ImageView by bindView(R.id.user_status_level)
    private val vUserLayout: View by bindView(R.id.user_status_user_layout)

    init {
        orientation = LinearLayout.VERTICAL
        View.inflate(context, R.layout.item_playdetail_user_status, this)
    }

    fun setUserStatus(userStatus: RecordingUserStatus?) {
        this.userStatus = userStatus
        // A null status hides the whole card; only reset makes it visible again without new data.
        if (userStatus == null) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        tvTitle.text = userStatus.title
        tvName.text = userStatus.userName

        tvUserStatusDesc.text = userStatus.desc

        // TextUtils.isEmpty also covers null, so a missing cover URL skips Glide and shows the
        // placeholder directly.
        if (!TextUtils.isEmpty(userStatus.roomCoverImg)) {
            GlideSdk.getRequestManager(App.INSTANCE)
                .asBitmap()
                .load(userStatus.roomCoverImg)
                .transform(CenterCrop(), RoundedCorners(6))
                .error(R.drawable.ic_party_feed_item_place_holder)
                .into(ivCover)
        } else {
            ivCover.setImageResource(R.drawable.ic_party_feed_item_place_holder)
        }

        GlideSdk.getRequestManager(App.INSTANCE)
            .asBitmap()
            .load(userStatus.userAvatar)
            .error(R.drawable.default_head)
            .into(ivAvatar)

        GlideSdk.getRequestManager(App.INSTANCE)
            .asBitmap()
            .load(userStatus.roomLevelImg)
            .error(0)
            .into(ivLevel)

        // The listener is reassigned on each bind but reads userStatus only when tapped, so it
        // always acts on the latest stored bean.
        vContent.setOnClickListener {
            openRoomDeeplink()
        }

        // The user row is hidden only when both avatar and name are empty; either one alone keeps
        // it shown.
        if (TextUtils.isEmpty(userStatus.userAvatar) && TextUtils.isEmpty(userStatus.userName)) {
            vUserLayout.visibility = View.GONE
        } else {
            vUserLayout.visibility = View.VISIBLE
        }

    }

    private fun openRoomDeeplink() {
        // Without a deeplink the tap does nothing at all, not even event logging.
        val deeplink = userStatus?.deeplink ?: return
        // Room types 0 and 1 open directly; other rooms require login first
        if (userStatus?.roomType == 0 || userStatus?.roomType == 1) {
            DeepLinkHandler.openUrl(context, deeplink)
        } else {
            // For other room types, navigation happens only if the login flow emits true; a false
            // result leaves the user on this page.
            RxLoginHelper(context).requestLogin(false, LoginTips.loginTipsDefault)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(t: Boolean) {
                        if (t)
                            DeepLinkHandler.openUrl(context, deeplink)
                    }
                })

        }
        // Logging runs as soon as the tap is handled, before any login finishes, so the event is
        // recorded even when login is declined.
        userStatus?.let {
            val values = mapOf("room_id" to it.id, "description" to it.desc)
            EventLogger.getInstance()
                .logEvent("playdetail", it.getRoomTypeObj(), StateManager.getInstance().currentPage, values)
        }
    }

    companion object


    /**
     * Returns the card to a blank state for reuse; the earlier click listener stays attached but
     * finds userStatus null and returns without acting.
     */
    fun reset() {
        userStatus = null
        tvTitle.text = ""
        tvName.text = ""

        tvUserStatusDesc.text = ""

        ivCover.setImageResource(R.drawable.ic_party_feed_item_place_holder)

        ivAvatar.setImageResource(R.drawable.default_head)

        // A null bitmap leaves the level badge empty instead of showing a placeholder.
        ivLevel.setImageBitmap(null)
        vUserLayout.visibility = View.VISIBLE

        visibility = View.VISIBLE
    }
}
