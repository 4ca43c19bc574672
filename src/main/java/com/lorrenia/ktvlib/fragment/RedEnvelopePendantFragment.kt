/*
 * Room fragment that drives a red-packet countdown view and a pendant list. Red-packet data
 * reaches it by two paths: a config request made once the view exists, and room message 700215.
 * Both paths write the shared redEnvelopeMsg and end in displayRedEnvelope, which picks the
 * countdown state from delay and display. A click reads the view's mCurrentType to either toast or
 * grab, using the stored packet id. The pendant view follows the fragment's start, stop and
 * view-destroy callbacks.
 */
package com.lorrenia.ktvlib.fragment

import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.framework.utils.extensions.animateScale
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.helper.KtvRoomHelper
import com.lorrenia.live.GiftManager
import com.lorrenia.quasato.general.pendant.PendantListView
import com.lorrenia.quasato.online.bean.RedEnvelopeMsgBean
import com.lorrenia.quasato.online.bean.RpEnvelopConfigResponse
import com.lorrenia.quasato.online.fragment.dialog.OpenRedPacketFragment
import com.lorrenia.quasato.online.fragment.dialog.GrabRedPacketFragment
import com.lorrenia.quasato.online.network.ApiRepository
import com.lorrenia.quasato.online.view.redpacket.RPCountDownView
import com.lorrenia.quasato.user.UserManager

/**
 * 红包和装饰组件
 */
class RedEnvelopePendantFragment :
    KtvRoomFragment(),
    View.OnClickListener {
    /**
     * Latest multi-person packet, replaced by message type 2 or created and filled by the config
     * response; its id is read when grabbing.
     */
    private var redEnvelopeMsg: RedEnvelopeMsgBean? = null

    /**
     * Both views are nullable, so every use goes through ?. and does nothing when the view is
     * absent.
     */
    private val partyPendantView: PendantListView? by ViewFinder.bindOptionalView(this, R.id.party_pendant_view)
    private val countDownV: RPCountDownView? by ViewFinder.bindOptionalView(this, R.id.red_packet_count_down)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_multi_voice_pendant, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        countDownV?.setOnClickListener(this)
        // Starts in state 2, the state displayRedEnvelope picks when there is neither delay nor
        // display time, until config or a message arrives.
        countDownV?.showRedPacket(2)
        countDownV?.countDownViewListener = object : RPCountDownView.CountDownViewListener {
            override fun onIsShowingRPView(isShowing: Boolean) {
                // tells the room whether the red packet view is showing
                sendFragmentMessage(700310, isShowing)
            }
        }
        bindRoomInfo()
    }

    private fun bindRoomInfo() {
        val room = roomManager.getRoomBean()
        // With no room bean yet, neither the config request nor the pendant load happens, and
        // nothing here retries.
        if (room != null) {
            val index = room.index
            requestRedEnvelope(room.id.toString(), 2)
            val creatorId: String = room.creatorId.toString()
            partyPendantView?.loadPendants("ktv_room", index.toLong(), 0, creatorId)
        }
    }

    override fun onClick(v: View) {
        if (v == countDownV) {
            // A true result ends the click here, so there is no animation and no grab.
            if (KtvRoomHelper.checkLoginAndRun(context)) {
                return
            }
            countDownV?.apply {
                animateScale()
            }
            // 0 only toasts, 1 grabs when an activity is attached, and any other value just
            // animates.
            if (countDownV?.mCurrentType == 0) {
                //红包准备阶段
                ToastUtils.show(ResourceUtils.getString3(R.string.rp_preparation2))
            } else if (countDownV?.mCurrentType == 1 && activity != null) {
                //开抢
                countDownV?.isEnabled = false
                // The view stays disabled until the grab callback re-enables it, so repeat taps
                // don't start a second grab; the id falls back to 0 when no packet is stored.
                GrabRedPacketFragment.grabRedPacket(
                    activity!!,
                    redEnvelopeMsg?.red_envelope_id ?: 0L,
                    roomManager.getRoomBean()?.id.toString()
                ) {
                    countDownV?.setEnabled(true)
                }
            }
        }
    }

    override fun onMessageReceived(msg: Message?) {
        super.onMessageReceived(msg)
        when (msg?.what) {
            // red packet data arrived
            700215 -> {
                // Drops the message once the activity is finishing or the fragment is detached,
                // since both branches touch UI or the child fragment manager.
                if (!ActivityUtils.isFinishing(activity) && isAdded) {
                    val rpBean = msg.obj as RedEnvelopeMsgBean?
                    rpBean?.let {
                        // Type 1 opens only for the user whose id matches toUid (compared as
                        // strings) and otherwise just logs; type 2 stores and redraws; other types
                        // are ignored.
                        when (it.type) {
                            1 -> {
                                if (rpBean.toUid.toString() == UserManager.currentUserId) {
                                    OpenRedPacketFragment.show(childFragmentManager, it)
                                } else {
                                    LogUtils.warn("发送红包私人： toUid: " + rpBean.toUid)
                                }
                            }
                            2 -> {
                                // A later config response overwrites this same bean's display,
                                // delay and id fields.
                                redEnvelopeMsg = rpBean
                                LogUtils.warn("发送红包多人： delay: " + rpBean.delay + "    display:" + rpBean.display)
                                displayRedEnvelope(it)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun displayRedEnvelope(redEnvelopeMsg: RedEnvelopeMsgBean?) {
        // Example: delay 5 gives state 0; delay 0 with display 30 gives 1; delay 0 with display 0,
        // a negative delay, or a null bean gives 2.
        if ((redEnvelopeMsg?.delay ?: 0) > 0) {
            countDownV?.showRedPacket(0, redEnvelopeMsg)
        } else if (redEnvelopeMsg?.delay == 0 && redEnvelopeMsg.display > 0) {
            countDownV?.showRedPacket(1, redEnvelopeMsg)
        } else {
            countDownV?.showRedPacket(2, redEnvelopeMsg)
        }
    }

    private fun requestRedEnvelope(roomId: String, type: Int) {
        // Both danmu flags are switched off before the request and set only by a successful
        // response, so they stay off after an error.
        GiftManager.normalDanmuEnabled = false
        GiftManager.liveDanmuEnabled = false
        ApiRepository.getRedEnvelopConfig(roomId, type, object : ApiObserver<RpEnvelopConfigResponse>() {
            override fun onSuccess(model: RpEnvelopConfigResponse) {
                GiftManager.normalDanmuEnabled = model.gift_enter
                GiftManager.liveDanmuEnabled = model.room_enter
                roomManager.rpEnvelopConfig = model
                // Reuses a bean kept from an earlier message, so its fields are replaced by the
                // config values.
                if (redEnvelopeMsg == null) {
                    redEnvelopeMsg = RedEnvelopeMsgBean()
                }
                redEnvelopeMsg?.display = model.display_time.toInt()
                redEnvelopeMsg?.delay = model.delay_time
                redEnvelopeMsg?.red_envelope_id = model.red_envelope_id
                displayRedEnvelope(redEnvelopeMsg)
            }

            // Errors, finish and destroy are ignored; the countdown keeps its current state.
            override fun showError(code: Int, message: String) {
            }

            override fun onFinish() {

            }

            override fun onDestroy2() {
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // The pendant view resumes and pauses with the fragment's start and stop.
        partyPendantView?.resume()
    }

    override fun onStop() {
        super.onStop()
        partyPendantView?.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released with the view, since the pendant view belongs to it.
        partyPendantView?.release()
    }

    companion object {
        @JvmStatic
        fun newInstance(): RedEnvelopePendantFragment {
            return RedEnvelopePendantFragment()
        }
    }

}
