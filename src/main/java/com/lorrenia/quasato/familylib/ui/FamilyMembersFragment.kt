/*
 * Shows the member list of one family and the actions an owner, admin or member may take on it.
 * The launching intent picks one of three modes from its "from" extra: set-title (1), family
 * report (2) or the plain list. Each mode changes the toolbar title, the info button, the sort
 * type, the adapters and which menu entries appear. Loading goes through the presenter with a
 * FamilyMemberSortBean built from sortType and the task extras, and the presenter's role flags
 * decide the sort button and the long-press menu. Menu choices open a role dialog, a remove
 * confirmation or the title-set sheet, and each ends in a presenter call, while FollowEvent,
 * FamilyRefreshEvent and showTitle patch single rows instead of reloading.
 */
package com.lorrenia.quasato.familylib.ui

import android.content.DialogInterface
import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.appcompat.widget.Toolbar
import com.lorrenia.common.view.dialog.LoadingDialog
import com.lorrenia.common.view.popup.ItemPopupWindow
import com.lorrenia.common.view.popup.PopupItem
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.isContextValid
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.familyinterface.model.FamilyTextData
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.adapter2.FamilyMembersAdapter
import com.lorrenia.quasato.familylib.adapter2.MemberTipsAdapter
import com.lorrenia.quasato.familylib.bean.FamilyMemberSortBean
import com.lorrenia.quasato.familylib.contract.FamilyTitleEditView
import com.lorrenia.quasato.familylib.dialog.FamilyTitleSetFragment
import com.lorrenia.quasato.familylib.dialog.MemberSortPopup
import com.lorrenia.quasato.familylib.event.FamilyRefreshEvent
import com.lorrenia.quasato.familylib.presenter.FamilyMembersPresenter
import com.lorrenia.quasato.general.jump.createFullDialog
import com.lorrenia.quasato.general.jump.createMessageDialog
import com.lorrenia.quasato.general.jump.createViewDialog
import com.lorrenia.quasato.general.list.BaseListFragment
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.FamilyTitle
import com.lorrenia.quasato.user.model.FollowEvent

/**
 * Acts as the view for FamilyMembersPresenter and as the listener for row actions from
 * FamilyMembersAdapter and for the sort popup, so adapter rows and the popup call back into this
 * fragment rather than into the presenter.
 */
class FamilyMembersFragment : BaseListFragment<Any, FamilyTitleEditView, FamilyMembersPresenter>(), FamilyTitleEditView,
        FamilyMembersAdapter.MemberActionListener, MemberSortPopup.SortListener {

    /**
     * Prefers the id inside the family_info_bean parcelable and falls back to the plain id string
     * extra. It is null when there is no activity or neither extra is present; then onInviteClick
     * does nothing and the presenter and title sheet receive null.
     */
    private val familyId by lazy {
        activity?.intent?.let { intent ->
            intent.getParcelableExtra<FamilyInfoBean>("family_info_bean")?.id ?: intent.getStringExtra("id")
        }
    }
    /**
     * The from extra may arrive as a string or an int. A string such as "1" is parsed first, and
     * only when it is missing or not a number is the int extra read with default 0, so from="abc"
     * gives 0 and leaves both modes off; a null activity also gives false.
     */
    private val isFromSetTitle: Boolean by lazy {
        val typeStr = activity?.intent?.getStringExtra("from")
        val type = typeStr?.toIntOrNull() ?: activity?.intent?.getIntExtra("from", 0)
        type == 1
    }
    /**
     * Same parsing as isFromSetTitle, but the value 2 selects report mode, so the two flags cannot
     * both be true for one intent.
     */
    private val isFromFamilyReport: Boolean by lazy {
        val typeStr = activity?.intent?.getStringExtra("from")
        val type = typeStr?.toIntOrNull() ?: activity?.intent?.getIntExtra("from", 0)
        type == 2
    }
    /**
     * task_id and family_dt reach the server only through the FamilyMemberSortBean built in
     * loadData; both may be null.
     */
    private val taskId by lazy {
        activity?.intent?.getStringExtra("task_id")
    }
    private val taskDt by lazy {
        activity?.intent?.getStringExtra("family_dt")
    }
    private val toolBar: Toolbar by bindView(R.id.toolbar)
    private val infoBtn: ImageView by bindView(R.id.btn_info)
    private val sortBtn: ImageView by bindView(R.id.btn_sort)

    /**
     * Only one member menu is kept; showMemberMenu dismisses the previous one before creating
     * another.
     */
    private var popupWindow: ItemPopupWindow? = null
    private var loadingDialog: LoadingDialog? = null
    private var positionDialog: androidx.appcompat.app.AlertDialog? = null
    /**
     * Sort type sent with every loadData call: it starts at 0, becomes 2 in report mode and is
     * replaced by the choice from the sort popup.
     */
    private var sortType = 0

    /**
     * The second argument is true only when the fragment is in neither set-title nor report mode.
     */
    override fun createPresenter(): FamilyMembersPresenter = FamilyMembersPresenter(familyId, !isFromSetTitle && !isFromFamilyReport)

    override fun getLayoutId(): Int = R.layout.fragment_members_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        when {
            isFromSetTitle -> {
                toolBar.title = getString(R.string.family_member_set_title)
                infoBtn.visibility = View.GONE
            }
            isFromFamilyReport -> {
                // Report mode fixes the sort type here and keeps the sort button hidden, so loads
                // issued after this point keep type 2.
                sortType = 2
                toolBar.title = getString(R.string.family_report_completed_members)
                infoBtn.visibility = View.GONE
            }
            else -> {
                toolBar.title = getString(R.string.family_member_title)
                infoBtn.visibility = View.VISIBLE
            }
        }
        toolBar.setNavigationOnClickListener {
            activity?.finish()
        }
        infoBtn.setOnClickListener {
            showPositionInfoDialog()
        }
        subscribeEvents()
    }

    /**
     * Runs after every page of items, so the button follows whatever role flags the presenter
     * holds at that moment; it stays hidden in report mode even for owners.
     */
    private fun updateSortButton() {
        sortBtn.setOnClickListener {
            showSortPopup()
        }
        sortBtn.visibility = if ((presenter.isMember || presenter.isAdmin || presenter.isOwner) && !isFromFamilyReport) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    private fun showPositionInfoDialog() {
        val context = context ?: return
        // The single button only dismisses the dialog; its label is upper-cased with the default
        // locale.
        val dialog = createMessageDialog(context, null, getString(R.string.family_member_postion_info_tip),
                getString(R.string.trend_rising_got_it).toUpperCase(),
                DialogInterface.OnClickListener { di, _ -> di.dismiss() })
        if (dialog != null && ActivityUtils.isContextAlive(context)) {
            dialog.show()
        }
    }

    /**
     * Called by both buttons of the role dialog; clearing the field means the next
     * showPositionDialog starts without a stale reference.
     */
    private fun dismissPositionDialog() {
        positionDialog?.dismiss()
        positionDialog = null
    }

    private fun subscribeEvents() {
        // For a FollowEvent, the first row that is a FamilyMemberItem for the same userID gets its
        // isFollowed flag set and is handed back to the adapter; other rows are left alone, and
        // nothing happens when no row matches.
        addDisposable(CacheManager.instance.observe(FollowEvent::class.java)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe { follow ->
                    //notifyFollowState
                    (mAdapter.f().firstOrNull { (it is FamilyMembersAdapter.FamilyMemberItem) && (it.member.user?.userID == follow.userID) }
                            as? FamilyMembersAdapter.FamilyMemberItem)?.let {
                        it.member.user?.isFollowed = follow.isFollow
                        mAdapter.f(it)
                    }
                })
        // A FamilyRefreshEvent is forwarded to the presenter's changeTitle with the event's name
        // and title.
        addDisposable(CacheManager.instance.observe(FamilyRefreshEvent::class.java)
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe {
                    presenter.changeTitle(it.name, it.title)
                })

    }

    override fun onDestroyView() {
        // The popup is dismissed before the view goes away so it does not stay on screen after the
        // rows it was opened on.
        popupWindow?.dismiss()
        super.onDestroyView()
    }

    private fun showSortPopup() {
        // The popup is anchored to sortBtn and given the current sortType; the user's choice
        // returns through onSortSelected.
        activity?.let { activity ->
            MemberSortPopup(activity, this)
                    .show(sortBtn, sortType)
        }
    }

    override fun createAdapter(): com.quavarex.lego.d {
        return com.quavarex.lego.d().apply {
            f(false)
            // FamilyMembersAdapter is told whether set-title mode is active, and MemberTipsAdapter
            // is added only outside that mode.
            f(FamilyMembersAdapter(this@FamilyMembersFragment, isFromSetTitle))
            if (!isFromSetTitle)
                f(MemberTipsAdapter())
        }
    }

    override fun showItemsWithMore(items: List<Any>, more: Boolean) {
        // The sort button is refreshed only after the base class has shown the items.
        super.showItemsWithMore(items, more)
        updateSortButton()
    }

    override fun loadData(isLoadMore: Boolean) {
        presenter.load(isLoadMore, FamilyMemberSortBean(sortType, taskId, taskDt))
    }

    /**
     * Closes the loading dialog, if one is open, once the title is saved and forgets it.
     */
    override fun onTitleSaved() {
        loadingDialog?.let {
            it?.dismiss()
            loadingDialog = null
        }
    }

    /**
     * Returns true even when item is null or showMemberMenu finds nothing to show, so the long
     * press counts as handled either way.
     */
    override fun onMemberLongPress(item: FamilyMembersAdapter.FamilyMemberItem?, fingerDownPoint: Point): Boolean {
        item?.let { showMemberMenu(it, fingerDownPoint) }
        return true
    }

    override fun onInviteClick() {
        familyId?.let {
            // Opens the family title link for this family only when the network is available; with
            // no familyId nothing opens.
            DeepLinkHandler.openUrlIfNetworkAvailable(context, SmLinks.familyTitle(it))
        }
    }

    override fun onFollowClick(item: FamilyMembersAdapter.FamilyMemberItem?) {
        // The call follows the current isFollowed flag: a followed user is unfollowed, otherwise
        // followed. The flag itself is not changed here; in this class only the FollowEvent
        // subscription writes it.
        item?.member?.user?.let {
            if (it.isFollowed)
                presenter.unfollow(it.userID)
            else
                presenter.follow(it.userID)
        }
    }

    /**
     * A tap on a row goes straight to the title-set sheet, whatever the viewer's role.
     */
    override fun onMemberSelected(item: FamilyMembersAdapter.FamilyMemberItem?, fingerDownPoint: Point) {
        item?.let { showFamilyTitleSet(it) }
    }

    /**
     * Menu content depends on the viewer's role, checked owner first, then admin, then member.
     * Owner: own row gets only set title, other rows get the member entries. Admin: admin or
     * ordinary-member rows get the member entries, any other row only set title. Member: own row
     * and set-title mode show nothing, and an ordinary member's row offers only remove. A viewer
     * with none of these roles gets an empty list.
     */
    private fun showMemberMenu(item: FamilyMembersAdapter.FamilyMemberItem, point: Point): Boolean {
        popupWindow?.dismiss()
        val activity = activity ?: return false
        popupWindow = ItemPopupWindow(activity)
        val items = arrayListOf<PopupItem>()
        if (presenter.isOwner) {
            if (UserManager.isCurrentUser(item.member.user?.userID)) {
                addSetRoleItem(items)
            } else {
                addMemberItems(items)
            }
        } else if (presenter.isAdmin) {
            if (item.member.role?.isAdmin == true) {
                addMemberItems(items)
            } else if (item.member.role?.isMember == true) {
                //普通成员
                addMemberItems(items)
            } else {
                addSetRoleItem(items)
            }
        } else if (presenter.isMember) {
            if (UserManager.isCurrentUser(item.member.user?.userID))
                return false

            if (isFromSetTitle)
                return false
            if (item.member.role?.isMember == true) {
                items.add(PopupItem(1, ResourceUtils.getString(R.string.family_member_remove)))
            }
        }
        // With an empty list no popup is shown, and the new ItemPopupWindow stays unshown.
        if (items.size <= 0)
            return false

        // item ids: 0 change role, 1 remove member, 2 set title
        popupWindow?.setOnItemClickListener(object : ItemPopupWindow.OnItemClickListener {
            override fun onItemClick(v: View, position: Int) {
                // ItemPopupWindow passes the PopupItem id, not the row index, so this switches
                // on the ids set through PopupItem.
                when (position) {
                    0 -> {
                        showPositionDialog(item)
                    }
                    1 -> {
                        showRemoveConfirm(item)
                    }
                    2 -> {
                        showFamilyTitleSet(item)
                    }
                }
            }
        })
        // The popup is 200 dp wide and appears at the finger-down point passed from the long
        // press.
        popupWindow?.setItemsWithWidth(items, ResourceUtils.dpToPx(200))
        popupWindow?.showAt(point)
        return true
    }

    /**
     * Adds only the set-title entry, id 2.
     */
    private fun addSetRoleItem(items: ArrayList<PopupItem>) {
        items.add(PopupItem(2, ResourceUtils.getString(R.string.famillylib_set_role_title)))
    }

    /**
     * In set-title mode only set title is offered; otherwise the entries appear as change role,
     * set title, remove, with ids 0, 2 and 1 matching the when in showMemberMenu.
     */
    private fun addMemberItems(items: ArrayList<PopupItem>) {
        if (isFromSetTitle) {
            items.add(PopupItem(2, ResourceUtils.getString(R.string.famillylib_set_role_title)))
        } else {
            items.add(PopupItem(0, ResourceUtils.getString(R.string.family_member_change_roler)))
            items.add(PopupItem(2, ResourceUtils.getString(R.string.famillylib_set_role_title)))
            items.add(PopupItem(1, ResourceUtils.getString(R.string.family_member_remove)))
        }
    }

    /**
     * 修改成员角色
     */
    private fun showPositionDialog(item: FamilyMembersAdapter.FamilyMemberItem) {
        val role: FamilyInfoBean.RoleBean? = item.member.role
        // Nothing is shown once the fragment is no longer added, since layoutInflater is read just
        // below.
        if (!isAdded) return
        val layout = layoutInflater.inflate(R.layout.layout_members_postion_dialog, null)
        val radioGroup: RadioGroup = layout.findViewById(R.id.radio_group)
        val administratorButton: RadioButton = layout.findViewById(R.id.family_administrator)
        val soldierButton: RadioButton = layout.findViewById(R.id.family_soldier)
        val ministerButton: RadioButton = layout.findViewById(R.id.family_minister)

        // The minister choice is hidden when the viewer is an admin and shown otherwise.
        if (presenter.isAdmin) {
            ministerButton.visibility = View.GONE
        } else {
            ministerButton.visibility = View.VISIBLE
        }

        // Elder is checked before admin, so a role with both flags starts on minister; a null role
        // starts on soldier.
        val checkedId = when {
            role?.isElder ?: false -> R.id.family_minister
            role?.isAdmin ?: false -> R.id.family_administrator
            else -> R.id.family_soldier
        }
        radioGroup.check(checkedId)
        // This starts at the member's current role and changes on a check-change.
        var selectedRole: Long = when (checkedId) {
            // Example: a role with isAdmin true and isElder false starts on the administrator
            // button with selectedRole 10.
            R.id.family_minister -> 20L
            R.id.family_administrator -> 10L
            else -> 1L
        }
        // Each branch sets all three buttons explicitly and records the matching value, so the
        // checked button and selectedRole stay in step.
        radioGroup.setOnCheckedChangeListener { _, id ->
            when (id) {
                R.id.family_minister -> {
                    administratorButton.isChecked = false
                    soldierButton.isChecked = false
                    ministerButton.isChecked = true
                    selectedRole = 20L
                }
                R.id.family_administrator -> {
                    administratorButton.isChecked = true
                    soldierButton.isChecked = false
                    ministerButton.isChecked = false
                    selectedRole = 10L
                }
                R.id.family_soldier -> {
                    administratorButton.isChecked = false
                    soldierButton.isChecked = true
                    ministerButton.isChecked = false
                    selectedRole = 1L
                }
            }
        }
        layout.findViewById<View>(R.id.btn_cancel).setOnClickListener { dismissPositionDialog() }
        // OK sends selectedRole even when it equals the starting role, then closes the dialog.
        layout.findViewById<View>(R.id.btn_ok).setOnClickListener {
            presenter.changeMemberRole(item, selectedRole)
            dismissPositionDialog()
        }
        // The dialog is kept in positionDialog so its buttons can close it, and is shown only
        // while the activity is active; a tap outside also closes it.
        positionDialog = createViewDialog(activity, layout, true)
        if (positionDialog != null && ActivityUtils.isActive(activity)) {
            positionDialog?.setCanceledOnTouchOutside(true)
            positionDialog?.show()
        }
    }

    private fun showRemoveConfirm(item: FamilyMembersAdapter.FamilyMemberItem) {
        val context = context ?: return
        // Cancel only dismisses; confirm dismisses first and then asks the presenter to remove the
        // member.
        val dialog = createFullDialog(context, null, getString(R.string.family_member_remove_confirm_info),
                getString(R.string.cancle),
                DialogInterface.OnClickListener { di, _ -> di.dismiss() },
                getString(R.string.txt_confirm),
                DialogInterface.OnClickListener { di, _ ->
                    di.dismiss()
                    presenter.removeMember(item)
                }, null)
        if (dialog != null && ActivityUtils.isContextAlive(context)) {
            dialog.show()
        }
    }

    private fun showFamilyTitleSet(item: FamilyMembersAdapter.FamilyMemberItem) {
        // Member id and title id may be null; the sheet goes on the child fragment manager and is
        // shown even after state has been saved.
        val fragment = FamilyTitleSetFragment.newInstance(familyId, item.member.user?.userID, item.member.title?.titleId)
        fragment.showAllowingStateLoss(childFragmentManager, fragment.tag)
    }

    override fun onSortSelected(type: Int) {
        // The refresh indicator is turned on first, the load carries a bean built from the new
        // type alone, and sortType is stored afterwards so later loadData calls reuse it.
        mLytRefresh.isRefreshing = true
        presenter.load(true, FamilyMemberSortBean(type))
        sortType = type
    }

    override fun showTitleError(msg: String?) {
        val context = context ?: return
        // Shows the presenter's error text with a single back button that only dismisses the
        // dialog.
        val dialog = createMessageDialog(context, null, msg, getString(R.string.familylib_button_back_up),
                DialogInterface.OnClickListener { di, _ -> di.dismiss() })
        if (dialog != null && isContextValid(context)) {
            dialog.show()
        }
    }

    override fun showTitle(uid: String?, title: FamilyTitle) {
        // Only the first row whose userID equals uid gets the new title and is handed back to the
        // adapter; a null uid matches a row whose user or userID is null. FamilyTextData(uid) is
        // emitted on CacheManager whether or not a row matched.
        mAdapter.f().firstOrNull { it is FamilyMembersAdapter.FamilyMemberItem && it.member.user?.userID == uid }?.let {
            (it as FamilyMembersAdapter.FamilyMemberItem).member.title = title
            mAdapter.f(it)
        }
        CacheManager.instance.emit(FamilyTextData(uid))
    }

    override fun showEmpty() {
        // The report-mode message is set before the base class shows the empty state, so that
        // state shows it.
        if (isFromFamilyReport)
            mContentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.family_report_no_comoleted_task_number))
        super.showEmpty()
    }

    companion object {
        var savedSortType: Int? = 0

        /** The current user's role in the family whose members were last loaded. */
        private var currentRole: Int? = null

        /**
         * currentRole lives in the companion, so one value is shared by every instance of this
         * fragment and outlives it until updateSelfRole is called again.
         */
        fun updateSelfRole(role: Int?) {
            currentRole = role
        }

        fun getCurrentRole(): Int? = currentRole
    }

}
