/*
 * Lets the user change three privacy settings through checkboxes: private account, hidden visitors
 * and hidden followers. Each click flips the box at once, puts it back when offline, shows a
 * loading dialog and sends a request whose success callback alone commits the new value to a field
 * and to storage, while failures restore the box. The visitor and follower switches need VIP:
 * without it the box is restored, the VIP page opened and the action remembered so onResume can
 * retry it once.
 */
package com.lorrenia.quasato.fragment

import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.lorrenia.common.view.dialog.LoadingDialog
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.NetworkMonitor
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.general.jump.CenteredImageSpan
import com.lorrenia.quasato.general.event.UserChangedEvent
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.UserHelper
import com.lorrenia.quasato.user.model.FollowerShow
import com.lorrenia.quasato.user.model.UserIsPublic
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.model.VisitorHide
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.functions.Consumer

class PrivacySettingsFragment : BaseFragment2() {

    private var currentUser: UserModel? = null
    /**
     * Last values confirmed by the server or loaded at start; each box is reset to its field when
     * offline, on failure or on a VIP redirect, and the fields change only in success callbacks.
     */
    private var privateAccountOn: Boolean = false
    private var hideVisitorOn: Boolean = false
    private var followerVisibilityOn: Boolean = false

    /**
     * Holds one of the companion constants naming the VIP switch to retry; the default 0 equals
     * PENDING_ACTION_VISITOR_HIDE, so it only means something after pendingResume has been set.
     */
    private var pendingAction = 0
    private var pendingResume = false
    /**
     * Replaced by a new dialog on every showProgress call; dismissProgress clears it only while
     * the context is active.
     */
    private var progressDialog: LoadingDialog? = null

    private val cbSettingsFollowerVisibility by bindView<CheckBox>(R.id.cb_settings_follower_visibility)
    private val tvHideVisit by bindView<TextView>(R.id.tv_hide_visit)
    private val cbPrivateSet by bindView<CheckBox>(R.id.cb_settings_private_account)
    private val cbVisitorSet by bindView<CheckBox>(R.id.cb_settings_hide_visitor)
    private val tvFollowerVisibility by bindView<TextView>(R.id.tv_follower_visibility)
    private val llVisitorContainer by bindView<View>(R.id.ll_visitor_container)
    private val llFollowerContainer by bindView<View>(R.id.ll_follower_visibility)

    private val httpClient by lazy {
        QuasaToApplication.getAppComponent().apiService
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.account_sub_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Retry the switch the user tapped before being sent to the VIP page
        if (pendingResume) {
            if (UserManager.isVip()) {
                if (pendingAction == PENDING_ACTION_VISITOR_HIDE) {
                    toggleVisitorHide()
                } else if (PENDING_ACTION_FOLLOWER_VISIBILITY == pendingAction) {
                    toggleFollowerVisibility()
                }
            } else {
                // Otherwise refresh the user from the server and check VIP again in the callback,
                // which may run after pendingResume is cleared below; pendingAction is not reset,
                // so it still names the switch.
                addDispose(UserHelper.getUserInfo3(UserManager.getCurrentUserID())
                        .subscribe(Consumer {
                            if (UserManager.isVip()) {
                                if (pendingAction == PENDING_ACTION_VISITOR_HIDE) {
                                    toggleVisitorHide()
                                } else if (PENDING_ACTION_FOLLOWER_VISIBILITY == pendingAction) {
                                    toggleFollowerVisibility()
                                }
                            }
                        }))
            }
        }
        // Cleared on every resume, retried or not, so a visit to the VIP page leads to at most one
        // retry.
        pendingResume = false
    }

    private fun initViews() {
        currentUser = UserManager.currentUser
        // Private state is the inverse of isPublic; with no current user, privateAccountOn stays
        // false and the box is left untouched.
        run {
            val user = currentUser
            if (user != null) {
                privateAccountOn = !user.isPublic
                cbPrivateSet.isChecked = !user.isPublic
            }
        }

        llVisitorContainer.visibility = View.VISIBLE
        // Visitor and follower states come from local preferences, not the user model, and are
        // written back there only after a successful request.
        hideVisitorOn = UserPreferences.isVisidtorHide
        cbVisitorSet.isChecked = UserPreferences.isVisidtorHide

        llFollowerContainer.visibility = View.VISIBLE
        followerVisibilityOn = UserPreferences.isFollowerHide
        cbSettingsFollowerVisibility.isChecked = UserPreferences.isFollowerHide


        // Click listeners are used because a CheckBox toggles itself before onClick runs, and the
        // isChecked assignments made inside the toggle methods do not fire these listeners again.
        cbPrivateSet.setOnClickListener { togglePrivateAccount() }
        cbVisitorSet.setOnClickListener { toggleVisitorHide() }
        cbSettingsFollowerVisibility.setOnClickListener { toggleFollowerVisibility() }

        val sb = SpannableString(" ")
        val drawable = ResourceUtils.getDrawable(R.drawable.ic_vip_visitor_hide_switch)
        // Bounds are set to the bitmap's pixel size so the span can measure and draw it; the cast
        // requires the resource to load as a BitmapDrawable.
        drawable.bounds = Rect(0, 0, (drawable as BitmapDrawable).bitmap.width, drawable.bitmap.height)
        val what = CenteredImageSpan(drawable, CenteredImageSpan.getCenterAlignment())

        // The single space is drawn as the VIP icon; the same spannable is then appended after a
        // separating space to both VIP-only labels.
        sb.setSpan(what, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvHideVisit.append(" ")
        tvHideVisit.append(sb)

        tvFollowerVisibility.append(" ")
        tvFollowerVisibility.append(sb)

    }

    override fun getPageName() = "setting_privacy"

    private fun toggleVisitorHide() {
        // Non-VIP path: the click already flipped the box, so it is put back, the VIP page is
        // opened, the action is remembered for onResume and a failed switch is logged.
        if (!UserManager.isVip()) {
            ActivityJumpUtil.openVipPage(context);
            cbVisitorSet.isChecked = hideVisitorOn
            pendingResume = true
            pendingAction = PENDING_ACTION_VISITOR_HIDE
            logVisitorSwitch(false, false);
            return
        }
        // After a click this matches the self-toggle, but when retried from onResume there was no
        // click, so this is what moves the box to the target state.
        cbVisitorSet.isChecked = !hideVisitorOn
        val msg = getString(R.string.no_network_connection)
        if (!NetworkMonitor.isNetworkAvailable()) {
            ToastUtils.showMessage(msg)
            cbVisitorSet.isChecked = hideVisitorOn
            return
        }
        showProgress()
        // Passes the target value; hideVisitorOn itself changes only in the success callback.
        updateVisitorHide(!hideVisitorOn)
    }

    private fun toggleFollowerVisibility() {
        if (!UserManager.isVip()) {
            ActivityJumpUtil.openVipPage(context);
            cbSettingsFollowerVisibility.isChecked = followerVisibilityOn
            pendingResume = true
            pendingAction = PENDING_ACTION_FOLLOWER_VISIBILITY
            logFollowerSwitch(false, false);
            return
        }
        // As with the visitor switch, this also moves the box on a retry; followerVisibilityOn
        // holds the hide flag, so the target is its opposite.
        cbSettingsFollowerVisibility.isChecked = !followerVisibilityOn
        val msg = getString(R.string.no_network_connection)
        if (!NetworkMonitor.isNetworkAvailable()) {
            ToastUtils.showMessage(msg)
            cbSettingsFollowerVisibility.isChecked = followerVisibilityOn
            return
        }
        showProgress()
        updateFollowerVisibility(!followerVisibilityOn)
    }

    private fun togglePrivateAccount() {
        cbPrivateSet.isChecked = !privateAccountOn
        val msg = getString(R.string.no_network_connection)
        if (!NetworkMonitor.isNetworkAvailable()) {
            ToastUtils.showMessage(msg)
            cbPrivateSet.isChecked = privateAccountOn
            return
        }

        showProgress()
        // The argument is the new private state: with privateAccountOn false, true is passed, the
        // request carries UserIsPublic(false), and success sets isPublic to false and
        // privateAccountOn to true.
        updatePrivateAccount(!privateAccountOn)
    }

    private fun showProgress() {
        // The dialog cannot be cancelled by the user; it is closed by dismissProgress from the
        // request's onFinish.
        progressDialog = LoadingDialog(context).apply {
            setCancelable(false)
        }
        if (ActivityUtils.isContextActive(context)) {
            progressDialog?.show()
        }
    }

    private fun dismissProgress() {
        if (progressDialog != null) {
            if (ActivityUtils.isContextActive(context)) {
                progressDialog?.dismiss()
                progressDialog = null
            }
        }
    }


    private fun updatePrivateAccount(publicAccount: Boolean) {
        val message_private_account_changed_success = getString(R.string.private_account_changed_success)
        val message_private_account_changed_failed = getString(R.string.private_account_changed_failed)
        // Captured before the request; success updates this object and publishes it in a
        // UserChangedEvent, and privateAccountOn changes only when a user was captured.
        val user = UserManager.currentUser

        val req = UserIsPublic(!publicAccount)

        httpClient.setAccountIsPrivate(req, object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(model: EmptyResponse) {
                if (user != null) {
                    user.isPublic = !publicAccount
                    privateAccountOn = publicAccount
                }
                ToastUtils.showMessage(message_private_account_changed_success)
                CacheManager.getInstance().emit(UserChangedEvent(user))
            }

            override fun onFinish() {
                dismissProgress()
            }

            // showError and onDestroy2 are handled alike: report failure and put the box back to
            // the last confirmed state.
            override fun showError(errorCode: Int, message: String) {
                ToastUtils.showMessage(message_private_account_changed_failed)
                cbPrivateSet.isChecked = privateAccountOn
            }

            override fun onDestroy2() {
                ToastUtils.showMessage(message_private_account_changed_failed)
                cbPrivateSet.isChecked = privateAccountOn
            }

        })
    }


    private fun updateVisitorHide(hideVisitor: Boolean) {
        val message_private_account_changed_success = getString(R.string.private_account_changed_success)
        val message_private_account_changed_failed = getString(R.string.private_account_changed_failed)

        // hideVisitor is sent as is; the success log records this new value, while the failure
        // logs record the unchanged hideVisitorOn.
        val req = VisitorHide(hideVisitor);

        httpClient.setVisitorHide(req, object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(model: EmptyResponse) {
                hideVisitorOn = hideVisitor
                UserPreferences.isVisidtorHide = hideVisitor
                ToastUtils.showMessage(message_private_account_changed_success)
                logVisitorSwitch(true, hideVisitor)
            }

            override fun onFinish() {
                dismissProgress()
            }

            override fun showError(errorCode: Int, message: String) {
                ToastUtils.showMessage(message_private_account_changed_failed)
                cbVisitorSet.isChecked = hideVisitorOn
                logVisitorSwitch(false, hideVisitorOn)
            }

            override fun onDestroy2() {
                ToastUtils.showMessage(message_private_account_changed_failed)
                cbVisitorSet.isChecked = hideVisitorOn
                logVisitorSwitch(false, hideVisitorOn)
            }

        })
    }


    private fun updateFollowerVisibility(hideFollower: Boolean) {
        val message_private_account_changed_success = getString(R.string.private_account_changed_success)
        val message_private_account_changed_failed = getString(R.string.private_account_changed_failed)

        // The request carries a show flag, so the local hide value is inverted: hiding followers
        // sends FollowerShow(false).
        val req = FollowerShow(!hideFollower);

        httpClient.setFollowShow(req, object : ApiObserver<EmptyResponse>() {
            override fun onSuccess(model: EmptyResponse) {
                followerVisibilityOn = hideFollower
                UserPreferences.isFollowerHide = hideFollower
                ToastUtils.showMessage(message_private_account_changed_success)
                // The success path logs the hide state, as the failure paths do with
                // followerVisibilityOn.
                logFollowerSwitch(true, hideFollower)
            }

            override fun onFinish() {
                dismissProgress()
            }

            override fun showError(errorCode: Int, message: String) {
                ToastUtils.showMessage(message_private_account_changed_failed)
                cbSettingsFollowerVisibility.isChecked = followerVisibilityOn
                logFollowerSwitch(false, followerVisibilityOn)
            }

            override fun onDestroy2() {
                ToastUtils.showMessage(message_private_account_changed_failed)
                cbSettingsFollowerVisibility.isChecked = followerVisibilityOn
                logFollowerSwitch(false, followerVisibilityOn)
            }
        })
    }

    /**
     * Both log helpers use the hide_trace key; only the event name tells the visitor switch from
     * the follower switch.
     */
    private fun logVisitorSwitch(success: Boolean, visitorHide: Boolean) {
        val param = HashMap<String, Any>()
        param["hide_trace"] = visitorHide
        param["is_success"] = success
        EventLogger.getInstance().logEvent(getPageName(), "visitor_switch", "", param)
    }

    private fun logFollowerSwitch(success: Boolean, followerHide: Boolean) {
        val param = HashMap<String, Any>()
        param["hide_trace"] = followerHide
        param["is_success"] = success
        EventLogger.getInstance().logEvent(getPageName(), "follower_switch", "", param)

    }

    companion object {
        private const val PENDING_ACTION_VISITOR_HIDE = 0
        private const val PENDING_ACTION_FOLLOWER_VISIBILITY = 1
    }
}
