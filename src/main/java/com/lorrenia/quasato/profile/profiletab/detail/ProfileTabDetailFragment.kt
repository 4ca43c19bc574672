/*
 * Shows one user's profile detail tab: a bio, rows of personal information, received stars and
 * contribution totals, three top-fan avatars, a horizontal photo album strip, and optional tools
 * and store entries. newInstance stores a source, a page name and a UserProfileBean in the
 * arguments. onViewCreated binds the views, runs initViews to set up listeners, the presenter and
 * a cache subscription, and then calls bindProfileBean. bindProfileBean copies the user, shop and
 * tools models into fields and calls bindUserInfo, which fills the rows and requests the album
 * asynchronously. initViews must run before bindProfileBean, because bindProfileBean asks the
 * presenter it creates for the rank page. onClick then sends each tapped row to the profile
 * editor, the album, a gift rank or a web page.
 */
package com.lorrenia.quasato.profile.profiletab.detail

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.lorrenia.framework.App
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.live.model.StarModel
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.album.AlbumLoader
import com.lorrenia.quasato.general.album.AlbumMode
import com.lorrenia.quasato.general.bean.TabType
import com.lorrenia.quasato.general.bean.UserAlbum
import com.lorrenia.quasato.general.bean.UserProfileBean
import com.lorrenia.quasato.profile.editprofile.activity.EditProfileActivity
import com.lorrenia.quasato.profile.editprofile.model.GenderType
import com.lorrenia.quasato.profile.editprofile.model.MaritalStatusType
import com.lorrenia.quasato.profile.profiletab.adapter.PhotoAlbumSection
import com.lorrenia.quasato.profile.starlight.StarlightProfilePresenter
import com.lorrenia.quasato.event.SpacerHolder
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.MyToolsModel
import com.lorrenia.quasato.user.model.ShopInfoModel
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.util.ConstellationUtils
import com.lorrenia.quasato.web.WebPage
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.ArrayList

class ProfileTabDetailFragment : BaseFragment2(), View.OnClickListener, LogRecordSource {

    /**
     * Its layout manager is set in initViews, and bindUserInfo gives it a new adapter each time it
     * runs.
     */
    private val mRecyclerView: RecyclerView by bindView(R.id.rv_personal_album)
    /**
     * Visible only after the album callback delivers at least one photo.
     */
    private val mWhiteSpace: View by bindView(R.id.white_space)
    private val mPersonalTitle: AppCompatTextView by bindView(R.id.personal_info)
    private val mContributeTextView: AppCompatTextView by bindView(R.id.tv_contribute)
    /**
     * Shown together with mAlbumLayout only on the viewer's own profile when the album is empty or
     * missing; hidden again once photos arrive.
     */
    private val mAlbumTop: AppCompatTextView by bindView(R.id.tv_album_top)
    private val mPersonalDesc: AppCompatTextView by bindView(R.id.personal_info_desc)
    /**
     * A clickable row that is visible when photos exist, or on the viewer's own profile even with
     * no photos.
     */
    private val mAlbumLayout: LinearLayout by bindView(R.id.rl_album)
    private val mReceiveStars: AppCompatTextView by bindView(R.id.tv_receive_stars)
    private val mContribute: RelativeLayout by bindView(R.id.rl_contribute)
    private val mTopFans: RelativeLayout by bindView(R.id.rl_top_fans)
    private val mPersonalLayout: RelativeLayout by bindView(R.id.rl_personal_info)
    private val mPersonalInfoArrow: AppCompatImageView by bindView(R.id.iv_personal_info_arrow)
    /**
     * These three avatars take starList entries 0, 1 and 2 in loadTopFansAvatars; a slot with no
     * matching entry keeps whatever it showed before.
     */
    private val mTopFans1th: CircleImageView by bindView(R.id.iv_top_fans_first)
    private val mTopFans2th: CircleImageView by bindView(R.id.iv_top_fans_second)
    private val mTopFans3th: CircleImageView by bindView(R.id.iv_top_fans_third)

    /**
     * Shows the tools name when a tools URL exists, and a click opens that URL.
     */
    private val myToolsView: AppCompatTextView by bindView(R.id.tv_mytools)

    /**
     * Visible only when the shop URL is non-empty.
     */
    private val mStores: AppCompatTextView by bindView(R.id.tv_stores)

    private val mAlbumTitleView: AppCompatTextView by bindView(R.id.tv_album_title)

    private val mTopFansArrowView: AppCompatTextView by bindView(R.id.tv_top_fan_end)

    private val mCoutributeArrowView: AppCompatTextView by bindView(R.id.tv_contribute_end)

    /**
     * This divider and mMytoolsBottomDivider are shown when either the tools row or the store row
     * is visible.
     */
    private val mStoresTopDriver: View by bindView(R.id.stores_top_divider)

    private val mMytoolsBottomDivider: View by bindView(R.id.mytools_bottom_divider)

    private val mInfo: AppCompatTextView by bindView(R.id.tv_info)
    private val mSid: AppCompatTextView by bindView(R.id.tv_sid)
    private val mMaritalStatus: AppCompatTextView by bindView(R.id.tv_marital_status)
    private val mHometown: AppCompatTextView by bindView(R.id.tv_hometown)
    private val mSchool: AppCompatTextView by bindView(R.id.tv_school)
    private val mJobs: AppCompatTextView by bindView(R.id.tv_jobs)
    /**
     * Each row layout below is set to GONE when its value is missing, and bindUserInfo reads those
     * visibilities to decide on the bio divider.
     */
    private val mInfoLayout: LinearLayout by bindView(R.id.fl_info_layout)
    private val mSidLayout: LinearLayout by bindView(R.id.fl_sid_layout)
    private val mMaritalStatusLayout: LinearLayout by bindView(R.id.fl_marital_status_layout)
    private val mHometownLayout: LinearLayout by bindView(R.id.fl_hometown_layout)
    private val mSchoolLayout: LinearLayout by bindView(R.id.fl_school_layout)
    private val mJobsLayout: LinearLayout by bindView(R.id.fl_jobs_layout)

    private val mBioLayout: LinearLayout by bindView(R.id.ll_bio)//个签布局
    private val mContainer: LinearLayout by bindView(R.id.profile_tab_container)//大容器
    /**
     * Shown only when at least one of the info, marital status, hometown, school or jobs rows is
     * visible; the sid row is not part of that check.
     */
    private val mBioDivider: View by bindView(R.id.bio_divider)//个签/资料间的分割线

    /**
     * Built with the current user id in bindUserInfo and replaced on every call.
     */
    private var adapter: PhotoAlbumSection? = null

    /**
     * Created in initViews with App.INSTANCE, or in bindUserInfo when still null; supplies getTop3
     * and loadRankPage.
     */
    private var starlightManager: StarlightProfilePresenter? = null

    /**
     * These three models stay null until bindProfileBean copies them from the bean.
     */
    private var userModel: UserModel? = null
    private var myToolsModel: MyToolsModel? = null
    private var shopInfoModel: ShopInfoModel? = null

    /**
     * Read on first access; the !! throws when the fragment has no arguments, so it must be
     * created through newInstance or given arguments. The bean itself may be null, because
     * newInstance accepts null.
     */
    private val userProfileBean: UserProfileBean? by lazy {
        arguments!!.getParcelable<UserProfileBean>("key_profile_user")
    }

    /**
     * Stays null until the first SpacerHolder event, and loadTopFansAvatars does nothing while it
     * is null.
     */
    private var starList: List<StarModel>? = null
    // 相册数据
    private var albumPhotos: ArrayList<UserAlbum.UserAlbumPhoto>? = ArrayList<UserAlbum.UserAlbumPhoto>()

    // 页面名
    override fun getPage(): String {
        // Falls back to an empty string when the "PAGE" argument is absent; used as the page in
        // every show and click log.
        return arguments?.getString("PAGE") ?: ""
    }


    // 来源
    override fun getSource2(): String {
        // Reads "SOURCE" the same way and is passed as the source field of each log call.
        return arguments?.getString("SOURCE") ?: ""
    }

    companion object Factory {

        /**
         * The keys written here ("SOURCE", "PAGE", "key_profile_user") must match the ones read by
         * getPage, getSource2 and userProfileBean.
         */
        fun newInstance(source: String, page: String, profileBean: UserProfileBean?) = ProfileTabDetailFragment().apply {
            val bundle = Bundle()
            bundle.putString("SOURCE", source)
            bundle.putString("PAGE", page)
            bundle.putParcelable("key_profile_user", profileBean)
            this.arguments = bundle
        }
    }

    /**
     * Inflated with attachToRoot false; the container only supplies layout parameters.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_tab_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bind first, because initViews and bindProfileBean both touch the bound views.
        ButterKnife.bind(this, view)
        initViews()
        bindProfileBean(userProfileBean)
    }

    override fun onStart() {
        super.onStart()
    }

    private fun initViews() {
        val activity = activity
        // With no live activity, the method returns before it sets listeners, creates the
        // presenter, subscribes to the cache or logs the show event.
        if (activity == null || ActivityUtils.isDestroyed(activity)) {
            return
        }

        val layoutManager = LinearLayoutManager(activity)
        // Horizontal, so the album photos scroll sideways in a single row.
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        mRecyclerView.layoutManager = layoutManager
        mAlbumLayout.setOnClickListener(this)
        mContribute.setOnClickListener(this)
        mTopFans.setOnClickListener(this)
        mPersonalLayout.setOnClickListener(this)
        mPersonalTitle.setOnClickListener(this)
        myToolsView.setOnClickListener(this)
        mStores.setOnClickListener(this)
        starlightManager = StarlightProfilePresenter(App.INSTANCE)

        // Under a right-to-left layout, all six entry arrows use the left-pointing drawable;
        // otherwise they use the common right arrow.
        if (ResourceUtils.isLayoutRtl()) {
            mPersonalInfoArrow.setBackgroundResource(R.drawable.ic_profile_right_arrow_left)
            mTopFansArrowView.setBackgroundResource(R.drawable.ic_profile_right_arrow_left)
            mCoutributeArrowView.setBackgroundResource(R.drawable.ic_profile_right_arrow_left)
            mAlbumTitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_profile_right_arrow_left, 0)
            myToolsView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_profile_right_arrow_left, 0)
            mStores.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_profile_right_arrow_left, 0)
        } else {
            mPersonalInfoArrow.setBackgroundResource(R.drawable.common_right_arrow_icon)
            mTopFansArrowView.setBackgroundResource(R.drawable.common_right_arrow_icon)
            mCoutributeArrowView.setBackgroundResource(R.drawable.common_right_arrow_icon)
            mAlbumTitleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.common_right_arrow_icon, 0)
            myToolsView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.common_right_arrow_icon, 0)
            mStores.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.common_right_arrow_icon, 0)

        }

        // Every SpacerHolder event from CacheManager re-reads the top three from the presenter and
        // redraws the avatars on the main thread; the subscription is handed to addDisposable.
        CacheManager.getInstance().observe(SpacerHolder::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    starList = starlightManager?.getTop3()
                    loadTopFansAvatars()
                }.apply {
                    addDisposable(this)
                }
        // "self" is true only when the bean's user id equals the current user id; a null bean or
        // user compares null against that id.
        EventLogger.getInstance().logShow(getPage(), "profile", getSource2(), CollectionUtils2.newMapOf<Any>("self", (userProfileBean?.user?.userID == UserManager.instance.getCurrentUserId())))
    }


    /**
     * 绑定页面数据
     */
    private fun bindUserInfo() {
        // Returns when the fragment is not attached, since getString and the views need a host.
        if (!isAdded) { // not attached
            return
        }

        // Without a user id, nothing below runs, and every row keeps its inflated state.
        val userID = userModel?.userID ?: return
        adapter = PhotoAlbumSection(userID)
        mRecyclerView.adapter = adapter
        // The new adapter starts with an empty list before the album request returns.
        adapter?.c(ArrayList<UserAlbum.UserAlbumPhoto>())


        activity?.let {
            // Creates the presenter only if initViews did not.
            if (starlightManager == null) {
                starlightManager = StarlightProfilePresenter(it.applicationContext)
            }
        }
        mPersonalDesc.text = getString(R.string.user_bio) + userModel?.signature
        mReceiveStars.text = userModel?.starlightStr
        mContributeTextView.text = userModel?.wealthStr
        // Computes the text twice, and the row is hidden when the result is empty.
        if (!TextUtils.isEmpty(getGenderAndBirthday())) {
            mInfo.text = getGenderAndBirthday()
            mInfoLayout.visibility = View.VISIBLE
        } else {
            mInfoLayout.visibility = View.GONE
        }
        // A null sid becomes 0, so the row appears only for a positive sid; for example, 12345
        // shows "12345".
        val sidNum = userModel?.sid ?: 0L
        if (sidNum > 0) {
            mSidLayout.visibility = View.VISIBLE
            mSid.text = sidNum.toString()
        } else {
            mSidLayout.visibility = View.GONE
        }
        // Uses plain let, not ?.let, so the block also runs when userModel is null; the empty
        // check then hides the row.
        userModel?.hometown.let {
            if (!TextUtils.isEmpty(it)) {
                mHometown.text = it
                mHometownLayout.visibility = View.VISIBLE
            } else {
                mHometownLayout.visibility = View.GONE
            }
        }
        // The row shows only when the status string is non-empty and the status is not 8; for
        // example, status 8 hides the row even when a string exists for it.
        if (!TextUtils.isEmpty(MaritalStatusType.getMaritalStatusString(userModel?.maritalStatus))) {
            if (userModel == null || userModel?.maritalStatus != 8) {
                mMaritalStatus.text = MaritalStatusType.getMaritalStatusString(userModel?.maritalStatus)
                mMaritalStatusLayout.visibility = View.VISIBLE
            } else {
                mMaritalStatusLayout.visibility = View.GONE
            }
        } else {
            mMaritalStatusLayout.visibility = View.GONE
        }
        // Shows the school of the last entry: with 3 entries that is index 2, and with 1 entry it
        // is index 0.
        userModel?.education.let {
            if (!CollectionUtils2.isNullOrEmpty(it)) {
                val size = it?.size ?: 0
                if (size > 1) {
                    mSchool.text = it?.get(size - 1)?.school
                } else {
                    mSchool.text = it?.get(0)?.school
                }
                mSchoolLayout.visibility = View.VISIBLE
            } else {
                mSchoolLayout.visibility = View.GONE
            }
        }
        // Follows the same rule as education: the careerPosition of the last entry is shown.
        userModel?.career.let {
            if (!CollectionUtils2.isNullOrEmpty(it)) {
                val size = it?.size ?: 0
                if (size > 1) {
                    mJobs.text = it?.get(size - 1)?.careerPosition
                } else {
                    mJobs.text = it?.get(0)?.careerPosition
                }
                mJobsLayout.visibility = View.VISIBLE
            } else {
                mJobsLayout.visibility = View.GONE
            }
        }



        //判断是自己还是他人
        if (userID == UserManager.instance.getCurrentUserId()) {
            // The viewer's own profile gets 0 bottom padding, and anyone else's gets 50dp.
            mContainer.setPadding(0, 0, 0, ResourceUtils.dpToPx(0))
        } else {
            mContainer.setPadding(0, 0, 0, ResourceUtils.dpToPx(50))
        }

        //判断工具及其商店是否存在
        if (!myToolsModel?.myToolsUrl.isNullOrEmpty()) {
            myToolsView.text= myToolsModel?.myToolsName
        }else{
            myToolsView.visibility = View.GONE
        }
        if (shopInfoModel?.shopUrl.isNullOrEmpty()){
            mStores.visibility = View.GONE
        }else{
            mStores.visibility = View.VISIBLE
        }

        //个签、资料分割线
        //可见性判断
        if(mInfoLayout.visibility==View.GONE&&mMaritalStatusLayout.visibility==View.GONE&&mHometownLayout.visibility==View.GONE
                &&mSchoolLayout.visibility==View.GONE&&mJobsLayout.visibility==View.GONE){
            mBioDivider.visibility=View.GONE
            mBioLayout.setPadding(0, 0, 0, ResourceUtils.dpToPx(10))
        }else{
            mBioDivider.visibility=View.VISIBLE
            mBioLayout.setPadding(0, ResourceUtils.dpToPx(13), 0, ResourceUtils.dpToPx(10))
        }

        // The callback may arrive after the fragment detaches, so it checks isAdded again before
        // touching views.
        AlbumLoader.requestAlbumById(userID, null, object : AlbumLoader.AlbumLoadCallback<Void> {
            override fun onAlbumLoadCallBack(isLoading: Boolean, success: Boolean, content: UserAlbum?, errNo: Int, errMsg: Void?) {
                if (!isAdded) { // not attached
                    return
                }
                // Clears the old list, then replaces it with the returned list cast to an
                // ArrayList.
                if (content?.photos != null) {
                    albumPhotos?.clear()
                    albumPhotos = content.photos as ArrayList<UserAlbum.UserAlbumPhoto>?
                    if ((albumPhotos?.size ?: 0) > 0) {
                        mRecyclerView.visibility = View.VISIBLE
                        mWhiteSpace.visibility = View.VISIBLE
                        mAlbumLayout.visibility = View.VISIBLE
                        mAlbumTop.visibility = View.GONE
                    } else {
                        mRecyclerView.visibility = View.GONE
                        mWhiteSpace.visibility = View.GONE
                        // An empty album leaves the album row visible only on the viewer's own
                        // profile.
                        updateSelfActions()
                    }
                    // Photos are appended to the adapter, which is then refreshed in full.
                    adapter?.addPhotos(content.photos)
                    adapter?.notifyDataSetChanged()
                } else {
                    // A null content or null photo list is handled like an empty album.
                    updateSelfActions()
                }
            }
        })
        // Runs right after the request is sent, not in the callback; it depends only on the tools
        // and store visibility set above.
        if(myToolsView.visibility==View.VISIBLE||mStores.visibility==View.VISIBLE){
            mStoresTopDriver.visibility=View.VISIBLE
            mMytoolsBottomDivider.visibility=View.VISIBLE
        }else{
            mStoresTopDriver.visibility=View.GONE
            mMytoolsBottomDivider.visibility=View.GONE
        }
    }

    fun getTabName(): String {
        // Returns the enum constant's name, not display text.
        return TabType.PROFILE.name
    }

    /**
     * 获取性别、生日、星座
     *
     * @return 结果
     */
    private fun getGenderAndBirthday(): String {
        // For example, gender 1 with birthday "1990-01-01" gives "<gender text>; <formatted
        // birthday>". Gender 0 or 3 adds no gender part. A null userModel still adds a gender
        // part, using a null gender.
        var genderAndBirthday = ""

        if (userModel == null || userModel?.gender != 0 && userModel!!.gender != 3) {
            genderAndBirthday = genderAndBirthday + GenderType.getGenderTypeString(userModel?.gender) + "; "
        }

        // The !! is reached only after the empty check passes. A birthday starting with "0" is
        // skipped.
        if (!StringUtils.isEmpty(userModel?.birthday) && !userModel!!.birthday.startsWith("0")) {
            genderAndBirthday += StringUtils.formatBirthday(userModel?.birthday)
        }

        // Removes the separator left when no birthday was appended, so "<gender text>; " becomes
        // "<gender text>". The result is trimmed only in this case.
        if (genderAndBirthday.trim().endsWith(";")) {
            genderAndBirthday = genderAndBirthday.trim().substring(0, genderAndBirthday.trim().length - 1)
        }

        return genderAndBirthday
    }

    private fun loadTopFansAvatars() {
        if (!isAdded) { // not attached
            return
        }
        if (starList == null) {
            return
        }
        val mActivity = activity ?: return

        // An empty list shows the three default fan drawables.
        if (starList != null && starList?.isEmpty() == true) {
            GlideSdk.with(mActivity).load(R.drawable.top_fans_1).into(mTopFans1th)
            GlideSdk.with(mActivity).load(R.drawable.top_fans_2).into(mTopFans2th)
            GlideSdk.with(mActivity).load(R.drawable.top_fans_3).into(mTopFans3th)
        }

        // The elvis operator binds tighter than >=, so each test reads (size ?: 0) >= n; each
        // loaded portrait uses the matching default as its placeholder.
        if (starList?.size ?: 0 >= 1) {
            GlideSdk.with(mActivity).load(starList?.get(0)?.portrait).centerCrop().placeholder(R.drawable.top_fans_1).dontAnimate().into(mTopFans1th)
        }
        if (starList?.size ?: 0 >= 2) {
            GlideSdk.with(mActivity).load(starList?.get(1)?.portrait).centerCrop().placeholder(R.drawable.top_fans_2).dontAnimate().into(mTopFans2th)
        }
        if (starList?.size ?: 0 >= 3) {
            GlideSdk.with(mActivity).load(starList?.get(2)?.portrait).centerCrop().placeholder(R.drawable.top_fans_3).dontAnimate().into(mTopFans3th)
        }
    }

    private fun bindProfileBean(bean: UserProfileBean?) {
        // A null bean leaves every field null, and nothing is bound.
        if (bean == null) return
        userModel = bean.user
        shopInfoModel = bean.mShopInfoModel
        myToolsModel = bean.myToolsModel
        // The rank page is requested before bindUserInfo runs, and it is skipped when the
        // presenter is still null.
        userModel?.userID?.let {
            starlightManager?.loadRankPage(it, StarlightProfilePresenter.receiveType)
        }
        bindUserInfo()
    }

    private fun updateSelfActions() {
        // Compares user ids, so a null userModel counts as the viewer's own profile only if the
        // current id is also null.
        if (userModel?.userID == UserManager.instance.getCurrentUserId()) {
            mAlbumTop.visibility = View.VISIBLE
            mAlbumLayout.visibility = View.VISIBLE
        } else {
            mAlbumTop.visibility = View.GONE
            mAlbumLayout.visibility = View.GONE
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rl_personal_info, R.id.personal_info -> {
                //资料名称拼接串，以"_"隔开
                val infoName = StringBuilder().append(getString(R.string.info)).append("_").append(getGenderAndBirthday()).append("_").append(getString(R.string.personal_marital_status)).append(userModel?.maritalStatus).append("_").toString()
                val hometownInfo = StringBuilder().append(getString(R.string.user_info_hometown)).append(userModel?.hometown).append("_").toString()
                val educationInfo = StringBuilder().append(getString(R.string.user_text_education)).append(mSchool.text).append("_").toString()
                val careerInfo = StringBuilder().append(getString(R.string.user_text_career)).append(mJobs.text).toString()
                // The logged "info" joins its parts with "_": the info label, the gender and
                // birthday text, the marital status label followed by the raw status number, and a
                // trailing "_".
                EventLogger.getInstance().logClick(getPage(), "personal_info", getSource2(),
                        CollectionUtils2.newMapOf<Any>("user_id", userModel?.userID, "info", infoName))
                // Opens the editor with the model as currently held.
                EditProfileActivity.start(activity, userModel)
            }
            R.id.rl_album -> {
                // A click is ignored when there are no photos and the profile is someone else's;
                // the owner can open an empty album.
                if ((albumPhotos?.size ?: 0) <= 0 && userModel?.userID != UserManager.instance.getCurrentUserId()) {
                    return
                }

                EventLogger.getInstance().logClick(getPage(), "album",
                        getSource2(), null)
                val mode = AlbumMode.createDefault()
                ActivityJumpUtil.openAlbum(activity, userModel?.userID, mode)
            }
            R.id.rl_contribute -> {
                // Contribution opens the gift rank with sendType and the wealth string; top fans
                // below uses receiveType and the starlight string.
                ActivityJumpUtil.openProfileGiftRankWithCategory(activity, userModel?.userID, StarlightProfilePresenter.sendType,
                        getString(R.string.personal_contribute_new), userModel?.wealthStr)
            }
            R.id.rl_top_fans -> {
                ActivityJumpUtil.openProfileGiftRankWithCategory(activity, userModel?.userID, StarlightProfilePresenter.receiveType,
                        getString(R.string.personal_top_fans_new), userModel?.starlightStr)
            }
            R.id.tv_mytools->{
                // Opens the tools URL in a web page, and the store row opens the shop URL the same
                // way.
                WebPage.start(activity, myToolsModel?.myToolsUrl)
            }
            R.id.tv_stores->{
                WebPage.start(activity, shopInfoModel?.shopUrl)
            }
        }
    }

    /**
     * profile页面可见
     *
     * @param visibility
     */
    override fun onVisibleChanged(visibility: Boolean) {
    }
}
