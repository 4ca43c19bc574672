/*
 * Renders one participant's side of a live PK video: a win, draw or lose flag, a gift seat row,
 * and, for other users, a nickname with a follow button. bindUser mirrors the layout by side and
 * text direction. For a user other than the local one, it then fetches the profile, wires the
 * follow button and listens to follow events. Each Rx subscription goes into a CompositeDisposable
 * that is created lazily and is disposed and dropped in onDetachedFromWindow. Clicks on the
 * nickname and on the gift seats are forwarded to mCallback.
 */
package com.lorrenia.livelib.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.toLongOrZero
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.rx.RxUtils
import com.lorrenia.livelib.R
import com.lorrenia.livelib.network.LiveApiRepository
import com.lorrenia.quasato.general.bean.UserProfileBean
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.live.model.LiveUserModel
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.view.MarqueTextView
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FollowResponseBean
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class LiveRoomPkVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

  /**
   * Passed to UserManager.followUser as the caller tag.
   */
  private val tag: String = "LiveRoomPkVideoView"

  private val mIvResultFlag: ImageView by bindView(R.id.img_live_pk_result_flag)
  private val mGiftSeatLayout: LivePkGiftTopSeatLayout by bindView(R.id.live_pk_seat_layout)
  private val mUserNicknameLayout: View by bindView(R.id.live_llyt_nick_name)
  private val mTvUserNickname: MarqueTextView by bindView(R.id.live_tv_pk_user_nickname)
  private val mRlytUserFollow: RelativeLayout by bindView(R.id.live_rlyt_pk_user_follow)

  /**
   * Receives nickname and gift seat clicks; while it is null those clicks do nothing.
   */
  var mCallback: Callback? = null

  var showUserInfo: UserInfo? = null

  init {
    LayoutInflater.from(context).inflate(R.layout.live_room_pk_video_view, this, true)
    mUserNicknameLayout.setOnClickListener {
      // Nickname clicks are forwarded only in room mode two, with 0 as the id when showUserInfo is
      // null.
      if (LiveRoomState.isRoomModeTwo) {
        mCallback?.onUserClick((showUserInfo?.uid ?: 0L))
      }
    }
    mGiftSeatLayout.setOnClickListener {
      mCallback?.onGiftSeatClick()
    }
  }

  /**
   * Created on the first addDisposable and set back to null after disposal, so a view that is
   * attached again starts with a fresh container.
   */
  private var disposables: CompositeDisposable? = null

  /**
   * Holds only the follow event subscription from the latest non-self bind, so the next bind can
   * remove it.
   */
  private var followDisposable: Disposable? = null

  override fun onDetachedFromWindow() {
    // Disposes before the superclass detach, so no Rx callback reaches the views after they leave
    // the window.
    clearDisposables()
    super.onDetachedFromWindow()
  }

  /** Hides the follow button when the user is already followed. */
  private fun loadFollowState(us: String) {
    // Only onSuccess changes the UI. A null model or a null user leaves the button as it was, and
    // errors are ignored.
    val callback = object : ApiObserver<UserProfileBean>() {
      override fun onSuccess(model: UserProfileBean?) {
        model?.user?.let {
          if (it.isFollowed) {
            mRlytUserFollow.visibility = View.GONE
          } else {
            mRlytUserFollow.visibility = View.VISIBLE
          }
        }
      }

      override fun onFinish() {
      }

      override fun onDestroy2() {
      }

      override fun showError(errorCode: Int, errorMessage: String) {
      }
    }
    LiveApiRepository.fetchUserProfile(us).compose(RxUtils.applySchedulers()).subscribe(callback)
    // Added to the container so the pending fetch is disposed on detach.
    addDisposable(callback.disposable)
  }

  /**
   * Sends the follow request after the click handler has already hidden the button. Success keeps
   * it hidden, while showError or onDestroy2 shows a toast and brings the button back.
   */
  private fun followUserRemote(us: String) {
    val followCallback = object : ApiObserver<FollowResponseBean>() {
      override fun onSuccess(model: FollowResponseBean) {
        return
      }

      override fun showError(errorCode: Int, errorMessage: String?) {
        // A null or empty server message falls back to the generic follow failure text.
        ToastUtils.show(if (errorMessage.isNullOrEmpty()) ResourceUtils.getString(R.string.follow_fail) else errorMessage)
        mRlytUserFollow.visibility = View.VISIBLE
      }

      override fun onDestroy2() {
        ToastUtils.show(ResourceUtils.getString(R.string.network_error_tips))
        mRlytUserFollow.visibility = View.VISIBLE
      }

      override fun onFinish() {
        return
      }
    }
    UserManager.followUser(tag, us).subscribe(followCallback)
    addDisposable(followCallback.disposable)
  }

  /**
   * The three flag methods share one ImageView, so the latest call decides which image shows.
   */
  fun showWinnerFlag() {
    mIvResultFlag.visibility = View.VISIBLE
    mIvResultFlag.setImageResource(R.drawable.live_pk_winner_flag)
  }

  fun showDrawFlag() {
    mIvResultFlag.visibility = View.VISIBLE
    mIvResultFlag.setImageResource(R.drawable.live_pk_draw_flag)
  }

  fun showLoseFlag() {
    mIvResultFlag.visibility = View.VISIBLE
    mIvResultFlag.setImageResource(R.drawable.live_pk_lose_flag)
  }

  /**
   * isLeft chooses which element is pinned to the parent's end and the gift seat style: 1 for
   * left, 2 for right. In a right-to-left locale the pinned element swaps, so the side is
   * mirrored.
   */
  fun bindUser(isLeft: Boolean,
               isMe: Boolean,
               user: com.lorrenia.quasato.online.smgateway.bean.UserInfo?) {
    if (isLeft) {
      if (com.lorrenia.framework.utils.ResourceUtils.isLocaleRtl()) {
        (mUserNicknameLayout.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_END)
      } else {
        (mIvResultFlag.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_END)
      }
      mGiftSeatLayout.setSeatStyle(1)
    } else {
      if (com.lorrenia.framework.utils.ResourceUtils.isLocaleRtl()) {
        (mIvResultFlag.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_END)
      } else {
        (mUserNicknameLayout.layoutParams as RelativeLayout.LayoutParams).addRule(RelativeLayout.ALIGN_PARENT_END)
      }
      mGiftSeatLayout.setSeatStyle(2)
    }
    // This runs for self binds too, so rebinding the view to the local user also stops the earlier
    // follow event listener.
    followDisposable?.let { disposables?.remove(it) }
    followDisposable = null
    if (isMe) {
      // The local user gets no nickname or follow button, so no profile fetch or follow listener
      // is started.
      mUserNicknameLayout.visibility = View.GONE
    } else {
      mUserNicknameLayout.visibility = View.VISIBLE
      // With a null user, the nickname, follow state and click handler keep whatever an earlier
      // bind set, but the event listener below is still subscribed.
      user?.let { info ->
        mTvUserNickname.text = info.nickName
        loadFollowState(info.uid.toString())
        mRlytUserFollow.setOnClickListener {
          // Hidden at once, before the request returns; followUserRemote shows it again on
          // failure.
          mRlytUserFollow.visibility = View.GONE
          followUserRemote(info.uid.toString())
        }
      }
      // Subscribed on every non-self bind; the previous bind's subscription is disposed when binding
      // again, and the current one on detach.
      UserManager.observeFollow().subscribe { followEvent ->
        val fuid = followEvent.userID.toLongOrZero()
        // userID goes through toLongOrZero, so an unparsable id becomes 0 and matches only a uid
        // of 0. Only unfollow events act here, showing the button again; follow events leave it as
        // it is.
        if (user != null && fuid == user.uid && !followEvent.isFollow) {
          mRlytUserFollow.visibility = View.VISIBLE
        }
      }.also { followDisposable = it; addDisposable(it) }
    }
  }

  fun setGiftSeats(seats: List<LiveUserModel>?) {
    mGiftSeatLayout.setSeatUsers(seats)
  }

  fun addDisposable(disposable: Disposable) {
    // Creates the container on demand, including after clearDisposables has set it to null.
    if (disposables == null) {
      disposables = CompositeDisposable()
    }
    disposables!!.add(disposable)
  }

  fun clearDisposables() {
    // Does nothing when there is no container or it is already disposed.
    if (disposables != null && !disposables!!.isDisposed) {
      disposables!!.dispose()
      disposables = null
    }
  }

  interface Callback {
    fun onGiftSeatClick()
    fun onUserClick(userId: Long)
  }
}
