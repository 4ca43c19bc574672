/*
 * Drives the live-room red packet UI: an icon that opens the envelope dialog, and a countdown view
 * whose state decides what a tap does. Room messages feed it. Message 6001 starts a config request
 * whose result updates the countdown, restores the danmu flags and broadcasts message 89. Message
 * 88 either opens a personal packet or replaces the stored room envelope. Every view field is null
 * until setRootView runs, and each use is null-safe.
 */
package com.lorrenia.livelib.room.delegate

import android.app.Activity
import android.os.Message
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.animateScale
import com.lorrenia.live.GiftManager
import com.lorrenia.livelib.R
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider
import com.lorrenia.quasato.online.bean.RedEnvelopeMsgBean
import com.lorrenia.quasato.online.bean.RpEnvelopConfigResponse
import com.lorrenia.quasato.online.fragment.dialog.GrabRedPacketFragment
import com.lorrenia.quasato.online.fragment.dialog.OpenRedPacketFragment
import com.lorrenia.quasato.online.fragment.dialog.RedPacketFragment
import com.lorrenia.quasato.online.network.ApiRepository
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.view.redpacket.RPCountDownView
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import io.reactivex.functions.Consumer

class RedPacketPresenter(activity: Activity, liveRoomProxy: LiveRoomInfoProvider?) : LiveRoomPage(activity, liveRoomProxy), View.OnClickListener {
    /**
     * Readable from outside, but only assigned in setRootView.
     */
    var redPacketImage: ImageView? = null
        private set
    private var countDownView: RPCountDownView? = null
    /**
     * Latest room-wide envelope, either from a type 2 message or built from the config response;
     * its id is used when grabbing.
     */
    private var redEnvelope: RedEnvelopeMsgBean? = null
    /**
     * Null until the first successful config request; the dialog is opened with whatever is held,
     * even null.
     */
    private var envelopConfig: RpEnvelopConfigResponse? = null
    private var envelopDialog: RedPacketFragment? = null
    override fun setRootView(view: View?) {
        super.setRootView(view)
        redPacketImage = findRootViewById<ImageView>(R.id.red_packet)
        countDownView = findRootViewById<RPCountDownView>(R.id.red_packet_count_down)
        countDownView?.setOnClickListener(this)
        countDownView?.setEnabled(true)
        redPacketImage?.setOnClickListener(this)
        // Starts in state 2, the same state updateCountDown picks when there is no pending delay
        // and nothing to display.
        countDownView?.showRedPacket(2, null, 1)
        countDownView?.countDownViewListener = object : RPCountDownView.CountDownViewListener {
            override fun onIsShowingRPView(showing: Boolean) {
                // Forwards visibility changes of the countdown to the room as message 92.
                sendLiveMessage(92, showing)
            }
        }
    }

    override fun onClick(view: View?) {

        if (view == redPacketImage) {
            redPacketImage?.animateScale()
            showEnvelopeDialog()
        } else if (view == countDownView) {
            countDownView?.animateScale()
            // A countdown tap needs a logged-in user; RedEnvelopeClickHandler acts only when the
            // login request reports success.
            RxLoginHelper(activity).requestLogin(true, null).subscribe(RedEnvelopeClickHandler(this))
        }
    }

    private class RedEnvelopeClickHandler(private val presenter: RedPacketPresenter) : Consumer<Boolean> {

        override fun accept(success: Boolean) {
            if (success) {
                // State 0, set while delay > 0, only shows a toast; state 1 grabs the packet;
                // state 2 does nothing.
                if (presenter.countDownView != null && presenter.countDownView?.mCurrentType == 0) {
                    ToastUtils.showToast(ResourceUtils.getString3(R.string.rp_preparation2))
                } else if (presenter.countDownView != null && presenter.countDownView?.mCurrentType == 1 && presenter.getActivity() != null && presenter.getActivity() is FragmentActivity) {
                    // Disabled during the grab so repeated taps start no second grab; the
                    // completion callback enables it again. Without a stored envelope the id falls
                    // back to 0.
                    presenter.countDownView?.setEnabled(false)
                    GrabRedPacketFragment.grabRedPacket(presenter.getActivity() as FragmentActivity, presenter.redEnvelope?.red_envelope_id ?: 0L, presenter.liveId.toString(), 1) {
                        presenter.countDownView?.setEnabled(true)
                    }
                }
            }
        }
    }

    override fun handleMessage2(message: Message?) {
        super.handleMessage2(message)
        when (message?.what) {
            88 -> {
                val model = message.obj as RedEnvelopeMsgBean?
                if (model != null) {
                    if (model.type == 1) {
                        // Type 1 packets are personal: the open dialog appears only when toUid, as
                        // a string, equals the current user id.
                        if (java.lang.Long.toString(model.toUid) == UserManager.currentUserId) {
                            OpenRedPacketFragment.showIfActivity(getActivity(), model)
                        }
                    } else if (model.type == 2) {
                        redEnvelope = model
                        updateCountDown(model)
                    }
                }
            }
            6001 -> {
                // The live id is passed as the work id, with type 1.
                requestRedEnvelope(liveId.toString(), 1)
            }
        }
    }

    private fun showEnvelopeDialog() {

        // A dialog that is already visible is not shown again.
        if (envelopDialog?.isVisible ?: false) {
            return
        }
        // The boolean argument is false only when the countdown is in state 2.
        envelopDialog = RedPacketFragment.show(getActivity(), envelopConfig, !(countDownView != null && countDownView?.mCurrentType == 2), buildParticipants(), liveId.toString(), 1)
    }

    fun requestRedEnvelope(work_id: String, type: Int) {
        // Both danmu flags stay off and the icon stays hidden until a response arrives. showError
        // and onFinish do nothing, so after a failed request they remain that way.
        GiftManager.normalDanmuEnabled = false
        GiftManager.liveDanmuEnabled = false
        redPacketImage?.visibility = View.GONE
        ApiRepository.getRedEnvelopConfig(work_id, type, object : ApiObserver<RpEnvelopConfigResponse>() {
            override fun onDestroy2() {
            }

            override fun onSuccess(model: RpEnvelopConfigResponse) {
                GiftManager.normalDanmuEnabled = model.gift_enter
                GiftManager.liveDanmuEnabled = model.room_enter
                envelopConfig = model
                sendLiveMessage(89, model)
                // Only display, delay and id are copied, so the other fields of an envelope from a
                // type 2 message are kept.
                if (redEnvelope == null) {
                    redEnvelope = RedEnvelopeMsgBean()
                }
                redEnvelope?.display = model.display_time.toInt()
                redEnvelope?.delay = model.delay_time
                redEnvelope?.red_envelope_id = model.red_envelope_id
                updateCountDown(redEnvelope)
                // The icon reappears only if GiftManager.canShowVipDanmu("KTV") allows it.
                if (redPacketImage != null && GiftManager.canShowVipDanmu("KTV")) {
                    redPacketImage?.setVisibility(View.VISIBLE)
                } else {
                    redPacketImage?.setVisibility(View.GONE)
                }
            }

            override fun onFinish() {
            }

            override fun showError(code: Int, message: String) {
            }
        })
    }

    private fun updateCountDown(bean: RedEnvelopeMsgBean?) {
        //countdown
        if ((bean?.delay ?: 0) > 0) {
            countDownView?.showRedPacket(0, bean, 1)
        } else if (bean != null && bean.delay == 0 && bean.display > 0) {
            countDownView?.showRedPacket(1, bean, 1)
        } else {
            countDownView?.showRedPacket(2, bean, 1)
        }
    }

    private fun buildParticipants(): ArrayList<UserInfo> {
        val participants = ArrayList<UserInfo>()
        // Holds at most the room creator; the list is empty when no live model or creator is
        // known.
        if (liveModel != null && liveModel?.creator != null) {
            participants.add(UserInfo.parseFromUserModel(liveModel?.creator))
        }
        return participants
    }

    override fun release2() {
        // Listeners are cleared and the countdown hidden before the base release, so no callback
        // reaches a released page.
        countDownView?.countDownViewListener = null
        countDownView?.setOnClickListener(null)
        countDownView?.hide()
        redPacketImage?.setOnClickListener(null)
        super.release2()
    }

}
