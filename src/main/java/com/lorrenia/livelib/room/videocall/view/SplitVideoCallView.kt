/*
 * Shows one user's tile in a split video call. While the call connects it overlays an avatar
 * background and a rotating loading countdown, and once the call stops it shows an ended state.
 * The host drives it through bind, startCall, reset and the countdown's onFinished callback, which
 * all feed into viewState and applyViewState; liveType records whether startCall ran, so
 * onFinished can choose between the in-call, ended and idle states. bindUserInfo picks the overlay
 * by roleType: participants get a camera button, everyone else gets an avatar and a follow button
 * driven by a profile request and follow events. Every Rx subscription goes into one
 * CompositeDisposable that is cleared on detach.
 */
package com.lorrenia.livelib.room.videocall.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.rx.RxBus
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.toLongOrZero
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.livelib.R
import com.lorrenia.livelib.event.UserSeat
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.livelib.room.LiveLogReporter
import com.lorrenia.livelib.room.videocall.model.VideoCallModel
import com.lorrenia.livelib.room.videocall.model.VideoCallTime
import com.lorrenia.quasato.general.bean.UserProfileBean
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.smgateway.usercache.UserInfoCache
import com.lorrenia.quasato.online.view.FollowImageButton
import com.lorrenia.quasato.user.TouchAreaHelper
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowResponseBean
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Receives the end of the loading animation through onFinished, because applyViewState registers
 * this view as the countdown's listener each time it enters the loading state.
 */
class SplitVideoCallView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ParticipantVideoView(context, attrs, defStyle), RoomVideoCallLoadingView.OnLoadAnimListener {

    private val stateLayout: RelativeLayout
    private val avatarBg: ImageView
    private val countdownView: RoomVideoCallLoadingView
    private val cameraIcon: ImageView
    private val userAvatar: AvatarView
    private val followButton: FollowImageButton

    /**
     * Created lazily by addTo and set back to null by clearDisposables, so an addTo after detach
     * starts a fresh composite.
     */
    private var compositeDisposable: CompositeDisposable? = null

    private var roomVideoCallListener: RoomVideoCallListener? = null

    private var userInfo: UserInfo? = null

    /**
     * State 0 hides the overlay as INVISIBLE, 1 shows the background and the running countdown, 2
     * removes the overlay with GONE, and 4 shows the background without the countdown; any other
     * value leaves the views untouched.
     */
    private var viewState = 0// 0=default; 1=loading; 2=在通话中; 4=通话结束

    private var animationType = 0// 0=默认, 1=正在执行连麦动画

    /**
     * Set to 2 by startCall and returned to 1 by onFinished or reset; it decides what the end of
     * the loading animation leads to.
     */
    private var liveType = 1 // 1=默认,没有通话过; 2=正在通话中
    var roleType = RoleType.AUDIENCE

    init {
        LayoutInflater.from(context).inflate(R.layout.live_room_call_split_video_layout, this, true)
        stateLayout = findViewById(R.id.split_call_state_layout)
        avatarBg = findViewById(R.id.split_call_avatar_bg)
        countdownView = findViewById(R.id.split_call_countdown_view)
        cameraIcon = findViewById(R.id.split_call_iv_camera)
        userAvatar = findViewById(R.id.split_call_user_avatar)
        followButton = findViewById(R.id.split_call_follow)
        // Tapping anywhere on the tile posts the bound user as a UserSeat event, and that user is
        // null before any bind.
        setOnClickListener { RxBus.getInstance().post(UserSeat(userInfo)) }
    }

    override fun onDetachedFromWindow() {
        clearDisposables()
        super.onDetachedFromWindow()
    }

    fun bindUserInfo(userInfo: UserInfo?) {
        // Only anchors and participants get the large background and the countdown avatar;
        // audiences see only the small avatar set up below.
        if (roleType == RoleType.PARTICIPANT || roleType == RoleType.ANCHOR) {
            GlideSdk.getRequestManager(context).load(userInfo?.profile_image)
                .transform(CenterCrop())
                .into(avatarBg)

            countdownView.setUserAvatar(userInfo?.profile_image)
        }
        if (roleType == RoleType.PARTICIPANT) {
            cameraIcon.visibility = View.VISIBLE
            cameraIcon.setOnClickListener {
                roomVideoCallListener?.onCameraClick()
            }
        } else {
            userAvatar.visibility = View.VISIBLE
            userAvatar.loadAvatar(userInfo?.profile_image)
            val uid = userInfo?.uid
            if (uid != null) {
                // The follow button keeps its layout visibility until the profile reports
                // isFollowed.
                loadUserProfile(uid.toString())
                followButton.setOnClickListener(FollowClickListener(uid, this))
            }

            // Shows the follow button again when an unfollow event arrives for this user. The
            // check uses the parameter, not the field, so it stays tied to the user passed here
            // even after reset; each call adds another subscription until detach.
            addTo(UserManager.observeFollow().subscribe {
                // A malformed id becomes 0, which matches only if the bound uid is also 0.
                val uid = it.userID.toLongOrZero()
                if(userInfo != null && uid == userInfo.uid && !it.isFollow) {
                    followButton.visibility = View.VISIBLE
                    trackFollowShow()
                }
            })
        }
    }

    /**
     * Logs and applies the state; bind writes viewState directly and skips this log.
     */
    private fun setViewState(state: Int) {
        LogUtils.warn(TAG, "setViewState: $state this:$this")
        viewState = state
        applyViewState()
    }

    private fun applyViewState() {
        when (viewState) {
            0 -> {
                stateLayout.visibility = View.INVISIBLE
            }
            1 -> {
                stateLayout.visibility = View.VISIBLE
                avatarBg.visibility = View.VISIBLE
                countdownView.visibility = View.VISIBLE
                // Records that the countdown is running; onFinished clears it again.
                animationType = 1
                countdownView.startRotation()
                countdownView.setListener(this)
            }
            2 -> {
                stateLayout.visibility = View.GONE
            }
            4 -> {
                stateLayout.visibility = View.VISIBLE
                avatarBg.visibility = View.VISIBLE
                countdownView.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    /**
     * Returns the tile to idle, and together with clearing userInfo this makes isConnected false.
     */
    override fun reset() {
        liveType = 1
        animationType = 0
        setViewState(0)
        userInfo = null
    }

    /**
     * Marks that a call went live, so that when the countdown ends onFinished keeps the in-call
     * state instead of going idle.
     */
    override fun startCall(videoCallTime: VideoCallTime) {
        liveType = 2
        LogUtils.debug(TAG, "liveConnectSuccess liveType=$liveType; animationType=$animationType this:$this")
        setViewState(2)
    }

    /**
     * False only while idle (state 0) and with no user bound, that is, after reset and before any
     * bind.
     */
    override fun isConnected(): Boolean {
        return viewState != 0 || userInfo != null
    }

    override fun isMuted(): Boolean {
        // Loading and ended tiles count as muted; only the in-call state reports video.
        return viewState == 1 || viewState == 4
    }

    override fun isVideoEnabled(): Boolean {
        return viewState == 2
    }

    override fun getCallerUid(): Long {
        // Returns 0 when no user is bound.
        return userInfo?.uid ?: 0
    }

    override fun bind(videoCallModel: VideoCallModel, loading: Boolean) {
        // Falls back to a cached or newly created UserInfo built from the model's uid string,
        // where a non-numeric uid becomes 0.
        userInfo = videoCallModel.userInfo
            ?: UserInfoCache.getInstance().getOrCreateUserInfo(videoCallModel.uid.toLongOrZero(), "")
        // Once in call, a later loading bind cannot drop back to loading. With viewState 0 and
        // loading true the result is 1; with viewState 2 and loading true it stays 2; loading
        // false always gives 2.
        viewState = if (loading && viewState != 2) 1 else 2
        applyViewState()

        LogUtils.warn(TAG, "updateVideoCallElement this:$this")
        LogUtils.debug(TAG, "updateVideoCallElement viewState=$viewState liveType=$liveType animationType=$animationType loading=$loading userInfo?.uid=${userInfo?.uid}")
    }

    override fun getUserInfo(): UserInfo? {
        return userInfo
    }

    override fun setRoomVideoCallListener(listener: RoomVideoCallListener?) {
        roomVideoCallListener = listener
    }

    /**
     * Picks the state after the countdown ends. If startCall ran and the tile is still in state 2,
     * state 2 is applied again; otherwise the ended state is shown, and liveType then returns to
     * 1. If no call started, for example a loading that never connected, the tile goes back to
     * idle.
     */
    override fun onFinished() {
        animationType = 0
        LogUtils.debug(TAG, "onLoadAnimEnd viewState=$viewState liveType=$liveType animationType=$animationType this:$this")
        if (liveType == 2) {
            if (viewState == 2) {
                setViewState(viewState)
            } else {
                showEndedState()
            }
            liveType = 1
        } else {
            setViewState(0)
        }
    }

    private fun showEndedState() {
        setViewState(4)
    }

    /**
     * Fetches the profile only to decide whether to show the follow button; the error callbacks
     * are empty, so the button stays as it was.
     */
    private fun loadUserProfile(userId: String) {
        val callback = object : ApiObserver<UserProfileBean>() {
            override fun onSuccess(model: UserProfileBean?) {
                model?.user?.run {
                    if (isFollowed) {
                        followButton.visibility = View.GONE
                    } else {
                        followButton.visibility = View.VISIBLE
                        // Enlarges the tappable area around the follow button by 15 on each side.
                        TouchAreaHelper.expandTouchArea(followButton, 15, 15, 15, 15)
                        trackFollowShow()
                    }
                }
            }

            override fun showError(code: Int, message: String) {
            }

            override fun onDestroy2() {
            }

            override fun onFinish() {}
        }

        LiveApiRepository.fetchUserProfile(userId)
            .compose(RxCache.getWriteThroughTransformer())
            .subscribe(callback)

        // Tracked so the request is disposed with the other subscriptions on detach.
        addTo(callback.disposable)
    }

    /**
     * FollowClickListener hides the button before calling this. Both failure callbacks show it
     * again with a toast, and showError prefers the server message when it is not empty.
     */
    private fun requestFollow(userId: String) {
        val followCallback = object : ApiObserver<FollowResponseBean>() {
            override fun onDestroy2() {
                ToastUtils.show(ResourceUtils.getString(R.string.network_error_tips))
                followButton.visibility = View.VISIBLE
            }

            override fun showError(code: Int, message: String?) {
                ToastUtils.show(if (message.isNullOrEmpty()) ResourceUtils.getString(R.string.follow_fail) else message)
                followButton.visibility = View.VISIBLE
            }

            override fun onSuccess(model: FollowResponseBean) {}

            override fun onFinish() {}
        }

        UserManager.followUser(TAG, userId).subscribe(followCallback)

        addTo(followCallback.disposable)
    }

    /**
     * Adds the subscription to the composite, creating the composite first if needed.
     */
    fun addTo(disposable: Disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = CompositeDisposable()
        }

        compositeDisposable!!.add(disposable)
    }

    fun clearDisposables() {
        // Disposes the composite and drops it, so addTo can build a new one if the view is
        // attached again.
        if (compositeDisposable != null && compositeDisposable?.isDisposed == false) {
            compositeDisposable?.dispose()
            compositeDisposable = null
        }
    }

    private fun trackFollowShow() {
        LiveLogReporter.logPageClick("live_room", "follow_secondary_button")
    }

    private fun trackFollowClick() {
        LiveLogReporter.logPageEvent("live_room", "follow_secondary_button")
    }


    /**
     * Holds the owning view to reach its private button and request methods. The click hides the
     * button first, so it cannot be tapped again until a failure shows it.
     */
    private class FollowClickListener(private val userId: Long, private val owner: SplitVideoCallView): View.OnClickListener {
        override fun onClick(view: View) {
            owner.followButton.visibility = View.GONE
            owner.requestFollow(userId.toString())
            owner.trackFollowClick()
        }
    }

    companion object {
        private const val TAG = "LiveCallSplitVideoView"
    }
}
