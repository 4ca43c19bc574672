/*
 * Shows a bottom sheet listing a room's online users, with a second panel for a family privilege
 * that it slides in and out in place of the list. The presenter is built lazily from the room
 * arguments and attached during construction, and onCreate then starts the first load. The
 * presenter calls back through the contract methods (showMemberList, showPrivilege, showEmpty,
 * hideLoading and so on) to fill the content container, the RecyclerView and the title. One
 * CountDownTimer at a time may drive the privilege title. Dismissing the sheet cancels that timer
 * and detaches the presenter.
 */
package com.lorrenia.quasato.online.userlist2

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.quavarex.lego.d
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.general.view.loadmore.RefreshLoadMoreController
import com.lorrenia.quasato.online.badge.GiftUtils
import com.lorrenia.quasato.online.bean.KtvFamilyRoomPrivilege
import com.lorrenia.quasato.online.adapter.FamilyPrivilegeAdapter
import com.lorrenia.quasato.online.adapter.UserListAdapter
import com.lorrenia.quasato.online.ktvfamilyroom.FamilyRoomContract
import com.lorrenia.quasato.online.userlist.OnlineUserListPresenter
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.onlinelib.R

/**
 * inviteMode 1 switches the title to the invite text and stops updateViewerCount from overwriting
 * it; the two listeners are handed straight to UserListAdapter.
 */
class OnlineUserListDialog(context: Context, val ownerId: String?, val roomId: String, val roomType: String, val inviteMode: Int, val dialogCategory: String, val listener: OnUserClickListener, val viewFlagListener: OnNewSingerFlagListener?) : BottomSheetDialog(context), RefreshLoadMoreController.OnLoadListener, FamilyPrivilegeAdapter.OnPrivilegeClickListener, FamilyRoomContract {
    private val vUserListContainer: ViewGroup by bindView(R.id.user_list_container)
    private val vFamilyPrivilegeContainer: ViewGroup by bindView(R.id.family_privilege_container)
    private val vPrivilegeRuleEntrance: View by bindView(R.id.privilege_rule_entrance)
    private val vPrivilegeRuleBack: ImageView by bindView(R.id.privilege_rule_back)
    private val vPrivilegeRuleArrow: ImageView by bindView(R.id.privilege_rule_arrow)
    private val tvPrivilegeTitle: TextView by bindView(R.id.privilege_title)
    private val tvPrivilegeDesc: TextView by bindView(R.id.privilege_desc)
    private val adapter: d = d()
    private val exposureTracker = RefreshLoadMoreController()
    private var recyclerView: RecyclerView? = null
    private var contentContainer: ContentContainer? = null
    private var titleView: TextView? = null
    /**
     * Built on first access, which is presenter.attachView in setupView, so it captures the
     * constructor's ownerId, roomId and roomType.
     */
    private val presenter: OnlineUserListPresenter by lazy {
        createPresenter()
    }
    /**
     * Holds the single running privilege countdown so cancelCountdown can stop it before a new one
     * starts and on dismiss.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Kept so onAttachedToWindow can clear the background of the container's parent, which only
     * exists once the view is attached.
     */
    private var rootContainer: ViewGroup? = null

    /**
     * The four slide animations are loaded once on first use and shared by both panel switches.
     */
    private val inToLeftAnim by lazy {
        AnimationUtils.loadAnimation(context, R.anim.online_user_list_content_in_to_left)
    }

    private val inToRightAnim by lazy {
        AnimationUtils.loadAnimation(context, R.anim.online_user_list_content_in_to_right)
    }

    private val outToLeftAnim by lazy {
        AnimationUtils.loadAnimation(context, R.anim.online_user_list_content_out_to_left)
    }

    private val outToRightAnim by lazy {
        AnimationUtils.loadAnimation(context, R.anim.online_user_list_content_out_to_right)
    }

    /**
     * Views are wired here in the constructor, before onCreate, so the presenter is attached
     * before refreshList asks it for data.
     */
    init {
        setupView()

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A zero dim amount and a transparent window leave the area around the sheet undarkened
        // and show only the layout's own content.
        window?.apply {
            setDimAmount(0f)
            setBackgroundDrawableResource(android.R.color.transparent)
        }
        rootContainer?.also{
            val parent = it.parent
            if (parent is ViewGroup){
                parent.setBackgroundResource(android.R.color.transparent)
            }
        }
    }

    private fun setupView() {
        setContentView(R.layout.dialog_online_user_list)
        // Dismissing by any route, including refreshRoom, runs the cleanup that cancels the
        // countdown and detaches the presenter.
        setOnDismissListener { onDismissCleanup() }
        titleView = findViewById(R.id.title)
        rootContainer = findViewById(R.id.root_container)
        setupContentContainer()
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.minimumHeight = DimenUtils.dpToPx(320f)
        recyclerView?.setBackgroundColor(ResourceUtils.getColor(R.color.white))
        recyclerView?.itemAnimator = DefaultItemAnimator()
        if (inviteMode == 1) {
            titleView?.text = ResourceUtils.getString(R.string.invite_one_user_to_seat)
        }
        // The user adapter is added before the privilege adapter, and both are added before the
        // RecyclerView receives the adapter.
        adapter.f(UserListAdapter(listener, viewFlagListener))
        adapter.f(FamilyPrivilegeAdapter(this))
        recyclerView?.adapter = adapter
        exposureTracker.setListener(this)
        exposureTracker.setRecyclerView(recyclerView)
        presenter.attachView(this)
        // The entrance opens the privilege panel and the back arrow returns to the list, both
        // animated.
        vPrivilegeRuleEntrance.setOnClickListener { showPrivilegePanel(true) }
        vPrivilegeRuleBack.setOnClickListener { showUserListPanel(true) }

    }

    private fun setupContentContainer() {
        contentContainer = findViewById(R.id.content_container)
        contentContainer?.setEmptyViewMsg(ResourceUtils.getString(R.string.party_multi_voice_invite_no_avalible_users))
        // Tapping the error warning reloads the list, which is also where showToast messages end
        // up.
        contentContainer?.setWarningClickListener { refreshList() }
        contentContainer?.setBackgroundColor(Color.WHITE)
        contentContainer?.setWarmingBackground(Color.WHITE)
        contentContainer?.setEmptyBackground(Color.WHITE)
        contentContainer?.setDrawable(R.drawable.common_icon_api_error)
    }

    private fun createPresenter(): OnlineUserListPresenter {
        return OnlineUserListPresenter(ownerId, roomId, roomType)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        refreshList()
    }

    /**
     * Shows the spinner first so the container stays in the loading state until a show* callback
     * replaces it.
     */
    private fun refreshList() {
        contentContainer?.showLoading()
        presenter.setVisible(true)
    }

    override fun showMemberList(models: List<Any>, totalNum: Int, suiteNum: Int, canLoadMore: Boolean) {
        if (models.isNotEmpty()) {
            showContent()
        }
        contentContainer?.showContent()
        adapter.c(models)
        // Load-more stays switched on only while the presenter reports more pages.
        exposureTracker.setLoadMoreEnabled(canLoadMore)
        updateViewerCount(totalNum, suiteNum)
    }

    /**
     * Example: totalNum 20, suiteNum 0 and a non-"live" room give only the viewer text; in a
     * "live" room with suiteNum 0 or 1 the singular noble text is appended; with suiteNum 3 the
     * plural text is appended.
     */
    private fun updateViewerCount(totalNum: Int, suiteNum: Int) {
        if (inviteMode == 1) return
        val text = if (suiteNum == 0 && roomType != "live") {
            ResourceUtils.getString(R.string.party_room_viewer_number, totalNum)
        } else if (suiteNum <= 1) {
            ResourceUtils.getString(R.string.party_room_viewer_number, totalNum) +
                    ResourceUtils.getString(R.string.party_room_viewer_noble_number, suiteNum)
        } else {
            ResourceUtils.getString(R.string.party_room_viewer_number, totalNum) +
                    ResourceUtils.getString(R.string.party_room_viewer_noble_numbers, suiteNum)
        }
        titleView?.text = text
    }

    private fun hideFamilyPrivilege() {
        vPrivilegeRuleEntrance.visibility = View.GONE
    }

    /**
     * A null privilege hides the entrance and snaps back to the list without animation, so the
     * privilege panel never stays open with stale content.
     */
    override fun showPrivilege(privilege: KtvFamilyRoomPrivilege?) {
        if (privilege == null) {
            hideFamilyPrivilege()
            showUserListPanel(false)
            return
        }
        if (privilege.canShowPrivilegeRule()) vPrivilegeRuleEntrance.visibility = View.VISIBLE else hideFamilyPrivilege()
        val upperLimitStatus = privilege.upperLimitStatus
        // Without a status the entrance is hidden, but the earlier panel texts and any running
        // countdown are left as they were.
        if (upperLimitStatus == null) {
            hideFamilyPrivilege()
            return
        }
        val title = upperLimitStatus.statusTitle
        if (title.isNullOrEmpty()) tvPrivilegeTitle.visibility = View.GONE else tvPrivilegeTitle.visibility = View.VISIBLE
        tvPrivilegeTitle.text = upperLimitStatus.statusTitle
        tvPrivilegeDesc.text = upperLimitStatus.statusDesc
        // Cancelled before a new timer may be created so two timers never write the title at the
        // same time.
        cancelCountdown()
        if (upperLimitStatus.needShowCountdown()) {
            // Remaining time uses the elapsed-realtime clock. Example: expiry at 65000 and now
            // 5000 give 60000 ms, so the title updates about once a second for a minute and then
            // shows the opened text.
            val countdownTimeInMills = upperLimitStatus.expiredElapsedTime - SystemClock.elapsedRealtime()
            countDownTimer = object : CountDownTimer(countdownTimeInMills, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    val remainTimeText = GiftUtils.formatCountdown(millisUntilFinished)
                    tvPrivilegeTitle.text =
                        ResourceUtils.getString(R.string.user_list_ktv_family_privilege_opening_title, upperLimitStatus.statusTitle, remainTimeText)
                }

                override fun onFinish() {
                    tvPrivilegeTitle.setText(R.string.ktv_family_privilege_title_opened)
                }
            }.start()
        }
    }

    private fun cancelCountdown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun showUserListPanel(animation: Boolean) {
        // Returning early when the list is already shown prevents replaying the animations on
        // repeated calls.
        if (vUserListContainer.visibility == View.VISIBLE) return
        if (animation) {
            // Directions are mirrored for RTL. In LTR, going back slides both panels to the right,
            // the reverse of showPrivilegePanel.
            val rtl = ResourceUtils.isLayoutRtl()
            val inAnim = if (!rtl) inToRightAnim else inToLeftAnim
            val outAnim = if (!rtl) outToRightAnim else outToLeftAnim
            vUserListContainer.startAnimation(inAnim)
            vFamilyPrivilegeContainer.startAnimation(outAnim)
        }
        vUserListContainer.visibility = View.VISIBLE
        vFamilyPrivilegeContainer.visibility = View.GONE
    }

    private fun showPrivilegePanel(animation: Boolean) {
        if (vFamilyPrivilegeContainer.visibility == View.VISIBLE) return
        if (animation) {
            val rtl = ResourceUtils.isLayoutRtl()
            // In LTR the privilege panel enters to the left and the list leaves to the left; RTL
            // swaps the two.
            val inAnim = if (!rtl) inToLeftAnim else inToRightAnim
            val outAnim = if (!rtl) outToLeftAnim else outToRightAnim
            vFamilyPrivilegeContainer.startAnimation(inAnim)
            vUserListContainer.startAnimation(outAnim)
        }
        vFamilyPrivilegeContainer.visibility = View.VISIBLE
        vUserListContainer.visibility = View.GONE
    }

    override fun onLoadMore() {
        presenter.setVisible(false)
    }

    override fun onRoomClosed() {
        if (lastVisiblePosition == adapter.f().size - 1) {
            recyclerView?.stopScroll()
        }
    }

    /**
     * Gives -1 when there is no RecyclerView, no layout manager or an unknown one. For a staggered
     * grid it takes the largest position across the spans, or -1 if there are none.
     */
    private val lastVisiblePosition: Int
        get() {
            var lastVisibleItemPosition = -1
            val layoutManager = recyclerView?.layoutManager
            lastVisibleItemPosition = when (layoutManager) {
                is LinearLayoutManager -> {
                    layoutManager.findLastVisibleItemPosition()
                }
                is StaggeredGridLayoutManager -> {
                    layoutManager.findLastVisibleItemPositions(null).maxOrNull()
                        ?: -1
                }
                else -> return lastVisibleItemPosition
            }
            return lastVisibleItemPosition
        }

    override fun showEmpty() {
        contentContainer?.showEmpty()
    }

    override fun showLoading() {
        contentContainer?.showLoading()
    }

    /**
     * Ends both the pull-refresh and the load-more indicators, whichever of them was running.
     */
    override fun hideLoading() {
        exposureTracker.stopRefreshing()
        exposureTracker.hideLoadMore()
    }

    private fun showContent() {
        contentContainer?.showContent()
    }

    /**
     * The message goes into the container's reload warning rather than a toast, so tapping it
     * calls refreshList.
     */
    override fun showToast(msg: String) {
        contentContainer?.showReloadWarning(msg)
    }

    /**
     * Passed through to UserListAdapter, which decides from the returned value whether a user's
     * flag is shown.
     */
    interface OnNewSingerFlagListener {
        fun onCanViewNewSingerFlag(info: UserInfo?): Boolean
    }

    /**
     * Declared as a fun interface so callers can pass a lambda for the row click.
     */
    fun interface OnUserClickListener {
        fun onUserClick(info: UserInfo?)
    }

    fun updateFollowers(userids: MutableSet<Long>?) {
        // A null set is replaced with an empty one, so the presenter always gets a non-null set.
        presenter.updateFollowers(userids ?: emptySet())
    }

    /**
     * Cancelling the timer here stops ticks from writing to the title after the sheet is gone.
     */
    private fun onDismissCleanup() {
        cancelCountdown()
        presenter.loadData()
        presenter.detachView(false)
    }

    override fun onPrivilegeClick() {
        presenter.release()
    }

    override fun refreshRoom() {
        // Showing the toast first and then dismissing runs onDismissCleanup through the listener
        // set in setupView.
        ToastUtils.showToast(R.string.ktv_family_privilege_open_success)
        dismiss()
    }

    override fun onRefresh() {

    }

    companion object {
    }
}
