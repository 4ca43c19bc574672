/*
 * Runs the create-conversation screen: it connects a search field, a vertical user list and a
 * horizontal avatar strip to the GroupMemberPresenter made by createPresenter. onCreate inflates
 * the layout before setupViews, because the bound views are looked up in that layout. Only then
 * does it hand over the launch intent and call refreshMembers. The presenter drives the screen
 * through the GroupMemberView callbacks, and user input goes back as presenter calls from typing,
 * the IME search action, scrolling, avatar taps and the action button. The companion's three
 * launch helpers differ only in the extras they put on the intent.
 */
package com.lorrenia.chatlib.create

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.LegoAdapter
import com.quavarex.lego.util.c
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.connection.BaseConnectionActivity
import com.lorrenia.chatlib.group.edit.GroupMemberContract.GroupMemberPresenter
import com.lorrenia.chatlib.group.edit.GroupMemberContract.GroupMemberView
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.chatinterfacelib.bean.GroupDetailBean
import com.lorrenia.quasato.user.model.UserModel

class CreateConversationActivity : BaseConnectionActivity<GroupMemberPresenter, GroupMemberView>(), UserIdCallback, GroupMemberView {

    private val mToolbar: Toolbar by bindView(R.id.toolbar)
    private val mContentContainer: ContentContainer by bindView(R.id.content_container)
    private val mAvatarContainer: RecyclerView by bindView(R.id.avatar_container)
    private val mList: RecyclerView by bindView(R.id.contentcontainer_content)
    private val mSearchIcon: ImageView by bindView(R.id.search_icon)
    private val mSearchEdit: EditText by bindView(R.id.edit_search)
    private val mActionBtn: TextView by bindView(R.id.btn_create)
    /**
     * Passes this activity as the UserIdCallback, so taps on the avatar strip arrive at
     * onUserIdSelected.
     */
    private val mAvatarAdapter: CreateConversationAvatarAdapter by lazy { CreateConversationAvatarAdapter(this) }
    private val mAdapter: LegoAdapter by lazy { ChatUserListAdapter() }
    /**
     * Created on first use by setLoading, whichever way the flag is set.
     */
    private val mProgressBarUtil: STProgress by lazy { STProgress(this) }

    override fun createPresenter(): GroupMemberPresenter = CreateGroupPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatlib_activity_create_conversation)
        setupViews()
        // The intent goes to the presenter before the first refresh, so extras put on by
        // launchWithUsers or launchWithGroup are already there when refreshMembers runs.
        presenter.setIntent(intent)
        presenter.refreshMembers()

    }

    private fun setupViews() {
        mToolbar.setNavigationOnClickListener { onBackPressed() }
        mContentContainer.setEmptyViewMsg(ResourceUtils.getString(R.string.chatlib_no_search_result))
        mActionBtn.setOnClickListener {
            // The button starts disabled by setRefreshing(false) at the end of setupViews and
            // stays disabled until setRefreshing(true) is called.
            presenter.clearSubscriptions()
        }
        mList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mList.adapter = mAdapter
        mList.itemAnimator = c()
        mList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The cast holds because a LinearLayoutManager was set on this list above.
                val manager = mList.layoutManager as LinearLayoutManager
                // request more items when the list is scrolled close to its end
                if (manager.itemCount <= manager.findLastVisibleItemPosition() + 3) {
                    // With 20 items, loadMembers fires once the last visible position reaches 17,
                    // since 20 <= 17 + 3. It fires again on every later onScrolled callback while
                    // that holds, whichever way the list moves.
                    presenter.loadMembers()
                }
            }
        })

        mAvatarContainer.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mAvatarContainer.adapter = mAvatarAdapter
        mAvatarContainer.itemAnimator = c()
        mSearchEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // Every edit sends the whole current text, and an empty string is sent too,
                    // for example after onLoadMoreRequested clears the field.
                    presenter.followMember(s.toString())
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
        mSearchEdit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val editable = mSearchEdit.text
                // Returning false leaves the action unconsumed and makes no presenter call for an
                // empty query.
                if (editable.isNullOrEmpty()) return@setOnEditorActionListener false


                // A non-empty query goes to removeMember, the keyboard is hidden, and returning
                // true consumes the action.
                presenter.removeMember(mSearchEdit.text.toString())
                KeyboardUtils.hideKeyboardForActivity(this)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        setRefreshing(false)
    }

    override fun onUserIdSelected(userId: String) {
        userId?.let {
            presenter.kickMember(userId)
        }
    }

    override fun showMemberList(models: List<Any>) {
        // runOnUiThread lets the presenter call this from any thread. The search icon shows only
        // while the list is empty. For 5 models the strip scrolls to position 4, so the last entry
        // is in view.
        runOnUiThread {
            mSearchIcon.visibility = if (models.isNotEmpty()) View.GONE else View.VISIBLE
            mAvatarAdapter.c(models)
            if (models.isNotEmpty()) {
                mAvatarContainer.scrollToPosition(models.size - 1)
            }
        }
    }

    override fun appendMembers(models: List<Any>) {
        runOnUiThread {
            mAdapter.c(models)
        }
        // The empty/content state follows only this batch, not the adapter's total contents, and
        // it switches 200 ms after the list update is posted.
        MainThreadUtils.postDelayed({
            if (models.isEmpty()) {
                mContentContainer.showEmpty()
            } else {
                mContentContainer.showContent()
            }
        }, 200)
    }

    override fun showItem(o: Any) {
        o?.let {
            mAdapter.f(it)
        }
    }

    override fun getContext(): Context = this

    /**
     * Shows or dismisses the progress dialog from one flag.
     */
    override fun setLoading(loading: Boolean) {
        if (loading) {
            mProgressBarUtil.show()
        } else {
            mProgressBarUtil.dismiss()
        }
    }

    /**
     * Enables or disables the action button and dims it to alpha 0.5 while disabled.
     */
    override fun setRefreshing(enabled: Boolean) {
        mActionBtn.isEnabled = enabled
        if (enabled) {
            mActionBtn.alpha = 1f
        } else {
            mActionBtn.alpha = 0.5f
        }
    }

    override fun onLoadMoreRequested() {
        // Clearing a non-empty field fires afterTextChanged, so followMember then receives an
        // empty string.
        val editable = mSearchEdit.editableText
        if (!editable.isNullOrEmpty()) {
            mSearchEdit.setText("")
        }
    }

    override fun showMemberName(text: String) {
        mActionBtn.text = text
    }

    override fun showToast(text: String) {
        // The text is written to the toolbar title rather than shown in a popup.
        mToolbar.title = text
    }

    override fun onConnectionRestored() {
    }

    companion object Launcher {
        fun launch(context: Context) {
            val intent = Intent(context, CreateConversationActivity::class.java)
            context.startActivity(intent)
        }

        fun launchWithUsers(context: Context, selectedUserList: ArrayList<UserModel>) {
            val intent = Intent(context, CreateConversationActivity::class.java).apply {
                // The list is stored under the key CREATE_CONVERSATION_SELECTED_USER as a
                // Parcelable array list.
                putParcelableArrayListExtra("CREATE_CONVERSATION_SELECTED_USER", selectedUserList)
            }
            context.startActivity(intent)
        }

        fun launchWithGroup(context: Context, group: GroupDetailBean) {
            val intent = Intent(context, CreateConversationActivity::class.java).apply {
                // The group is stored under the key CREATE_CONVERSATION_GROUP_BEAN.
                putExtra("CREATE_CONVERSATION_GROUP_BEAN", group)
            }
            context.startActivity(intent)
        }
    }
}
