/*
 * Hosts a ProfileFragment for the user id passed in the intent and frames it with a back button,
 * an options menu, a search icon and a play status bar. onCreate reads the extras, builds the
 * fragment and sets up a transparent status bar. It then calls setContentView, which triggers
 * onContentChanged; that adds the fragment and wires the toolbar. Header state reaches this screen
 * as NobleStatus values on the CacheManager bus and switches the toolbar between its white and
 * black icon sets. The menu offers block/unblock and report; blocking goes through the presenter's
 * saveField, and showToggle writes the new state onto the fragment's loaded user.
 */
package com.lorrenia.quasato.profile

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.ext.ActivityUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.general.jump.createViewDialog
import com.lorrenia.quasato.general.view.dialog.DialogItem
import com.lorrenia.quasato.general.view.dialog.ListItemAdapter
import com.lorrenia.quasato.general.view.dialog.STBaseDialogView
import com.lorrenia.quasato.playmanager.PlayManagerActivity
import com.lorrenia.quasato.profile.bean.UserProfileFamilyBean
import com.lorrenia.quasato.profile.contract.ProfileFieldContract
import com.lorrenia.quasato.profile.model.NobleStatus
import com.lorrenia.quasato.profile.search2.UserBlockPresenter
import com.lorrenia.quasato.reported.ReportHelper
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.lorrenia.quasato.util.WakeupHelper
import com.lorrenia.quasato.view.PlayStatusBar
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 个人页面页面
 */
class ProfileActivity : MvpActivity<ProfileFieldContract.ProfileFieldPresenter, ProfileFieldContract.ProfileFieldView>(),
        View.OnClickListener,
        ProfileFragment.OnProfileLoadedListener,
        ProfileFieldContract.ProfileFieldView {

    /**
     * Looked up in onContentChanged instead of being bound like the views below; the nullable type
     * lets updateIconTheme use safe calls on it.
     */
    private var backButton: ImageButton? = null

    val mIvMenu: ImageView by bindView(R.id.iv_menu)

    val mIvSearch: ImageView by bindView(R.id.iv_search)


    val mPlayStatusBar: PlayStatusBar by bindView(R.id.play_status_bar)

    /**
     * Kept in a field so the item click listener, which is built before the dialog exists, can
     * dismiss it.
     */
    private var dialog: AlertDialog? = null

    /**
     * Required extra; onCreate finishes the activity at once when it is null or empty.
     */
    private var userId: String? = null
    /**
     * Passed through unchanged to ProfileFragment.newInstance.
     */
    private var cardKey: String? = null
    private var sourceTag: String? = null
    /**
     * Raw "is_collab" extra, compared with collabTag in onContentChanged.
     */
    private var collabFlag: String? = null
    /**
     * Assigned in onCreate before setContentView, because setContentView calls onContentChanged,
     * which adds this fragment; on the early-finish path setContentView is never reached, so it is
     * never read unset.
     */
    private lateinit var profileFragment: ProfileFragment

    /**
     * Parcelable extra "logBean"; its page names this screen for logging, and getPageName falls
     * back to "other" while it is null.
     */
    private var logBean: LogRecordBean? = null

    override fun getPageName(): String {
        return logBean?.page ?: "other"
    }

    override fun getSourceName(): String {
        return "profile"
    }

    private val collabTag: String = "collab"

    /**
     * Supplies the presenter to the MVP base class; the block confirm dialog calls saveField on
     * it.
     */
    override fun createPresenter(): ProfileFieldContract.ProfileFieldPresenter {
        return UserBlockPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Parsed before super.onCreate, so the wakeup source is known before the base class runs.
        sourceTag = WakeupHelper.parseIntent(intent)
        super.onCreate(savedInstanceState)
        QuasaToApplication.getAppComponent().inject(this)
        this.userId = intent.getStringExtra("userId")
        cardKey = intent.getStringExtra("cardKey")
        collabFlag = intent.getStringExtra("is_collab")
        // A missing or empty id cannot be shown. Returning before setContentView also keeps
        // onContentChanged from touching the unset profileFragment.
        if (this.userId.isNullOrEmpty()) {

            finish()
            return
        }
        profileFragment = ProfileFragment.newInstance(userId!!, getPageName(), "profile", cardKey)

        // The activity learns about each load through onProfileLoaded, which it uses for the
        // search icon.
        profileFragment.registerProfileLoadedListener(this)
        logBean = intent.getParcelableExtra("logBean")
        EventLogger.getInstance().logPageView(getSourceName(), null, getPageName(), null)
        // The translucent flag is added only on API 19 exactly; from API 21 on it is cleared again
        // and a transparent bar is drawn instead.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            val decorView = window.decorView
            // LAYOUT_STABLE together with LAYOUT_FULLSCREEN lets the content extend under the
            // status bar while insets stay fixed, so the collapsing header can sit behind it.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            window.statusBarColor = Color.TRANSPARENT
        }
        // Triggers onContentChanged, which adds the fragment and wires the back and menu buttons.
        setContentView(R.layout.activity_profile)
        // Header state changes arrive here from the fragment's offset listener. Events with
        // isVisible set are ignored; the others switch the icon theme by isActive.
        addDisposable(CacheManager.getInstance().observe(NobleStatus::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (!it.isVisible) {
                        updateIconTheme(it.isActive)
                    }
                })
        // Starts with the white icons and light wave colour until the first header event arrives.
        updateIconTheme(false)

        // Both clicks go to onClick below; the back button and the menu get their listeners in
        // onContentChanged.
        mPlayStatusBar.setOnClickListener(this)
        mIvSearch.setOnClickListener(this)

    }


    /**
     * Deep-link wakeup handling runs before the base onPause.
     */
    override fun onPause() {
        WakeupHelper.handleDeeplinkWakeup()
        super.onPause()
    }

    /*---------------------styles-----------------------*/
    private fun updateIconTheme(isPremium: Boolean) {
        // true picks the black icons and the dark wave colour, and false picks the white icons and
        // the light colour. All four toolbar items change together, so they always match.
        if (isPremium) {
            backButton?.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.common_icon_navigation_back_selector))
            mIvMenu.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.icon_more_black_selector))
            mPlayStatusBar.setWaveColor(ResourceUtils.getColor2(R.color.common_play_status_bar_dark))
            mIvSearch.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.icon_profile_search_black_selector))
        } else {
            backButton?.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.common_icon_navigation_back_white_selector))
            mIvMenu.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.icon_more_white_selector))
            mPlayStatusBar.setWaveColor(ResourceUtils.getColor2(R.color.common_play_status_bar_light))
            mIvSearch.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.icon_profile_search_white_selector))
        }
    }

    /**
     * The framework calls this when setContentView installs the layout, which makes this the first
     * point where stb_profile and imb_backward exist.
     */
    override fun onContentChanged() {
        super.onContentChanged()
        // The fragment goes into stb_profile as soon as the container exists.
        supportFragmentManager.beginTransaction().apply {
            add(R.id.stb_profile, profileFragment)
        }.commit()
        // The profile scrolls to its products only when the intent flag is exactly "collab".
        if (collabTag == collabFlag) {
            profileFragment.setScrollToProducts(true)
        }
        backButton = findViewById<View>(R.id.imb_backward) as ImageButton
        backButton?.setOnClickListener(this)

        // The menu is hidden when nobody is logged in or when the shown profile is the viewer's
        // own; otherwise it opens the block/report options.
        val loginUserID = UserManager.getUserId()
        if (loginUserID == null || loginUserID == userId) {
            mIvMenu.visibility = View.GONE
        } else {
            mIvMenu.visibility = View.VISIBLE
            mIvMenu.setOnClickListener {
                // The click does nothing until the fragment has loaded a user.
                val user = profileFragment.user ?: return@setOnClickListener
                showOptionsDialog(user)
            }
        }

    }

    /**
     * The search icon is shown only when the loaded profile supports search; a null bean leaves
     * its current visibility unchanged.
     */
    override fun onProfileLoaded(bean: UserProfileFamilyBean?) {
        bean?.let {
            mIvSearch.visibility = if (it.isSupportSearch) View.VISIBLE else View.GONE
        }
    }

    /**
     * Writes the new block state onto the fragment's loaded user, so the next options dialog
     * labels its first item unblock or block to match. With no loaded user nothing changes.
     */
    override fun showToggle(isBlocked: Boolean) {
        val user = profileFragment.user
        if (user != null) {
            user.isBlocked = isBlocked
        }
    }

    /**
     * c is passed straight to ResourceUtils.getString3 as a resource id; null, zero or negative
     * values show nothing.
     */
    override fun showCount(c: Int?) {
        if (c != null && c > 0) {
            val message = ResourceUtils.getString3(c)
            showValue(message)
        }
    }

    override fun showValue(msg: String) {
        msg?.let {
            ToastUtils.show(msg)
        }
    }

    /**
     * Back finishes the activity, the status bar opens the play manager, and search opens profile
     * search for this user id.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.imb_backward -> {
                finish()
            }
            R.id.play_status_bar -> {
                PlayManagerActivity.launch(this)
            }
            R.id.iv_search -> {
                ActivityJumpUtil.openProfileSearch(this, userId)
            }
        }
    }

    /**
     * 显示举报，拉黑
     */
    private fun showOptionsDialog(userModel: UserModel) {
        // Items carry action codes 1 (block/unblock), 2 (report) and 3 (cancel). The click
        // listener reads the code from the item at the clicked index, so the dispatch does not
        // depend on list order.
        val dialogItems = ArrayList<DialogItem>()
        // The first item's label mirrors the current block state: a blocked user gets "unblock",
        // any other user gets "block".
        val blockOrUnBlock = if (userModel.isBlocked) R.string.text_unblock else R.string.text_block
        dialogItems.add(DialogItem(getString(blockOrUnBlock), 0, 1))
        dialogItems.add(DialogItem(getString(R.string.text_Report), 0, 2))
        dialogItems.add(DialogItem(getString(R.string.Cancel), 0, 3))
        dialog = createViewDialog(this@ProfileActivity, STBaseDialogView.Builder(this@ProfileActivity)
                .titleEnable(false)
                .listAdapter(ListItemAdapter(dialogItems, this@ProfileActivity))
                .onItemClickListener { _, _, index, _ ->
                    val action = dialogItems[index].index
                    // Anonymous sessions skip blocking. Otherwise a login check runs, and the
                    // confirm dialog is shown only when it succeeds.
                    if (action == 1) {//封禁或者解除封禁
                        if (!UserManager.isAnonymous()) {
                            RxLoginHelper(this@ProfileActivity).requestLogin(false).subscribe { login ->
                                if (login) {
                                    createBlockDialog(userModel).show()
                                }
                            }
                        }
                    } else if (action == 2) {//举报
                        // Reports with type 2 and the loaded user's id; this is skipped when no
                        // user is loaded or the session is anonymous.
                        val userID = profileFragment.user?.userID
                        if (userID != null && !UserManager.isAnonymous()) {
                            ReportHelper.report(this@ProfileActivity, 2, userID)
                        }
                    }
                    // Runs for every item, cancel included, so the options dialog always closes
                    // after a choice; the block confirm dialog is a separate dialog.
                    dialog?.dismiss()

                }.build(), true)
        // The dialog is shown only when it was created and the activity is still active.
        if (dialog != null && ActivityUtils.isActive(this@ProfileActivity)) {
            dialog?.show()
        }
    }

    /**
     * Builds, but does not show, a confirm dialog whose texts follow the current block state. For
     * a blocked user the title, body and button speak of unblocking, otherwise of blocking, and
     * the stage name is formatted into the title.
     */
    private fun createBlockDialog(userModel: UserModel): AlertDialog {
        val blockDialog = AlertDialog.Builder(this@ProfileActivity).create()
        val blockDialogContent = LayoutInflater.from(this@ProfileActivity).inflate(R.layout.layout_block_dialog, null, false)
        val title = blockDialogContent.findViewById<View>(R.id.title) as TextView
        val cancelBtn = blockDialogContent.findViewById<View>(R.id.btn_cancel) as TextView
        val blockBtn = blockDialogContent.findViewById<View>(R.id.btn_block) as TextView
        val content = blockDialogContent.findViewById<View>(R.id.content) as TextView
        if (userModel.isBlocked) {
            title.text = ResourceUtils.getFormattedString(R.string.block_users_list_unblock_dialog_title, userModel.stageName)
            content.text = ResourceUtils.getString3(R.string.unblock_user_dialog_content)
            blockBtn.text = ResourceUtils.getString3(R.string.text_unblock)
        } else {
            title.text = ResourceUtils.getFormattedString(R.string.block_user_title_template, userModel.stageName)
            content.text = ResourceUtils.getString3(R.string.block_user_dialog_content)
            blockBtn.text = ResourceUtils.getString3(R.string.text_block)
        }

        cancelBtn.setOnClickListener { blockDialog.dismiss() }
        // Sends the inverse of the current state; for example, isBlocked false leads to
        // saveField(id, true). A null userID sends nothing. The local isBlocked flag is not
        // changed here; showToggle writes it.
        blockBtn.setOnClickListener {
            blockDialog.dismiss()
            val userId = userModel.userID
            if (userId != null) {
                presenter.saveField(userId, !userModel.isBlocked)
            }
        }
        blockDialog.setView(blockDialogContent)
        return blockDialog
    }

    companion object
}
