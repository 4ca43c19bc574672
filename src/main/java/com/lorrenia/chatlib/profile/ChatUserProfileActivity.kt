/*
 * Shows a chat partner's profile screen with toggles for mute and pinning, and actions to create a
 * group, clear history, block and report. start picks a cached ChatUserBean, or builds one from
 * the profile bean, and passes it with the chat mode through the intent. onCreate hands the intent
 * to the presenter, which must happen before loadUserProfile. Each action goes to a presenter
 * call, and the presenter replies through the view methods here, which update the widgets or open
 * a dialog. The updatingFromPresenter flag keeps checkbox changes made by the presenter from being
 * sent back to it.
 */
package com.lorrenia.chatlib.profile

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.lorrenia.chatlib.ImChannelType
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.bean.ChatTargetProfileBean
import com.lorrenia.chatlib.connection.BaseConnectionActivity
import com.lorrenia.chatlib.create.CreateConversationActivity
import com.lorrenia.chatlib.userinfo.ChatInfoRepository
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.chatinterfacelib.UserIdCodec
import com.lorrenia.quasato.chatinterfacelib.bean.ChatUserBean
import com.lorrenia.quasato.user.model.UserModel
import java.util.concurrent.TimeUnit

class ChatUserProfileActivity :
    BaseConnectionActivity<ProfileContract.ProfilePresenter, ProfileContract.ProfileView>(),
    ProfileContract.ProfileView {

    companion object {
        fun start(context: Context, chatTargetProfileBean: ChatTargetProfileBean) {
            // A user cached under the target id wins; only on a cache miss is a bean built from
            // the profile data.
            val userBean = ChatInfoRepository.getInstance().getCachedUser(chatTargetProfileBean.targetId) ?: createUserBean(chatTargetProfileBean)
            val intent = Intent(context, ChatUserProfileActivity::class.java)
            intent.putExtra("key_chat_user_bean", userBean)
            // Always true here, so every launch through start makes onCreate call loadUserProfile.
            intent.putExtra("key_need_update_data", true)
            intent.putExtra("key_chat_mode", chatTargetProfileBean.chatMode)
            context.startActivity(intent)
        }

        private fun createUserBean(chatTargetProfileBean: ChatTargetProfileBean): ChatUserBean {
            return ChatUserBean().also {
                // The id is decoded from targetId, while imId keeps targetId unchanged, so both
                // forms of the id are filled.
                it.id = UserIdCodec.decodeUserId(chatTargetProfileBean.targetId)
                it.imId = chatTargetProfileBean.targetId
                it.profileImage = chatTargetProfileBean.portrait
                it.stageName = chatTargetProfileBean.stageName
            }
        }
    }

    private var chatUserBean: ChatUserBean? = null

    /**
     * Set true only while showDoNotDisturb or showTop writes a checkbox; the change listener fires
     * during that write, so the filter drops it.
     */
    private var updatingFromPresenter = false

    private val mToolbar: Toolbar by bindView(R.id.toolbar)

    private val mUserProfileHeader: ChatUserProfileHeaderView by bindView(R.id.rl_user_profile_header)

    private val mMuteNotification: CheckBox by bindView(R.id.cb_mute_notification)

    private val mPinToChatParent: View by bindView(R.id.chatlib_rl_pin_to_chat)
    private val mPinToChat: CheckBox by bindView(R.id.cb_pin_to_chat)

    private val mTvCreateGroup: TextView by bindView(R.id.tv_create_group)


    private val mTvCleanHistory: TextView by bindView(R.id.tv_clean_history)

    private val mTvBlock: TextView by bindView(R.id.tv_block)

    private val mTvReport: TextView by bindView(R.id.tv_report)

    /**
     * Passed as the type argument of jumpToReportWithFlag in showImId.
     */
    private val chatType: Int = 4

    override fun createPresenter(): ProfileContract.ProfilePresenter {
        return buildPresenter()
    }

    fun buildPresenter(): ProfileContract.ProfilePresenter {
        // The presenter class depends on the IM channel in use; both implement the same
        // ProfilePresenter contract.
        return if (ImChannelType.isRongChannel()) {
            ChatProfilePresenter()
        } else {
            ChatUserProfilePresenter()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatlib_activity_chat_user_profile)
        chatUserBean = intent.getParcelableExtra("key_chat_user_bean")

        // The presenter gets the intent before loadUserProfile below, so the load can use the
        // intent's data.
        presenter.setIntent(intent)

        initListeners()
        if (intent.getBooleanExtra("key_need_update_data", false)) {
            presenter.loadUserProfile()
        }
        // If the extra is missing, the mode counts as 1 and the pin row is shown; any other mode
        // hides it.
        if (intent.getIntExtra("key_chat_mode", 1) == 1) {
            mPinToChatParent.visibility = View.VISIBLE
        } else {
            mPinToChatParent.visibility = View.GONE
        }
    }

    private fun initListeners() {
        mToolbar.setNavigationOnClickListener { onBackPressed() }
        mTvCreateGroup.setOnClickListener {
            val userModel = UserModel()
            // With no bean, the new group's member gets empty strings for id, name and avatar
            // instead of failing.
            userModel.userID = chatUserBean?.id ?: ""
            userModel.stageName = chatUserBean?.stageName ?: ""
            userModel.avatar = chatUserBean?.profileImage ?: ""
            CreateConversationActivity.launchWithUsers(this, arrayListOf(userModel))
        }
        mTvBlock.setOnClickListener {
            // The block label's click goes through onNameClicked; showStageName, when called,
            // opens the block confirmation.
            presenter.onNameClicked()
        }
        mTvReport.setOnClickListener {
            // The report label's click goes through copyImId; showImId, when called, opens the
            // report screen with that id.
            presenter.copyImId()
        }
        // The clear label's click goes through loadMore; onLoadMoreRequested, when called, opens
        // the clear confirmation.
        mTvCleanHistory.setOnClickListener { presenter.loadMore() }
        // The state emitted on subscribe and changes set from showDoNotDisturb or showTop are
        // skipped, so only user changes reach the presenter; debounce sends only the last value
        // within 500 ms.
        addDisposable(RxCompoundButton.checkedChanges(mMuteNotification)
            .skipInitialValue()
            .filter { !updatingFromPresenter }
            .debounce(500, TimeUnit.MILLISECONDS)
            .subscribe {
                presenter.setDoNotDisturb(it)
            })
        addDisposable(RxCompoundButton.checkedChanges(mPinToChat)
            .skipInitialValue()
            .filter { !updatingFromPresenter }
            .debounce(500, TimeUnit.MILLISECONDS)
            .subscribe {
                presenter.setConversationTop(it)
            })
    }

    /**
     * After a reconnect only the intent is sent again; loadUserProfile is not called a second
     * time.
     */
    override fun onConnectionRestored() {
        presenter.setIntent(intent)
    }

    override fun showUserBean(userBean: ChatUserBean) {
        mUserProfileHeader.setUserBean(userBean)
        mToolbar.title = userBean.stageName
    }

    override fun showBlocked(isBlocked: Boolean) {
        if (isBlocked) {
            mTvBlock.text = getString(R.string.chatlib_privatemessage_chat_setting_unblock)
        } else {
            mTvBlock.text = getString(R.string.chatlib_privatemessage_chat_setting_block)
        }
    }

    override fun showDoNotDisturb(mute: Boolean) {
        // The flag is raised for the length of this synchronous write only, so later taps by the
        // user still pass the filter.
        updatingFromPresenter = true
        mMuteNotification.isChecked = mute
        updatingFromPresenter = false
    }

    override fun showTop(top: Boolean) {
        updatingFromPresenter = true
        mPinToChat.isChecked = top
        updatingFromPresenter = false
    }

    /**
     * Confirming with the positive button calls clearChatHistory; cancel only dismisses the
     * dialog.
     */
    override fun onLoadMoreRequested() {
        createClearDialog().show()
    }

    /**
     * userName is formatted into the dialog title string.
     */
    override fun showStageName(userName: String) {
        createBlockDialog(ResourceUtils
            .getString(R.string.chatlib_privatemessage_chat_setting_block_dialog_title,
                userName)).show()
    }

    override fun showImId(emUserId: String) {
        AppRouter.jumpToReportWithFlag(this, chatType, emUserId, false)
    }


    /**
     * The dialog is created before its view is inflated so the button listeners can dismiss it;
     * blocking is only requested after dismissal.
     */
    private fun createBlockDialog(title: String): AlertDialog {
        val builder = AlertDialog.Builder(this)
        val dialog = builder.create()
        val view = LayoutInflater.from(this)
            .inflate(R.layout.chatlib_layout_chat_user_profile_block_dialog, null, false)
        (view.findViewById<View>(R.id.title) as TextView).text = title
        (view.findViewById<View>(R.id.btn_cancel) as TextView).setOnClickListener { dialog.dismiss() }
        (view.findViewById<View>(R.id.btn_block) as TextView).setOnClickListener {
            dialog.dismiss()
            presenter.blockUser()
        }
        (view.findViewById<View>(R.id.content) as TextView).text = ResourceUtils
            .getString(R.string.chatlib_privatemessage_chat_setting_block_dialog_content)

        dialog.setView(view)
        return dialog
    }

    /**
     * No action runs until the user confirms; the negative button just closes the dialog.
     */
    private fun createClearDialog(): AlertDialog {
        val dialogBuilder = AlertDialog.Builder(this)
        dialogBuilder.setPositiveButton(ResourceUtils.getString(R.string.chatlib_YES)){ _, _ ->
            presenter.clearChatHistory()
        }
        dialogBuilder.setNegativeButton(ResourceUtils.getString(R.string.chatlib_CANCEL)) { dialog, _ ->
            dialog.dismiss()
        }
        dialogBuilder.setMessage(ResourceUtils.getString(R.string.chatlib_privatemessage_chat_setting_clear_dialog_content))
        val dialog = dialogBuilder.create()
        return dialog
    }

}
