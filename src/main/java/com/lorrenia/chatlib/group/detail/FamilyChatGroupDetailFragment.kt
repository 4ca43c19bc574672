/*
 * Shows the profile page of a family group chat: cover, name, ID, location, slogan header,
 * announcement, tags, a member preview grid, extra link bars, mute and pin switches, and leave or
 * disband and report actions. Data arrives through the presenter's callbacks, chiefly
 * showFamilyBoard, which stores the board bean and province list and then passes the family to
 * bindFamilyInfo and the member list to bindMembers. bindFamilyInfo keeps familyInfo, and the
 * canEdit checks, the tag and title clicks and the exit dialog all read it, so role-based arrows
 * and hints follow the family bound last. Most inherited edits go to the presenter first and reach
 * the base class only inside the presenter's callback. Programmatic checkbox updates are fenced by
 * settingChecked so they are not sent back to the presenter.
 */
package com.lorrenia.chatlib.group.detail

import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.component.FamilyInviteItemProvider
import com.lorrenia.chatlib.chat.component.FamilyMemberItemProvider
import com.lorrenia.chatlib.chat.component.FamilyRemoveItemProvider
import com.lorrenia.chatlib.chat.interaction.FamilyChatGroupView
import com.lorrenia.chatlib.chat.presenter.ChatRoomPresenter
import com.lorrenia.common.utils.ninepatch.NinePatchUtils
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.familyinterface.FamilyRouter
import com.lorrenia.quasato.familyinterface.FamilyServiceProxy
import com.lorrenia.quasato.familyinterface.bean.FamilyBoardBean
import com.lorrenia.quasato.familyinterface.bean.FamilyExtraBar
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.familyinterface.bean.FamilyMember
import com.lorrenia.quasato.familyinterface.model.FamilyKeyData
import com.lorrenia.quasato.general.bean.ProvinceBean
import com.lorrenia.quasato.general.jump.createFullDialog
import com.lorrenia.quasato.user.TouchAreaHelper
import com.lorrenia.quasato.user.UserPreferences
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 家族群聊资料卡
 */
@Suppress("PLUGIN_WARNING", "PLUGIN_ERROR")
class FamilyChatGroupDetailFragment : GroupDetailFragment(), FamilyChatGroupView {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_family_chat_group, container, false)

    /**
     * setupListeners runs only after the base class's onViewCreated has returned, and it ends by
     * asking the presenter to reload the chat data.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
    }

    /**
     * Holds the subscription to FamilyKeyData cache events so that it can be dropped when the view
     * goes away or replaced when listeners are set up again.
     */
    private var familyKeyDisposable: Disposable? = null

    override fun onDestroyView() {
        familyKeyDisposable?.dispose()
        familyKeyDisposable = null
        super.onDestroyView()
    }

    private val toolbarDelegate: Toolbar by bindView(R.id.toolbar)
    private val ivInfoDelegate: ImageView by bindView(R.id.iv_info)
    private val coverArrowDelegate: ImageView by bindView(R.id.cover_arrow)
    private val nameArrowDelegate: ImageView by bindView(R.id.name_arrow)
    private val descArrowDelegate: ImageView by bindView(R.id.desc_arrow)
    private val txtIdDelegate: TextView by bindView(R.id.txt_id)
    private val memberNumDelegate: TextView by bindView(R.id.member_num)
    private val membersTitleDelegate: View by bindView(R.id.members_title)
    private val rcyMembersDelegate: RecyclerView by bindView(R.id.rcy_members)
    private val contentContainerDelegate: ContentContainer by bindView(R.id.cc_container_common_fragment_list)
    private val memberStateContainerDelegate: LinearLayout by bindView(R.id.ll_member_state_container)
    private val familyTitleLayoutDelegate: RelativeLayout by bindView(R.id.family_title_layout)
    private val redDotDelegate: ImageView by bindView(R.id.red_dot)
    private val bgSloganDelegate: View by bindView(R.id.ly_bg_slogan)
    private val ivSloganDelegate: ImageView by bindView(R.id.iv_slogan)
    /**
     * Built on first access with this fragment, so every item provider it registers can call back
     * into the fragment.
     */
    private val memberAdapterLazy: MemberAdapter by lazy { MemberAdapter(this) }
    private val cbMuteNotificationDelegate: CheckBox by bindView(R.id.cb_mute_notification)
    private val cbPinToChatDelegate: CheckBox by bindView(R.id.cb_pin_to_chat)
    /**
     * True only while setInputEnabled or setLoadingVisible assign a checkbox, which lets the
     * checked-change filters drop those programmatic changes.
     */
    private var settingChecked = false
    private val tvLeaveDelegate: TextView by bindView(R.id.tv_leave)
    private val tvReportDelegate: TextView by bindView(R.id.tv_report)
    private val llExtBarsDelegate: LinearLayout by bindView(R.id.ll_ext_bars)
    private val tagNewTipDelegate: TextView by bindView(R.id.tag_tip)


    /**
     * Assigned by bindFamilyInfo; when it is null every role check below answers false.
     */
    override var familyInfo: FamilyInfoBean? = null
    /**
     * Keeps the full member list from the last bindMembers call, while the grid only receives a
     * preview slice of it.
     */
    private var members: List<FamilyMember>? = null
    private var provinceList: ArrayList<ProvinceBean>? = null
    /**
     * Preview sizes feed an inclusive range in bindMembers, so 3 gives up to four member cells
     * plus the invite cell and 4 gives up to five member cells.
     */
    private val inFamilyPreviewCount = 3
    private val outFamilyPreviewCount = 4


    private fun setupListeners() {
        toolbarDelegate.setNavigationOnClickListener { _ ->
            activity?.onBackPressed()
        }

        ivInfoDelegate.setOnClickListener {
            context?.let {
                familyInfo?.id?.let { id -> FamilyServiceProxy.openFamilyDetail(it, id) }
            }
        }

        membersTitleDelegate.setOnClickListener {
            shareFamily()
        }

        rcyMembersDelegate.adapter = memberAdapterLazy
        // Five columns fit one full preview row: four members plus invite inside the family, or
        // five members outside it.
        rcyMembersDelegate.layoutManager = GridLayoutManager(activity, 5)
        rcyMembersDelegate.itemAnimator = com.quavarex.lego.util.c()


        // If familyInfo was already set before the view existed it is bound now; otherwise binding
        // waits for showFamilyBoard.
        familyInfo?.let { bindFamilyInfo(it) }

        // The tag row reacts only for owners and elders; the first tap marks the new-tag tip as
        // shown in preferences so it stays hidden on later binds.
        mLyTag.setOnClickListener {
            if (cancelArrowVisible()) {
                if (tagNewTipDelegate.visibility == View.VISIBLE){
                    AppPreferences2.setFamilyTagTipShown(true)
                    tagNewTipDelegate.visibility = View.GONE
                }
                context?.let {
                    FamilyServiceProxy.openFamilyWithTags(it, (presenter as ChatRoomPresenter).getRoomId(), currentFamily()?.familyTags)
                }
            }
        }

        tvLeaveDelegate.setOnClickListener {
            familyInfo?.run { showExitDialog(this) }
        }

        tvReportDelegate.setOnClickListener { (presenter as ChatRoomPresenter).toggleMic() }

        // On the warning state a tap shows the spinner again and repeats the chat reload.
        contentContainerDelegate.setWarningClickListener {
            contentContainerDelegate.showLoading()
            (presenter as ChatRoomPresenter).reloadChat()
        }

        // A tap clears the title red dot for good through UserPreferences, then logs the click and
        // opens the family detail only when the family has an id.
        familyTitleLayoutDelegate.setOnClickListener {
            context?.let {
                if (redDotDelegate.visibility == View.VISIBLE) {
                    UserPreferences.setFamilyTitleRedDotShown(true)
                    redDotDelegate.visibility = View.GONE
                }
                familyInfo?.run { if (id != null) {
                    EventLogger.getInstance().click("family_info", "title", "", null)
                    FamilyServiceProxy.openFamilyDetail(it, id!!)
                } }

            }
        }

        // checked-state changes are rate-limited before reaching the presenter
        cbMuteNotificationDelegate.let { RxCompoundButton.checkedChanges(it).skipInitialValue().filter { !settingChecked }.debounce(500, TimeUnit.MILLISECONDS).subscribe { value -> (presenter as ChatRoomPresenter).setRecording(value) } }
        // Programmatic changes are dropped by the settingChecked filter before they reach
        // debounce, and debounce emits on RxJava's computation scheduler, so the presenter call
        // runs there and not on the main thread.
        cbPinToChatDelegate.let { RxCompoundButton.checkedChanges(it).skipInitialValue().filter { !settingChecked }.debounce(500, TimeUnit.MILLISECONDS).subscribe { value -> (presenter as ChatRoomPresenter).setMuted(value) } }


        // Disposing first keeps a repeated setupListeners call from leaving two live
        // subscriptions; each FamilyKeyData event then reloads the chat on the main thread.
        familyKeyDisposable?.dispose()
        familyKeyDisposable = CacheManager.getInstance().toObservable(FamilyKeyData::class.java).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { (presenter as ChatRoomPresenter).reloadChat() }

        (presenter as ChatRoomPresenter).reloadChat()
    }

    /**
     * Name and slogan editing are owner-only, and an unbound family counts as no rights.
     */
    override fun canEditName(): Boolean = familyInfo?.isOwner ?: false

    override fun canEditSlogan(): Boolean = familyInfo?.isOwner ?: false

    /**
     * Needs owner or elder rights and a non-empty province list, which only showFamilyBoard
     * supplies; for example an elder whose board carried an empty list gets false.
     */
    override fun canEditFamily(): Boolean = (familyInfo?.isOwner ?: false || familyInfo?.isElder ?: false) && !(provinceList == null || provinceList!!.isEmpty())
    /**
     * Owner or elder; it gates both the tag row click and whether the tag row is offered when the
     * family has no tags.
     */
    fun cancelArrowVisible(): Boolean = familyInfo?.isOwner ?: false || familyInfo?.isElder ?: false

    /**
     * Admins, owners and elders may edit the announcement; canEditCover below uses the same rule.
     */
    override fun canEditAnnouncement(): Boolean = familyInfo?.isAdmin ?: false || familyInfo?.isOwner ?: false || familyInfo?.isElder ?: false

    override fun canEditCover(): Boolean = familyInfo?.isAdmin ?: false || familyInfo?.isOwner ?: false || familyInfo?.isElder ?: false

    private var boardBean: FamilyBoardBean? = null
    /**
     * Edit tips, edit flags and the province list are stored before binding, the family and
     * members are bound only when present, and the content state is shown last; a board without a
     * family keeps the previously bound familyInfo.
     */
    override fun showFamilyBoard(model: FamilyBoardBean) {
        super.showFamilyBoard(model)
        boardBean = model
        provinceList = model.provinceList
        nameDraft = model.titleEditTip
        sloganDraft = model.sloganEditTip
        nameOverridden = model.canEditTitle
        sloganOverridden = model.canEditSlogan
        titleTimeToast = model.titleTimeToast
        sloganTimeToast = model.sloganTimeToast
        model.family?.let { bindFamilyInfo(it,model.openTag) }
        model.members?.let { bindMembers(it, model.family) }
        populateExtraBars(model)
        ivInfoDelegate.visibility = View.VISIBLE
        contentContainerDelegate.showContent()
    }

    private fun populateExtraBars(bean: FamilyBoardBean) {
        // Clearing first keeps repeated board updates from stacking duplicate bars; a null
        // extraBars list leaves the container empty.
        llExtBarsDelegate.removeAllViews()
        bean.extraBars?.forEach { itemBean ->
            val item = LayoutInflater.from(llExtBarsDelegate.context).inflate(R.layout.layout_family_info_extra_bar, llExtBarsDelegate, false)
            item.findViewById<TextView>(R.id.tv_title).text = itemBean.text
            item.setOnClickListener(ExtraBarClickListener(itemBean))
            llExtBarsDelegate.addView(item)
        }
    }

    /**
     * The error is always shown; only for the single code checked here the loading state is also
     * hidden and the info icon removed.
     */
    override fun onFamilyRoleChanged(i: Int, errorMsg: String) {
        contentContainerDelegate.showError(errorMsg)
        if (i == 1100016) {
            contentContainerDelegate.hideLoading()
            ivInfoDelegate.visibility = View.GONE
        }
    }

    override fun showTitle(errorMsg: String) {
        contentContainerDelegate.showNetworkError(errorMsg)
    }

    /**
     * With isInFamily true and 10 members, count is 3 and the range 0..3 adds four members, then
     * the invite cell makes five; with 2 members the range 0..1 adds both; an empty list gives
     * 0..-1, which adds no member.
     */
    private fun bindMembers(t: List<FamilyMember>, bean: FamilyInfoBean?) {
        members = t
        val members: MutableList<Any> = mutableListOf()
        val count = if (bean != null && bean.isInFamily) inFamilyPreviewCount else outFamilyPreviewCount
        for (i in 0..Math.min(count, t.size - 1)) {
            val member = t[i]
            members += FamilyMemberItemProvider.FamilyMemberModel(member.user?.userID, member.user?.avatar, member.user?.stageName)
        }
        if (bean != null && bean.isInFamily)
            members.add(FamilyInviteItemProvider.FamilyInviteModel(true))
        memberAdapterLazy.c(members)
    }

    /**
     * b carries the board's openTag flag and defaults to false, so a bind from setupListeners
     * never opens the empty tag row.
     */
    private fun bindFamilyInfo(s: FamilyInfoBean, b: Boolean? = false) {
        familyInfo = s
        GlideApp.with(this).load(s.coverUrl).into(mImgCover)
        name = s.name
        mTxtName.text = s.name
        txtIdDelegate.text = s.id
        familyName = s.familyCountry
        familyNote = s.familyProvince
        mTxtLocation.text = composeFamilyText(s.familyCountry, s.familyProvince)
        slogan = s.slogan
        this.bindFamilyHeader(s)
        announcement = s.desc
        mTvGroupDescription.text = s.desc
        memberNumDelegate.text = getString(R.string.family_members_count, s.totalCount.toString(), s.maxCount.toString())
        // Edit arrows are toggled from the role checks, which read the familyInfo just assigned
        // above.
        if (canEditCover()) {
            coverArrowDelegate.visibility = View.VISIBLE
        } else {
            coverArrowDelegate.visibility = View.GONE
        }
        if (canEditAnnouncement()) {
            // The four-line limit and end ellipsis are applied only for editors; otherwise the
            // description keeps whatever line settings it already had.
            mTvGroupDescription.maxLines = 4
            mTvGroupDescription.ellipsize = android.text.TextUtils.TruncateAt.END
            descArrowDelegate.visibility = View.VISIBLE
        } else {
            descArrowDelegate.visibility = View.GONE
        }
        if (canEditName()) {
            nameArrowDelegate.visibility = View.VISIBLE
        } else {
            nameArrowDelegate.visibility = View.GONE
        }
        if (s.isOwner)
            tvLeaveDelegate.text = ResourceUtils.getString(R.string.chatlib_info_disband_title_new)
        else
            tvLeaveDelegate.text = ResourceUtils.getString(R.string.chatlib_leave_family)
        // Tags present always show the row; with no tags the row shows only for owners and elders
        // when b is true, and its new-tip label stays until the preference records it as shown.
        if(s.familyTags.isNullOrEmpty()){
            if (cancelArrowVisible()) {
                if (b?:false){
                    mLyTag.visibility = View.VISIBLE
                    if(AppPreferences2.isFamilyTagTipShown()){
                        tagNewTipDelegate.visibility = View.GONE
                    }else{
                        tagNewTipDelegate.visibility = View.VISIBLE
                    }
                }else{
                    mLyTag.visibility = View.GONE
                }
            } else {
                mLyTag.visibility = View.GONE
            }
        }else {
            mLyTag.visibility = View.VISIBLE
        }
        showFamilyTags(s.familyTags)
        // Pushes the family description into the base announcement state without going through the
        // presenter.
        syncAnnouncement(s)
        if (s.isInFamily)
            memberStateContainerDelegate.visibility = View.VISIBLE
        else
            memberStateContainerDelegate.visibility = View.GONE
        // The red dot is decided only for owners and elders: hidden once a title exists or the dot
        // was dismissed; for other roles its visibility is left as it was.
        if (s.isOwner || s.isElder) {
            if ((s.hasTitle ?: false) || UserPreferences.isFamilyTitleRedDotShown()) {
                redDotDelegate.visibility = View.GONE
            } else {
                redDotDelegate.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The base cover update runs only when the presenter invokes the callback.
     */
    override fun loadCoverImage(path: String) {
        (presenter as ChatRoomPresenter).sendImage(path) { super.loadCoverImage(path) }
    }

    /**
     * As with the cover, the base name update waits for the presenter's callback.
     */
    override fun updateName(name: String) {
        (presenter as ChatRoomPresenter).requestMemberInfo(name) { super.updateName(name) }
    }

    /**
     * A blank slogan only shows a toast; an unchanged one goes straight to the base class, so for
     * slogan "abc" and content "abc" the presenter is not called; a changed one updates the base
     * class inside the presenter callback.
     */
    override fun updateSlogan(content: String) {
        if (content.isBlank()) {
            ToastUtils.show(getString(R.string.chatlib_info_slogan_empty_tips_new))
        } else {
            if (slogan != content) {
                (presenter as ChatRoomPresenter).sendMessage(content) {
                    super.updateSlogan(content)
                }
            } else {
                super.updateSlogan(content)
            }
        }
    }

    /**
     * There is no blank check here: any content that differs from the current announcement, an
     * empty string included, goes through the presenter first.
     */
    override fun updateAnnouncement(content: String) {
        if (announcement != content) {
            (presenter as ChatRoomPresenter).queryUserInfo(content) {
                super.updateAnnouncement(content)
            }
        } else {
            super.updateAnnouncement(content)
        }
    }

    /**
     * Styles the slogan header: background image, optional icon, slogan text and a tap target
     * leading to the family home page.
     */
    fun bindFamilyHeader(family: FamilyInfoBean) {
        bgSloganDelegate.visibility = View.VISIBLE
        // androidBackground is used when present, with background as the fallback when it is
        // empty.
        GlideApp.with(this).asBitmap().load(if (TextUtils.isEmpty(family.androidBackground))family.background else family.androidBackground).into(object : SimpleTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // Tagging the bitmap with density 480 sets how Android scales the nine-patch
                // drawable against the screen density.
                resource.density = 480
                bgSloganDelegate?.setBackgroundDrawable(NinePatchUtils.createDrawable(bgSloganDelegate.context, resource, null))
            }
        })
        if (TextUtils.isEmpty(family.icon)) {
            ivSloganDelegate.visibility = View.GONE
        } else {
            GlideApp.with(ivSloganDelegate.context).load(family.icon).into(ivSloganDelegate)
            ivSloganDelegate.visibility = View.VISIBLE
        }
        if (!TextUtils.isEmpty(family.slogan)) {
            mTxtSlogan.text = family.slogan
            mTxtSlogan.visibility = View.VISIBLE
        } else {
            mTxtSlogan.visibility = View.GONE
        }

        // The tap target is set only for a non-empty id; without one, any listener set by an
        // earlier bind stays.
        if (!family.id.isNullOrEmpty()) {
            bgSloganDelegate.setOnClickListener { DeepLinkHandler.openUrlIfNetworkAvailable(context, SmLinks.familyHome(family.id)) }
        }
        // Widens the header's tap area by the given amounts.
        TouchAreaHelper.expandTouchArea(bgSloganDelegate, 10, 10, 0, 0)
    }

    fun currentFamily(): FamilyInfoBean? = familyInfo

    private fun syncAnnouncement(bean: FamilyInfoBean) {
        // Calls the base implementation directly, skipping this class's override, so loading a
        // family never sends a presenter request; a null description becomes an empty string.
        super.updateAnnouncement(bean.desc ?: "")
    }

    /**
     * Evaluated on each read, so the hint follows the role of the family bound at that moment.
     */
    override val announcementHint: String get() = if (canEditAnnouncement()) {
        ResourceUtils.getString(R.string.chatlib_family_announcement_hint)
    } else {
        ResourceUtils.getString(R.string.chatlib_family_announcement_none)
    }

    /**
     * Owners get a disband dialog whose confirm calls refreshMembers, others a leave dialog whose
     * confirm calls leaveRoom; texts from boardBean win, with string resources as fallback when no
     * board arrived or its fields are null.
     */
    private fun showExitDialog(bean: FamilyInfoBean) {
        if (bean.isOwner) {
            context?.let { it ->
                val dialog = createFullDialog(it, boardBean?.exitTitle
                        ?: getString(R.string.chatlib_info_disband_title_new), boardBean?.exitText
                        ?: getString(R.string.chatlib_info_disband_msg),
                        getString(R.string.cancle), DisbandDialogListener.INSTANCE,
                        getString(R.string.chatlib_family_info_disband_btn), DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    (presenter as ChatRoomPresenter).refreshMembers()
                }, null)
                dialog?.run { if (ActivityUtils.isContextValid(it)) dialog.show() }
            }
        } else {
            context?.let {
                val dialog = createFullDialog(it, boardBean?.exitTitle
                        ?: getString(R.string.chatlib_family_info_leave_family_title),
                        boardBean?.exitText ?: when (boardBean?.isPurple ?: false) {
                            true -> getString(R.string.chatlib_family_info_verified_leave_family_msg)
                            else -> getString(R.string.chatlib_family_info_leave_family_msg_the_last)
                        }, getString(R.string.cancle), LeaveDialogListener.INSTANCE,
                        getString(R.string.leave),
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            (presenter as ChatRoomPresenter).leaveRoom()
                        },
                        null)
                // The dialog is shown only when createFullDialog returned one and the context is
                // still valid.
                dialog?.run { if (ActivityUtils.isContextValid(it)) dialog.show() }
            }
        }
    }

    /**
     * Confirming this dialog calls shareFamily, which opens the family members link.
     */
    private fun showRemoveDialog() {
        context?.let { context ->
            val dialog = createFullDialog(context, getString(R.string.chatlib_family_group_detail_remove_dialog_title),
                    getString(R.string.chatlib_family_group_detail_remove_dialog_msg),
                    getString(R.string.cancle), RemoveDialogListener.INSTANCE,
                    getString(R.string.chatlib_family_home_shortcut_remove), DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                shareFamily()
            }, null)
            dialog?.run { if (ActivityUtils.isContextValid(context)) dialog.show() }
        }
    }

    /**
     * Registers the member, invite and remove item providers, each built with this fragment.
     */
    class MemberAdapter(fragment: FamilyChatGroupDetailFragment) : com.quavarex.lego.d() {
        init {
            f(true)
            f(FamilyMemberItemProvider(fragment))
            f(FamilyInviteItemProvider(fragment))
            f(FamilyRemoveItemProvider(fragment))
        }
    }

    /**
     * Stateless cancel handler that only dismisses; the private constructor leaves INSTANCE as the
     * single shared object, and the two listener classes below follow the same pattern.
     */
    class DisbandDialogListener private constructor() : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        companion object {
            val INSTANCE = DisbandDialogListener()
        }
    }

    class LeaveDialogListener private constructor() : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        companion object {
            val INSTANCE = LeaveDialogListener()
        }
    }

    class RemoveDialogListener private constructor() : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        companion object {
            val INSTANCE = RemoveDialogListener()
        }
    }

    /**
     * Does nothing unless both familyInfo and a host activity exist.
     */
    private fun shareFamily() {
        familyInfo?.let { family ->
            activity?.let {
                DeepLinkHandler.openUrl(it, SmLinks.familyMembers(family.id))
            }
        }
    }

    /**
     * Handled by opening the family members link.
     */
    override fun refreshFamily() {
        shareFamily()
    }

    /**
     * Handled by asking the user through the remove dialog.
     */
    override fun onFamilyExited() {
        showRemoveDialog()
    }

    /**
     * Passes the current familyInfo, which may be null, to FamilyRouter together with a
     * one-element list.
     */
    override fun onFamilyUpdated() {
        FamilyRouter.shareFamily(familyInfo, listOf(11))
    }

    /**
     * Each extra bar opens its own deeplink and then logs the same click event, whatever the bar.
     */
    class ExtraBarClickListener(private val bar: FamilyExtraBar) : View.OnClickListener {
        override fun onClick(v: View) {
            val context = v.context
            DeepLinkHandler.openUrl(context, bar.deeplink)
            EventLogger.getInstance().click("family_info", "info_btn", "", null)
        }
    }

    /**
     * Setting isChecked fires the checked-change emission synchronously, while settingChecked is
     * still true, so the mute filter drops it and the presenter is not called back.
     */
    override fun setInputEnabled(enabled: Boolean) {
        settingChecked = true
        cbMuteNotificationDelegate.isChecked = enabled
        settingChecked = false
    }


    /**
     * Here the pinned flag drives the pin checkbox.
     */
    override fun setLoadingVisible(visible: Boolean) {
        // Same bracketing as setInputEnabled, applied to the pin checkbox.
        settingChecked = true
        cbPinToChatDelegate.isChecked = visible
        settingChecked = false
    }

    /**
     * Opens the report screen for the given group id through AppRouter.
     */
    override fun showToast(groupId: String) {
        context?.let { AppRouter.jumpToReportWithFlag(it, 4, groupId, true) }
    }

    override fun onFamilyEntered() {
    }
}
