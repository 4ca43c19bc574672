/*
 * Hosts the current user's profile screen by embedding a ProfileFragment built for the current
 * user id and acting as the click listener for both its own toolbar views and the child's views.
 * Gift data is fetched on each visibility change through a cached request chain. The result goes
 * into GiftBackpackCache and the child fragment, and it also decides whether the settings marker
 * shows. An avatar change runs from the prompt dialog or an avatar click, through the camera or
 * gallery, then a crop step, then a base64 JPEG upload that reloads the profile. Bus events such
 * as UserChangedEvent or ProfileLabel also make the child reload, and the camera file path is kept
 * in the saved-instance bundle so the camera result can still be handled after the fragment is
 * recreated.
 */
package com.lorrenia.quasato.profile

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.theartofdev.edmodo.cropper.CropImage
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.common.view.dialog.AlertDialogBuilder
import com.lorrenia.common.view.dialog.TipDialogFragment as AvatarTipDialog
import com.lorrenia.common.view.floating.FloatViewManager
import com.lorrenia.framework.base.BaseFragment
import com.lorrenia.framework.base.BaseFragment3
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.BitmapUtils2
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.live.backpack.GiftBackpackCache
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.activity.SettingsActivity
import com.lorrenia.quasato.api.ResponseCallback
import com.lorrenia.quasato.user.model.AvatarModel
import com.lorrenia.quasato.common.AppPreferences
import com.lorrenia.quasato.event.PlayStatusBarClickEvent
import com.lorrenia.quasato.general.event.UserChangedEvent
import com.lorrenia.quasato.general.event.DraftRefreshEvent
import com.lorrenia.quasato.playmanager.PlayManagerActivity
import com.lorrenia.quasato.player.event.PlayerFlag
import com.lorrenia.quasato.profile.bean.GiftInfoBean
import com.lorrenia.quasato.profile.bean.UserProfileFamilyBean
import com.lorrenia.quasato.profile.model.NobleFooterItem
import com.lorrenia.quasato.profile.model.NobleImageInfo
import com.lorrenia.quasato.profile.model.NobleStatus
import com.lorrenia.quasato.profile.model.ProfileLabel
import com.lorrenia.quasato.profile.model.ProfilePlaceholder
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.checkIn.CheckInManager
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.view.ExplorePlayStatusBar
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

/**
 * Implements OnProfileLoadedListener only to show or hide the search button from each loaded
 * profile.
 */
class ProfileFragment2 : BaseFragment3(), View.OnClickListener, LogRecordSource, ProfileFragment.OnProfileLoadedListener {
    companion object {

    }

    private val logTag = "ProfileFragment2"

    /**
     * Read once in onCreate; used in the gift cache key and the avatar upload, where a null id is
     * sent as an empty string.
     */
    private var userId: String? = null
    private val smAppData = AppPreferences.getInstance()
    /**
     * Both setUserVisible and onHiddenChanged call loadGiftInfo, so this flag stops a second
     * request while one is in flight; onFinish clears it.
     */
    private var isRequestingGift = false

    private val httpClient = QuasaToApplication.getAppComponent().apiService
    /**
     * Despite its name this is the app component's utils object, used here as an event bus with
     * observe and emit.
     */
    private val eventBus = QuasaToApplication.getAppComponent().utils
    private var settingsButton: ImageButton? = null
    private var friendsButton: ImageButton? = null
    private var searchButton: ImageButton? = null
    private var playStatusBar: ExplorePlayStatusBar? = null
    private var checkInButton: ImageView? = null
    private var checkInDot: ImageView? = null
    private var markerImage: ImageView? = null
    /**
     * Set by takePhoto and read when request code 2 returns, which may be after recreation, hence
     * its save and restore under "key_photo_path".
     */
    private var cameraPath: String? = null
    private var cardKey: String? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // On a fresh start the bundle is null, so cameraPath stays null until a photo is taken.
        cameraPath = bundle?.getString("key_photo_path")
        QuasaToApplication.getAppComponent().inject(this)
        userId = UserManager.getCurrentUserId()
        // Passed unchanged to the child; null when no arguments or no "cardKey" entry.
        cardKey = arguments?.getString("cardKey")
        // Built here rather than in onViewCreated so the lateinit is set before the refresh
        // consumers or any view code touch it; registering this fragment as the child's click
        // listener is how child views such as R.id.img_avatar reach onClick below.
        profileFragment = ProfileFragment.newInstance(userId, getSource2(), "profile", cardKey).apply {
            setOnClickListener(this@ProfileFragment2)
            registerProfileLoadedListener(this@ProfileFragment2)
        }
        // Subscribed in onCreate, so the subscriptions outlive a view being destroyed and
        // recreated.
        subscribeRefreshEvents()
        promptAvatarIfMissing()
    }

    /**
     * Used from onCreate onward; reading it before onCreate throws, which getPageName avoids with
     * its isAdded check.
     */
    private lateinit var profileFragment: ProfileFragment


    /**
     * Shows the no-avatar prompt at most once: the preference is cleared right after show,
     * whichever button the user later presses.
     */
    private fun promptAvatarIfMissing() {
        if (AppPreferences2.getNeedShowNoAvatarDialog2()) {
            val user = UserManager.getCurrentUser()
            // A null user counts as missing an avatar, just as a null or false hasAvatar does.
            if (user?.hasAvatar != true) {
                AvatarTipDialog().run {
                    setTitle(this@ProfileFragment2.getString(R.string.user_tip_avatar))
                    setMessage(this@ProfileFragment2.getString(R.string.user_text_add_avatar))
                    setIcon(R.drawable.icon_camera_colorful)
                    listener = object : AvatarTipDialog.Listener {
                        // Confirm goes straight to the photo source dialog without the storage
                        // permission request that an avatar click makes.
                        override fun onConfirm() {
                            dismiss()
                            showChangeCoverDialog()
                        }

                        override fun onCancel() {
                            dismiss()
                        }
                    }
                    show(this@ProfileFragment2.activity!!.supportFragmentManager, "")
                    AppPreferences2.setNeedShowNoAvatarDialog(false)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_me, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // replace puts the same child instance back when the view is recreated;
        // commitAllowingStateLoss does not throw if state has already been saved.
        childFragmentManager.beginTransaction().let {
            it.replace(R.id.stb_profile, profileFragment)
            it.commitAllowingStateLoss()
        }
        friendsButton = (view.findViewById<View>(R.id.imb_friends) as ImageButton).apply {
            setOnClickListener(this@ProfileFragment2)
        }
        searchButton = (view.findViewById<View>(R.id.imb_search) as ImageButton).apply {
            setOnClickListener(this@ProfileFragment2)
        }
        settingsButton = (view.findViewById<View>(R.id.imb_settings) as ImageButton).apply {
            setOnClickListener(this@ProfileFragment2)
        }

        playStatusBar = (view.findViewById<View>(R.id.play_status_bar) as ExplorePlayStatusBar).apply {
            setOnClickListener(this@ProfileFragment2)
            // The explore flag is taken from FloatViewManager once, at view creation.
            this.setShowExplore(FloatViewManager.isShowing)
        }
        checkInButton = (view.findViewById<View>(R.id.imb_check_in) as ImageView).apply {
            this.setOnClickListener(this@ProfileFragment2)
        }
        markerImage = view.findViewById<View>(R.id.img_marker) as ImageView
        checkInDot = view.findViewById<View>(R.id.img_dot_check_in) as ImageView
        // The dot appears only when a check-in is possible and is hidden again by a check-in event
        // or a tap on the button.
        if (CheckInManager.canCheckIn()) {
            checkInDot?.visibility = View.VISIBLE
        }
        addDisposable(CheckInManager.observeCheckInEvent().subscribe {
            checkInDot?.visibility = View.GONE
        })
        // NobleStatus events that are not visible are ignored; for visible ones, isActive picks
        // the dark icon set.
        addDisposable(CacheManager.getInstance().observe(NobleStatus::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe { event ->
            if (event.isVisible) {
                applyIconTheme(event.isActive)
            }
        })

        // The PlayerFlag value is ignored; any emission only re-checks whether the status bar
        // should show.
        addDisposable(CacheManager.getInstance().get(PlayerFlag::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            updateStatusBarVisibility()
        })

        // Light icons are the default until a visible NobleStatus event says otherwise.
        applyIconTheme(false)
    }



    /**
     * true gives the black selectors, the dark wave colour and ic_explore_btn; false gives the
     * white selectors, the light wave colour and ic_explore_btn_white. The null-checks make a call
     * before onViewCreated do nothing.
     */
    private fun applyIconTheme(isDark: Boolean) {
        if (isDark) {
            settingsButton?.setImageDrawable(ResourceUtils.getDrawable(R.drawable.navigation_settings_black_selector))
            friendsButton?.setImageDrawable(ResourceUtils.getDrawable(R.drawable.navigation_add_friend_black_selector))
            playStatusBar?.setWaveColor(ResourceUtils.getColor2(R.color.common_play_status_bar_dark))
            playStatusBar?.setExploreDrawable(ResourceUtils.getDrawable(R.drawable.ic_explore_btn))
            searchButton?.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_profile_search_black_selector))
        } else {
            settingsButton?.setImageDrawable(ResourceUtils.getDrawable(R.drawable.navigation_settings_selector))
            friendsButton?.setImageDrawable(ResourceUtils.getDrawable(R.drawable.navigation_add_friend_selector))
            playStatusBar?.setWaveColor(ResourceUtils.getColor2(R.color.common_play_status_bar_light))
            playStatusBar?.setExploreDrawable(ResourceUtils.getDrawable(R.drawable.ic_explore_btn_white))
            searchButton?.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_profile_search_white_selector))
        }
    }

    /**
     * Gift info is reloaded on every change, whether the page is being shown or hidden, but a page
     * view is logged only when it becomes visible.
     */
    override fun setUserVisible(isVisible: Boolean) {
        loadGiftInfo()
        if (isVisible) {
            logProfileView()
        }
        updateStatusBarVisibility()
    }

    /**
     * The status bar and the floating view are never shown together: the bar hides whenever the
     * floating view is showing.
     */
    private fun updateStatusBarVisibility() {
        if (FloatViewManager.isShowing) {
            playStatusBar?.visibility = View.GONE
        } else {
            playStatusBar?.visibility = View.VISIBLE
        }
    }

    /**
     * The child lives in childFragmentManager and gets the same hidden value, so its own show and
     * hide logic runs too.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            loadGiftInfo()
            logProfileView()
        }
        profileFragment.onHiddenChanged(hidden)
    }

    /**
     * For a child pageName of "works" this returns "profile:works"; before attachment it returns
     * "profile" without touching the child.
     */
    override fun getPageName(): String = if (isAdded) {
            "profile:" + this.profileFragment.pageName
        } else "profile"

    private fun logProfileView() {
        EventLogger.getInstance().logPageView("profile", null, "profile", null)
    }

    override fun getPage(): String? {
        return "profile"
    }

    override fun getSource2(): String? {
        return "profile"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("key_photo_path", cameraPath)
    }

    // Request codes: 1 = picked from gallery, 2 = taken with camera, 203 = cropped image
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // A result that is not RESULT_OK is dropped entirely, and super is not called for it.
        if (resultCode == Activity.RESULT_OK) {
            when {
                // A gallery result carries a content URI in its data, which is handed to the crop
                // step under request code 203.
                requestCode == 1 -> if (intent != null) {
                    val result = intent.data
                    if (result != null) {
                        val builder = CropImage.activity(result).f(1).f(1, 1).d(640, 640)
                        startActivityForResult(builder.getIntent(activity!!), 203)
                    }
                }
                // The camera returns no URI, so the file written to cameraPath is turned into one
                // with FileUtils.getFileUri.
                requestCode == 2 -> if (!TextUtils.isEmpty(cameraPath)) {
                    val result = FileUtils.getFileUri(cameraPath)
                    if (null != result) {
                        val builder = CropImage.activity(result).f(1).f(1, 1).d(640, 640)
                        startActivityForResult(builder.getIntent(activity!!), 203)
                    }
                }
                // The crop result's URI path is used as a file path; a missing URI or an empty
                // path ends handling here.
                requestCode == 203 -> {
                    var path: String? = null
                    val cropImage = CropImage.getActivityResult(intent)
                    if (null != cropImage.uri) {
                        path = cropImage.uri.path
                    }
                    if (!TextUtils.isEmpty(path)) {
                        // The ProfileLabel carrying the path is also observed in
                        // subscribeRefreshEvents, so emitting it already triggers one profile
                        // reload before the upload finishes.
                        ProfileLabel().also {
                            it.label = path
                            eventBus.emit(it)
                        }
                        // decodeFile returns null for an unreadable file, and then nothing is
                        // uploaded.
                        val bmp = BitmapFactory.decodeFile(path)
                        if (bmp != null) {
                            uploadAvatar(bmp)
                        }
                    }
                }
                requestCode == 4097 -> {
                    profileFragment.loadProfile(false)
                }
                else -> super.onActivityResult(requestCode, resultCode, intent)
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Storage permission is requested on every tap; if it is denied with no rationale to
            // show, app settings open, and if a rationale could be shown, nothing happens.
            R.id.img_avatar -> {
                activity?.let {
                    RxPermissions(it).requestEach(Manifest.permission.READ_EXTERNAL_STORAGE)?.subscribe { permission ->
                        if (permission.granted) {
                            showChangeCoverDialog()
                        } else {
                            if (!permission.shouldShowRequestPermissionRationale) {
                                PermissionUtils.openPermissionSettings(requireActivity(), 0)
                            }
                        }
                    }
                }
            }
            R.id.imb_settings -> {
                // The marker is hidden on the first settings tap while it is visible, and the
                // click is stored so later gift loads keep it hidden.
                markerImage?.let {
                    if (it.visibility == View.VISIBLE) {
                        it.visibility = View.GONE
                        smAppData.isClickIncomeSetting = true
                    }
                }
                startActivity(Intent(activity, SettingsActivity::class.java))
            }
            R.id.play_status_bar -> {
                // While the floating view shows, the tap is sent out as a PlayStatusBarClickEvent
                // instead of opening the player screen.
                if (FloatViewManager.isShowing) {
                    CacheManager.getInstance().emit(PlayStatusBarClickEvent())
                } else {
                    PlayManagerActivity.launch(activity)
                }
            }
            R.id.imb_check_in -> {
                ActivityJumpUtil.openCheckIn(context)
                checkInDot?.visibility = View.GONE
            }
            R.id.imb_friends -> {
                activity?.let {
                    DeepLinkHandler.openUrl(it, SmLinks.builder.findFriend())
                }
            }
            R.id.imb_search -> {
                ActivityJumpUtil.openProfileSearch(activity, UserManager.getCurrentUserId())
            }
        }
    }

    private fun subscribeRefreshEvents() {
        // One consumer serves all six event types below; each event's value is ignored and any of
        // them makes the child reload.
        val consumer: Consumer<Any> = Consumer {
            profileFragment.loadProfile(false)
        }
        addDisposable(eventBus.observe(UserChangedEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer))
        addDisposable(eventBus.observe(DraftRefreshEvent::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer))
        addDisposable(eventBus.observe(ProfileLabel::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer))
        addDisposable(eventBus.observe(NobleImageInfo::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer))
        addDisposable(eventBus.observe(ProfilePlaceholder::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer))
        addDisposable(eventBus.observe(NobleFooterItem::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe(consumer))
    }

    /**
     * Public and guarded by isRequestingGift, so a call while a request is running returns at
     * once.
     */
    fun loadGiftInfo() {
        if (isRequestingGift) {
            return
        }
        val subscriber: ApiObserver<GiftInfoBean?> = object : ApiObserver<GiftInfoBean?>() {
            override fun onSuccess(giftInfoBean: GiftInfoBean?) {
                if (giftInfoBean != null) {
                    // currentGold is cached after toInt(), while starlight is cached as it is.
                    GiftBackpackCache.setCoinCount(giftInfoBean.currentGold.toInt())
                    GiftBackpackCache.setBeansCount(giftInfoBean.starlight)
                    // For example, withdrawGold 5 with no settings click shows the marker, while
                    // withdrawGold 0 or a stored settings click hides it.
                    if (!smAppData.isClickIncomeSetting && giftInfoBean.withdrawGold > 0) {
                        markerImage?.visibility = View.VISIBLE
                    } else {
                        markerImage?.visibility = View.GONE
                    }
                    profileFragment.setGiftInfo(giftInfoBean)
                }
            }

            // Clearing the flag here lets the next visibility change start a new request.
            override fun onFinish() {
                isRequestingGift = false
                LogUtils.error(logTag, "requestGiftData finish")
            }

            override fun showError(code: Int, msg: String?) {
                LogUtils.error(logTag, "onApiError:$code, $msg")
            }

            override fun onNetError() {
                LogUtils.error(logTag, "onNetError")
            }
        }
        // Set before subscribing, so a call that arrives during the request is refused by the
        // guard.
        isRequestingGift = true
        // The transformers come from RxCache, and the cache key is per user, for example
        // "gift_info_42"; GiftInfoTypeToken gives Gson the element type.
        httpClient.getGiftInfo()
                .compose<GiftInfoBean>(RxCache.getWriteThroughTransformer())
                .compose<GiftInfoBean>(RxCache.loadCacheOrNetworkTransformer<GiftInfoBean>("gift_info_$userId", GiftInfoTypeToken().type))
                .subscribe(subscriber)
        // The observer's disposable is tracked with the others so it is released together with
        // them.
        addDisposable(subscriber.disposable)
    }

    /**
     * Only the photo and library choices do anything; the three album and video-frame choices are
     * left empty.
     */
    private fun showChangeCoverDialog() {
        AlertDialogBuilder(activity, ResourceUtils.getString(R.string.recording_publish_change_cover), object : AlertDialogBuilder.DialogActionListener {
            override fun takePhoto() {
                // The returned path is kept so the request code 2 result can find the photo.
                cameraPath = ImageUtils.openCameraForFragment(this@ProfileFragment2)
            }

            // The gallery result arrives as request code 1.
            override fun chooseFromLibrary() {
                ImageUtils.pickImageFromGalleryForFragment(this@ProfileFragment2)
            }

            override fun chooseFromAlbum() {}
            override fun chooseBackAlbumCover() {}
            override fun chooseBackVideoFrame() {}
        })
    }

    /**
     * The bitmap is sent as base64 JPEG with the type "image/jpeg" and the tag "profile"; success
     * reloads the profile, while a failure is only logged.
     */
    private fun uploadAvatar(bitmap: Bitmap) {
        val data = BitmapUtils2.toBase64Jpeg(bitmap)
        val uploadBean = AvatarModel(data, "image/jpeg", "profile")
        httpClient.uploadUserImageAsync(userId
                ?: "", uploadBean, object : ResponseCallback<EmptyResponse>() {
            override fun onSuccess(noBodyEntity: EmptyResponse) {
                profileFragment.loadProfile(false)
            }

            override fun onError(errorMsg: String) {
                LogUtils.error(logTag, "onFailure:$errorMsg")
            }
        })
    }

    /**
     * A null bean leaves the search button as it was; otherwise isSupportSearch alone decides
     * whether it shows.
     */
    override fun onProfileLoaded(bean: UserProfileFamilyBean?) {
        bean?.let {
            if (it.isSupportSearch) {
                searchButton?.visibility = View.VISIBLE
            } else {
                searchButton?.visibility = View.GONE
            }
        }
    }


}
