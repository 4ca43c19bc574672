/*
 * Shows a bottom dialog with the result of grabbing a red packet, and runs the grab request that
 * leads to it. grabRedPacket sends the request; on success it opens this fragment through show,
 * which puts the response in the arguments. onCreate reads the response back, and disposeAll
 * builds the view and fills it through bindData. For error 103 the user is asked to follow the
 * sender, and a successful follow sends the grab again. A retry counter in the companion object is
 * shared by every grab, and it is cleared only when a grab succeeds.
 */
package com.lorrenia.quasato.online.fragment.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.general.jump.createFullDialog
import com.lorrenia.quasato.online.bean.RpGrabRequest
import com.lorrenia.quasato.online.bean.RpGrabResponseBean
import com.lorrenia.quasato.online.bean.RpGrabResponseBean.RpDataBean
import com.lorrenia.quasato.online.network.ApiRepository
import com.lorrenia.quasato.online.rpuser.RpGrabUserAdapter
import com.lorrenia.quasato.online.view.redpacket.RPGrabHeadView
import com.lorrenia.quasato.onlinelib.R
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowResponseBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit

class GrabRedPacketFragment : BaseBottomDialogFragment() {
    private var recyclerView: RecyclerView? = null
    private var receivedInfoView: TextView? = null
    private var openedInfoView: TextView? = null
    private var headView: RPGrabHeadView? = null

    /**
     * Set in onCreate from the arguments and read once in setupViews; null if show was given a
     * null bean, in which case the views show zero or empty values.
     */
    private var responseBean: RpGrabResponseBean? = null
    private var adapter: RpGrabUserAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one used in show, or the dialog opens with no data.
        responseBean = arguments?.getParcelable("RpGrabResponseBean")
    }

    override fun disposeAll(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_grab_rp, null)
        headView = view.findViewById(R.id.rp_grab_hv)
        openedInfoView = view.findViewById(R.id.rp_opened_info)
        receivedInfoView = view.findViewById(R.id.rp_received_info)
        recyclerView = view.findViewById(R.id.recycler_view)

        // Must run after the findViewById calls, because setupViews and bindData use the view
        // fields through safe calls, and a null field would be skipped without any error.
        setupViews()
        return view
    }

    private fun setupViews() {

        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = RpGrabUserAdapter(context)
        recyclerView?.adapter = adapter

        // The close button of the head view is the dialog's own way to dismiss.
        headView?.updateLayoutParams(false)
        headView?.setCloseListener {
            this.dismiss()
        }

        bindData(responseBean?.data)

    }

    /**
     * Public so it can be called again with new data; before disposeAll runs, the adapter and
     * views are null and the call changes nothing.
     */
    fun bindData(rpData: RpDataBean?) {
        // Replaces the whole list and redraws it all, so a null user_list leaves the adapter with
        // no users.
        adapter?.users = rpData?.user_list
        adapter?.notifyDataSetChanged()

        // A null grab_gold counts as 0, so a response with no amount shows the not-grabbed state,
        // and only a positive amount shows grabbed.
        if (rpData?.grab_gold ?: 0 > 0) {
            headView?.setGrabbed(true)
        } else {
            headView?.setGrabbed(false)
        }
        headView?.bindUserInfo(rpData?.from_user, rpData?.grab_gold ?: 0)

        val envelopeInfo = rpData?.red_envelope_info

        // Builds the received count over the total count, for example 3 of 10 gives "3/10"
        // followed by the opened text; a null received count is shown as 0.
        val allReceivedString = "${envelopeInfo?.already_receive_num
                ?: 0}/${envelopeInfo?.num} ${ResourceUtils.getString(R.string.opened)}"

        val allOpenedString = "${envelopeInfo?.already_receive_gold
                ?: 0}/${envelopeInfo?.gold} ${ResourceUtils.getString(R.string.received)}"

        // The count string goes to openedInfoView and the gold string goes to receivedInfoView,
        // which matches the string resources each one uses.
        openedInfoView?.text = allReceivedString
        receivedInfoView?.text = allOpenedString
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        /**
         * The instance is returned so callers can call bindData on it later.
         */
        fun show(manager: FragmentManager, bean: RpGrabResponseBean?): GrabRedPacketFragment {
            return GrabRedPacketFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("RpGrabResponseBean", bean)
                }
            }.also { it.showAllowingStateLoss(manager, "javaClass") }
        }

        /**
         * Counts retries after a follow, across all grabs, because it lives in the companion
         * object.
         */
        private var retryCount: Int = 0

        fun grabRedPacket(activity: FragmentActivity, rpId: Long, rpKey: String?, grabType: Int = 2, onFinish :()->Unit) {
            ApiRepository.grabRedPacket2(RpGrabRequest(rpId, rpKey, grabType), object : ApiObserver<RpGrabResponseBean>() {
                override fun onSuccess(t: RpGrabResponseBean?) {
                    LogUtils.warn("grabRedPacket  onSuccess")
                    // A null response and any nonzero dm_error both go to the error branch; a null
                    // response matches no case and only gets the log line.
                    if (t == null || t.dm_error != 0) {
                        val grabFromUserInfo = t?.data?.from_user
                        // Error codes other than 108 and 103 are ignored and show nothing.
                        when (t?.dm_error) {
                            108 -> {
                                ToastUtils.showToast(ResourceUtils.getString(R.string.tip_unknown_error))
                            }
                            // ask the user to follow the sender, then retry the grab
                            103 -> {
                                LogUtils.warn("grabRedPacket  " + t.error_msg)
                                if (grabFromUserInfo != null && grabFromUserInfo.uid > 0) {
                                   // Only asked when the sender has a positive uid; the cancel
                                   // action here does nothing.
                                   showFollowPrompt(activity, grabFromUserInfo.nickName ?: "", grabFromUserInfo.uid.toString(), {
                                        retryCount++
                                        if (retryCount < 4) {
                                            grabRedPacket(activity, rpId, rpKey, grabType, {})
                                        }
                                    }, {

                                    })
                                }
                            }
                        }
                    } else {
                        retryCount = 0
                        GrabRedPacketFragment.show(activity.supportFragmentManager, t)
                    }
                }

                override fun onFinish() {
                    try {
                        // The caller's onFinish is delayed 200 ms and then run on the main thread,
                        // after the success or error handling for this response.
                        Observable.just(0).delay(200L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<Int> {
                            override fun accept(t: Int) {
                                onFinish.invoke()
                            }
                        })
                    } catch (e: Exception) {
                        // If the delayed chain cannot be set up, onFinish is called at once, so
                        // the caller always hears that the request finished.
                        onFinish.invoke()
                    }

                }

                override fun showError(errorCode: Int, message: String?) {
                    LogUtils.warn("grabRedPacket  onApiError  " + errorCode + "   " + message + " ")
                }

                override fun onDestroy2() {
                    LogUtils.warn("grabRedPacket  onNetError")
                }

            })
        }


        fun showFollowPrompt(activity: FragmentActivity, userName: String?, uid: String?, onFollowSuccess: () -> Unit, onCancelListener:()->Unit) {
            // Skipped while the activity is finishing, so no dialog is attached to a window that
            // is going away; in that case no follow and no retry happen.
            if (!ActivityUtils.isFinishing(activity)) {
                // The empty title is passed as it is; the positive button follows the user, the
                // negative button only closes the dialog, and cancelling with back or an outside
                // tap calls onCancelListener.
                createFullDialog(activity, "",
                        ResourceUtils.getFormattedString(R.string.follow_user_receive_gift_tips, userName ?: ""),
                        ResourceUtils.getString(com.lorrenia.quasato.general.R.string.FOLLOW).toLowerCase(),
                        DialogInterface.OnClickListener { _, _ ->
                            followUser(uid, onFollowSuccess)
                        },
                        ResourceUtils.getString(R.string.cancle).toLowerCase(),
                        DialogInterface.OnClickListener { _, _ ->
                        },
                        DialogInterface.OnCancelListener { onCancelListener() })?.show()
            }
        }

        private fun followUser(uid: String?, onFollowSuccess: () -> Unit) {
            // javaClass here refers to the companion object's class, so the tag is its simple
            // name.
            val tag = javaClass.simpleName

            UserManager.instance.followUser(tag, uid.toString())
                    .subscribe(object : ApiObserver<FollowResponseBean>() {

                        override fun onFinish() {
                        }

                        override fun showError(errorCode: Int, message: String?) {
                            // A null server message falls back to the generic follow-failure text;
                            // onFollowSuccess is not called on this path, so no retry is sent.
                            ToastUtils.showToast(message
                                    ?: ResourceUtils.getString(R.string.follow_fail))
                        }

                        override fun onSuccess(t: FollowResponseBean?) {
                            onFollowSuccess()
                        }

                        override fun onDestroy2() {
                            ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
                        }
                    })


        }
    }

}
