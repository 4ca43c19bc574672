/*
 * Shows the nearby-users tab of the trend feed and drives the location prompts around it.
 * setModels keeps only four displayable model types and prepends one shared LocationGuideModel
 * while location service or permission is missing; removeLocationTip takes it back out of position
 * 0 once it is dismissed or both checks pass. Becoming visible triggers, after 50 ms, either the
 * system location-settings dialog or a runtime permission request, then the first load through
 * NearbyPresenter. The flags isRequestingPermission, locationDialogShown and permissionRequested
 * are shared by these paths so a second dialog or request is not started while one is pending.
 */
package com.lorrenia.quasato.trend.subpage

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import com.lorrenia.common.items.LoadingItemBinder
import com.lorrenia.common.items.NoMoreDataItemBinder
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.framework.utils.DeviceUtils2
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.general.jump.createFullDialog
import com.lorrenia.quasato.trend.adapter.TrendNearbyAdapter
import com.lorrenia.quasato.trend.adapter2.LocationGuideItem
import com.lorrenia.quasato.trend.bean.TrendNearByUserViewModel
import com.lorrenia.quasato.trend.card.FollowActionHandler
import com.lorrenia.quasato.trend.tabchannel.TabItemBase
import com.lorrenia.quasato.user.login.phone.ClickThrottle
import com.lorrenia.quasato.view.presenter.TweetAdapter

class NearbyFragment : TrendTabBaseFragment() {
    /**
     * One instance reused for every list; setModels always inserts it at index 0 and
     * removeLocationTip finds it by equality, which is why removal notifies position 0.
     */
    private val locationTip = LocationGuideItem.LocationGuideModel()
    /**
     * Set once a request has been made, so later calls to requestLocationPermission(false) do
     * nothing; only a guide tap, which passes true, asks again.
     */
    private var permissionRequested = false
    private var isRequestingPermission = false // 标记是否正在请求权限，避免重复
    private var locationDialogShown = false // 标记是否已显示位置服务弹窗，避免重复显示
    /**
     * Read in onRequestPermissionsResult to measure how soon after the request a denial arrived.
     */
    private var lastPermissionRequestTime = 0L // 记录上次请求权限的时间
    /**
     * Set just before the first load is triggered in onVisibilityChanged; while it is false,
     * becoming visible shows the loading state.
     */
    private var hasLoadedData = false // 标记是否已经加载过数据
    /**
     * REQUEST_LOCATION marks a request made on visibility or from checkLocationState,
     * REQUEST_LOCATION_SERVICE one forced by a guide tap; a quick denial of the first shows an
     * explanatory dialog, of the second opens app settings at once.
     */
    private val REQUEST_LOCATION = 1
    private val REQUEST_LOCATION_SERVICE = 2

    private val topLine: View by bindView(R.id.top_line)

    /**
     * Built on first access, which is the createAdapter call, so the presenter's page, source and
     * title are read at that point.
     */
    private val trendNearbyUserLazy: FollowActionHandler by lazy {
        FollowActionHandler(
            presenter.page,
            presenter.getSource2(),
            presenter.getTitle(),
            QuasaToApplication.getAppComponent().apiService,
            fragmentManager
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.itemAnimator = null
        topLine.visibility = View.VISIBLE
    }

    override fun createPresenter(): NearbyPresenter =
        NearbyPresenter()

    override fun getPageSource(): String = "trend_nearby"

    override fun setModels(list: List<Any>, hasMore: Boolean) {
        //先过滤一遍只保留可以显示的item
        val adapterData = list
            .filter {
                // Every other model the presenter maps is dropped before the guide item is
                // considered.
                it is TrendNearByUserViewModel
                        || it is LocationGuideItem.LocationGuideModel
                        || it is LoadingItemBinder.LoadingModel
                        || it is NoMoreDataItemBinder.NoMoreDataModel
            }
            .toMutableList()


        // The guide is added only when at least one displayable item exists, so an empty result
        // gets no guide; for example three users with permission denied become [guide, user, user,
        // user].
        if (adapterData.size > 0 && (!PermissionUtils.isLocationServiceEnabled(requireContext()) || !PermissionUtils.isLocationPermissionGranted(requireContext())))
            adapterData.add(0, locationTip)
        super.setModels(
            adapterData,
            hasMore
        )
    }

    override fun createAdapter(): TweetAdapter {
        return TrendNearbyAdapter(
            trendNearbyGuideClickListener = object : LocationGuideItem.OnGuideClickListener {
                override fun onGuideClick(view: View) {
                    // Taps inside the throttle window are ignored so that two permission requests
                    // are not fired.
                    if (ClickThrottle.isTooFrequent()) return
                    // A view tagged true dismisses the guide; any other tap forces a new request
                    // even if one was made before.
                    if (view.tag == true) {
                        removeLocationTip()
                    } else {
                        requestLocationPermission(true)
                    }
                }
            },
            trendNearbyUserInteractionImpl = trendNearbyUserLazy,
            eventPage = getPresentGroup()
        )
    }

    /**
     * Removes the guide once service and permission are both available, otherwise prompts for the
     * first missing one; service is checked before permission, so with both missing only the
     * settings dialog appears.
     */
    fun checkLocationState(show: Boolean) {
        if (PermissionUtils.isLocationServiceEnabled(requireContext()) && PermissionUtils.isLocationPermissionGranted(requireContext())) {
            removeLocationTip()
        }

        when {
            !PermissionUtils.isLocationServiceEnabled(requireContext()) -> {
                // 定位服务未开启，显示系统定位服务设置弹窗
                showLocationServiceDialog()
            }

            !PermissionUtils.isLocationPermissionGranted(requireContext()) -> {
                // 定位服务已开启但权限未授予，请求权限
                requestLocationPermission(false)
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for any other request code are left to the superclass.
        if (requestCode == REQUEST_LOCATION || requestCode == REQUEST_LOCATION_SERVICE) {
            // Cleared before branching so the fast-denial dialog below can set it again while it
            // is on screen.
            isRequestingPermission = false // 权限请求完成，重置标记

            // The coarse-location result comes first in the requested array, so it alone decides
            // the outcome.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onLocationPermissionGranted()
            } else {
                // 用户拒绝了权限
                val currentTime = System.currentTimeMillis()
                // Example: requested at t=1000 ms and denied at t=1300 ms gives 300, under 500, so
                // the user is sent toward settings; denied at t=1800 ms gives 800 and only the
                // else branch runs.
                val timeSinceLastRequest = currentTime - lastPermissionRequestTime

                // 请求后500ms内即被拒绝时，引导用户前往设置页开启权限
                if (timeSinceLastRequest < 500) {
                    if (requestCode == REQUEST_LOCATION) {
                        // Held true while this dialog is up so no other prompt starts; both
                        // buttons call dialog.cancel(), which reaches the cancel listener and
                        // clears it.
                        isRequestingPermission = true
                        val dialog = createFullDialog(context,
                            title = null,
                            message = getString(R.string.message_location_permission),
                            positiveText = getString(R.string.btn_location_service_turn_on),
                            positiveListener = object : DialogInterface.OnClickListener {
                                override fun onClick(dialog: DialogInterface, which: Int) {
                                    dialog.cancel()
                                    DeviceUtils2.openAppSettings(getContext())
                                }

                            },
                            negativeText = getString(R.string.btn_location_service_now),
                            negativeListener = CancelClickListener,
                            cancelListener = object : DialogInterface.OnCancelListener {
                                override fun onCancel(dialog: DialogInterface?) {
                                    isRequestingPermission = false
                                }
                            }
                        )
                        dialog?.show()
                    } else if (requestCode == REQUEST_LOCATION_SERVICE) {
                        // A forced request from the guide skips the dialog and opens the app
                        // settings directly.
                        DeviceUtils2.openAppSettings(getContext())
                    }
                } else {
                    // A slower denial leaves permissionRequested set, so only a guide tap will ask
                    // again.
                    permissionRequested = true
                    onLocationPermissionGranted()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Resets the shared guide model's count each time the page pauses.
        locationTip.count = 0
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        if (isVisible) {
            if (!hasLoadedData) {
                contentContainer.showLoading()
            }
            // The checks and the load run 50 ms later on the list's message queue, not inside the
            // visibility callback.
            recyclerView.postDelayed({
                // 检查定位权限，但避免重复请求
                if (!PermissionUtils.isLocationServiceEnabled(requireContext())) {
                    showLocationServiceDialog()
                } else if (!PermissionUtils.isLocationPermissionGranted(requireContext())) {
                    requestLocationPermission(false)
                }
                // 未加载过，或数据为空且网络可用时才加载
                if ((!hasLoadedData || (CollectionUtils.isNullOrEmpty(adapter.data) && NetworkUtils2.isNetworkAvailable(context))) && userVisibleHint) {
                    // Reached on the first visible pass, or later only when the adapter holds
                    // nothing and the network is up; userVisibleHint is re-checked because
                    // visibility can change during the delay.
                    hasLoadedData = true
                    // NearbyPresenter.setLoadMore first tries to get a location fix when
                    // permission and service allow it.
                    presenter.setLoadMore(true)
                }
            }, 50)
        }
    }

    /**
     * 显示位置服务设置弹窗
     */
    private fun showLocationServiceDialog() {
        // 避免重复显示弹窗和重复请求权限
        if (isRequestingPermission || locationDialogShown) {
            return
        }

        // Both flags are set before showing, so a second call returns early; locationDialogShown
        // is only ever set to true, so this dialog appears at most once per fragment instance,
        // while isRequestingPermission is cleared by the cancel listener that both buttons reach.
        locationDialogShown = true
        isRequestingPermission = true
        val dialog = createFullDialog(context,
            title = null,
            message = getString(R.string.message_location_service),
            positiveText = getString(R.string.btn_location_service_turn_on),
            positiveListener = object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.cancel()
                    // The location state is checked again on the next visibility change.
                    startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                }

            },
            negativeText = getString(R.string.btn_location_service_now),
            negativeListener = DismissClickListener,
            cancelListener = object : DialogInterface.OnCancelListener {
                override fun onCancel(dialog: DialogInterface?) {
                    isRequestingPermission = false
                }
            }
        )
        dialog?.show()
    }

    /**
     * 请求位置权限
     * @param checkService 为true时即使已请求过也重新请求
     */
    private fun requestLocationPermission(checkService: Boolean) {
        // 如果已经在请求中，避免重复请求
        if (isRequestingPermission) {
            return
        }

        // Example: a first call with false requests and sets permissionRequested, a second call
        // with false does nothing, and a call with true requests again unless a request is already
        // pending.
        if (!permissionRequested || checkService) {
            permissionRequested = true
            isRequestingPermission = true
            // Timestamp for the 500 ms fast-denial check in onRequestPermissionsResult.
            lastPermissionRequestTime = System.currentTimeMillis()
            // Both permissions are asked together; the request code records whether the request
            // was forced from the guide.
            requestPermissions(
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION
                ), if (checkService) REQUEST_LOCATION_SERVICE else REQUEST_LOCATION
            )
        }
    }

    /**
     * 移除位置提示
     */
    private fun removeLocationTip() {
        // The contains check makes repeated calls harmless once the guide is gone.
        if (adapter.data.contains(locationTip)) {
            adapter.data.remove(locationTip)
            adapter.notifyItemRemoved(0)
        }
    }

    private fun onLocationPermissionGranted() {
    }

    /**
     * Both listeners only cancel the dialog, which fires its cancel listener and so clears
     * isRequestingPermission.
     */
    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }

    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }

    override fun hasMoreToLoad(): Boolean {
        // True only near the end of the list and when a loading placeholder is the last item; the
        // threshold works out to size - 5, so with 20 items positions 0 to 14 return false and 15
        // or later go on to the placeholder check.
        val lastPosition = getLastVisibleItemPosition()
        if (lastPosition < 0) return false
        if (lastPosition < adapter.data.size - 10 + 6 - 1) return false
        return (CollectionUtils.getItemAt(adapter.data, adapter.data.lastIndex) is LoadingItemBinder.LoadingModel)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(tab: TabItemBase): NearbyFragment {
            val fragment = NearbyFragment()
            // Stores the tab under the "trend_tabs" argument key.
            fragment.arguments = Bundle().apply {
                putParcelable("trend_tabs", tab)
            }
            return fragment
        }
    }
}
