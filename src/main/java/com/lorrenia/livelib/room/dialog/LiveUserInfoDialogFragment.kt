/*
 * Shows a live-room user's profile card as a full-window dialog fragment whose presenter is built
 * from the UserInfo and source stored by newInstance. After ButterKnife binds the views in
 * onViewCreated, the presenter is asked for the profile, and the view-contract overrides fill the
 * card, with updateUserProfile leading into bindPanel. Taps on the card go to actionListener, the
 * report page, an unfollow confirmation or a manage menu built from presenter.menuItems. Two
 * CacheManager bus events are observed on the main thread: EmptyHolder closes the card and
 * LiveBlankEvent refreshes the manage button. The card background is loaded through Glide into a
 * nine-patch, and a video background is started when the card defines one.
 */
package com.lorrenia.livelib.room.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import butterknife.Unbinder
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.common.utils.ninepatch.NinePatchUtils
import com.lorrenia.common.view.VerifiedTextView
import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.common.view.shimmer.LinearGradientTextView
import com.lorrenia.framework.App
import com.lorrenia.framework.base.mvp.MvpFragment
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.live.module.effect.EffectManager
import com.lorrenia.livelib.LiveNavigator
import com.lorrenia.livelib.R
import com.lorrenia.livelib.bean.LiveUserPanelBean
import com.lorrenia.livelib.event.EmptyHolder
import com.lorrenia.livelib.event.IdNamePair
import com.lorrenia.livelib.event.LiveBlankEvent
import com.lorrenia.livelib.room.BaseLiveRoomActivity
import com.lorrenia.livelib.room.contract.LiveUserPanelContract
import com.lorrenia.livelib.room.holder.RoomChatViewHolder
import com.lorrenia.livelib.room.presenter.LiveUserInfoDialogPresenterImpl
import com.lorrenia.livelib.room.widget.AnchorLevelBadgeProvider
import com.lorrenia.quasato.general.jump.createFullDialog
import com.lorrenia.quasato.general.jump.createViewDialogWithListener
import com.lorrenia.quasato.general.view.dialog.ListItemAdapter
import com.lorrenia.quasato.general.view.dialog.STBaseDialogView
import com.lorrenia.quasato.general.view.taillight.TailLightView
import com.lorrenia.quasato.general.view.taillight.ViewCreatedListener
import com.lorrenia.quasato.live.state.LiveRoomState
import com.lorrenia.quasato.online.badge.TailLightHelper
import com.lorrenia.quasato.online.smgateway.bean.UserInfo
import com.lorrenia.quasato.online.view.VideoAnimationView
import com.lorrenia.quasato.user.R as UserR
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.VerifiedInfoModel
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.user.view.SuperSidView
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 直播间用户信息
 *
 */

class LiveUserInfoDialogFragment : MvpFragment<LiveUserPanelContract.LiveUserPanelPresenter, LiveUserPanelContract.LiveUserPanelView>(), LiveUserPanelContract.LiveUserPanelView {
    /**
     * Holds the manage menu dialog created in showManageMenu so that the menu's item listener can
     * dismiss it; the local dialog in onCreateDialog is a separate value and is never stored here.
     */
    private var dialog: Dialog? = null
    private var unbinder: Unbinder? = null

    /**
     * Copied from the "from_source" argument in onCreateDialog and stays -1 when the key is
     * missing. The code shows the @ button only for 0, and a value of 2 makes the manage button
     * always open the report page.
     */
    private var fromSource: Int = -1

    @BindView(R.id.user_avatar)
    lateinit var mUserAvatar: BadgeAvatarView
    @BindView(R.id.txt_username)
    lateinit var mUsername: LinearGradientTextView
    @BindView(R.id.txt_sign)
    lateinit var mTxtSign: TextView
    @BindView(R.id.txt_sid_view)
    lateinit var mTxtSid: TextView
    @BindView(R.id.live_user_card_identity_bg)
    lateinit var mIdentityBg: View
    @BindView(R.id.txt_super_sid_view)
    lateinit var mTxtSuperSid: SuperSidView
    @BindView(R.id.user_card_txt_followers_num)
    lateinit var mTxtFollowersNum: TextView
    @BindView(R.id.user_card_txt_following_num)
    lateinit var mTxtFollowingNum: TextView
    @BindView(R.id.btn_follow)
    lateinit var mBtnFollow: TextView
    @BindView(R.id.txt_send_star_num)
    lateinit var mTxvSendStarNum: TextView
    @BindView(R.id.txt_star_num)
    lateinit var mTxvStarNum: TextView
    @BindView(R.id.txt_works)
    lateinit var mTxvPost: TextView
    @BindView(R.id.txt_manage)
    lateinit var mTxtManage: TextView
    @BindView(R.id.live_user_card_v_lay)
    lateinit var mLLVinfo: LinearLayout
    @BindView(R.id.live_user_card_v_img)
    lateinit var mVerifiedImg: ImageView
    @BindView(R.id.txt_v_info)
    lateinit var tvVerifiedInfo: VerifiedTextView
    @BindView(R.id.lyt_follow)
    lateinit var mFollowLay: View
    @BindView(R.id.live_user_card_tail_light_view)
    lateinit var mTailLightView: TailLightView
    @BindView(R.id.live_user_card_root)
    lateinit var root: View
    @BindView(R.id.live_user_card_place_holder)
    lateinit var placeHolder: View
    @BindView(R.id.live_user_card_animation_view)
    lateinit var animView: VideoAnimationView
    lateinit var mAtView: View

    /**
     * Cleared in onDestroyView, so a host must set it again for a recreated view. Every call site
     * uses a safe call, so with no listener those taps only dismiss the card or do nothing.
     */
    var actionListener: ActionListener? = null

    interface ActionListener {

        fun onFollowersClick(userId: String)

        fun onFollowingClick(userId: String)

        fun onPostsClick(userId: String)

        fun onAtClick(userId: String)

        fun onRemoveGuardian(userInfo: UserInfo)
    }

    /**
     * Reads the "show_user_info" parcelable and the "from_source" int that newInstance stores; the
     * source falls back to the fromSource field and then to -1.
     */
    override fun createPresenter(): LiveUserPanelContract.LiveUserPanelPresenter {
        arguments?.let { bun ->
            bun.getParcelable<UserInfo>("show_user_info")?.let { ui ->
                return LiveUserInfoDialogPresenterImpl(ui, arguments?.getInt("from_source", fromSource)
                        ?: -1)
            }
        }
        // Reached when the arguments or the UserInfo are missing, so the fragment must be created
        // with a bundle that holds a UserInfo, as newInstance does.
        throw NullPointerException("userinfo not be null")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before onCreateDialog builds the dialog, which is why it is called in
        // onCreate.
        setStyle(STYLE_NORMAL, R.style.OnlineUserInfoCardDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.live_dialog_user_info, container, false)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The !! throws when there is no argument bundle; a bundle without the key gives -1.
        // Reading the value here, before onViewCreated, lets the @ button check see it.
        fromSource = arguments?.getInt("from_source", -1)!!
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let { window ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
            }
            // Fullscreen is added only inside a BaseLiveRoomActivity that is not restricted; other
            // hosts keep their status bar.
            if (activity is BaseLiveRoomActivity && !(activity as BaseLiveRoomActivity).isRestricted) {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.setWindowAnimations(R.style.live_room_bottom_dialog)
        }

        // Fills the window so the transparent root covers the screen, and taps that reach the root
        // dismiss the card through onClickRoot.
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return dialog
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Binding comes first so that every @BindView field and @OnClick handler is in place
        // before this method reads them.
        unbinder = ButterKnife.bind(this, view)
        super.onViewCreated(view, savedInstanceState)
        mAtView = view.findViewById(R.id.btn_at)
        mAtView.visibility = if (fromSource == 0) View.VISIBLE else View.GONE
        mFollowLay.visibility = if (presenter.isSelf) View.GONE else View.VISIBLE
        // Requests the profile; the card's contents are written only by the view-contract
        // overrides below.
        presenter.loadUserProfile(null)

        view.findViewById<View>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        mAtView.setOnClickListener {
            dismiss()
            // Emits the shown user's id and nickname as an IdNamePair, then an EmptyHolder. This
            // fragment's own EmptyHolder subscription also receives the EmptyHolder and dismisses
            // the card if it is still added.
            CacheManager.getInstance().emit(IdNamePair(presenter.userId.toLong(), presenter.userPanel.userInfo.nickName))
            CacheManager.getInstance().emit(EmptyHolder())
        }
        view.findViewById<View>(R.id.lyt_following).setOnClickListener {
            dismiss()
            actionListener?.onFollowingClick(presenter.userId)
        }
        view.findViewById<View>(R.id.lyt_followers).setOnClickListener {
            actionListener?.onFollowersClick(presenter.userId)
            dismiss()
        }
        view.findViewById<View>(R.id.lyt_works).setOnClickListener {
            actionListener?.onPostsClick(presenter.userId);
            dismiss()
        }
        //事件监听
        subscribeEvents()
    }

    /**
     * Both subscriptions go to addDisposable and deliver on the main thread, so the handlers can
     * touch views.
     */
    private fun subscribeEvents() {
        CacheManager.getInstance().observe(EmptyHolder::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onEmptyEvent(it) }
            .let { addDisposable(it) }
        CacheManager.getInstance().observe(LiveBlankEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { onBlankEvent(it) }
            .let { addDisposable(it) }
    }

    private fun onEmptyEvent(it: EmptyHolder) {
        // Skips events that arrive after the fragment is no longer added.
        if (isAdded) {
            dismiss()
        }
    }

    private fun onBlankEvent(it: LiveBlankEvent) {
        if (isAdded) {
            refreshManageButton()
        }
    }

    @OnClick(R.id.lyt_works)
    fun onClickPosts(view: View) {
        actionListener?.onPostsClick(presenter.userId)
        dismiss()
    }

    @OnClick(R.id.btn_follow)
    fun onClickFollow(view: View) {
        val presenter = this@LiveUserInfoDialogFragment.presenter
        // When presenter.isLoading is true, the user must confirm an unfollow; otherwise
        // followUser runs at once with the shown user's id.
        if (presenter.isLoading) {
            showUnfollowConfirm()
        } else {
            presenter.followUser(presenter.userId)
        }
    }

    @OnClick(R.id.txt_manage)
    fun onClickMnager(view: View) {
        // Branches are checked in order. A VIP opening the card from source 1 gets the menu. A
        // non-VIP whose own id passes isBlocked, looking at a user whose id does not, also gets
        // it. With fromSource 2, both menu branches are skipped and the report page opens.
        if (presenter.isVip && fromSource != 2) {
            showManageMenu()
        } else if (presenter.isBlocked(UserManager.currentUserId ?: "") && fromSource != 2 && !presenter.isBlocked(presenter.userId)) {
            showManageMenu()
        } else {
            activity?.let {
                dismiss()
                // Reports with type 6 and the current room's id, unlike menu item 103, which uses
                // type 2 and the user's id. The card is dismissed first, and nothing happens
                // without an attached activity.
                AppRouter.jumpToReport(it, 6, LiveRoomState.instance.liveModel?.roomId.toString())
            }
        }
    }

    @OnClick(R.id.live_user_card_root)
    fun onClickRoot(view: View) {
        dismiss()
    }

    private fun showUnfollowConfirm() {
        // The message is formatted with the shown user's nickname. Cancel closes the dialog
        // through CancelClickListener; confirm calls unfollowUser and then cancels the dialog.
        val msg = ResourceUtils.getFormattedString(R.string.party_un_follow_confirm, presenter.userPanel.userInfo.nickName)
        val dialog = createFullDialog(activity, "", msg, ResourceUtils.getString(R.string.Cancel), CancelClickListener,
            ResourceUtils.getString(R.string.unFollow), DialogInterface.OnClickListener { di, _ ->
                val presenter = this@LiveUserInfoDialogFragment.presenter
                presenter.unfollowUser(presenter.userId)
                di.cancel()
            }, null)
        // The confirmation is shown only while the host activity is active, and createFullDialog's
        // result is handled as nullable.
        if (ActivityUtils.isActive(activity)) {
            dialog?.show()
        }
    }

    private fun showManageMenu() {
        val clickListener = AdapterView.OnItemClickListener { _, _, pos, _ ->
            when (presenter.menuItems[pos].index) {
                100 -> presenter.setFollowing(true)
                101 -> presenter.setFollowing(false)
                102 -> confirmRemoveGuardian()
                103 -> {
                    activity?.let {
                        dismiss()
                        AppRouter.jumpToReport(it, 2, presenter.userId)
                    }
                }
            }
            // Every tapped row, matched or not, closes the menu through the dialog field assigned
            // below.
            dialog?.dismiss()
        }
        val fragmentActivity = requireActivity()
        // The untitled list is built from presenter.menuItems, the same list that pos indexes in
        // the click listener.
        dialog = createViewDialogWithListener(fragmentActivity, STBaseDialogView.Builder(fragmentActivity).titleEnable(false).listAdapter(ListItemAdapter(presenter.menuItems, fragmentActivity)).onItemClickListener(clickListener).build(), true, null)
        if (ActivityUtils.isActive(fragmentActivity)) {
            dialog?.show()
        }
    }

    private fun confirmRemoveGuardian() {
        // For a followed user, only an alert appears, and its confirm button just dismisses it. A
        // user who is not followed and not self is passed to onRemoveGuardian, and the card closes
        // only when a listener exists.
        if (presenter.isFollowed(presenter.userId)) {
            val msg = ResourceUtils.getString(R.string.live_remove_guardian_from_room_tips)
            AlertDialog.Builder(activity!!)
                    .setMessage(msg)
                    .setPositiveButton(ResourceUtils.getString(R.string.live_confirm), DismissClickListener)
                    .create().show()
        } else {
            if (!presenter.isSelf) {
                actionListener?.let {
                    it.onRemoveGuardian(presenter.userPanel.userInfo)
                    dismiss()
                }

            }
        }
    }

    private fun refreshManageButton() {
        if (activity != null) {
            // If the current user passes isBlocked, the tail lights are rebuilt and the button
            // reads manage; otherwise it reads report and the tail lights are left as they are.
            if (presenter.isBlocked(UserManager.currentUserId ?: "")) {
                showUserProfile(presenter.userPanel)
                mTxtManage.setText(R.string.live_manage)
            } else {
                mTxtManage.setText(R.string.live_report)
            }
        }
    }

    override fun updateUserProfile(userPanel: LiveUserPanelBean?) {
        // A null panel leaves the card unchanged.
        val panel = userPanel ?: return
        bindPanel(panel)
    }

    override fun showLoading() {
        // Forwards an empty id to onAtClick, whereas showUserMessage forwards a real one, so
        // listeners receive both forms.
        actionListener?.onAtClick("")
    }

    override fun showUserMessage(showUseId: String) {
        actionListener?.onAtClick(showUseId)
    }

    private fun bindPanel(userPanel: LiveUserPanelBean) {
        // loadCardBackground runs last and may return early when the activity is inactive, after
        // the text, avatar, badge and tail lights are already bound.
        bindUserInfo(userPanel)
        loadAvatar(userPanel.userInfo)
        bindVerifiedInfo(userPanel.userInfo.extraBean.verifiedInfo)
        showUserProfile(userPanel)
        loadCardBackground(userPanel.userInfo.extraBean.cardInfoId)
    }

    override fun showUserProfile(userPanel: LiveUserPanelBean?) {
        // No panel clears every tail light; without an anchor level model only the level badge is omitted.
        if (userPanel == null) {
            mTailLightView.setTailLights(null)
        } else {
            // Lights are built with mode flag true and -1; the anchor level badge, when present,
            // is appended after them.
            val lights = TailLightHelper.userTailLightsWithMode(userPanel.userInfo, true, -1)
            userPanel.anchorLevelModel?.let {
                val badgeProvider = AnchorLevelBadgeProvider(it)
                badgeProvider.setCallback(object : ViewCreatedListener {
                    override fun onViewCreated(view: View) {
                        // Tapping the anchor level badge opens the creator page.
                        view.setOnClickListener {
                            openCreatorPage()
                        }
                    }
                })
                lights.add(badgeProvider)
            }
            mTailLightView.setTailLights(lights)
        }
    }

    private fun openCreatorPage() {
        activity?.let { fragmentActivity ->
            val creator = LiveRoomState.instance.liveModel?.creator
            // For a VIP, the target is the current room's creator; otherwise a login prompt runs
            // first and the current user's own uid is used. In both cases, an open anchor level
            // picks openSchemeUrl and anything else picks openUrl. For example, a creator whose
            // level is not open goes to openUrl.
            if (presenter.isVip) {
                if (creator?.anchorLevelModel != null && creator.anchorLevelModel!!.isOpenAnchorLevel) {
                    LiveNavigator.openSchemeUrl(fragmentActivity, StringUtils.safeString(creator.uid))
                } else {
                    LiveNavigator.openUrl(fragmentActivity, StringUtils.safeString(creator?.uid))
                }
            } else {
                RxLoginHelper(activity)
                    .requestLogin(true, LoginTips.loginTipsDefault).subscribe { isLoggedIn ->
                        if (isLoggedIn) {
                            // The !! relies on currentUser being set once login reports true.
                            val currentUser = UserManager.currentUser!!
                            if (currentUser.anchorLevelModel != null && currentUser.anchorLevelModel!!.isOpenAnchorLevel) {
                                LiveNavigator.openSchemeUrl(fragmentActivity, StringUtils.safeString(UserManager.currentUserId))
                            } else {
                                LiveNavigator.openUrl(fragmentActivity, StringUtils.safeString(UserManager.currentUserId))
                            }
                        }
                    }
            }
        }
    }

    override fun setFollowState(isFollowed: Boolean) {
        // The followed state uses the followed background, the following label and a highlight
        // colour; the unfollowed state uses white text on the follow background.
        if (isFollowed) {
            mBtnFollow.setBackgroundResource(R.drawable.user_card_follow_button_followed)
            mBtnFollow.setText(ResourceUtils.getString(R.string.live_following))
            mBtnFollow.setTextColor(ResourceUtils.getColor(R.color.ktv_song_add_selected))
        } else {
            mBtnFollow.setBackgroundResource(R.drawable.user_card_follow_button_follow)
            mBtnFollow.setText(ResourceUtils.getString(R.string.follow_new))
            mBtnFollow.setTextColor(ResourceUtils.getColor(R.color.white))
        }
    }

    override fun showUserError(btnStr: String) {
        // The manage button is made visible with the given label.
        mTxtManage.visibility = View.VISIBLE
        mTxtManage.text = btnStr
    }

    override fun hideLoading() {
        // INVISIBLE keeps the button's space in the layout, so the row does not shift.
        mTxtManage.visibility = View.INVISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (unbinder != null) {
            // The bound views must not be touched after unbinding, which is why the Glide
            // callbacks check view first.
            unbinder!!.unbind()
        }
        actionListener = null
    }

    private fun bindUserInfo(userPanel: LiveUserPanelBean) {
        RoomChatViewHolder.bindUserName(mUsername, userPanel.userInfo, R.color.permission_title_color)
        mTxtSign.text = userPanel.signature
        // Each count is passed to StringUtils.formatCount as a string.
        mTxtFollowersNum.text = StringUtils.formatCount(userPanel.followerCount.toString())
        mTxtFollowingNum.text = StringUtils.formatCount(userPanel.followingNum.toString())
        mTxvSendStarNum.text = StringUtils.formatCount(userPanel.wealth.toString())
        mTxvStarNum.text = StringUtils.formatCount(userPanel.starlight.toString())
        mTxvPost.text = StringUtils.formatCount(userPanel.recordingCount.toString())
        // 显示超级SID
        if (userPanel.sid > 0) {
            val superSid = userPanel.userInfo.extraBean?.superSid
            if (superSid != null && superSid.isAvailable) {
                mTxtSuperSid.bindSid(userPanel.sid, superSid)
                mTxtSid.visibility = View.GONE
                mTxtSuperSid.visibility = View.VISIBLE
            } else {
                if (ResourceUtils.isLayoutRtl()) {
                    mTxtSid.text = ResourceUtils.getFormattedString(UserR.string.user_text_sid_view_rtl, userPanel.sid)
                } else {
                    mTxtSid.text = ResourceUtils.getFormattedString(UserR.string.user_text_sid_view, userPanel.sid)
                }
                mTxtSid.visibility = View.VISIBLE
                mTxtSuperSid.visibility = View.GONE
            }
        } else {
            mTxtSid.visibility = View.GONE
            mTxtSuperSid.visibility = View.GONE
        }
        val uid = userPanel.userInfo.uid.toString()
        if (android.text.TextUtils.equals(UserManager.currentUserId, uid)) {
            // The placeholder shows only on the current user's own card, where the follow row is
            // hidden.
            placeHolder.visibility = View.VISIBLE
        } else {
            placeHolder.visibility = View.GONE
        }
    }

    private fun loadAvatar(userInfo: UserInfo?) {
        userInfo?.let { info ->
            val pendant = info.extraBean.portraitPendantInfo
            // The pendant is drawn only when its url is non-empty; otherwise only the profile
            // image is set, and both paths pass -1.
            if (pendant != null && !android.text.TextUtils.isEmpty(pendant.url)) {
                mUserAvatar.setBadgeDataFull(info.profile_image, -1, info.extraBean.portraitPendantInfo.url, info.extraBean.portraitPendantInfo.type,
                    info.extraBean.portraitPendantInfo.webpRes?.largeRes)
            } else {
                mUserAvatar.setBadgeDataFull(info.profile_image, -1)
            }
        }
    }

    private fun bindVerifiedInfo(model: VerifiedInfoModel?) {
        // Hidden up front, so every path ends hidden unless a positive icon resource is found.
        mLLVinfo.visibility = View.GONE
        model?.let {
            if (it.verifiedType != null) {
                val res = com.lorrenia.common.view.avatar.BadgeAvatarView.getVerifiedIconRes(it.verifiedType);
                if (res > 0) {
                    mLLVinfo.visibility = View.VISIBLE
                    mVerifiedImg.setImageResource(res)
                    val labels = it.userVerifiedLabels
                    if (labels != null) {
                        val builder = StringBuilder()
                        // Labels are joined with " ; " and no trailing separator, so three labels
                        // give "first ; second ; third". When labels is null, the row is still
                        // shown but its text is not set.
                        labels.withIndex().forEach { label ->
                            builder.append(label.value.text)
                            if (label.index != labels.size - 1) {
                                builder.append(" ; ")
                            }
                        }
                        tvVerifiedInfo.setVerifiedText(builder.toString(), false, it.verifiedType!!)
                    }
                } else {
                    mLLVinfo.visibility = View.GONE
                }
            } else {
                mLLVinfo.visibility = View.GONE
            }
        } ?: run {
            mLLVinfo.visibility = View.GONE
        }
    }

    /**
     * A single stateless instance closes the dialog with cancel; DismissClickListener below uses
     * dismiss instead.
     */
    private object CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }

    private object DismissClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    private fun loadCardBackground(cardId: String?) {
        // Returns before both the image and the video background when the activity is not active.
        if (!ActivityUtils.isActive(activity)) {
            return
        }
        val manager = EffectManager.getInstance()
        val cardInfo = manager.getCardById(cardId)
        // With no card or an empty image, the width without privilege is used and the view keeps
        // its current background.
        if (cardInfo == null || TextUtils.isEmpty(cardInfo.img)) {
            val layoutParams = mIdentityBg.layoutParams
            layoutParams.width = ResourceUtils.getDimension(R.dimen.online_user_card_width_without_privilege).toInt()
            mIdentityBg.layoutParams = layoutParams
            mIdentityBg.visibility = View.VISIBLE
        } else {
            // Decoded as ARGB_8888 with no transform before being turned into a nine-patch.
            GlideSdk.with(activity!!)
                    .asBitmap()
                    .load(cardInfo.img)
                    .format(DecodeFormat.PREFER_ARGB_8888)
                    .dontTransform()
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                            // The callback may arrive after the activity is gone or the view is
                            // destroyed, so both are checked before touching mIdentityBg.
                            if (ActivityUtils.isActive(activity) && view != null) {
                                val resources = activity!!.resources
                                val metrics = resources.displayMetrics
                                // Sets the bitmap density so its drawn width equals the screen
                                // width. For example, a 720 px bitmap on a 1080 px, 480 dpi screen
                                // gets 720*480/1080 = 320 and is scaled by 480/320 = 1.5 to 1080
                                // px. Integer division truncates the result.
                                resource.density = (resource.width * metrics.densityDpi / metrics.widthPixels)
                                val ninePatchDrawable = NinePatchUtils.createNinePatchDrawable(App.INSTANCE, resource, "")
                                mIdentityBg.background = ninePatchDrawable
                                mIdentityBg.visibility = View.VISIBLE
                            }

                        }

                        override fun onLoadFailed(drawable: Drawable?) {
                            super.onLoadFailed(drawable)
                            if (view == null) {
                                return
                            }
                            val layoutParams = mIdentityBg.layoutParams
                            // On failure, the width is the live room card width rather than the
                            // width without privilege used above.
                            layoutParams.width = ResourceUtils.getDimension(R.dimen.live_room_user_card_width).toInt()
                            mIdentityBg.layoutParams = layoutParams
                            mIdentityBg.visibility = View.VISIBLE
                        }
                    })
        }
        //加载动画背景
        cardInfo?.let {
            if (!TextUtils.isEmpty(it.videoBackground)) {
                // The source is set and prepared only once per view, so calling bindPanel again
                // does not restart the video.
                if (!animView.hasVideoSource()) {
                    animView.setVideoSource(it.videoBackground)
                    animView.prepare()
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(userInfo: UserInfo, fromSource: Int): LiveUserInfoDialogFragment {
            val result = LiveUserInfoDialogFragment()
            val args = Bundle()
            args.putInt("from_source", fromSource)
            args.putParcelable("show_user_info", userInfo)
            result.arguments = args
            return result
        }
    }

}
