/*
 * Renders one call slot in a room as one of five layouts chosen by viewState (empty, connecting
 * animation, video, audio, connected loading) and forwards taps to a RoomVideoCallListener as a
 * camera click or a numbered role action. bind and startCall set the state and the user, then
 * rebuildView inflates the matching layout into this container, replacing the previous child.
 * While the connecting rotation runs (animationType 1), every rebuild is skipped. The loading
 * view's onFinished callback then applies the pending state, using liveType to tell whether
 * startCall arrived in the meantime. A missing nickname triggers a profile fetch whose result
 * replaces userInfo and rebuilds again.
 */
package com.lorrenia.livelib.room.videocall.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.extensions.setMargin
import com.lorrenia.framework.utils.extensions.toLongOrZero
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.live.gift.ImageUtils
import com.lorrenia.livelib.R
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.livelib.room.sdk.LiveViewLayoutHelper
import com.lorrenia.livelib.room.videocall.model.VideoCallModel
import com.lorrenia.livelib.room.videocall.model.VideoCallTime
import com.lorrenia.quasato.general.bean.UserProfileBean
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache
import com.lorrenia.quasato.user.UserManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RoomVideoCallView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ParticipantVideoView(context, attrs, defStyle), View.OnClickListener, RoomVideoCallLoadingView.OnLoadAnimListener {

    // 0 none, 1 connecting, 2 video call, 3 audio call, 4 connected loading
    private var viewState: Int = 0
    private var userInfo: UserInfo? = null
    private var listener: RoomVideoCallListener? = null
    /**
     * The child most recently inflated by inflateView and attached as this container's only child.
     */
    var view: View? = null
    private var animationType = 0 // 0 none, 1 connecting animation playing
    /**
     * Rebuilds only on an actual change, so the layout picks up the new role and sizeViewToScreen
     * gets the new audience flag; assigning the same value does nothing.
     */
    var roleType: RoleType = RoleType.AUDIENCE
        set(value) {
            if (field != value) {
                field = value
                rebuildView()
            }
        }

    // liveType代表这个坑位的真实状态，0代表未知，1代表无人连接中，2代表有人连接中
    private var liveType: Int = 0

    /**
     * viewState is still 0 here, so the slot starts with the empty layout and is hidden.
     */
    init {
        liveType = 1
        inflateView()
    }

    override fun getUserInfo(): UserInfo? = userInfo

    override fun reset() {
        liveType = 1
        animationType = 0
        // Runs before userInfo is cleared, but the empty layout inflated for state 0 does not read
        // userInfo.
        setViewState(0)
        userInfo = null
    }

    /**
     * If the connecting animation is still playing, rebuildView does nothing; the state set here
     * is kept and shown by onFinished, which sees liveType 2.
     */
    override fun startCall(videoCallTime: VideoCallTime) {
        liveType = 2
        LogUtils.debug(TAG, "liveConnectSuccess liveType=$liveType; animationType=$animationType")
        // 有人申请连线成功，判断一下状态，规则如下
        // 如果我在和其他人视频通话，那么这个坑展示视频通话画面
        // 如果我在和其他人语音通话，那么这个坑展示语音通话界面
        setVideoOrAudioFlag(videoCallTime)
        rebuildView()
    }

    private fun setVideoOrAudioFlag(time: VideoCallTime) {
        viewState = if (time.isVideo) 2 else 3
    }

    /**
     * False only when the slot is empty: state 0 and no bound user.
     */
    override fun isConnected(): Boolean {
        // A bound user alone counts as connected, even in state 0.
        return viewState != 0 || userInfo != null
    }

    override fun isMuted(): Boolean {
        // True only in state 1 (connecting) and state 4 (connected loading).
        return viewState == 1 || viewState == 4
    }

    override fun isVideoEnabled(): Boolean {
        // True in both call states, including state 3 (audio).
        return viewState == 2 || viewState == 3
    }

    override fun bind(videoCallModel: VideoCallModel, loading: Boolean) {
        // Falls back to a cached or newly created entry keyed by the parsed uid (0 if it cannot be
        // parsed), so userInfo is non-null after this line.
        userInfo = videoCallModel.userInfo ?: UserInfoCache.getInstance().getOrCreateUserInfo(videoCallModel.uid.toLongOrZero(), "")
        // With loading set, an active call state is kept: state 3 stays 3, while state 0 becomes
        // 1, which starts the connecting animation. Without loading, the model's isVideo picks 2
        // or 3.
        viewState = if (loading) {
            if (viewState == 2 ||
                viewState == 3) {
                viewState
            } else {
                1
            }
        } else {
            if (videoCallModel.isVideo) {
                2
            } else {
                3
            }
        }
        rebuildView()
        fetchUserProfile()
        LogUtils.debug(TAG, "updateVideoCallElement viewState=$viewState liveType=$liveType animationType=$animationType loading=$loading userInfo?.uid=${userInfo?.uid}")
    }

    private fun fetchUserProfile() {
        // The fetch runs only when the nickname is missing, so users already carrying a name make
        // no network call.
        if (userInfo?.nickName.isNullOrEmpty()) {
            LiveApiRepository.fetchUserProfile(userInfo?.uid.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ApiObserver<UserProfileBean?>() {
                    // Delivered on the main thread through observeOn, so the view can be rebuilt
                    // directly from here.
                    override fun onSuccess(data: UserProfileBean?) {
                        handleProfile(data)
                    }

                    private fun handleProfile(data: UserProfileBean?) {
                        data?.user?.let { llbUser ->
                            userInfo = llbUser.userID?.let { UserInfo(it.toLongOrZero(), llbUser.stageName) }?.apply {
                                profile_image = llbUser.avatar
                                level = llbUser.userLevel
                                isVip = llbUser.isVip
                                vipLevel = llbUser.vipLevel
                                extraBean?.verifiedInfo = llbUser.verifiedInfo
                            }

                            rebuildView()
                        }
                    }

                    // Destroy, error and finish callbacks are left empty, so a failed fetch leaves
                    // the current userInfo and layout as they are.
                    override fun onDestroy2() {

                    }

                    override fun showError(code: Int, message: String) {

                    }

                    override fun onFinish() {

                    }
                })
        }
    }

    private fun showLoading() {
        setViewState(4)
    }

    /**
     * Always makes the container visible first; only the empty state (else branch) hides it again.
     */
    private fun inflateView() {
        visibility = View.VISIBLE
        when (viewState) {
            1 -> {
                view = LayoutInflater.from(context).inflate(R.layout.room_video_call_connecting, this, false)
                val connectingView = view?.findViewById<RoomVideoCallLoadingView>(R.id.room_video_call_connecting_anim_rl)
                val iv = view?.findViewById<ImageView>(R.id.video_call_user_pro)
                // Any exception thrown while starting the avatar load is swallowed, so the
                // connecting layout still appears.
                try {
                    userInfo?.let {
                        if (iv != null) {
                            GlideSdk.getRequestManager(context).load(it.profile_image)
                                .transform(CenterCrop())
                                .into(iv)
                        }
                    }
                } catch (e: Exception) {
                    // avatar loading failures are ignored
                }
                // Set before the rotation starts; from now on rebuildView is a no-op until
                // onFinished resets this to 0.
                animationType = 1
                connectingView?.startRotation()
                connectingView?.setListener(this)
            }
            2 -> {
                view = LayoutInflater.from(context).inflate(R.layout.room_video_call_connected_video, this, false)
                val cameraButton = view?.findViewById<ImageView>(R.id.room_video_call_camera)
                // The camera button's visibility is set only when a user is bound, and it is shown
                // only when that user is the current user; with no user, the layout's own
                // visibility stands.
                userInfo?.let {
                    if (isSelfCall()) {
                        cameraButton?.visibility = View.VISIBLE
                    } else {
                        cameraButton?.visibility = View.GONE
                    }
                }
                cameraButton?.setOnClickListener(this)
            }
            3 -> {
                view = LayoutInflater.from(context).inflate(R.layout.room_video_call_connected_audio, this, false)
                val audioAnimationView = view?.findViewById<RoomVideoCallLoadingView>(R.id.room_video_call_connecting_audio_anim_rl)
                val iv = view?.findViewById<ImageView>(R.id.video_call_user_pro)
                userInfo?.let {
                    audioAnimationView?.setUserAvatar(it.profile_image)
                    if (iv != null) {
                        try {
                            GlideSdk.getRequestManager(context).load(it.profile_image)
                                .transform(CenterCrop())
                                .into(iv)
                        } catch (e: Exception) {
                            // avatar loading failures are ignored
                        }
                    }
                }
                audioAnimationView?.startPulseAnimation()
            }
            4 -> {
                view = LayoutInflater.from(context).inflate(R.layout.room_video_call_connected_loading, this, false)
                val avatarView = view?.findViewById<CircleImageView>(R.id.room_loading_call_head)
                userInfo?.let {
                    ImageUtils.loadImage(avatarView, it.profile_image)
                }
            }
            else -> {
                view = LayoutInflater.from(context).inflate(R.layout.room_video_call_none, this, false)
                view?.visibility = View.GONE
                visibility = View.GONE
            }
        }
        // Applies the same extra padding as a margin on all four sides of the root layout, if the
        // inflated layout has one.
        view?.findViewById<RelativeLayout>(R.id.room_video_call_root_rl)?.setMargin(LiveViewLayoutHelper.getExtraPadding(context), LiveViewLayoutHelper.getExtraPadding(context),
            LiveViewLayoutHelper.getExtraPadding(context), LiveViewLayoutHelper.getExtraPadding(context))
        LiveViewLayoutHelper.sizeViewToScreen(context, this, roleType == RoleType.AUDIENCE)
        // The whole inflated view gets this click handler, but onClick acts only when the clicked
        // view's id is the root layout id or the camera id.
        view?.setOnClickListener(this)
        view?.let {
            // Clears any old child before adding, so the container never holds two slot layouts.
            removeAllViews()
            addView(it)
        }
    }

    private fun rebuildView() {
        // Skipping here keeps the connecting rotation from being torn down in the middle of the
        // animation.
        if (animationType != 1) {
            removeAllViews()
            inflateView()
        }
    }

    private fun isSelfCall(): Boolean {
        if (userInfo != null) {
            // A current user id that is null or cannot be parsed never matches, so the check
            // returns false.
            val selfId = UserManager.currentUserId?.toLongOrZero()
            return selfId == userInfo?.uid
        } else {
            return false
        }
    }

    override fun getCallerUid(): Long {
        // Returns 0 when no user is bound.
        return if (userInfo != null && userInfo != null) userInfo!!.uid else 0L
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.room_video_call_camera) {
            // Camera taps are forwarded only in the video state.
            if (2 == viewState) {
                listener?.onCameraClick()
            }
        } else if (id == R.id.room_video_call_root_rl) {
            onRootClicked()
        }
    }


    private fun setViewState(state: Int) {
        viewState = state
        rebuildView()
    }


    private fun onRootClicked() {
        // Only the call states and the connected-loading state react. Example: an anchor tapping
        // an audio slot (state 3) sends action 4, a video slot sends 1, and a viewer tapping
        // someone else's slot sends 2. In state 4, only an anchor's tap is forwarded, as action 3.
        if ((viewState == 2 || viewState == 3)) {
            if (isSelfCall() || roleType == RoleType.ANCHOR) {
                listener?.onRoleAction(if (viewState == 3) {
                    4
                } else 1, userInfo)
            } else {
                listener?.onRoleAction(2, userInfo)
            }
        } else if ((viewState == 4 && roleType == RoleType.ANCHOR)) {
            listener?.onRoleAction(3, userInfo)
        }
    }

    override fun setRoomVideoCallListener(listener: RoomVideoCallListener?) {
        this.listener = listener
    }

    override fun onFinished() {
        // Cleared first, so the setViewState calls below actually rebuild instead of being
        // skipped.
        animationType = 0
        LogUtils.debug(TAG,
            "onLoadAnimEnd viewState=$viewState liveType=$liveType animationType=$animationType")
        // Example: bind with loading starts the animation in state 1; if startCall(video) arrives
        // before it ends, viewState is 2 and liveType is 2, so the video layout is shown now.
        // Without startCall, liveType stays 1 and the slot goes back to empty.
        if (liveType == 2) {
            // 有人在连线中，把视图状态刷新成有人连线中的视图状态
            if (viewState == 2
                || viewState == 3) {
                setViewState(viewState)
            } else {
                // 如果格子中能动画结束后，格子中无人，将状态设置为正在申请通话中
                showLoading()
            }
            // Resets the flag so that a later animation end only shows a call after a new
            // startCall.
            liveType = 1
        } else {
            setViewState(0)
        }
    }

    companion object {
        private const val TAG = "LiveCallMultiVideoView"
    }

}
