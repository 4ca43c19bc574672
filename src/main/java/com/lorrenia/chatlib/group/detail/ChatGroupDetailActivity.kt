/*
 * Shows the details of one chat group: name, id, avatar, description, a grid of member tiles, a
 * member count, and mute and pin switches, plus rows that forward taps to the presenter. The
 * activity is the view half of a presenter pair. onCreate hands the launch intent to a presenter
 * chosen by channel type. Clicks and switch changes go to that presenter, which calls back through
 * the GroupDetailView and FamilyChatGroupView methods to fill views, set switches and show
 * dialogs. updateMemberState stores a state that showGroupDetail later reads to size the member
 * grid, so it should arrive first. Image results flow from camera or gallery, through the crop
 * screen, to the presenter.
 */
package com.lorrenia.chatlib.group.detail

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.theartofdev.edmodo.cropper.CropImage
import com.lorrenia.chatlib.ImChannelType
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.component.FamilyInviteItemProvider
import com.lorrenia.chatlib.chat.component.FamilyMemberItemProvider
import com.lorrenia.chatlib.chat.component.FamilyRemoveItemProvider
import com.lorrenia.chatlib.chat.interaction.FamilyChatGroupView
import com.lorrenia.chatlib.connection.BaseConnectionActivity
import com.lorrenia.chatlib.group.detail.GroupDetailContract.GroupDetailPresenter
import com.lorrenia.chatlib.group.detail.GroupDetailContract.GroupDetailView
import com.lorrenia.chatlib.group.detail.GroupDetailPresenter as GroupDetailPresenterImpl
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.lorrenia.common.view.STProgress
import com.lorrenia.common.view.dialog.AlertDialogBuilder
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.framework.view.EnhancedImageView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import com.lorrenia.quasato.general.jump.createTwoButtonDialog
import java.util.concurrent.TimeUnit

class ChatGroupDetailActivity : BaseConnectionActivity<GroupDetailPresenter, GroupDetailView>(), FamilyChatGroupView, GroupDetailView {

    private val mToolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val mTvGroupName by lazy { findViewById<TextView>(R.id.txt_name) }
    private val mLiGroupAvatar by lazy { findViewById<ViewGroup>(R.id.lyt_cover) }
    private val mGroupAvatar by lazy { findViewById<EnhancedImageView>(R.id.img_cover) }
    private val mAvatarArrow by lazy { findViewById<ImageView>(R.id.cover_arrow) }
    private val mNameArrow by lazy { findViewById<ImageView>(R.id.name_arrow) }
    private val mDescArrow by lazy { findViewById<ImageView>(R.id.desc_arrow) }
    private val mLytDescription by lazy { findViewById<LinearLayout>(R.id.lyt_desc) }
    private val mLytName by lazy { findViewById<LinearLayout>(R.id.lyt_name) }
    private val mTvGroupDescription by lazy { findViewById<TextView>(R.id.tv_group_description) }
    private val mTvGropId by lazy { findViewById<TextView>(R.id.txt_id) }
    private val rcyMembers: RecyclerView by ViewFinder.bindView(this, R.id.rcy_members)
    private val mTvMemberCount by lazy { findViewById<TextView>(R.id.tv_members) }
    private val mMemberStateContainer by lazy { findViewById<LinearLayout>(R.id.ll_member_state_container) }

    private var memberStateFlag = false

    /**
     * Last state from updateMemberState. showGroupDetail reads it to pick the tile limit and to
     * decide whether to add the remove tile, so it stays 0 until the presenter reports a state.
     */
    private var memberState = 0

    private val mCbMuteNotification by lazy { findViewById<CheckBox>(R.id.cb_mute_notification) }
    private val mCbPinToChat by lazy { findViewById<CheckBox>(R.id.cb_pin_to_chat) }
    /**
     * Raised only while the presenter pushes a value into a checkbox, so the checkedChanges
     * filters drop that programmatic change instead of sending it back to the presenter as a user
     * toggle.
     */
    private var mSettingChecked = false
    private val mTvCleanHistory by lazy { findViewById<TextView>(R.id.tv_clean_history) }
    private val mTvLeave by lazy { findViewById<TextView>(R.id.tv_leave) }
    private val mTvReport by lazy { findViewById<TextView>(R.id.tv_report) }
    private val mMembersContainer by lazy { findViewById<LinearLayout>(R.id.members_title) }

    private val mAdapter by lazy { MemberAdapter(this) }

    private val mProgressBarUtil by lazy { STProgress(this) }

    /**
     * Path returned by ImageUtils.openCamera when the user takes a photo; it is read again when
     * request code 2 comes back, so that file can be cropped.
     */
    private var cameraPhotoPath: String = ""

    companion object {

        private const val PARAM_GROUP_ID = "group_id"

        /**
         * Does nothing for a null or empty id, the same case that onCreate rejects by finishing.
         */
        fun start(context: Context, id: String?) {
            if (id.isNullOrEmpty()) return
            val intent = Intent(context, ChatGroupDetailActivity::class.java)
            intent.putExtra(PARAM_GROUP_ID, id)
            context.startActivity(intent)
        }
    }

    override fun createPresenter(): GroupDetailPresenter = createDetailPresenter()

    /**
     * Picks GroupDetailPresenterImpl, the same-package class imported under an alias, when
     * ImChannelType.isRongChannel() is true, and GroupDetailPresenter4 otherwise.
     */
    fun createDetailPresenter(): GroupDetailPresenter {
        return when {
            ImChannelType.isRongChannel() -> GroupDetailPresenterImpl()
            else -> GroupDetailPresenter4()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any lazy view field is read, because findViewById returns null until the
        // layout is set.
        setContentView(R.layout.chatlib_activity_normal_group_detail)
        if (intent == null) {
            finish()
            return
        }
        val groupId = intent.getStringExtra(PARAM_GROUP_ID)
        // Finishing here means the presenter never receives an intent without a group id.
        if (groupId.isNullOrEmpty()) {
            finish()
            return
        }
        // The presenter gets the intent before setupViews wires the listeners that call it.
        presenter().setIntent(intent)
        setupViews()
    }

    /**
     * Each limit is the last member index drawn, so states 1, 2 and others show up to 8, 9 and 10
     * member tiles, before the action tiles.
     */
    private val maxMembersLevel1 = 7
    private val maxMembersLevel2 = 8
    private val maxMembersLevel3 = 9

    private fun setupViews() {
        mToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        // These rows hold no logic of their own; each tap is a single presenter call.
        mTvReport.setOnClickListener {
            presenter().onResumeLive()
        }
        mTvCleanHistory.setOnClickListener {
            presenter().refresh()
        }
        rcyMembers.adapter = mAdapter
        // Five columns: in state 1, eight members plus the remove and invite tiles fill exactly
        // two rows.
        rcyMembers.layoutManager = GridLayoutManager(this, 5)
        rcyMembers.itemAnimator = com.quavarex.lego.util.c()

        mMembersContainer.setOnClickListener {
            presenter().startChatLive(this)
        }
        // The description's text direction follows the layout direction, so right-to-left layouts
        // align it correctly.
        if (ResourceUtils.isLayoutRtl()) {
            mTvGroupDescription.textDirection = View.TEXT_DIRECTION_RTL
        } else {
            mTvGroupDescription.textDirection = View.TEXT_DIRECTION_LTR
        }

        // skipInitialValue drops the state emitted on subscribe. debounce sends only the last
        // value after 500 ms without change, so three quick taps become one presenter call.
        RxCompoundButton.checkedChanges(mCbMuteNotification)
            .skipInitialValue()
            .filter { !mSettingChecked }
            .debounce(500, TimeUnit.MILLISECONDS)
            .subscribe {
                presenter().toggleLive(it)
            }
        // Same pipeline as the mute switch, but it feeds presenter().setMuted.
        RxCompoundButton.checkedChanges(mCbPinToChat)
            .skipInitialValue()
            .filter { !mSettingChecked }
            .debounce(500, TimeUnit.MILLISECONDS)
            .subscribe {
                presenter().setMuted(it)
            }

    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Forwards a relaunch intent so the presenter works from its extras rather than from those
        // seen in onCreate.
        presenter().setIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        // Results other than RESULT_OK, such as a cancelled camera or crop, are ignored.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    // photo taken with the camera
                    2 -> startCrop(FileUtils.getFileUri(cameraPhotoPath))
                    // image picked from the gallery
                    1 -> startCrop(data?.data)
                    // result of the crop screen
                    203 -> data?.also {
                        // The safe call hands null to handleUri when getActivityResult finds no
                        // result in data.
                        presenter().handleUri(CropImage.getActivityResult(data)?.f())
                    }

                    // Request codes 9961 and 9962 both read the same "edit_result" string. 9961
                    // re-requests the group detail with it, 9962 reloads the group, and a missing
                    // extra does nothing.
                    9961 -> {
                        data?.also {
                            val id = it.getStringExtra("edit_result")
                            id?.run { presenter().requestGroupDetail(this) }
                        }
                    }

                    9962 -> {
                        data?.also {
                            val id = it.getStringExtra("edit_result")
                            id?.run { presenter().loadGroup(this) }
                        }
                    }
                    else -> {
                    }
                }
            }
        }
    }

    private fun startCrop(uri: Uri?) {
        // A gallery result without data gives a null uri, and the crop is skipped; otherwise the
        // crop result returns under request code 203.
        if (uri == null) return
        CropImage.activity(uri)
            .f(1, 1)
            .d(640, 640)
            .start(this)

    }

    override fun setLoading(boolean: Boolean) {
        // The flag brackets the assignment so the checkedChanges filter drops it and the
        // presenter's value is not echoed back; setLoading drives the mute checkbox.
        mSettingChecked = true
        mCbMuteNotification.isChecked = boolean
        mSettingChecked = false
    }

    override fun setLiveEnabled(boolean: Boolean) {
        // Same guard as setLoading, applied to the pin checkbox.
        mSettingChecked = true
        mCbPinToChat.isChecked = boolean
        mSettingChecked = false
    }

    override fun updateMemberState(state: Int, useFamilyGroupStyle: Boolean) {
        memberStateFlag = useFamilyGroupStyle
        memberState = state
        // 0 hides the member section, 1 additionally allows editing the group profile
        when (memberState) {
            // Values outside 0 to 2 leave the views as they were.
            0 -> hideMemberState()
            1 -> showFullState()
            2 -> showMemberStateOnly()
        }

    }

    private fun hideMemberState() {
        mMemberStateContainer.visibility = View.GONE
    }

    private fun showFullState() {
        // Resets everything through showMemberStateOnly first, then re-enables the arrows and edit
        // listeners, so the order of these calls decides the final state.
        showMemberStateOnly()
        mAvatarArrow.visibility = View.VISIBLE
        mDescArrow.visibility = View.VISIBLE
        mNameArrow.visibility = View.VISIBLE
        mLytDescription.setOnClickListener {
            presenter().joinLive(this)
        }
        mLiGroupAvatar.setOnClickListener {
            showAvatarPicker()
        }
        mLytName.setOnClickListener {
            presenter().openLiveRoom(this)
        }
    }

    private fun showMemberStateOnly() {
        mMemberStateContainer.visibility = View.VISIBLE
        mAvatarArrow.visibility = View.GONE
        mDescArrow.visibility = View.GONE
        mNameArrow.visibility = View.GONE
        // The leave row is wired in both visible states; state 0 only hides the container.
        mTvLeave.setOnClickListener {
            presenter().onRetry()
        }
        // Clearing these listeners turns profile editing off when the state moves from 1 to 2.
        mLiGroupAvatar.setOnClickListener(null)
        mLytDescription.setOnClickListener(null)
        mLytName.setOnClickListener(null)
    }

    override fun showGroupDetail(groupDetailBean: GroupDetailBean) {
        mTvGroupName.text = groupDetailBean.groupName
        mTvGropId.text = groupDetailBean.groupId
        // A null image is replaced so that the load call receives a string; the default group
        // avatar serves as both placeholder and error image.
        loadGroupAvatar(groupDetailBean.image ?: "")
        mTvGroupDescription.text = groupDetailBean.description
        var members: MutableList<ChatUserBean>? = null

        // Without a member list the grid is hidden, and the adapter keeps its previous items.
        groupDetailBean.members?.let {
            members = it
            rcyMembers.visibility = View.VISIBLE
        }

        if (members == null) {
            rcyMembers.visibility = View.GONE
        } else {
            // Trims to maxMemberCount first; for example, 12 members with a maximum of 10 become a
            // 10-element sublist.
            if ((members?.size ?: 0) > groupDetailBean.maxMemberCount)
                members = members?.subList(0, groupDetailBean.maxMemberCount)
            val list = ArrayList<Any>()
            val countLoop = when (memberState) {
                1 -> maxMembersLevel1
                2 -> maxMembersLevel2
                else -> maxMembersLevel3
            }
            // Worked example: state 1 with 10 members gives min(7, 9) = 7, so indices 0..7 add 8
            // tiles. An empty list gives -1, and only the action tiles are added.
            val max = minOf(countLoop, members!!.size - 1)
            if (max >= 0) {
                for (i in 0..max) {
                    members!![i].run {
                        list.add(FamilyMemberItemProvider.FamilyMemberModel(imId, profileImage, stageName))
                    }
                }
            }

            // Only state 1 gets the remove tile and a description capped at 4 lines with an ending
            // ellipsis; every non-null list ends with the invite tile.
            if (memberState == 1) {
                mTvGroupDescription.maxLines = 4
                mTvGroupDescription.ellipsize = TextUtils.TruncateAt.END
                list.add(FamilyRemoveItemProvider.RemoveItemModel(false))
            }
            list.add(FamilyInviteItemProvider.FamilyInviteModel(false))
            mAdapter.c(list)
        }

        // Runs even when the member list is null, so the count stays current while the grid is
        // hidden.
        updateMemberCount(groupDetailBean.memberCount, groupDetailBean.maxMemberCount)

        // Family groups hide the leave row; all other groups show it.
        if (groupDetailBean.isFamilyGroup) {
            mTvLeave.visibility = View.GONE
        } else {
            mTvLeave.visibility = View.VISIBLE
        }


    }

    override fun showLoading() {
        mProgressBarUtil.show(false, false)
    }

    override fun onLiveStatusChanged() {
        mProgressBarUtil.dismiss()
    }

    private fun updateMemberCount(members: Int, max: Int) {
        // Clamps the shown count to the maximum, so 12 members with a maximum of 10 display
        // through the template as 10 and 10.
        val m = if (members >= max) max else members
        mTvMemberCount.text = ResourceUtils.getFormattedString(R.string.chatlib_count_template, m, max)
    }

    private fun showAvatarPicker() {
        AlertDialogBuilder(this, ResourceUtils.resString(R.string.chatlib_change_group_profile_photo), object : AlertDialogBuilder.DialogActionListener {
            override fun takePhoto() {
                // Keeps the returned file path for the request code 2 result.
                val CameraPhotoFinalPath = ImageUtils.openCamera(this@ChatGroupDetailActivity)
                cameraPhotoPath = CameraPhotoFinalPath
            }

            override fun chooseFromLibrary() {
                ImageUtils.pickImageFromGallery(this@ChatGroupDetailActivity)
            }

            // The remaining three picker choices do nothing on this screen.
            override fun chooseFromAlbum() {}
            override fun chooseBackAlbumCover() {}
            override fun chooseBackVideoFrame() {}
        })
    }

    override fun onConnectViewShown() {}

    override fun onConnectionRestored() {}

    /**
     * Shows a confirmation dialog; only YES calls presenter().release(), while cancel just
     * dismisses.
     */
    override fun onGoLiveSuccess() {
        createClearHistoryDialog().show()
    }

    private fun createClearHistoryDialog(): AlertDialog {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setPositiveButton(ResourceUtils.resString(R.string.chatlib_YES)) { _, _ ->
            presenter().release()
        }
        dialogBuilder.setNegativeButton(ResourceUtils.resString(R.string.chatlib_CANCEL), ClearHistoryDialogDismissListener)
        dialogBuilder.setMessage(ResourceUtils.resString(R.string.chatlib_privatemessage_chat_setting_clear_dialog_content))
        return dialogBuilder.create()
    }

    override fun showToast(groupId: String) {
        // Passes the group id to the router's report screen with the fixed arguments 4 and true;
        // no message text is shown.
        AppRouter.jumpToReportWithFlag(this, 4, groupId, true)
    }

    /**
     * Both family callbacks forward to the presenter, passing this activity.
     */
    override fun onFamilyExited() {
        presenter().checkLiveStatus(this)
    }

    override fun onFamilyEntered() {
        presenter().startChatLive(this)
    }

    override fun onFamilyUpdated() {}

    override fun onRetryRequested() {
        // The presenter may call back after the activity has finished, so the dialog is shown only
        // on a live activity. createTwoButtonDialog may return null, hence the safe call.
        if (!ActivityUtils.isActivityAlive(this)) return
        val leaveDialog = createLeaveGroupDialog()
        leaveDialog?.show()

    }

    override fun refreshFamily() {
        // Reloads the screen's data through the presenter's initData.
        presenter().initData(this)
    }

    fun loadGroupAvatar(groupAvatar: String) {
        GlideSdk.with(this)
            .load(groupAvatar)
            .placeholder(R.drawable.chatlib_icon_default_group_avatar)
            .error(R.drawable.chatlib_icon_default_group_avatar)
            .circleCrop()
            .into(mGroupAvatar)
    }

    override fun onConversationsChanged() {
        // A change to the conversations closes the screen rather than refreshing it.
        finish()
    }

    private fun createLeaveGroupDialog(): AlertDialog? {
        return createTwoButtonDialog(
            this,
            getString(R.string.chatlib_leave_group_title),
            getString(R.string.chatlib_leave_group_content),
            getString(R.string.chatlib_YES),
            DialogInterface.OnClickListener { p0, p1 ->
                presenter().onDestroyLive()
            },
            getString(R.string.chatlib_cancel),
            LeaveDialogDismissListener
        )
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The activity is passed to each provider as its FamilyChatGroupView, so the member, remove
     * and invite tiles all get this activity's callbacks.
     */
    class MemberAdapter(activity: ChatGroupDetailActivity) : com.quavarex.lego.d() {

        init {
            f(true)

            val groupView: FamilyChatGroupView = activity
            f(FamilyMemberItemProvider(groupView))
            f(FamilyRemoveItemProvider(groupView))
            f(FamilyInviteItemProvider(groupView))
        }

    }
}
