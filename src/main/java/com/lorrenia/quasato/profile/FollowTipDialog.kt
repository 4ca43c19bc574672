/*
 * Bottom-sheet tip that offers to follow one user, built from a UserModel passed in the
 * newInstance arguments. After the views are bound, the dialog asks its presenter to start a
 * 5-second timer, and each later call to updateFollowState starts another 3-second one; the
 * presenter can close the sheet through FollowTipCallback.dismissTip. The follow button notifies
 * the optional OnFollowClickListener and asks the presenter to follow. OnDismissListener hears
 * when the sheet is shown and dismissed, and show and close events are logged under
 * profile_follow_guide.
 */
package com.lorrenia.quasato.profile

import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.profile.search2.DelayedTaskPresenter
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.view.UserNameView

/**
 *@Description :底部关注 Tip 弹窗
 */
internal class FollowTipDialog : MvpFragment<FollowTipPresenter, FollowTipCallback>(),
    View.OnClickListener, FollowTipCallback {

    private var avatarView: BadgeAvatarView? = null
    private var nameView: UserNameView? = null
    private var followButton: TextView? = null
    private var closeButton: ImageView? = null

    /**
     * Read from the user_model argument in onCreate; every binding below tolerates it being null.
     */
    private var userModel: UserModel? = null

    private var followListener: OnFollowClickListener? = null
    private var dismissListener: OnDismissListener? = null

    fun setFollowListener(followListener: OnFollowClickListener?) {
        this.followListener = followListener
    }

    fun getDismissListener(): OnDismissListener? {
        return dismissListener
    }

    fun setDismissListener(dismissListener: OnDismissListener?) {
        this.dismissListener = dismissListener
    }

    /**
     * Supplies DelayedTaskPresenter as the FollowTipPresenter behind the startTimer and followUser
     * calls.
     */
    override fun createPresenter(): FollowTipPresenter {
        return DelayedTaskPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.baserecord_AppBottomSheetDialogThemeTransparent_DimDisable)
        userModel = arguments?.getParcelable("user_model")
        // Without a user model there is nothing to show, so the dialog dismisses itself straight
        // away.
        if (userModel == null) {
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_profile_follow_tip, container, false)
        avatarView = view.findViewById(R.id.bav_avatar_dialog_profile_follow_tip)
        nameView = view.findViewById(R.id.unv_name_dialog_profile_follow_tip)
        followButton = view.findViewById(R.id.tv_follow_dialog_profile_follow_tip)
        closeButton = view.findViewById(R.id.iv_close_dialog_profile_follow_tip)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        followButton?.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
        bindUser()
    }

    private fun bindUser() {
        avatarView?.setBadgeDataFull(userModel?.avatar, userModel?.verifiedInfo?.verifiedType, BaseUserModel.getPendantUrl(userModel), BaseUserModel.getPendantType(userModel), BaseUserModel.getPendantWebpUrl(userModel, true))
        nameView?.setUserInfo(userModel?.name, 0, 0)
        // noTimer is true here so that no 3-second timer is started on top of the 5-second one
        // below.
        updateFollowState(userModel?.isFollowed == true, true)
        presenter.startTimer(5)
    }

    /**
     * Switches the button between the gray following look and the pink follow look. Callers
     * outside bindUser get the default noTimer of false, so each such call also starts a 3-second
     * timer.
     */
    fun updateFollowState(followed: Boolean, noTimer: Boolean = false) {
        if (followed) {
            followButton?.setBackgroundResource(R.drawable.bg_gray_oval_item_button)
            followButton?.setTextColor(ResourceUtils.getColor(R.color.white_50))
            followButton?.setText(R.string.following)
        } else {
            followButton?.setBackgroundResource(R.drawable.bg_pink_oval_item_button)
            followButton?.setTextColor(ResourceUtils.getColor(R.color.white))
            followButton?.setText(R.string.follow_new)
        }
        if (!noTimer)
            presenter.startTimer(3)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! requires the fragment to be attached when the dialog is built; touches outside
        // the sheet do not cancel it.
        val dialog = BottomSheetDialog(context!!, theme).apply {
            setCanceledOnTouchOutside(false)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window?.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED)
            }
            // Forwards the show event so a listener can react when the sheet actually appears, not
            // when it is created.
            setOnShowListener(object : DialogInterface.OnShowListener {
                override fun onShow(dialog: DialogInterface?) {
                    dismissListener?.onShown()
                }
            })
        }


        // The show event is logged when the dialog is created, before it is displayed.
        EventLogger.getInstance().logShow("profile_follow_guide", null, null, null)
        applyNavigationBarColor(dialog)
        // The attributes are written back after windowAnimations changes, because setting them
        // again is what makes the window apply the new animation.
        val window = dialog.window?.attributes
        window?.let {
            it.windowAnimations = R.style.BottomToTopAnim
            dialog.window?.attributes = it
        }
        return dialog
    }

    interface OnFollowClickListener {
        fun onFollowClicked()
    }

    /**
     * Runs for every dismissal, whether from the close button or from dismissTip, so the close
     * click is logged in each case. The listener is told before super.onDismiss runs.
     */
    override fun onDismiss(dialog: DialogInterface) {
        dismissListener?.onDismissed()
        EventLogger.getInstance().logClick("profile_follow_guide", "close", null, null)
        super.onDismiss(dialog)

    }


    interface OnDismissListener {
        fun onDismissed()
        fun onShown()
    }


    /**
     * Paints the navigation bar black, and its divider too from Android P, but only when the
     * device has a navigation bar. Any Exception or Error is logged, so window styling cannot stop
     * the dialog from being created.
     */
    private fun applyNavigationBarColor(dialog: BottomSheetDialog) {
        if (ScreenUtils.hasNavigationBar(context)) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    dialog.window?.navigationBarColor = ResourceUtils.getColor(R.color.black)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    dialog.window?.navigationBarDividerColor = ResourceUtils.getColor(R.color.black)
                }
            } catch (e: Exception) {
                AppLog.error("set navigationBarColor or navigationBarDividerColor exception", e)
            } catch (e: Error) {
                AppLog.error("set navigationBarColor or navigationBarDividerColor exception", e)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_follow_dialog_profile_follow_tip -> {
                // The follow click is logged only for a user not yet followed, but the listener
                // and the presenter are called in both cases.
                if (userModel?.isFollowed != true) {
                    EventLogger.getInstance().logClick("profile_follow_guide", "follow", null, null)
                }
                followListener?.onFollowClicked()
                presenter.followUser()
            }
            R.id.iv_close_dialog_profile_follow_tip -> dismiss()
        }
    }

    override fun dismissTip() {
        dismiss()
    }

    companion object {
        fun newInstance(userModel: UserModel): FollowTipDialog {
            return FollowTipDialog().apply {
                arguments = Bundle().apply {
                    putParcelable("user_model", userModel)
                }
            }
        }
    }
}
