/*
 * Builds the viewer's bottom action bar with share, gift, activity-float and quick-send-gift
 * buttons, and forwards clicks to the page delegate as numeric live messages plus tracking events.
 * logConnect refreshes the quick-send button from the hot gift for the "live" scene. It runs once
 * in init and again on every GiftCommon event observed through CacheManager. Gift and quick-send
 * clicks go through RxLoginHelper before messaging the delegate.
 */
package com.lorrenia.livelib.room.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.live.GiftManager
import com.lorrenia.live.module.gift.common.GiftCommon
import com.lorrenia.livelib.R
import com.lorrenia.livelib.room.delegate.LiveRoomPage
import com.lorrenia.livelib.room.pk.PkManager
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.online.roomsong.RoomSongManager
import com.lorrenia.quasato.user.tourist.RxLoginHelper

/**
 * 观客底部操作区
 */
class ViewerBottomView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    page: LiveRoomPage
) : LiveRoomDrawerView(context, attrs, defStyleAttr, page) {

    constructor(context: Context, page: LiveRoomPage) : this(context, null, 0, page)

    private val mBtnShare by bindView<View>(R.id.img_shareroom)
    private val mBtnGift by bindView<View>(R.id.img_gift)
    private val mBtnActFloat by bindView<View>(R.id.live_act_float)
    private val mBtnQuickSendGift by bindView<ImageView>(R.id.quick_send_gift)

    override fun getLayoutId(): Int = R.layout.live_room_viewer_bottom

    init {
        // Runs before the subscription so the quick-send button has a state before any GiftCommon
        // event arrives.
        logConnect()
        mBtnShare.setOnClickListener(this)
        mBtnGift.setOnClickListener(this)
        mBtnActFloat.setOnClickListener(this)
        mBtnQuickSendGift.setOnClickListener(this)

        addDisposable(CacheManager.instance.observe(GiftCommon::class.java)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe {
                logConnect()
            })
    }

    // 刷新快捷送礼按钮
    private fun logConnect() {
        // With no hot gift the button is removed. Otherwise its icon is loaded through Glide,
        // showing the default drawable while loading and on failure.
        val giftInfo = GiftManager.getHotGiftByScene("live")
        mBtnQuickSendGift.visibility = if (giftInfo == null) View.GONE else View.VISIBLE
        if (giftInfo != null) {
            GlideSdk.with(context)
                .load(giftInfo.hotGiftIcon)
                .dontAnimate()
                .placeholder(R.drawable.ic_quick_send_gift_default)
                .error(R.drawable.ic_quick_send_gift_default)
                .into(mBtnQuickSendGift)
        }
    }

    override fun onClick(v: View?) {
        // The base handler runs before the null check, so it receives every click.
        super.onClick(v)
        v ?: return
        when (v.id) {
            R.id.img_shareroom -> {
                val delegate = this.delegate ?: return
                delegate.sendLiveMessage(5002)
                // Message 5002 is sent whenever a delegate exists. The share tracking event is
                // sent only when the live model is also present.
                if (delegate.liveModel != null) {
                    val data = mutableMapOf<String, Any?>(
                        "song_id" to (if (RoomSongManager.getPlayingSongValue() != null) RoomSongManager.getPlayingSongValue()!!.id else 0)
                    )
                    data["follow_state"] = if (delegate.liveModel!!.isFollow) "followed" else "unfollow"
                    // When the room reporter is present, it receives the map through putInto
                    // before the tracking call.
                    LiveRoomState.instance.reporter?.putInto(data)
                    delegate.trackEvent("live_room", "share", data)
                }
            }
            R.id.img_gift -> {
                RxLoginHelper(context).requestLogin(true, null)
                    .subscribe {
                        // Only a true login result sends message 2001. The delegate is read when
                        // the result arrives, so if it is null then, nothing is sent.
                        if (it) {
                            delegate?.sendLiveMessage(2001)
                            PkManager.instance.apply {
                                if (isPkActive) {
                                    // During an active PK, the event id is gift_pick_punish when
                                    // the status equals "pk_status_punish" and gift_pick_pking for
                                    // any other status.
                                    var eventId = if (TextUtils.equals(getPkStatus(), "pk_status_punish")) "gift_pick_punish" else "gift_pick_pking"
                                    val map = buildLogMap()
                                    delegate?.trackEvent("live_entertainment", eventId, map)
                                }
                            }
                        }
                    }
            }
            R.id.live_act_float -> {
                val delegate = this.delegate ?: return
                delegate.sendLiveMessage(7003)
            }
            R.id.quick_send_gift -> {
                RxLoginHelper(context).requestLogin(true, null)
                    .subscribe {
                        // Message 2009 is sent for every emitted login result, whatever its value.
                        delegate?.sendLiveMessage(2009)
                    }
                // Tracking runs straight after subscribing, without waiting for the login result,
                // and only when a hot gift exists. It carries that gift's id.
                GiftManager.getHotGiftByScene("live")?.let {
                    val params = mutableMapOf<String, Any?>("gift_id" to it.gift_id)
                    delegate?.trackEvent("live_entertainment", "fast_gift_btn", params)
                }
            }
        }
    }
}
