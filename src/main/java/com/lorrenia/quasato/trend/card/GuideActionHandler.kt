/*
 * Handles clicks on guide cards in the trend feed. onGuideCardClick logs the click, then
 * dispatches on guideCardType to location, push settings, contacts, an invitation popup or
 * Facebook friends. The location path builds the permission helper on first use and sets an upload
 * callback. It then either fetches the location at once or requests the permission first, and a
 * finished upload clears the request flag and releases the uploader. Button clicks on a location
 * card bump the shown count and time in UserPreferences before the listener is told the card
 * changed.
 */
package com.lorrenia.quasato.trend.card

import android.Manifest
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.quasato.common.LocationUploader
import com.lorrenia.quasato.trend.TrendEventLogger
import com.lorrenia.quasato.trend.adapter2.TrendGuideCardBinder
import com.lorrenia.quasato.trend.bean.TrendGuideViewModel
import com.lorrenia.quasato.trend.exposure.ShareDialogClickListener
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.connect.ConnectUtil
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.view.FollowPopupWindow

class GuideActionHandler(
    private var sourceId: String?,
    private var sourceType: String?,
    private var listener: GuideCardListener? = null,
    private var callback: LocationGrantedCallback? = null
) : TrendGuideCardBinder.OnGuideActionListener {

    /**
     * Called with the clicked model after every guide button click, whatever the card type.
     */
    interface GuideCardListener {
        fun onCardChanged(model: Any)
    }

    /**
     * Invoked only from requestFineLocation when the result's c is true; the path where f already
     * returns true does not call it.
     */
    interface LocationGrantedCallback {
        fun onGranted()
    }

    private var inviteDialog: FollowPopupWindow? = null
    private var permissionChecker: com.for_.do_.c? = null
    /**
     * Built lazily from App.INSTANCE, so a handler that never sees a gps_auth click creates none.
     */
    private val locationUploader by lazy { LocationUploader(App.INSTANCE) }
    /**
     * Guards uploadLocationOnce: it is set before fetching and cleared by onUploaded.
     */
    private var locationRequested = false

    override fun onGuideCardClick(ctx: Context, cardType: Int, guideCardType: String?) {
        // Every click is logged before dispatch, including unknown guideCardType values, which
        // then do nothing.
        TrendEventLogger.logAuthorityGuide(cardType, guideCardType, sourceId, sourceType)
        when (guideCardType) {
            "gps_auth" -> {
                // The helper is built from an Activity; with any other Context a gps_auth click
                // does nothing past the log.
                if (ctx !is Activity) return
                if (permissionChecker == null)
                    permissionChecker = com.for_.do_.c(ctx)

                checkLocationPermission(ctx)

            }
            "push_auth" -> {
                DeviceUtils2.openAppSettings(ctx)
            }
            "contact_friend_auth" -> {
                ActivityJumpUtil.openThirdPartyFriends(ctx, ConnectUtil.ConnectPlatform.TYPE_CONTACTS)
            }
            "invite_friends" -> {
                // The popup is created and shown only the first time; later invite taps find
                // inviteDialog set and do nothing, and a non-Activity context never shows it.
                if (inviteDialog == null && ctx is Activity) {
                    inviteDialog = FollowPopupWindow(ctx, ShareDialogClickListener(ctx, inviteDialog))
                    // Anchored to the first child of the content view, at bottom center with no
                    // offset.
                    inviteDialog?.showAtLocation((ctx.findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 0)
                }
            }
            "fb_friend_auth" -> {
                ActivityJumpUtil.openThirdPartyFriends(ctx, ConnectUtil.ConnectPlatform.TYPE_FACEBOOK)
            }
        }
    }

    override fun onGuideButtonClick(model: TrendGuideViewModel) {
        // Only gps_auth cards update these; e.g. a count of 2 becomes 3 and guideShownTime becomes
        // the current time.
        if (model.guideCard?.guideCardType == "gps_auth") {
            UserPreferences.instance.trendGuideShowCount += 1
            UserPreferences.instance.guideShownTime = System.currentTimeMillis()
        }
        listener?.onCardChanged(model)
    }

    override fun onGuideActionClick(cardType: Int, guideType: String?) {
        TrendEventLogger.postAuthorityGuide(cardType, guideType, sourceId, sourceType)
    }

    private fun checkLocationPermission(activity: Activity) {
        // The callback is set again on each check. After an upload it clears locationRequested and
        // releases the uploader.
        locationUploader.setCallback(object : LocationUploader.Callback {
            override fun onUploaded() {
                locationRequested = false
                releaseLocation()
            }
        })
        val hasPermission = permissionChecker?.f(Manifest.permission.ACCESS_FINE_LOCATION)
        // hasPermission is a nullable Boolean, so anything but true takes the request path.
        if (hasPermission == true) {
            uploadLocationOnce()
        } else {
            requestFineLocation(activity)
        }
    }

    private fun requestFineLocation(activity: Activity) {
        permissionChecker?.e(Manifest.permission.ACCESS_FINE_LOCATION)
                ?.subscribe {
                    // There are three outcomes: if c is true, the location is fetched and callback
                    // notified. Otherwise, if d is true, the result is only logged. If neither is
                    // true, PermissionUtils is called with request code 666.
                    if (it.c) {
                        // This fetch bypasses uploadLocationOnce, so locationRequested stays false
                        // on this path.
                        locationUploader.fetchLocation()
                        callback?.onGranted()
                    } else if (it.d) {
                        AppLog.error("shouldShowRequestPermissionRationale")
                    } else {
                        PermissionUtils.requestPermission(activity, 666)
                    }
                }

    }

    private fun uploadLocationOnce() {
        // E.g. for two quick taps with f returning true, the first sets the flag and fetches, and
        // the second returns here until onUploaded resets the flag.
        if (locationRequested) return
        locationRequested = true
        locationUploader.fetchLocation()
    }

    private fun releaseLocation() {
        // The callback is cleared before release, so the uploader no longer refers to this
        // handler's callback.
        locationUploader.setCallback(null)
        locationUploader.release()
    }
}
