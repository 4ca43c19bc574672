/*
 * Shows and edits a family's info page: cover, name, slogan, announcement, location, tags, header,
 * member preview and a leave or disband button. onCreate reads the first family bean from the
 * hosting activity's intent, and onViewCreated binds it once the views exist. onViewCreated then
 * asks the presenter to load the config, and asks again whenever cached FamilyKeyData changes.
 * Each board passed to showBoard rebinds everything and replaces info and the extra bars. Edits go
 * through presenter checks before the base class applies them, and permissions come from the
 * owner, admin and elder flags of whichever bean was bound last.
 */
package com.lorrenia.quasato.familylib.ui

import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.utils.ninepatch.NinePatchUtils
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.familyinterface.FamilyServiceProxy
import com.lorrenia.quasato.familyinterface.bean.CreateFamilyInfo
import com.lorrenia.quasato.familyinterface.bean.FamilyBoardBean
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.familyinterface.bean.FamilyMember
import com.lorrenia.quasato.familyinterface.model.FamilyKeyData
import com.lorrenia.quasato.familylib.FamilyTitleActivity
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter2.FamilyInviteAdapter
import com.lorrenia.quasato.familylib.adapter2.FamilyMemberBinder
import com.lorrenia.quasato.familylib.adapter2.FamilyRemoveItemBinder
import com.lorrenia.quasato.familylib.contract.FamilyCreatePresenter
import com.lorrenia.quasato.general.bean.ProvinceBean
import com.lorrenia.quasato.general.jump.createFullDialog
import com.lorrenia.quasato.user.TouchAreaHelper
import com.lorrenia.quasato.user.UserPreferences
import kotlin.math.min

class FamilyModifyFragment : FamilyEditFragment(), FamilyRemoveItemBinder.InviteListener {

    /**
     * Latest family bean, set from the intent in onCreate and replaced on every bindInfo; while it
     * is null every permission check below returns false.
     */
    private var info: FamilyInfoBean? = null
    /**
     * Both limits are the last member index shown, not a count: inside the family, indices 0..3
     * give four members plus the invite tile, five cells that fill one row of the 5-column grid;
     * outside, indices 0..4 give five members.
     */
    private val memberLimitInFamily = 3
    private val memberLimitOutside = 4
    private val mTxtExit: TextView by bindView(R.id.exit)

    private val txtId: TextView by bindView(R.id.txt_id)

    private val memberNum: TextView by bindView(R.id.member_num)

    private val memberTitle: View by bindView(R.id.members_title)

    private val rcyMembers: RecyclerView by bindView(R.id.rcy_members)

    private val mFamilyTitleLayout: RelativeLayout by bindView(R.id.family_title_layout)

    private val mRedDot: ImageView by bindView(R.id.red_dot)

    private val mTagNewTip: TextView by bindView(R.id.tag_tip)

    private val contentContainer: ContentContainer by bindView(R.id.cc_container_common_fragment_list)

    private val ivAnnouncementArrow: ImageView by bindView(R.id.iv_announcement_arrow)

    private val mBgSlogan: View by bindView(R.id.ly_bg_slogan)
    private val mIvSlogan: ImageView by bindView(R.id.iv_slogan)
    private val llExtBars: LinearLayout by bindView(R.id.ll_ext_bars)

    /**
     * Last board received by showBoard; the exit dialogs take their title and text from it when it
     * has them, and fall back to string resources otherwise.
     */
    private var boardBean: FamilyBoardBean? = null

    /**
     * Registers the member and invite item types; onViewCreated adds the remove-item type before
     * attaching the adapter.
     */
    class MemberAdapter : com.quavarex.lego.d() {
        init {
            f(true)
            f(FamilyMemberBinder())
            f(FamilyInviteAdapter())
        }
    }

    private val mAdapter: MemberAdapter by lazy { MemberAdapter() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stays null if there is no activity or no extra, and then the page shows no family until
        // a board arrives.
        info = activity?.intent?.getParcelableExtra("family_info_bean")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_family_modify, container, false)
    }

    /**
     * Filled only by showBoard, so canPickLocation is false until the first board comes in.
     */
    private var provinces: ArrayList<ProvinceBean>? = null

    /**
     * Subscription to FamilyKeyData changes, kept so onDestroyView can dispose it.
     */
    private var familyDataDisposable: io.reactivex.disposables.Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mTitleView.text = getString(R.string.family_info_title)
        mBackIcon.setOnClickListener { activity?.finish() }
        memberTitle.setOnClickListener {
            // The members link is built from the presenter's family name, not from info.
            DeepLinkHandler.openUrlIfNetworkAvailable(activity, SmLinks.builder.familyMembers((presenter as FamilyCreatePresenter).familyName))
        }
        tagLayout.setOnClickListener {
            // Only owners and elders open the tag editor; their first click also saves the flag
            // that hides the new tip for good.
            if (isOwnerOrElder) {
                if (mTagNewTip.visibility == View.VISIBLE) {
                    AppPreferences2.isClickFamilyTagNew = true
                    mTagNewTip.visibility = View.GONE
                }
                context?.let {
                    FamilyServiceProxy.openFamilyWithTags(it, (presenter as FamilyCreatePresenter).familyName, currentFamilyTags())
                }
            }
        }
        // This fragment is the InviteListener, and its onInvite is empty, so invite callbacks from
        // this binder do nothing here.
        mAdapter.f(FamilyRemoveItemBinder(this))
        rcyMembers.adapter = mAdapter
        rcyMembers.layoutManager = GridLayoutManager(activity, 5)
        rcyMembers.itemAnimator = com.quavarex.lego.util.c()

        // Binds the intent bean at once, before any board, with openTag left at its default of
        // false.
        info?.let { bindInfo(it) }
        mTxtExit.setOnClickListener {
            if (info != null) {
                showExitOrDisbandDialog(info!!)
            }
        }

        // The warning shown by showLoadingMessage acts as a retry: tapping it shows the spinner
        // and reloads the config.
        contentContainer.setWarningClickListener {
            contentContainer.showLoading()
            (presenter as FamilyCreatePresenter).loadCreateConfig()
        }

        mFamilyTitleLayout.setOnClickListener {
            context?.let {
                // The red dot is dismissed and persisted even when the family has no id to open.
                if (mRedDot.visibility == View.VISIBLE) {
                    UserPreferences.setFamilyTitleRedDotShown(true)
                    mRedDot.visibility = View.GONE
                }
                info?.id?.let { fid ->
                    EventLogger.get().log("family_info", "title", "", null)
                    FamilyTitleActivity.start(it, fid)
                }
            }
        }

        (presenter as FamilyCreatePresenter).loadCreateConfig()
        // Each emission of cached FamilyKeyData starts another config load on the main thread, so
        // changes made elsewhere refresh this page.
        familyDataDisposable = CacheManager.getInstance().observe(FamilyKeyData::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { (presenter as FamilyCreatePresenter).loadCreateConfig() }
    }

    /**
     * Elvis binds tighter than ||, so each flag falls back to false on a null bean; only admins
     * and owners may change the cover.
     */
    override fun canChangeCover(): Boolean = info?.isAdmin ?: false || info?.isOwner ?: false

    /**
     * Also decides the announcement hint and whether bindInfo shows the arrow and the four-line
     * preview.
     */
    override fun canEditAnnouncement(): Boolean = info?.isOwner ?: false || info?.isAdmin ?: false || info?.isElder ?: false

    override fun canPickLocation(): Boolean = isOwnerOrElder && !provinces.isNullOrEmpty()

    override fun isNameValid(): Boolean = info?.isOwner ?: false

    override fun isSloganValid(): Boolean = info?.isOwner ?: false

    /**
     * Runs once per board; it rebinds the whole page and replaces boardBean and provinces.
     */
    override fun showBoard(model: FamilyBoardBean) {
        super.showBoard(model)
        this.boardBean = model
        this.provinces = model.provinceList
        setNameText(model.titleEditTip)
        setSloganText(model.sloganEditTip)
        isNameAllowsEmpty = model.canEditTitle
        isSloganAllowsEmpty = model.canEditSlogan
        setNameError(model.titleTimeToast)
        setSloganError(model.sloganTimeToast)
        // bindMembers gets the board's family, so the member limit and the invite tile follow the
        // new bean, not the old one.
        model.family?.let { bindInfo(it, model.openTag) }
        model.members?.let { bindMembers(it, model.family) }
        contentContainer.showContent()

        // Cleared first so repeated boards don't stack duplicate bars; each bar gets its own
        // listener bound to that bar.
        llExtBars.removeAllViews()
        model.extraBars?.forEach {
            val item = LayoutInflater
                    .from(llExtBars.context)
                    .inflate(R.layout.layout_family_info_extra_bar_modify, llExtBars, false)
            item.findViewById<TextView>(R.id.tv_title).text = it.text
            item.setOnClickListener(ExtraBarClickListener(it))
            llExtBars.addView(item)
        }
    }

    override fun showToast(errorMsg: String) {
        // Errors appear in the content container instead of as a toast.
        contentContainer.showError(errorMsg)
    }

    override fun showLoadingMessage(errorMsg: String) {
        contentContainer.showReloadWarning(errorMsg)
    }

    override fun getFamilyInfo(): FamilyInfoBean? = info

    override fun getAnnouncementHint(): String {
        return if (canEditAnnouncement()) getString(R.string.family_announcement_hint) else getString(R.string.family_announcement_none)
    }

    private fun bindMembers(list: List<FamilyMember>, info: FamilyInfoBean?) {
        val items = arrayListOf<Any>()
        // Example: a family of 10 viewed by a member gives max = min(3, 9) = 3, so four members; a
        // non-member gets min(4, 9) = 4, so five.
        val limit = if (info?.isInFamily == true) memberLimitInFamily else memberLimitOutside
        val max = min(limit, list.size - 1) // if length is zero, max is -1
        for (i in 0..max) {
            val member = list[i]
            items.add(FamilyMemberBinder.FamilyMemberModel(
                    uid = member.user?.userID,
                    avatar = member.user?.avatar,
                    nickName = member.user?.stageName
            ))
        }
        // The invite tile follows the members only for people inside the family, and still appears
        // when the member list is empty.
        if (info?.isInFamily == true) items.add(FamilyInviteAdapter.FamilyInviteModel(info))
        mAdapter.c(items)
    }

    private fun bindInfo(i: FamilyInfoBean, openTag: Boolean? = false) {
        // Assigned first because canEditAnnouncement, isOwnerOrElder and updateTags below all read
        // info and must see the new bean.
        info = i
        GlideSdk.with(this).load(i.coverUrl).into(coverImage)
        if (canEditAnnouncement()) {
            ivAnnouncementArrow.visibility = View.VISIBLE
            announcementView.maxLines = 4
            // Editors get a four-line preview with an ellipsis; the else branch leaves the line
            // settings as they were.
            announcementView.ellipsize = TextUtils.TruncateAt.END
        } else {
            ivAnnouncementArrow.visibility = View.GONE
        }
        // With tags, the row always shows. Without tags, it shows only for owners or elders when
        // the board sets openTag, with the new tip until the row has been clicked once; the first
        // bind from onViewCreated passes false, so an empty row stays hidden until a board enables
        // it.
        if (i.familyTags.isNullOrEmpty()) {
            if (isOwnerOrElder) {
                if (openTag == true) {
                    tagLayout.visibility = View.VISIBLE
                    if (AppPreferences2.isClickFamilyTagNew) {
                        mTagNewTip.visibility = View.GONE
                    } else {
                        mTagNewTip.visibility = View.VISIBLE
                    }
                } else {
                    tagLayout.visibility = View.GONE
                }
            } else {
                tagLayout.visibility = View.GONE
            }
        } else {
            tagLayout.visibility = View.VISIBLE
        }
        updateTags(info?.familyTags)
        setFamilyName(i.name)
        nameView.text = i.name

        setSlogan(i.slogan)
        setCountryName(i.familyCountry)
        setCityName(i.familyProvince)
        locationView.text = formatLocation(i.familyCountry, i.familyProvince)

        bindHeader(i)
        txtId.text = i.id
        memberNum.text = getString(R.string.family_members_count, i.totalCount.toString(), i.maxCount.toString())
        // Owners see disband and others see leave; the button is hidden for non-members.
        mTxtExit.text = getString(if (i.isOwner) R.string.family_info_disband_title_new else R.string.family_info_leave_family_title)
        mTxtExit.visibility = if (i.isInFamily) View.VISIBLE else View.GONE
        // Only owners and elders touch the dot: it hides if the family already has a title or the
        // dot was dismissed before, and for anyone else it keeps its earlier visibility.
        if (i.isOwner == true || i.isElder == true) {
            mRedDot.visibility = if (i.hasTitle == true || UserPreferences.isFamilyTitleRedDotShown()) View.GONE else View.VISIBLE
        }
        bindAnnouncement(i)
    }

    private fun bindAnnouncement(bean: FamilyInfoBean) {
        val text = bean.desc ?: ""
        super.updateAnnouncement(text)
    }

    override fun updateCoverImage(path: String) {
        (presenter as FamilyCreatePresenter).checkNotice(path) { super@FamilyModifyFragment.updateCoverImage(path) }
    }

    override fun updateName(name: String) {
        (presenter as FamilyCreatePresenter).checkNameAvailable(name) { super@FamilyModifyFragment.updateName(name) }
    }

    override fun updateSlogan(content: String) {
        // Blank slogans are refused with a toast, a changed slogan must pass checkTitle first, and
        // an unchanged one goes straight to the base class.
        if (content.isBlank()) {
            ToastUtils.show(getString(R.string.family_info_slogan_empty_tips_new))
        } else if (mSlogan != content) {
            (presenter as FamilyCreatePresenter).checkTitle(content) { super@FamilyModifyFragment.updateSlogan(content) }
        } else {
            super.updateSlogan(content)
        }
    }

    override fun updateAnnouncement(content: String) {
        // Only a changed announcement is checked; the saved toast appears after the check passes,
        // while unchanged text goes straight through without a toast.
        if (mAnnouncement != content) {
            (presenter as FamilyCreatePresenter).checkDescription(content) {
                ToastUtils.show(R.string.family_saved)
                super@FamilyModifyFragment.updateAnnouncement(content)
            }
        } else {
            super.updateAnnouncement(content)
        }
    }

    override fun currentFamilyTags(): ArrayList<CreateFamilyInfo.FamilyTag>? {
        return info?.familyTags
    }

    override fun onInvite() {}

    fun bindHeader(family: FamilyInfoBean) {
        mBgSlogan.visibility = View.VISIBLE
        // androidBackground wins when it is non-empty; otherwise the generic background is used.
        val background = if (TextUtils.isEmpty(family.androidBackground)) family.background else family.androidBackground
        GlideSdk.with(this).asBitmap().load(background)
                .into(object : com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
                        // Density is set before the drawable is built so the nine-patch is scaled
                        // as a 480 dpi image.
                        resource.density = 480
                        mBgSlogan.background = NinePatchUtils.createDrawable(mBgSlogan.context, resource, null)
                    }
                })
        if (!TextUtils.isEmpty(family.icon)) {
            GlideSdk.getRequestManager(mIvSlogan.context).load(family.icon).into(mIvSlogan)
            mIvSlogan.visibility = View.VISIBLE
        } else {
            mIvSlogan.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(family.slogan)) {
            sloganView.text = family.slogan
            sloganView.visibility = View.VISIBLE
        } else {
            sloganView.visibility = View.GONE
        }
        val familyId = family.id
        // Without an id the header gets no click handler from this bind.
        if (!familyId.isNullOrEmpty()) {
            mBgSlogan.setOnClickListener {
                DeepLinkHandler.openUrlIfNetworkAvailable(context,
                        SmLinks.builder.familyHome(familyId))
            }
        }
        TouchAreaHelper.expandTouchArea(mBgSlogan, 10, 10, 0, 0)
    }

    /**
     * False when no bean is bound; it gates tag editing, location picking, tag visibility and the
     * red dot.
     */
    val isOwnerOrElder: Boolean get() = info?.isOwner ?: false || info?.isElder ?: false

    private fun showExitOrDisbandDialog(bean: FamilyInfoBean) {
        // Owners get the disband dialog and everyone else gets the leave dialog; each logs its
        // open event before the context check, so the event is logged even if no dialog appears.
        if (bean.isOwner) {
            EventLogger.get().log("family_info", "dissolve_family", null, null)
            val context = context ?: return
            val title = boardBean?.exitTitle ?: getString(R.string.family_info_disband_title)
            val warning = boardBean?.exitText ?: getString(R.string.family_info_disband_warning)
            // The positive button is the cancel action, logged as click_type 0 by
            // CancelDisbandListener; the negative button confirms, logs click_type 1, dismisses,
            // then calls the presenter's onCreateClick.
            val dialog = createFullDialog(
                    context = context,
                    title = title,
                    message = warning,
                    positiveText = getString(R.string.cancle),
                    positiveListener = CancelDisbandListener,
                    negativeText = getString(R.string.family_info_disband_new),
                    negativeListener = DialogInterface.OnClickListener { dialog, _ ->
                        EventLogger.get().log("family_info", "pop_dissolve_family", null, CollectionUtils2.newMapOf<Any>("click_type", "1"))
                        dialog.dismiss()
                        (presenter as FamilyCreatePresenter).onCreateClick()
                    },
                    cancelListener = null
            )
            // Shown only when a dialog was created and the context is still active.
            if (dialog != null && ActivityUtils.isContextActive(context)) dialog.show()
        } else {
            EventLogger.get().log("family_info", "exit_family", null, null)
            context?.let {
                val title = boardBean?.exitTitle ?: getString(R.string.family_info_leave_family_title)
                // The board's exitText overrides both messages; otherwise isPurple picks the
                // verified-family wording.
                val warning = if (boardBean?.isPurple == true) getString(R.string.family_info_verified_leave_family_msg) else getString(R.string.family_info_leave_family_msg)
                val text = boardBean?.exitText ?: warning
                // Same layout as the disband dialog: cancel logs click_type 0 through
                // CancelExitListener, and confirm logs click_type 1 and calls onCancelClick.
                val dialog = createFullDialog(
                        context = it,
                        title = title,
                        message = text,
                        positiveText = getString(R.string.cancle),
                        positiveListener = CancelExitListener,
                        negativeText = getString(R.string.exit),
                        negativeListener = DialogInterface.OnClickListener { dialog, _ ->
                            EventLogger.get().log("family_info", "pop_exit_family", null, CollectionUtils2.newMapOf<Any>("click_type", "1"))
                            dialog.dismiss()
                            (presenter as FamilyCreatePresenter).onCancelClick()
                        },
                        cancelListener = null
                )
                if (dialog != null && ActivityUtils.isContextActive(it)) dialog.show()
            }
        }
    }

    override fun onDestroyView() {
        // Disposed before super and set to null, so no reload runs after the views are gone and a
        // recreated view starts a fresh subscription.
        familyDataDisposable?.dispose()
        familyDataDisposable = null
        super.onDestroyView()
    }
}
