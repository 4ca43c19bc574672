/*
 * Lets a user view a profile's medals and, on their own profile, pick which owned medals appear in
 * the header and save that choice. OverviewFragment shows the header with the equipped slots, and
 * a three-column grid built by MedalEditAdapter lists every medal. loadMedals fetches the
 * profile's medal data and fills both views. It also snapshots the equipped medals into
 * originalMedals, and hasUnsavedChanges compares the fragment's current slots against that
 * snapshot. Tapping an owned medal animates a copy of its image from the grid cell to the header
 * slot, then binds it into the fragment's adapter. submitMedalEditRequest sends the filled slots,
 * and the overridden finish() asks before leaving unsaved edits, guarded by the confirmOnExit
 * flag.
 */
package com.lorrenia.quasato.profile.medaledit.activity

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.appbar.FixAppBarLayoutBounceBehavior
import com.google.gson.reflect.TypeToken
import com.lorrenia.common.view.ProgressDialogHelper
import com.lorrenia.framework.App
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.model.MedalResponseBean
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.CollectionUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.UrlUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.DataCache
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.general.bean.MedalDataEntity
import com.lorrenia.quasato.general.bean.MedalEditRequest
import com.lorrenia.quasato.general.bean.ProfileMedalBean
import com.lorrenia.quasato.general.jump.createFullDialog
import com.lorrenia.quasato.general.event.UserChangedEvent
import com.lorrenia.quasato.profile.OverviewFragment
import com.lorrenia.quasato.profile.editprofile.presenter.ProfileMedalPresenter
import com.lorrenia.quasato.profile.contract.MedalContract
import com.lorrenia.quasato.profile.medaledit.adapter.MedalEditAdapter
import com.lorrenia.quasato.profile.medaledit.adapter.MedalListAdapter
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.UserModel
import org.jetbrains.anko.toast

class ProfileMedalActivity : MvpActivity<BasePresenter<*>, MedalContract.MedalView>(), View.OnClickListener, AppBarLayout.OnOffsetChangedListener, MedalContract.MedalView, MedalContract.MedalCallback {
    private val TAG = "ProfileMedalActivity"
    /**
     * Default instance; initViews replaces it with the fragment already attached to stb_overview,
     * so a recreated activity does not add a second copy.
     */
    private var overviewFragment: OverviewFragment = OverviewFragment.newInstance(false)
    private var toolbarLayout: CollapsingToolbarLayout? = null
    private var saveText: AppCompatTextView? = null
    private var user: UserModel? = null
    private var medalRecycler: RecyclerView? = null
    private var medalAdapter: MedalEditAdapter? = null
    private var totalText: AppCompatTextView? = null
    private var medalPresenter: MedalContract.MedalPresenter? = null
    private var medalBean: ProfileMedalBean? = null
    private var userId: String? = null
    private var titleText: AppCompatTextView? = null
    private var animationLayout: FrameLayout? = null
    private var animationImage: AppCompatImageView? = null
    private var errorTitle: TextView? = null
    private var errorSpacer: View? = null
    private var errorLayout: View? = null
    private var backIcon: AppCompatImageView? = null
    private var loadingDialog: ProgressDialogHelper? = null
    private var appBar: AppBarLayout? = null
    private val apiService: ApiClient = QuasaToApplication.getAppComponent().apiService
    /**
     * Equipped medals from the last successful load; buildOriginalMedals reads this, so it must be
     * set first.
     */
    private var userMedals: List<MedalDataEntity>? = null
    /**
     * Baseline of filled header slots used by hasUnsavedChanges; rebuilt on every successful load.
     */
    private val originalMedals: ArrayList<MedalDataEntity> = ArrayList()
    private var confirmOnExit = true // 用户点击退出按钮时 是否弹窗提示

    /**
     * Returns the same lazily created instance that getProfileMedalPresenter stores in
     * medalPresenter.
     */
    override fun createPresenter(): BasePresenter<*> {
        return getProfileMedalPresenter()
    }

    /**
     * Runs on every app bar offset change, so the fragment's clearMedals is called repeatedly
     * while the header collapses or expands.
     */
    override fun onOffsetChanged(layout: AppBarLayout, offset: Int) {
        overviewFragment.clearMedals()
    }

    fun setUserMedals(userMedals: List<MedalDataEntity>?) {
        this.userMedals = userMedals
    }

    /**
     * Stored in this activity's private preferences under a per-user key, so each viewed profile
     * keeps its own timestamp.
     */
    private fun saveLastQueryTime(lastQueryTime: Long) {
        val preferences = this.getPreferences(Context.MODE_PRIVATE)
        preferences.edit().putLong("last_query_$userId", lastQueryTime).apply()
    }

    fun getProfileMedalPresenter(): ProfileMedalPresenter {
        if (medalPresenter == null) {
            medalPresenter = ProfileMedalPresenter()
        }
        // The cast holds because this method is the only place that assigns medalPresenter.
        return medalPresenter as ProfileMedalPresenter
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_medal)
        initViews()
    }

    private fun initViews() {
        // userId may be null; it then ends up in cache keys as the text "null".
        userId = intent.getStringExtra("user_id")
        val restoredFragment = supportFragmentManager.findFragmentById(R.id.stb_overview) as? OverviewFragment
        if (restoredFragment != null) {
            overviewFragment = restoredFragment
        }
        overviewFragment.setClickListener(this)
        overviewFragment.setMedalCallback(this)
        if (restoredFragment == null) {
            supportFragmentManager.beginTransaction()
                    .add(R.id.stb_overview, overviewFragment)
                    .commit()
        }
        appBar = findViewById<AppBarLayout>(R.id.lyt_header)
        appBar?.addOnOffsetChangedListener(this)
        toolbarLayout = findViewById<CollapsingToolbarLayout>(R.id.lyt_topbar)
        medalRecycler = findViewById<RecyclerView>(R.id.profile_medal_list)
        totalText = findViewById<AppCompatTextView>(R.id.tv_profile_medal_total)
        errorLayout = findViewById<View>(R.id.lyt_error)
        errorSpacer = findViewById<View>(R.id.spc_error)
        errorTitle = findViewById<TextView>(R.id.no_data_error_title)
        backIcon = findViewById<AppCompatImageView>(R.id.back_iv)
        saveText = findViewById<AppCompatTextView>(R.id.tv_save)
        titleText = findViewById<AppCompatTextView>(R.id.title_tv)
        animationLayout = findViewById<FrameLayout>(R.id.animation_layout)
        animationImage = findViewById<AppCompatImageView>(R.id.iv_translate_animation)
        backIcon?.setOnClickListener(this)
        saveText?.setOnClickListener(this)
        // The Save button appears only when the viewed profile is the signed-in user's, so edits
        // can only be submitted for one's own medals.
        if (this.userId == UserManager.currentUserId) {
            saveText?.visibility = View.VISIBLE
        } else {
            saveText?.visibility = View.GONE
        }
        medalRecycler?.layoutManager = GridLayoutManager(this, 3)
        // Starts the network load before loadingDialog exists; the load callbacks do not use the
        // dialog.
        loadMedals(false)

        loadingDialog = ProgressDialogHelper(this)
        titleText?.text = this.getString(R.string.medal_title)
    }

    /**
     * Every exit path, including the back icon and a successful save, passes through here, so
     * confirmOnExit must be false whenever finishing without the prompt is intended.
     */
    override fun finish() {
        if (hasUnsavedChanges() && confirmOnExit) {
            showExitDialog()
        } else {
            super.finish()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.back_iv -> finish()
            R.id.tv_save -> {
                // Save with nothing changed just closes, without a request.
                if (!hasUnsavedChanges()) {
                    finish()
                } else {
                    submitMedalEditRequest()
                }
            }
        }
    }

    // Compares the medals currently shown (ignoring empty slots) with the ones loaded from the server
    private fun hasUnsavedChanges(): Boolean {
        try {
            // Another user's profile can't be edited, so it never counts as changed.
            if (!UserManager.isCurrentUser(userId)) {
                return false
            }

            val overMedalShowList = overviewFragment.medalAdapter.data
            val cloneList = ArrayList<MedalDataEntity>()
            // Keeps only MedalDataEntity items from the header adapter; any other item types in
            // its data are ignored.
            cloneList.addAll(overMedalShowList.filterIsInstance<MedalDataEntity>())
            val overList = ArrayList<MedalDataEntity>()
            LogUtils.warn(TAG, "userMedalList:\r\n$userMedals")
            LogUtils.warn(TAG, "overviewFragment.mMedalShowListAdapter.data:\r\n$cloneList")

            val size = originalMedals.size
            for (i in 0 until cloneList.size) {
                val medalShow = cloneList[i]
                // An entry with an empty imgUrl is an empty slot. Such entries are collected and
                // removed so that only filled slots are compared.
                if (StringUtils.isEmpty(medalShow?.imgUrl)) {
                    medalShow?.let {
                        overList.add(it)
                    }
                }
            }
            cloneList.removeAll(overList)
            // Example: the baseline holds 3 medals and the header shows [A, B, empty]. That leaves
            // 2 filled slots against 3, so the method reports a change without comparing contents.
            if (size != cloneList.size) {
                return true
            }
            return !CollectionUtils.isEqual(originalMedals, cloneList)

        } catch (e: Exception) {
            // Any failure counts as no change, so the screen then closes without the prompt.
            LogUtils.verbose(e.message)
            return false
        }
    }


    private fun showExitDialog() {

        // The positive button saves, and the save's success path closes the screen.
        val dialog = createFullDialog(this, null, resources.getString(R.string.medal_updated),
                resources.getString(R.string.medal_update),
                DialogInterface.OnClickListener { di, which -> submitMedalEditRequest() },
                resources.getString(R.string.medal_cancel_update),
                DialogInterface.OnClickListener { di, which ->
                    confirmOnExit = false
                    di?.dismiss()
                    finish()
                }, null)
        // Shows the dialog only while the activity is still active.
        if (dialog != null && ActivityUtils.isActive(this)) {
            dialog.show()
        }
    }

    private fun setAppBarBounce(needBounce: Boolean) {
        // Requires the app bar to sit directly in a CoordinatorLayout; the cast fails otherwise.
        val params = appBar?.layoutParams as CoordinatorLayout.LayoutParams
        if (needBounce) {
            params.behavior = FixAppBarLayoutBounceBehavior()
        } else {
            // With no behavior, the app bar no longer takes part in coordinated scrolling while
            // the error layout is up.
            params.behavior = null
        }

    }

    private fun showErrorLayout() {
        errorLayout?.visibility = View.VISIBLE
        setAppBarBounce(false)
    }

    private fun hideErrorLayoutView() {
        errorLayout?.visibility = View.GONE
        setAppBarBounce(true)
    }

    private fun loadMedals(renew: Boolean) {
        val o = object : ApiObserver<ProfileMedalBean>() {
            override fun onSuccess(medalBean: ProfileMedalBean?) {
                this@ProfileMedalActivity.medalBean = medalBean
                // Must come before buildOriginalMedals, which reads userMedals.
                setUserMedals(medalBean?.userMedalList)
                // originalMedals is the baseline for hasUnsavedChanges; it is rebuilt from
                // scratch on each load.
                buildOriginalMedals()
                hideErrorLayoutView()
                setAppBarBounce(true)
                // Hands userMedals to the overview fragment before setupMedalAdapter calls
                // updateEquippedFlags, which reads the fragment's adapter data.
                handleMedalData(medalBean)
                setupMedalAdapter()
            }

            override fun showError(code: Int, ex: String?) {
                // Only code 201003 shows the server's message and drops the cached profile. Any
                // other code shows the generic no-network text.
                if (code != 201003) {
                    errorTitle?.text = (ResourceUtils.getString(R.string.no_network_connection))
                } else {
                    errorTitle?.text = ex
                    clearUserCache()
                }
                // The error layout replaces content only when no user has loaded yet, so a failed
                // reload keeps what is shown. After 201003, clearUserCache has just nulled user,
                // so the layout always appears.
                if (user == null) {
                    showErrorLayout()
                    setAppBarBounce(false)
                }
            }

            override fun onNetError() {
                if (user == null) {
                    showErrorLayout()
                    setAppBarBounce(false)
                }
            }

            override fun onFinish() {}
        }
        val cacheKey = "profile_medal_" + userId
        val medalGet = apiService.getUserMedalInfo(userId)

        // With renew, the cache-or-network transformer is used, and the type token lets the cached
        // JSON turn back into ProfileMedalBean. Otherwise the request goes through
        // RxCache.saveToCache under the same key.
        val medalGetAsync = if (renew) {
            medalGet.compose(RxCache.loadCacheOrNetworkTransformer(
                    cacheKey, MedalBeanTypeToken().type))
        } else {
            RxCache.saveToCache(cacheKey, medalGet)
        }
        medalGetAsync.compose(RxCache.getWriteThroughTransformer())
                .subscribe(o)
        // Records the time when the request is subscribed, not when it completes.
        saveLastQueryTime(System.currentTimeMillis())
    }

    /**
     * Copies each filled entry field by field into new objects, so the baseline stays independent
     * of the objects passed to the overview fragment. hasEquip is not copied.
     */
    fun buildOriginalMedals() {
        originalMedals.clear()
        val medals = userMedals
        if (medals != null) {
            for (i in 0 until medals.size) {
                // Entries with an empty imgUrl are empty slots and are left out, matching how
                // hasUnsavedChanges filters the header.
                if (userMedals != null && !StringUtils.isEmpty(userMedals?.get(i)?.imgUrl)) {
                    val medalDataEntity = MedalDataEntity()
                    medalDataEntity.desc = userMedals?.get(i)?.desc
                    medalDataEntity.endTime = userMedals?.get(i)?.endTime
                    medalDataEntity.imgUrl = userMedals?.get(i)?.imgUrl
                    medalDataEntity.isHight = userMedals?.get(i)?.isHight
                    medalDataEntity.medalDetailImage = userMedals?.get(i)?.medalDetailImage
                    medalDataEntity.medalId = userMedals?.get(i)?.medalId
                    medalDataEntity.name = userMedals?.get(i)?.name
                    medalDataEntity.sort = userMedals?.get(i)?.sort
                    medalDataEntity.userMedalId = userMedals?.get(i)?.userMedalId
                    originalMedals.add(medalDataEntity)
                }
            }
        }
    }

    private fun submitMedalEditRequest() {
        loadingDialog?.show()
        // Cleared before the request so the finish() in the success callback skips the
        // unsaved-changes dialog; it is restored when the save fails.
        confirmOnExit = false
        val o = object : ApiObserver<MedalResponseBean>() {
            override fun onSuccess(medalResponseBean: MedalResponseBean?) {
                loadingDialog?.dismiss()
                // Success requires error == 0. The user-changed event is emitted before closing,
                // and finish() skips the prompt because confirmOnExit is already false.
                if (medalResponseBean != null && medalResponseBean.error == 0) {
                    toast(ResourceUtils.getString(R.string.medal_update_success_tips))
                    CacheManager.getInstance().emit(UserChangedEvent(UserManager.currentUser))
                    this@ProfileMedalActivity.finish()
                } else {
                    if (medalResponseBean != null && medalResponseBean.errorMsg != null) {
                        medalResponseBean.errorMsg?.let { toast(it) }
                    }
                    // After a rejected save, the prompt is re-armed and the medals are reloaded,
                    // which also rebuilds the baseline.
                    confirmOnExit = true
                    loadMedals(false)
                }
            }

            // Also dismisses here, so the dialog closes whichever terminal callback runs.
            override fun onFinish() {
                loadingDialog?.dismiss()
            }

            override fun showError(code: Int, ex: String?) {
                loadingDialog?.dismiss()
                confirmOnExit = true
                if (ex != null) {
                    toast(ex)
                }
            }

            override fun onNetError() {
                loadingDialog?.dismiss()
                confirmOnExit = true
            }
        }
        val request = ArrayList<MedalEditRequest>()
        // Each filled header slot is sent as its userMedalId and sort, in display order. If every
        // slot is empty, an empty list is sent.
        val medalShowList = overviewFragment.medalAdapter.data.filterIsInstance<MedalDataEntity>()
        for (i in 0 until medalShowList.size) {
            if (!StringUtils.isEmpty(medalShowList[i]?.imgUrl)) {
                val medalEditRequest = MedalEditRequest()
                medalEditRequest.id = medalShowList[i]?.userMedalId
                medalEditRequest.sort = medalShowList[i]?.sort
                request.add(medalEditRequest)
            }
        }
        apiService.saveMedalEdit(request)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(o)
        saveLastQueryTime(System.currentTimeMillis())
    }

    private fun handleMedalData(medalBean: ProfileMedalBean?) {
        // When the response has no user, the overview fragment is neither bound nor given the
        // medal list.
        medalBean?.let {
            saveLastQueryTime(System.currentTimeMillis())
            user = it.user
            user?.let {
                overviewFragment.bindUser(it, null)
                overviewFragment.setMedalList(userMedals)
            }
        }
    }

    private fun setupMedalAdapter() {
        // Captured by the listener below, so it keeps the last animated grid position across taps.
        // Each new adapter set up by a reload starts again at -1.
        var oldPosition = -1
        medalBean?.let {
            // If the response has no medal list, the previous grid adapter stays in place.
            val medalList = it.medalList ?: return
            medalAdapter = MedalEditAdapter(userId ?: "")
            medalAdapter?.data = medalList
            medalRecycler?.adapter = medalAdapter
            updateEquippedFlags()
            updateTotalText(medalList)
            medalAdapter?.listener = object : MedalEditAdapter.OnMedalSelectListener {
                override fun onMedalSelected(holder: MedalListAdapter.MedalViewHolder, isEquipped: Boolean) {
                    val medal = medalAdapter?.data?.getOrNull(holder.adapterPosition) as? MedalDataEntity
                    // isHight marks an owned medal, and only owned medals may be equipped.
                    if (medal?.isHight != true && isEquipped) {
                        toast(App.INSTANCE.getString(R.string.medal_not_owned))
                        return
                    }
                    // medalIndexes holds the header target's x and y in window coordinates. A zero
                    // in either is treated as no target yet, so the fragment is cleared and the
                    // tap is dropped.
                    if (isEquipped && (overviewFragment.medalIndexes[0] == 0 || overviewFragment.medalIndexes[1] == 0)) {
                        this@ProfileMedalActivity.overviewFragment.clearMedals()
                    }
                    if (isEquipped && (overviewFragment.medalIndexes[0] == 0 || (overviewFragment.medalIndexes[1] == 0))) {
                        return
                    }
                    if (isEquipped && overviewFragment.medalIndexes[0] != 0) {
                        animateMedalToHeaderView(holder)
                        if (medalAdapter != null && medalAdapter?.data != null) {
                            val dataSize = medalAdapter?.data?.size
                            // Refreshes the previously animated cell only while its position is
                            // still inside the data. Example: with 9 items, a position from 0 to 8
                            // is refreshed.
                            if (0 <= oldPosition && dataSize != null && dataSize - 1 >= oldPosition) {
                                medalAdapter?.notifyItemChanged(oldPosition)
                            }

                        }
                        oldPosition = holder.adapterPosition
                    } else {
                        // A tap that is not an equip action opens the medal's detail link.
                        shareMedal(medalList, holder)
                    }
                }
            }
        }
    }

    private fun updateEquippedFlags() {
        try {
            val equippedMedalBeans = overviewFragment.medalAdapter.data
            val medalDataEntities = medalAdapter?.data?.filterIsInstance<MedalDataEntity>()
            if (medalDataEntities != null) {
                for (i in 0 until medalDataEntities.size) {
                    for (j in 0 until equippedMedalBeans.size) {
                        // Marks an owned grid medal as equipped when its imgUrl matches any header
                        // entry. The method only ever sets hasEquip to true; resetting flags is
                        // left to updateEquipState.
                        if (medalDataEntities[i]?.imgUrl == (equippedMedalBeans[j] as? MedalDataEntity)?.imgUrl && medalDataEntities[i]?.isHight == true) {
                            medalDataEntities[i]?.hasEquip = true
                        }
                    }
                }
            }
            medalAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            LogUtils.verbose(e.message)
        }
    }

    private fun updateEquipState(medal: MedalDataEntity?) {
        try {
            val medalDataEntities = medalAdapter?.data?.filterIsInstance<MedalDataEntity>()
            if (medalDataEntities != null) {
                for (i in 0 until medalDataEntities.size) {
                    // Every grid entry with the same medalId takes the selected medal's hasEquip
                    // value.
                    if (medal?.medalId == medalDataEntities[i].medalId) {
                        medalDataEntities[i].hasEquip = medal?.hasEquip
                    }
                }
            }
            medalAdapter?.notifyDataSetChanged()
        } catch (e: Exception) {
            LogUtils.verbose(e.message)
        }
    }


    private fun updateTotalText(medalList: List<MedalDataEntity>?) {
        val medalTotalList = ArrayList<MedalDataEntity>()
        medalList?.let {
            for (i in 0 until it.size) {
                // Counts owned medals only. For example, 5 medals of which 2 have isHight true
                // give a total of 2.
                if (it[i].isHight == true) {
                    medalTotalList.add(it[i])
                }
            }
        }
        totalText?.text = ResourceUtils.getFormattedString(R.string.medal_total, medalTotalList.size)
    }

    private fun shareMedal(medalList: List<MedalDataEntity>?, holder: MedalListAdapter.MedalViewHolder?) {
        // The image URL is encoded before it goes into the detail deep link, together with the
        // medal's name and description.
        val imageUrl = UrlUtils.encodeUrl(medalList?.get(holder?.adapterPosition ?: -1)?.imgUrl)
        val medalName = medalList?.get(holder?.adapterPosition ?: -1)?.name
        val medalDesc = medalList?.get(holder?.adapterPosition ?: -1)?.desc
        DeepLinkHandler.openUrl(this, SmLinks.medalDetail(imageUrl, medalName, medalDesc))
    }

    private fun animateMedalToHeaderView(holder: MedalListAdapter.MedalViewHolder?) {
        // Reads from medalBean's medalList, which is the same list the grid adapter was given.
        val medalDataEntity = medalBean?.medalList?.get(holder?.adapterPosition ?: -1) as MedalDataEntity
        val imageUrl = medalDataEntity.imgUrl

        animationLayout?.visibility = View.VISIBLE
        val originalPosition = IntArray(2)
        // The grid cell's position in window coordinates becomes the start point; the overlay
        // image is placed there with margins at 72dp square.
        holder?.medalImage?.getLocationInWindow(originalPosition)
        GlideSdk.getRequestManager(holder?.itemView?.context)
                ?.load(imageUrl)
                ?.timeout(0)
                ?.into(animationImage!!)

        val margin = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        margin.setMargins(originalPosition[0], originalPosition[1], 0, 0)
        val dp2px72 = ResourceUtils.dpToPx(72)
        margin.height = dp2px72
        margin.width = dp2px72

        animationImage?.layoutParams = margin
        val translateAnimation: TranslateAnimation =
                if (ResourceUtils.isLayoutRtl()) {
                    val diffY = (overviewFragment.medalIndexes[1] - originalPosition[1]).toFloat()
                    // In RTL layouts, x is measured as an offset from the screen's right edge less
                    // 64dp. Example: width 1080, 64dp as 168px, start x 100 and target x 40 give a
                    // move from -812 to -872.
                    TranslateAnimation(-(ScreenUtils.getScreenWidth() - originalPosition[0] - ResourceUtils.dpToPx(64)).toFloat(), -(ScreenUtils.getScreenWidth() - overviewFragment.medalIndexes[0] - ResourceUtils.dpToPx(64)).toFloat(), 0f, diffY)
                } else {
                    val diffY = (overviewFragment.medalIndexes[1] - originalPosition[1]).toFloat()
                    // In LTR, it moves by the target minus the start. Example: start (100, 800)
                    // and target (40, 300) give dx -60 and dy -500.
                    TranslateAnimation(0f, (overviewFragment.medalIndexes[0] - originalPosition[0]).toFloat(), 0f, diffY)
                }
        LogUtils.warn(TAG, "onItemClick originalPosition : x = ${originalPosition[0]},y = ${originalPosition[1]} \r\n" +
                "targetPosition: x = ${overviewFragment.medalIndexes[0]},y = ${overviewFragment.medalIndexes[1]} \r\n")
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                animationImage?.clearAnimation()
                animationLayout?.visibility = View.GONE
                LogUtils.warn(TAG, "onItemClick imageUrl :$imageUrl")
                // Only after the flight ends is the medal bound into the header. The grid flags
                // are then refreshed and edit mode is left.
                copyMedalToEquipped(medalDataEntity)
                updateEquippedFlags()
                medalAdapter?.setEditMode(false)
            }

            override fun onAnimationStart(animation: Animation?) {
            }

        })
        translateAnimation.restrictDuration(1000)
        // Set after restrictDuration, so the animation runs for 500 ms.
        translateAnimation.duration = 500
        animationImage?.startAnimation(translateAnimation)

    }

    private fun copyMedalToEquipped(medal: MedalDataEntity?) {
        // Copies only the fields the rest of this class reads from header entries. imgUrl is used
        // for slot and equip matching, and userMedalId and sort are used for the save request.
        val medalDataEntity = MedalDataEntity()
        medalDataEntity.imgUrl = medal?.imgUrl
        medalDataEntity.medalId = medal?.medalId
        medalDataEntity.userMedalId = medal?.userMedalId
        medalDataEntity.hasEquip = medal?.hasEquip
        medalDataEntity.sort = medal?.sort
        overviewFragment.medalAdapter?.bindItem(medalDataEntity, false)
    }

    private fun clearUserCache() {
        user = null
        // Drops the cached profile for this user and unbinds the header. user stays null, so the
        // error branch then shows the error layout.
        DataCache.getInstance().remove("profile_$userId")
        overviewFragment.bindUser(user, null)
    }

    override fun onLoadingChanged(need: Boolean) {
        // The fragment's loading state switches the grid's edit mode on or off.
        medalAdapter?.setEditMode(need)
    }

    override fun onMedalSelected(medalDataEntity: MedalDataEntity) {
        // Called back by the overview fragment when a header medal is selected, so that the grid's
        // equip flags follow it.
        updateEquipState(medalDataEntity)
    }

    /**
     * Subclassing TypeToken keeps the generic type at runtime for deserializing the cached bean.
     */
    private class MedalBeanTypeToken : TypeToken<ProfileMedalBean>()
}
