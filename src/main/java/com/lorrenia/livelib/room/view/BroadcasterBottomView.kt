/*
 * Builds the broadcaster's bottom action bar in the live-room drawer, with the PK entry, the sing
 * button and the PK punish props button, and forwards their clicks to the page delegate. Three
 * CacheManager observers are registered in init and tracked with addDisposable. They keep the PK
 * badge count, the random-PK animation and the punish button's visibility in step with posted
 * events. onClick calls the superclass handler first, then sends numeric live messages and
 * tracking events through the delegate. Nothing is sent while the delegate is null.
 */
package com.lorrenia.livelib.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.lorrenia.common.view.LiveBadgeIconTextView
import com.lorrenia.common.view.UnReadCountView
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.livelib.R
import com.lorrenia.livelib.event.LiveFlagEvent
import com.lorrenia.livelib.event.LiveToggleEvent
import com.lorrenia.livelib.room.delegate.LiveRoomPage
import com.lorrenia.livelib.room.pk.PkManager
import com.lorrenia.livelib.room.pk.event.PkEmptyEvent
import com.lorrenia.livelib.room.videocall.LiveCallManager
import com.lorrenia.quasato.live.state.LiveRoomState

/**
 * 房间底部操作区（房主）
 */
class BroadcasterBottomView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    page: LiveRoomPage
) : LiveRoomDrawerView(context, attrs, defStyleAttr, page) {

    /**
     * Convenience constructor for building the view in code without XML attributes.
     */
    constructor(context: Context, page: LiveRoomPage) : this(context, null, 0, page)

    private val mPkImg by bindView<LiveBadgeIconTextView>(R.id.img_pk)
    private val mPkLay by bindView<View>(R.id.pk_lay)
    private val mRandomPkAnimLay by bindView<View>(R.id.random_pk_anim_lay)
    private val mRandomPkAnim by bindView<LottieAnimationView>(R.id.random_pk_anim)
    private val mRandomPkAnimBadgeNumber by bindView<UnReadCountView>(R.id.random_pk_anim_badge_num)
    private val mSingImg by bindView<ImageView>(R.id.img_sing)
    private val mPkPunishProps by bindView<ImageView>(R.id.live_pk_punish_props)

    override fun getLayoutId(): Int = R.layout.live_room_broatcast_bottom

    init {
        mRandomPkAnimBadgeNumber.maxNum = 99
        mPkLay.setOnClickListener(this)
        mSingImg.setOnClickListener(this)
        mPkPunishProps.setOnClickListener(this)
        // The PK entry is hidden when logConnect is true: on an x86 device, while a PK is active,
        // or when the room model's pkLimit equals 1. This is decided once, at construction.
        mPkLay.visibility = if (logConnect()) View.GONE else View.VISIBLE

        // Each PkEmptyEvent triggers a recount from PkManager; the event's own payload is not
        // read.
        addDisposable(CacheManager.instance.observe(PkEmptyEvent::class.java)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe {
                // The badge shows the PK values for types 0 and 2 added together. For example, 3
                // and 4 give 7, shown on both the static icon and the animation badge.
                val num = PkManager.instance.getPkValueForType(0) + PkManager.instance.getPkValueForType(2)
                mPkImg.setNum(num)
                mRandomPkAnimBadgeNumber.setUnReadNum(num)
            })
        addDisposable(CacheManager.instance.observe(LiveToggleEvent::class.java)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe {
                // The animation layer and the static PK icon swap places. INVISIBLE keeps the
                // hidden view's layout space, so neighbouring buttons keep their positions.
                if (it.flag) {
                    mRandomPkAnimLay.visibility = View.VISIBLE
                    mPkImg.visibility = View.INVISIBLE
                    mRandomPkAnim.playAnimation()
                } else {
                    // The animation is cancelled before the layer is hidden, so it does not keep
                    // playing out of sight.
                    mRandomPkAnim.cancelAnimation()
                    mPkImg.visibility = View.VISIBLE
                    mRandomPkAnimLay.visibility = View.INVISIBLE
                }
            })
        addDisposable(CacheManager.instance.observe(LiveFlagEvent::class.java)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe {
                // The punish button needs both a true flag and the room state's punish sticker
                // switch to be open. Any other combination removes it with GONE.
                if (it.flag && LiveRoomState.instance.isPunishStickerOpen) {
                    mPkPunishProps.visibility = View.VISIBLE
                } else {
                    mPkPunishProps.visibility = View.GONE
                }
            })
    }

    // 是否隐藏 PK 入口
    private fun logConnect() =
        DeviceUtils2.isX86() || PkManager.instance.isPkActive || delegate?.liveModel?.pkLimit == 1

    override fun onClick(v: View?) {
        // The base handler runs before the null check, so it receives every click.
        super.onClick(v)
        v ?: return
        when (v.id) {
            R.id.pk_lay -> {
                val delegate = this.delegate ?: return
                when {
                    // An active PK takes precedence over the call check. Messages are sent only
                    // when there is no PK and no call is ready or active, and each blocked case
                    // shows its own toast.
                    PkManager.instance.isPkActive -> ToastUtils.show(R.string.live_pk_you_are_pking)
                    LiveCallManager.instance.isDelegateReady() || LiveCallManager.instance.active -> ToastUtils.show(R.string.live_call_connecting_limit_tip)
                    else -> {
                        // The three messages go out in this order, followed by the tracking event.
                        delegate.sendLiveMessage(5005)
                        delegate.sendLiveMessage(103)
                        delegate.sendLiveMessage(83)
                        delegate.trackEvent("live_entertainment", "entertainment_item_pk", null)
                    }
                }
            }
            R.id.img_sing -> {
                val delegate = this.delegate ?: return
                delegate.sendLiveMessage(14)
                delegate.trackEvent("live_entertainment", "entertainment_item_sing", null)
            }
            R.id.live_pk_punish_props -> {
                val delegate = this.delegate ?: return
                delegate.sendLiveMessage(109)
                // Tracking for the punish button carries PkManager's log map.
                delegate.trackEvent("live_entertainment", "punish_btn", PkManager.instance.buildLogMap())
            }
        }
    }
}
