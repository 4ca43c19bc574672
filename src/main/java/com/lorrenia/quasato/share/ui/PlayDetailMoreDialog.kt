/*
 * Shows a bottom-sheet panel of actions for a tweet, recording or picture and sends each tapped
 * action to the share presenter. A caller creates it through newInstance, fills menuItems with one
 * of the build methods, and then shows it. Each build method also hands the container type and the
 * target item to the presenter. When the view is created, parseArguments reads the bundle and maps
 * menuItems into ActionAdapter rows; setLoadingVisible later inserts a pin row and maps the list
 * again. A tap is dispatched by the integer type of its row, some types only after a login check
 * or a confirmation dialog, and taps under container type 3 are also logged.
 */
package com.lorrenia.quasato.share.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.LogManager
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.PictureModel
import com.lorrenia.quasato.general.bean.RecordingBean
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.share.ShareTracker
import com.lorrenia.quasato.share.model.DislikeFinishActivityEvent
import com.lorrenia.quasato.share.model.PlayDetailMoreModel
import com.lorrenia.quasato.share.model.ShareParams
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import io.reactivex.functions.Consumer

class PlayDetailMoreDialog : MvpFragment<SharePresenter, ShareView>(), ShareView {

    var tweetBean: TweetBean? = null
        private set
    var trendLogBean: TweetTrendLogBean? = null
        private set
    private var shareParams: ShareParams? = null
    private var cancelView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private val adapter = com.quavarex.lego.d()
    private var isVipPromotion: Boolean? = false
    /**
     * The build methods and setLoadingVisible add to this list, and nothing here clears it, so
     * calling two build methods on one instance appends both menus.
     */
    private var menuItems: ArrayList<PlayDetailMoreModel>? = ArrayList()
    var currentPageName: String? = ""
        private set
    /**
     * Every build method sets this from swapType; only the value 3 turns on event logging in the
     * click handler.
     */
    var containerType: Int? = 0
        private set

    companion object Factory {
        /**
         * The keys written here must match the ones read in parseArguments. isShowMore is always
         * stored as true, and bean defaults to null, so trendLogBean stays null unless the caller
         * passes one.
         */
        fun newInstance(isVipPromotion: Boolean, currentPageName: String, params: ShareParams?, bean: TweetTrendLogBean? = null): PlayDetailMoreDialog {
            val dialog = PlayDetailMoreDialog()
            val bundle = Bundle()
            bundle.putBoolean("isVipPromotion", isVipPromotion)
            bundle.putBoolean("isShowMore", true)
            bundle.putParcelable("shareParams", params)
            bundle.putString("currentPageName", currentPageName)
            bundle.putParcelable("key_tweet_log_params", bean)
            dialog.arguments = bundle
            return dialog
        }
    }


    override fun createPresenter(): SharePresenter {
        return PlayDetailPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_play_detail_more_action, container, false)
        recyclerView = view.findViewById<RecyclerView>(R.id.menu_rv_more_actions)
        cancelView = view.findViewById<TextView>(R.id.tv_cancel)
        val menuAdapter = ActionAdapter()
        menuAdapter.setOnActionClickListener(object : ActionAdapter.OnActionClickListener {
            // Each tapped row becomes a PlayDetailMoreModel whose type picks the action; the
            // numbers match those given to rows by the build methods and setLoadingVisible, and an
            // unlisted type runs nothing but can still be logged below.
            override fun onActionClick(shareModel: ActionAdapter.Model) {
                val model = PlayDetailMoreModel(shareModel.name, shareModel.icon, shareModel.type)
                when (model.type) {
                    // Types 0 and 1 ask for login first; only a true emission goes on to share
                    // with the privacy flag, false for type 0 and true for type 1.
                    0 -> RxLoginHelper(activity).requestLogin(true).subscribe(Consumer<Boolean> {
                        if (it) {
                            updatePrivacy(false)
                        }
                    })
                    1 -> RxLoginHelper(activity).requestLogin(true).subscribe(Consumer<Boolean> {
                        if (it) {
                            updatePrivacy(true)
                        }
                    })
                    2 -> presenter.shareToApp(context
                            ?: activity as Context)
                    3 -> presenter.shareTrendLog(trendLogBean)
                    4 -> presenter.onShareBack()
                    5 -> presenter.onShareDone()
                    6 -> presenter.shareToAppWithText(context
                            ?: activity as Context, currentPageName ?: "")
                    7 -> presenter.onShareFinish()
                    8 -> presenter.onShareCancel()
                    9 -> showDeleteDialog()
                    10 -> presenter.onLoadStart()
                    11 -> presenter.onUnusedPublic()
                    12 -> presenter.onShareBack()
                    13 -> presenter.follow()
                    14 -> showUnfollowDialog()
                    else -> {
                    }
                }
                // Logging runs after the action and only for container type 3. The presenter's
                // share URL is logged as container_type, with "sm" when it is null. sm_id falls
                // back to "-1" when no tweet is set, as when only buildMenuForRecording or
                // buildMenuForPicture was called.
                if (containerType == 3) {
                    val params = HashMap<String, Any>()
                    params.put("container_type", presenter.getShareUrl() ?: "sm")
                    params.put("sm_id", tweetBean?.tweetId ?: "-1")
                    EventLogger.getInstance().logEvent("function_panel", model.typeName, StateManager.getInstance().getCurrentPage(), params)
                }
            }
        })

        // The list is given the adapter field rather than menuAdapter; menuAdapter is passed to it
        // through f, and the row data are supplied later in parseArguments.
        val layoutManager = LinearLayoutManager(context)
        recyclerView?.layoutManager = layoutManager
        adapter.f(menuAdapter)
        recyclerView?.itemAnimator = com.quavarex.lego.util.c()
        recyclerView?.adapter = adapter
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The panel is hosted in a bottom sheet that uses this fragment's theme, with the activity
        // standing in when context is null.
        return BottomSheetDialog(context
                ?: activity as Context, theme)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after onCreateView, so cancelView and the list already exist when
        // parseArguments wires them.
        parseArguments()
    }

    /**
     * Restores the bundle fields and turns the current menuItems into rows. A build method must
     * have run before this point for its rows to show, because later additions reach the list only
     * through setLoadingVisible.
     */
    private fun parseArguments() {
        val bundle = arguments
        isVipPromotion = bundle?.getBoolean("isVipPromotion", false)
        val isShowMore = bundle?.getBoolean("isShowMore", true)
        shareParams = bundle?.getParcelable("shareParams")
        currentPageName = bundle?.getString("currentPageName")
        trendLogBean = bundle?.getParcelable("key_tweet_log_params")
        val options = menuItems?.map { it -> ActionAdapter.Model(it.type, it.typeName, it.icon) }
        cancelView?.setOnClickListener {
            dismissDialog()
        }
        //设置adapter
        adapter.c(options)
        // The presenter gets the context only here, after the build methods may already have
        // called into it.
        presenter.bindContext(context)
    }

    /**
     * Shares with a public or private flag; it is reached only through the login-gated types 0 and
     * 1.
     */
    private fun updatePrivacy(isPublic: Boolean) {
        presenter.shareToAppWithFlag(context
                ?: activity as Context, isPublic)
    }

    /**
     * Asks for confirmation before unfollowing; it does nothing when there is no context or the
     * presenter returns no user.
     */
    private fun showUnfollowDialog() {
        if (context == null) {
            return
        }
        val user = presenter?.getUser() ?: return
        val v = LayoutInflater.from(context).inflate(R.layout.dialog_profile_unfollow,
                null)
        val dialog = AlertDialog.Builder(context!!)
                .setView(v).create()

        val avatarView = v.findViewById<ImageView>(R.id.avatar)
        GlideSdk.with(this@PlayDetailMoreDialog)
                .load(user.avatar)
                .transform(com.bumptech.glide.load.resource.bitmap.CircleCrop())
                .dontAnimate()
                .into(avatarView)

        val textUnfollowName = v.findViewById<TextView>(R.id.text_unfollow_name)
        // the name is escaped because the formatted text is parsed as HTML
        val unfollowDialogText = String.format(getString(R.string.dialog_unfollow_name_format),
                user.stageName?.let { TextUtils.htmlEncode(it) })
        textUnfollowName.text = Html.fromHtml(unfollowDialogText)
        // The unfollow button goes through the presenter and then cancels the prompt; the cancel
        // button only cancels.
        v.findViewById<View>(R.id.btn_unfollow).setOnClickListener(
                UnfollowClickListener(dialog, this@PlayDetailMoreDialog))
        v.findViewById<View>(R.id.btn_cancel).setOnClickListener(
                CancelClickListener(dialog))
        dialog.show()
    }

    /**
     * Hides the bottom sheet first so the confirmation stands alone. However the confirmation
     * closes, its dismiss listener calls dismissDialog, which removes this fragment as well.
     */
    private fun showDeleteDialog() {
        dialog?.dismiss()

        val builder = MaterialDialog.Builder(context ?: activity as Context)
        // Vocal records get their own wording; any other tweet type, or no tweet at all, uses the
        // default text.
        if (tweetBean?.tweetType == "vocal_record") {
            builder.content(getString(R.string.detail_delete_vocal_confirm))
        } else {
            builder.content(getString(R.string.play_detail_delete_confirm_default))
        }

        builder.negativeText(getString(R.string.follow_all_dialog_cancel))
        builder.positiveText(getString(R.string.comment_dialog_delete))
        builder.negativeColor(ResourceUtils.getColor(R.color.follow_bt_pink))
        builder.positiveColor(ResourceUtils.getColor(R.color.follow_bt_pink))

        // Negative only closes the confirmation, which in turn fires the dismiss listener set
        // below.
        builder.onNegative(DismissOnClickListener)
        builder.onPositive(object : MaterialDialog.SingleButtonCallback {
            override fun onClick(materialDialog: MaterialDialog, action: DialogAction) {
                // The positive button has the presenter delete what the panel acts on.
                presenter.refreshState()
            }
        })

        val materialDialog = builder.build()
        materialDialog.setOnDismissListener { dismissDialog() }
        // If the activity is not alive, the confirmation is built but never shown, so its dismiss
        // listener never runs.
        if (ActivityUtils.isActivityAlive(activity)) {
            materialDialog.show()
        }
    }

    /**
     * Records that the share window was shown before the superclass shows it.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        ShareTracker.trackShareWindowShown()
        super.show(manager, tag)
    }

    /**
     * Pending logs are flushed first; dismissAllowingStateLoss lets the dismissal go ahead even
     * after the host has saved its state.
     */
    override fun dismissDialog() {
        LogManager.instance.flushLogs()
        dismissAllowingStateLoss()
    }

    /**
     * An error is reported by emitting a DislikeFinishActivityEvent through CacheManager; nothing
     * is shown here.
     */
    override fun showError() {
        CacheManager.getInstance().emit(DislikeFinishActivityEvent())
    }

    override fun getFragment(): Fragment = this

    /**
     * Fills the menu for a tweet and gives the presenter the container type, the tweet and the
     * user. Example: the owner of a public, unpinned tweet whose own account is public gets
     * private (11), pin (4) and delete (9). A non-owner who follows the user gets unfollow (14)
     * and report (2), plus not-interested (3) only when isUnlike is false; null counts like true.
     */
    fun buildMenuForTweet(swapType: Int, isOwner: Boolean, tweet: TweetBean?, isUnlike: Boolean?, user: UserModel?) {
        containerType = swapType
        tweetBean = tweet
        presenter.shareByType(swapType)
        presenter.shareTweet(tweetBean)
        presenter.shareUser(user)
        if (isOwner) {
            // A null tweet or a null isPublic counts as not public.
            if (tweet?.isPublic != true) {
                if (UserManager.instance.getCurrentUser()?.isPublic == true) {
                    menuItems?.add(PlayDetailMoreModel(ResourceUtils.getString(R.string.public_detail_share), R.drawable.share_play_detail_public_selector, 10))
                }
                menuItems?.add(PlayDetailMoreModel(ResourceUtils.getString(R.string.delete), R.drawable.share_play_detail_delete_selector, 9))
            } else {
                if (UserManager.instance.getCurrentUser()?.isPublic == true) {
                    menuItems?.add(PlayDetailMoreModel(ResourceUtils.getString(R.string.private_detail_share), R.drawable.share_play_detail_private_selector, 11))
                }
                if (tweet != null && tweet.isTop) {
                    menuItems?.add(PlayDetailMoreModel(ResourceUtils.getString(R.string.cancel_top_share), R.drawable.share_play_detail_pined_selector, 5))
                } else {
                    menuItems?.add(PlayDetailMoreModel(ResourceUtils.getString(R.string.top_share), R.drawable.share_play_detail_pin_selector, 4))
                }
                menuItems?.add(PlayDetailMoreModel(ResourceUtils.getString(R.string.delete), R.drawable.share_play_detail_delete_selector, 9))
            }
        } else {
            if (user != null) {
                if (user.isFollowed) {
                    // Follow and unfollow rows use icon 0 and appear only when a user is passed.
                    menuItems?.add(PlayDetailMoreModel(ResourceUtils.getString(R.string.play_detail_unfollow), 0, 14))
                } else {
                    menuItems?.add(PlayDetailMoreModel(ResourceUtils.getString(R.string.play_detail_follow), 0, 13))
                }
            }
            menuItems?.add(PlayDetailMoreModel(ResourceUtils.getString(R.string.play_detail_report), R.drawable.share_play_detail_report_selector, 2))
            if (isUnlike == false) {
                menuItems?.add(PlayDetailMoreModel(ResourceUtils.getString(R.string.unwant_interested), R.drawable.share_play_detail_unlike_selector, 3))
            }
        }
    }

    /**
     * Built the same way as buildMenuForTweet but for a recording; it does not set tweetBean, and
     * a public recording also passes its smId to shareText. Example: the owner of a public
     * recording with comment_status 0, under a public account, gets private (11), close comments
     * (8), edit cover (6) and delete (9).
     */
    fun buildMenuForRecording(swapType: Int, isOwner: Boolean, recording: RecordingBean?, isUnlike: Boolean?, user: UserModel?) {
        containerType = swapType
        presenter.shareByType(swapType)
        presenter.shareRecording(recording)
        presenter.shareUser(user)
        if (isOwner) {
            if (recording?.is_public != true) {
                if (UserManager.instance.getCurrentUser()?.isPublic == true) {
                    menuItems?.add(PlayDetailMoreModel(ResourceUtils.getString(R.string.public_detail_share), R.drawable.share_play_detail_public_selector, 10))
                }
                menuItems?.add(PlayDetailMoreModel(ResourceUtils.getString(R.string.edit_detail_edit_conver), R.drawable.share_play_detail_change_photo_selector, 6))
                menuItems?.add(PlayDetailMoreModel(ResourceUtils.getString(R.string.delete), R.drawable.share_play_detail_delete_selector, 9))
            } else {
                presenter.shareText(recording?.smId)
                if (UserManager.instance.getCurrentUser()?.isPublic == true) {
                    menuItems?.add(PlayDetailMoreModel(ResourceUtils.getString(R.string.private_detail_share), R.drawable.share_play_detail_private_selector, 11))
                }
                // A comment_status other than 0, or a null recording, offers the open-comments row
                // (7) instead.
                if (recording != null && recording.comment_status == 0) {
                    menuItems?.add(PlayDetailMoreModel(ResourceUtils.getString(R.string.close_comment_detail), R.drawable.share_play_detail_ban_comment_selector, 8))
                } else {
                    menuItems?.add(PlayDetailMoreModel(ResourceUtils.getString(R.string.open_comment_detail), R.drawable.share_play_detail_comment_selector, 7))
                }
                menuItems?.add(PlayDetailMoreModel(ResourceUtils.getString(R.string.edit_detail_edit_conver), R.drawable.share_play_detail_change_photo_selector, 6))
                menuItems?.add(PlayDetailMoreModel(ResourceUtils.getString(R.string.delete), R.drawable.share_play_detail_delete_selector, 9))
            }
        } else {
            if (user != null) {
                if (user.isFollowed) {
                    menuItems?.add(PlayDetailMoreModel(ResourceUtils.getString(R.string.play_detail_unfollow), 0, 14))
                } else {
                    menuItems?.add(PlayDetailMoreModel(ResourceUtils.getString(R.string.play_detail_follow), 0, 13))
                }
            }
            // Here not-interested comes before report, the reverse of the order in the tweet menu.
            if (isUnlike == false) {
                menuItems?.add(PlayDetailMoreModel(ResourceUtils.getString(R.string.unwant_interested), R.drawable.share_play_detail_unlike_selector, 3))
            }
            menuItems?.add(PlayDetailMoreModel(ResourceUtils.getString(R.string.play_detail_report), R.drawable.share_play_detail_report_selector, 2))
        }
    }

    /**
     * A picture's menu, for the share sheet: report.
     */
    fun buildMenuForPicture(swapType: Int, picture: PictureModel?) {
        containerType = swapType
        presenter.shareByType(swapType)
        // A null picture is not passed to the presenter, but the report row is still added.
        picture?.let { presenter.sharePicture(it) }
        menuItems?.add(PlayDetailMoreModel(ResourceUtils.getString(R.string.play_detail_report), R.drawable.share_play_detail_report_selector, 2))
    }

    /**
     * Only an owner gets a row, delete; for anyone else the list stays as it was, which is empty
     * unless rows were added earlier.
     */
    fun buildOwnerMenu(swapType: Int, isOwner: Boolean, tweet: TweetBean?, user: UserModel?) {
        containerType = swapType
        tweetBean = tweet
        presenter.shareByType(swapType)
        presenter.shareTweet(tweetBean)
        presenter.shareUser(user)
        if (isOwner) {
            menuItems?.add(PlayDetailMoreModel(ResourceUtils.getString(R.string.delete), R.drawable.share_play_detail_delete_selector, 9))
        }
    }

    /**
     * Inserts a pin or unpin row at index 1 and passes the whole list to the adapter again.
     * menuItems must already hold at least one row, because ArrayList.add at index 1 throws on an
     * empty list. Example: the rows [private, delete] become [private, pin, delete] when isTop is
     * false.
     */
    override fun setLoadingVisible(isTop: Boolean) {
        // 置顶状态
        if (isTop) {
            menuItems?.add(1, PlayDetailMoreModel(ResourceUtils.getString(R.string.cancel_top_share), R.drawable.share_play_detail_pined_selector, 5))
        } else {
            menuItems?.add(1, PlayDetailMoreModel(ResourceUtils.getString(R.string.top_share), R.drawable.share_play_detail_pin_selector, 4))
        }
        val options = menuItems?.map { ActionAdapter.Model(it.type, it.typeName, it.icon)  }
        adapter.c(options)
    }

    private var viewCache: HashMap<Any, Any>? = null

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
