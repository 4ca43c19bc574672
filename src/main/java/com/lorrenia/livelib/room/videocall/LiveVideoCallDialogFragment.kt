/*
 * Shows a bottom-anchored, undimmed dialog for live video connections and passes connection events
 * from its child pages on to a VideoCallListener supplied by the host. Arguments from newInstance
 * are read in onCreate and views are bound in onViewCreated. setupContent then picks a layout by
 * room mode: either a tabbed ViewPager whose adapter gets this fragment as its
 * LiveConnectListener, or a waiting-list child fragment with a join/quit button. The listener
 * callbacks update the shared connected flag, the join button and the waitlist count, then forward
 * each event tagged with the current call mode. An EmptyHolder event on RxBus closes the dialog.
 */
package com.lorrenia.livelib.room.videocall

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.App
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.JsonUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveConnectUserModel
import com.lorrenia.livelib.event.EmptyHolder
import com.lorrenia.livelib.room.adapter.VideoCallPagerAdapter
import com.lorrenia.livelib.room.anchortask.LiveConnectListener
import com.lorrenia.livelib.room.pk.RandomPkManager
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.user.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 视频连线底部弹窗
 */
class LiveVideoCallDialogFragment : BaseFragment(), View.OnClickListener, LiveConnectListener {

    companion object {

        /**
         * The mode and user count travel in the arguments Bundle, so they come back if the
         * fragment is recreated; the keys must match the ones read in onCreate.
         */
        fun newInstance(mode: Int, userNum: Int): LiveVideoCallDialogFragment {
            return LiveVideoCallDialogFragment().also { fragment ->
                val arguments = Bundle()
                arguments.putInt("call_mode", mode)
                arguments.putInt("user_num", userNum)
                fragment.arguments = arguments
            }
        }
    }

    private lateinit var viewPager: ViewPager
    private lateinit var tabLayout: SlidingTabLayout
    private lateinit var ivBack: ImageView  //返回按钮
    private lateinit var tvTitle: TextView
    private lateinit var liveCallUserLayout: View
    private lateinit var liveCallAudienceLayout: View
    private lateinit var tvJoin: TextView
    private lateinit var tvWaitlistCount: TextView
    /**
     * Cleared in onDestroy, and every call goes through ?., so events that arrive with no listener
     * set are dropped silently.
     */
    private var listener: VideoCallListener? = null

    /**
     * Only set in the audience branch of setupContent, so it stays null in mode-one rooms.
     */
    private var waitFragment: LiveVideoCallWaitFragment? = null
    private var adapter: VideoCallPagerAdapter? = null


    private var userNum: Int = 0
    private var callMode = 0
    /**
     * Decides the join button's text and whether a click calls onQuit or onJoin;
     * onConnectStateChanged and setConnected write it.
     */
    private var connected = false //是否在连线中

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If no arguments are present, both values fall back to 0, which gives mode 0 and the
        // multi-call title.
        userNum = arguments?.getInt("user_num") ?: 0
        callMode = arguments?.getInt("call_mode") ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.live_call_dialog_fragment, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivBack = view.findViewById(R.id.live_call_back)
        tvTitle = view.findViewById(R.id.live_call_title)
        liveCallUserLayout = view.findViewById(R.id.layout_videocall_user)
        tabLayout = view.findViewById(R.id.live_tab_layout)
        viewPager = view.findViewById(R.id.live_view_pager)
        liveCallAudienceLayout = view.findViewById(R.id.layout_videocall_audience)
        tvJoin = view.findViewById(R.id.txt_join)
        tvWaitlistCount = view.findViewById(R.id.txt_waitlist_count)

        setupContent()
        subscribeEvents()
    }


    override fun onDestroy() {
        listener = null
        super.onDestroy()
    }

    /**
     * Makes the window full width with a fixed height from resources, pins it to the bottom and
     * clears the background so only the inflated layout shows.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        if (window != null) {
            val attrs = window.attributes
            attrs.width = WindowManager.LayoutParams.MATCH_PARENT
            attrs.height = ResourceUtils.getDimensionPixelSize2(R.dimen.live_call_dialog_height)
            attrs.gravity = Gravity.BOTTOM
            window.attributes = attrs
            window.setWindowAnimations(R.style.BottomDialogAnim)
            window.setBackgroundDrawableResource(android.R.color.transparent)
        }
        return dialog
    }


    /**
     * Applies the same size again when the dialog starts and sets the dim amount to 0, so the room
     * behind stays undimmed.
     */
    override fun onStart() {
        super.onStart()
        dialog?.apply {
            window?.apply {
                val attr = attributes
                attr.dimAmount = 0f
                attributes = attr
                setLayout(WindowManager.LayoutParams.MATCH_PARENT, ResourceUtils.getDimensionPixelSize2(R.dimen.live_call_dialog_height))
            }
        }
    }


    //初始化UI
    private fun setupContent() {
        ivBack.setOnClickListener(this)
        // Mode-one rooms get the tabbed pages. Other rooms get the waiting list plus the join/quit
        // button.
        if (LiveRoomState.instance.isRoomModeOne) {
            liveCallUserLayout.visibility = View.VISIBLE
            liveCallAudienceLayout.visibility = View.GONE
            adapter = VideoCallPagerAdapter(childFragmentManager, this, userNum, callMode)
            viewPager.adapter = adapter
            tabLayout.setViewPager(viewPager)
        } else {
            tvJoin.setOnClickListener(this)
            liveCallUserLayout.visibility = View.GONE
            liveCallAudienceLayout.visibility = View.VISIBLE
            //待连线列表
            waitFragment = (childFragmentManager.findFragmentByTag(LiveVideoCallWaitFragment::class.java.name) as? LiveVideoCallWaitFragment)
                ?: LiveVideoCallWaitFragment.newInstance(userNum, callMode)
            // A child already restored under the class-name tag is reused instead of duplicated.
            // The listener is set again every time because it is not saved with the fragment. The
            // child is shown if already added, or else added under that tag so the next lookup
            // finds it.
            waitFragment?.apply {
                setListener(this@LiveVideoCallDialogFragment)
                this@LiveVideoCallDialogFragment.childFragmentManager.beginTransaction().also {
                    it.setCustomAnimations(R.anim.alpha_fade_in, R.anim.alpha_fade_out)
                    if (isAdded) {
                        it.show(this)
                    } else {
                        it.add(R.id.layout_videocall_audience_content, this, LiveVideoCallWaitFragment::class.java.name)
                    }
                }.commit()
            }
            // The button reflects whatever connected holds at this point, so setConnected must be
            // called before the view is created for it to show here. The button is hidden while a
            // guest is on stage.
            updateJoinButton()
            setJoinHidden(LiveRoomState.instance.isGuestOnStage)
        }

        // Mode 0 gives the multi-call title and mode 1 the split-call title. Any other value
        // leaves the layout's default title.
        when (callMode) {
            0 -> {
                tvTitle.text = ResourceUtils.getString3(R.string.live_multi_call)
            }
            1 -> {
                tvTitle.text = ResourceUtils.getString3(R.string.live_split_call)
            }
        }
    }

    private fun subscribeEvents() {
        //收到事件后关闭弹窗
        addDisposable(RxBus.getDefault().toObservable(EmptyHolder::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            // The event can arrive after the fragment has been detached, and the isAdded check
            // skips dismiss in that case.
            if (isAdded)
                dismiss()
        })
    }

    //更新列表人数
    private fun updateWaitlistCount(count: Int) {
        // A count of 3 shows the label followed by "(3)", while 0 or less shows the bare label.
        if (count > 0) {
            tvWaitlistCount.text = ResourceUtils.getString3(R.string.live_videocall_waitlist).toString() + "($count)"
        } else {
            tvWaitlistCount.text = ResourceUtils.getString3(R.string.live_videocall_waitlist)
        }
    }

    //返回调用方当前正在等待连线人数
    fun getWaitingCount(): Int {
        // Delegates to the waiting-list child, and returns 0 in mode-one rooms or before
        // setupContent has run.
        return waitFragment?.getWaitingCount() ?: 0
    }

    //是否连线中
    fun setConnected(connected: Boolean) {
        // Only stores the flag. The button is refreshed only by setupContent and
        // onConnectStateChanged.
        this.connected = connected
    }

    //连线隐藏join按钮
    private fun setJoinHidden(hidden: Boolean) {
        if (hidden) tvJoin.visibility = View.GONE else tvJoin.visibility = View.VISIBLE
    }

    fun setListener(listener: VideoCallListener?) {
        this.listener = listener
    }

    //更新join按钮状态
    private fun updateJoinButton() {
        // When connected, the button offers quit in the alternate color and the back arrow is
        // hidden. Otherwise it offers join and the back arrow is shown.
        if (this.connected) {
            tvJoin.setText(R.string.live_videocall_quit)
            tvJoin.setTextColor(ResourceUtils.getColor2(R.color.chat_voice_info_bg_color))
            ivBack.visibility = View.GONE
        } else {
            tvJoin.setText(R.string.live_videocall_join)
            tvJoin.setTextColor(ResourceUtils.getColor2(R.color.common_base_color))
            ivBack.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.txt_join -> {
                // The report uses the flag as it was before the click. Connected calls onQuit,
                // otherwise onJoin is called, and the dialog closes in both cases.
                reportJoinEvent(connected)
                if (connected) {
                    this.listener?.onQuit(callMode)
                } else {
                    this.listener?.onJoin(callMode)
                }
                dismiss()
            }
            R.id.live_call_back -> {
                this.listener?.onBackClicked()
            }
        }
    }

    /**
     * Collects network type, live id, broadcaster id and current user id. The event name comes
     * from the flag, so true gives "join_connect" and false gives "quit_connect".
     */
    private fun reportJoinEvent(join: Boolean) {
        val data: MutableMap<String, Any?> = HashMap()
        data["network"] = NetworkUtils2.getNetworkType2(App.INSTANCE)
        data["live_id"] = LiveRoomState.instance.liveId
        data["broadcaster_id"] = LiveRoomState.instance.creatorUid
        data["user_id"] = UserManager.getCurrentUserId()
        val event = if (join) "join_connect" else "quit_connect"
        EventLogger.getInstance().logEvent("live_room", event, null, data)
    }

    override fun onUserConnectChanged(model: LiveConnectUserModel?, index: Int) {
        // The model is serialized to JSON only in debug builds.
        if (AppConfig.isDebug()) {
            LogUtils.debug(this.tag, "dataType=$index; userInfo=" + JsonUtils.toJson(model))
        }
        // Any random PK matching in progress is stopped before the change is forwarded.
        if (RandomPkManager.isMatching) {
            RandomPkManager.startMatching(false)
        }
        // Stamps the model with this dialog's call mode. A null model is passed on as null.
        model?.connectMode = callMode
        this.listener?.onUserInfoChanged(callMode, model, index)
    }

    override fun onUsersUpdated(users: List<LiveConnectUserModel>?) {
        // A null list counts as 0, so the label shows without a number.
        updateWaitlistCount(users?.size ?: 0)
        this.listener?.onUsersChanged(callMode, users)
    }

    override fun onConnectStateChanged(connected: Boolean) {
        // Stores the new state before refreshing the button, so later clicks pick the matching
        // action.
        this.connected = connected
        updateJoinButton()
        this.listener?.onJoinStateChanged(this.connected, callMode)
    }

    /**
     * Every method except onBackClicked receives the dialog's call mode, so one host can tell the
     * dialog's modes apart.
     */
    interface VideoCallListener {
        fun onUserInfoChanged(mode: Int, model: LiveConnectUserModel?, dataType: Int)
        fun onUsersChanged(mode: Int, users: List<LiveConnectUserModel>?)
        fun onJoinStateChanged(connected: Boolean, mode: Int)
        fun onJoin(mode: Int)
        fun onQuit(mode: Int)
        fun onBackClicked()
    }
}
