/*
 * Shows the family section of a profile page as one of three states: a family card, a guide card
 * inviting the viewer to join a family, or nothing. setData stores the group, the preview flag and
 * the profile owner's id, and refreshContent decides the state from them; onViewCreated also calls
 * refreshContent, so data given before the view exists is applied once the views are bound. Clicks
 * go through onClick, which logs an event, asks for login through RxLoginHelper and opens a family
 * screen. Subscriptions made in onCreate update the join button and the moment-update row, and the
 * text switcher only auto-plays between onStart and onStop.
 */
package com.lorrenia.quasato.profile

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.setChangeAlphaWhenPressed
import com.lorrenia.framework.utils.extensions.setTopMargin
import com.lorrenia.framework.view.EnhancedRelativeLayout
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.familyinterface.FamilyServiceProxy
import com.lorrenia.quasato.familyinterface.bean.ProfileFamilyGroup
import com.lorrenia.quasato.familyinterface.model.FamilyTextPair
import com.lorrenia.quasato.message.activity.MessageFamilyApplicationActivity
import com.lorrenia.quasato.profile.family.RecommendDescAdapter
import com.lorrenia.quasato.profile.family.ProfileFamilySwitcher
import com.lorrenia.quasato.trend.model.TrendTabs
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import com.lorrenia.quasato.user.view.UserNameView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class FamilyGroupFragment : BaseFragment2(), View.OnClickListener, LogRecordSource {

    companion object {
        /**
         * Stores source and page in the arguments under "SOURCE" and "PAGE", where getSource2 and
         * getPage read them back, each falling back to an empty string.
         */
        fun newInstance(source: String, page: String): FamilyGroupFragment {
            val fragment = FamilyGroupFragment()
            val args = Bundle()

            args.putString("SOURCE", source)
            args.putString("PAGE", page)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * View references stay null until onViewCreated binds them, so every use goes through a safe
     * call or an explicit null check.
     */
    private var familyCardLayout: EnhancedRelativeLayout? = null
    private var familyRankText: TextView? = null
    private var familyRoleView: TextView? = null
    private var familyTitleView: UserNameView? = null
    private var joinUserNumView: TextView? = null
    private var joinFamilyButton: TextView? = null
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each lookup uses a safe cast, so a missing or differently typed view leaves its field
        // null, and later updates to it do nothing.
        rootLayout = view.findViewById<View>(R.id.family_group_root_layout) as? LinearLayout
        notJoinFamilyLayout = view.findViewById<View>(R.id.not_join_family_layout) as? EnhancedRelativeLayout
        joinRequestLayout = view.findViewById<View>(R.id.join_req_layout) as? RelativeLayout
        joinUser1View = view.findViewById<View>(R.id.join_user1) as? AvatarView
        joinUser2View = view.findViewById<View>(R.id.join_user2) as? AvatarView
        joinUser3View = view.findViewById<View>(R.id.join_user3) as? AvatarView
        joinUserMoreView = view.findViewById<View>(R.id.join_user_more) as? AvatarView
        joinUserNumView = view.findViewById<View>(R.id.join_user_num) as? TextView
        guildDescView = view.findViewById<View>(R.id.family_guild_desc) as? TextView
        guildTitleView = view.findViewById<View>(R.id.family_guild_title) as? TextView
        guideImageView = view.findViewById<View>(R.id.family_guide_image) as? ImageView
        joinFamilyButton = view.findViewById<View>(R.id.tv_join_family) as? TextView
        hasFamilyArrow = view.findViewById(R.id.tv_has_family_arrow)
        defaultJoinGuideLayout = view.findViewById(R.id.default_join_guide_layout)
        switcher = view.findViewById(R.id.v_desc_switch)
        userTitleView = view.findViewById(R.id.txt_user_title)
        momentUpdateLayout = view.findViewById(R.id.moment_update)
        avatarOne = view.findViewById(R.id.avatar_one)
        avatarTwo = view.findViewById(R.id.avatar_two)
        dotView = view.findViewById(R.id.dot)
        // Cleared before refilling so a recreated view does not keep avatar slots from the old
        // layout; only the three fixed slots are added, and the "more" avatar is handled
        // separately.
        joinUserViews.clear()
        joinUser1View?.let { joinUserViews.add(it) }
        joinUser2View?.let { joinUserViews.add(it) }
        joinUser3View?.let { joinUserViews.add(it) }

        familyCardLayout = view.findViewById<View>(R.id.family_card_layout) as? EnhancedRelativeLayout
        familyImageView = view.findViewById(R.id.family_image)
        rankIconView = view.findViewById<View>(R.id.family_rank) as? ImageView
        familyTitleView = view.findViewById<View>(R.id.family_title) as? UserNameView
        familyRoleView = view.findViewById<View>(R.id.family_role) as? TextView
        familyRankText = view.findViewById<View>(R.id.tv_family_rank) as? TextView

        notJoinFamilyLayout?.setOnClickListener(this)
        defaultJoinGuideLayout?.setOnClickListener(this)
        joinRequestLayout?.setOnClickListener(this)
        familyCardLayout?.setOnClickListener(this)
        joinFamilyButton?.setOnClickListener(this)
        userTitleView?.setOnClickListener(this)
        joinFamilyButton?.setChangeAlphaWhenPressed(0.5f)

        // The adapter is set before refreshContent so that setModels in the guide branch has an
        // adapter to render with.
        switcher?.setAdapter(RecommendDescAdapter())

        // Applies any data that setData stored before the views existed, because setData only
        // refreshes on its own once the fragment is added.
        refreshContent()
    }

    // Shows one or two avatars on the visible family card; an empty list hides the update row.
    fun updateJoinUsers(userIds: List<String?>?) {
        if (userIds.isNullOrEmpty()) {
            momentUpdateLayout?.visibility = View.GONE
            avatarOne?.visibility = View.GONE
            avatarTwo?.visibility = View.GONE
            dotView?.visibility = View.GONE
        } else if (familyCardLayout?.visibility == View.VISIBLE) {
            // Both avatars are hidden first so that a single id does not leave a second avatar
            // from an earlier call on screen; for example, ["a"] shows only "a", and ["a","b","c"]
            // shows "a" and "b" and drops "c".
            avatarOne?.visibility = View.GONE
            avatarTwo?.visibility = View.GONE
            if (userIds.size >= 2) {
                avatarOne?.setBorder(R.color.c_FFFAFAFA, 1f)
                avatarOne?.loadAvatar(userIds[0])
                avatarTwo?.setBorder(R.color.c_FFFAFAFA, 1f)
                avatarTwo?.loadAvatar(userIds[1])
                avatarOne?.visibility = View.VISIBLE
                avatarTwo?.visibility = View.VISIBLE
            } else {
                avatarOne?.setBorder(R.color.c_FFFAFAFA, 1f)
                avatarOne?.loadAvatar(userIds[0])
                avatarOne?.visibility = View.VISIBLE
            }
            dotView?.visibility = View.VISIBLE
            momentUpdateLayout?.visibility = View.VISIBLE
        }
    }

    private var rankIconView: ImageView? = null

    override fun getPage(): String = arguments?.getString("PAGE") ?: ""

    override fun getSource2(): String = arguments?.getString("SOURCE") ?: ""

    private var rootLayout: LinearLayout? = null
    /**
     * Compared with the current user's id in updateJoinButton, so a user viewing their own profile
     * never sees the join button.
     */
    private var profileUserId: String? = null
    private var familyGroup: ProfileFamilyGroup? = null
    /**
     * When true, refreshContent shows the guide card even without family info, and
     * updateJoinButton hides the join button.
     */
    private var isPreview: Boolean = false

    private var momentUpdateLayout: RelativeLayout? = null
    private var avatarOne: AvatarView? = null
    private var avatarTwo: AvatarView? = null
    private var dotView: View? = null
    private var hasFamilyArrow: View? = null
    private var joinUserMoreView: AvatarView? = null
    private var joinUser1View: AvatarView? = null
    private var joinUser2View: AvatarView? = null
    private var joinUser3View: AvatarView? = null
    /**
     * Holds the request avatar slots in display order, so slot i shows familyJoinUsers[i] in
     * refreshContent.
     */
    private var joinUserViews: ArrayList<AvatarView> = ArrayList()

    private var joinRequestLayout: RelativeLayout? = null
    private var notJoinFamilyLayout: EnhancedRelativeLayout? = null
    private var defaultJoinGuideLayout: View? = null
    private var guildTitleView: TextView? = null
    private var guildDescView: TextView? = null
    private var guideImageView: ImageView? = null
    private var familyImageView: ImageView? = null
    private var userTitleView: TextView? = null

    private var switcher:ProfileFamilySwitcher<String, RecommendDescAdapter.TextHolder>? = null



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_family_group, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribing in onCreate rather than onViewCreated keeps the subscriptions across view
        // recreation; their callbacks only reach views through safe calls.
        subscribeEvents()
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Both no-family layouts lead to the family home; the logged text key is null when no
            // group has been set.
            R.id.not_join_family_layout, R.id.default_join_guide_layout -> {
                val params = mapOf("text_key" to familyGroup?.textKey)
                EventLogger.getInstance().logEvent("profile", "nofamily_card", null, params)
                val helper = RxLoginHelper(activity)
                // The family home opens only if login reports success and the fragment still has
                // an activity.
                helper.requestLogin(false).subscribe { success ->
                    if (success) {
                        activity?.let { FamilyServiceProxy.openFamilyHome(it) }
                    }
                }
            }
            R.id.family_card_layout -> {
                EventLogger.getInstance().logEvent("profile", "family_extrance", null, null)
                val helper = RxLoginHelper(activity)
                helper.requestLogin(false).subscribe { success ->
                    if (success) {
                        activity?.let {
                            // The moment-update row's visibility is passed twice, once as the
                            // string "true" or "false" and once as a boolean, together with the
                            // family id and 0.
                            FamilyServiceProxy.openFamilyHomePage(it,
                                familyGroup?.familyInfo?.id,
                                if(momentUpdateLayout?.visibility == View.VISIBLE) "true" else "false",
                                momentUpdateLayout?.visibility == View.VISIBLE
                                ,
                                0)
                        }
                    }
                }
            }
            R.id.join_req_layout -> {
                // The request strip is hidden and the card margin restored before login is
                // requested, so the strip goes away even if login fails.
                familyCardLayout?.setTopMargin(ResourceUtils.dpToPx(4))
                joinRequestLayout?.visibility = View.GONE
                EventLogger.getInstance().logEvent("profile", "family_info", null, null)
                val helper = RxLoginHelper(activity)
                helper.requestLogin(false).subscribe { success ->
                    val activity = activity
                    if (success && activity != null) {
                        MessageFamilyApplicationActivity.Launcher.launch(activity)
                    }
                }
            }
            R.id.tv_join_family -> {
                // For an anonymous user a successful login only re-enables the join button with
                // the "join" text; no request is sent on this tap.
                if (UserManager.isAnonymous()) {
                    RxLoginHelper(activity).requestLogin(false).subscribe { login ->
                        if (login) {
                            updateJoinButton(true)
                        }
                    }
                    return
                }
                (FamilyServiceProxy.queryFamily(familyGroup?.familyInfo?.id, true, Runnable {
                    updateJoinButton(false)
                }) as? Disposable)?.let { addDisposable(it) }
            }
            R.id.txt_user_title -> {
                // Opens the family title link only when the family has an id.
                familyGroup?.familyInfo?.id?.let {
                    DeepLinkHandler.openUrlIfNetworkAvailable(context,
                        SmLinks.builder.familyTitle(it))
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Auto-play runs only while the fragment is started and is stopped again in onStop.
        switcher?.startAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        switcher?.stopAutoPlay()
    }

    /**
     * A true isPending shows an enabled button with the "join" text, and false shows a disabled
     * button with the "applied" text. For example, a visitor with no family on another user's
     * profile with canApply true sees an enabled Join, which turns into the disabled applied state
     * after the query callback or a matching FamilyTextPair event.
     */
    private fun updateJoinButton(isPending: Boolean) {
        val user = UserManager.getCurrentUser()
        // A family object whose id is null or empty counts as no family.
        val hasFamily = user?.family != null && !user.family?.familyId.isNullOrEmpty()
        val isSelf = this.profileUserId != null && this.profileUserId == UserManager.currentUserId
        // The button is replaced by the arrow when the current user already has a family, in
        // preview, or on their own profile.
        if (hasFamily || isPreview || isSelf) {
            joinFamilyButton?.visibility = View.GONE
            hasFamilyArrow?.visibility = View.VISIBLE
        } else {
            joinFamilyButton?.isEnabled = isPending
            joinFamilyButton?.visibility = View.VISIBLE
            hasFamilyArrow?.visibility = View.GONE
            if (isPending) {
                joinFamilyButton?.text = ResourceUtils.getString(R.string.join)
            } else {
                joinFamilyButton?.text = ResourceUtils.getString(R.string.family_home_operate_applied)
            }
        }
    }

    fun setData(familyGroup: ProfileFamilyGroup?, isPreview: Boolean, profileUserId: String?) {
        this.familyGroup = familyGroup
        this.isPreview = isPreview
        this.profileUserId = profileUserId
        // Before the fragment is added the values are only stored, and onViewCreated applies them
        // later.
        if (isAdded) {
            refreshContent()
        }
    }

    /**
     * Hides the same views as the early return in refreshContent but keeps the stored data, so a
     * later setData or refreshContent can show the section again.
     */
    fun hideFamilyViews() {
        rootLayout?.visibility = View.GONE
        joinRequestLayout?.visibility = View.GONE
        familyCardLayout?.visibility = View.GONE
        notJoinFamilyLayout?.visibility = View.GONE
        defaultJoinGuideLayout?.visibility = View.GONE
    }

    /**
     * Picks one of three states. With no family info and no preview, everything is hidden. With
     * family info, the family card is shown. With no family info in preview, the guide card is
     * shown.
     */
    private fun refreshContent() {
        if (!isPreview && familyGroup?.familyInfo == null) {
            rootLayout?.visibility = View.GONE
            joinRequestLayout?.visibility = View.GONE
            familyCardLayout?.visibility = View.GONE
            notJoinFamilyLayout?.visibility = View.GONE
            defaultJoinGuideLayout?.visibility = View.GONE
            return
        }

        // A null canApply gives false, so the button shows the disabled "applied" state.
        updateJoinButton(familyGroup?.canApply ?: false)

        val familyInfo = familyGroup?.familyInfo
        if (familyInfo != null) {
            rootLayout?.visibility = View.VISIBLE
            familyCardLayout?.visibility = View.VISIBLE
            notJoinFamilyLayout?.visibility = View.GONE
            defaultJoinGuideLayout?.visibility = View.GONE
            familyCardLayout?.let {
                EventLogger.getInstance().logImpression("profile", "family_extrance", null, null)
            }

            // Only admins, owners and elders see the join request strip; each flag is a nullable
            // Boolean compared with true, so null counts as false.
            if (familyInfo.isAdmin == true || familyInfo.isOwner == true || familyInfo.isElder == true) {
                val joinUsers = this@FamilyGroupFragment.familyGroup?.familyJoinUsers

                // All slots are hidden before filling so that a shorter list than last time leaves
                // no stale avatars.
                joinUser1View?.visibility = View.GONE
                joinUser2View?.visibility = View.GONE
                joinUser3View?.visibility = View.GONE
                joinUserMoreView?.visibility = View.GONE

                // With no requests or no bound slots the strip is hidden and the card gets a 4dp
                // top margin; otherwise the margin is 0 so the card sits directly under the strip.
                if (joinUsers.isNullOrEmpty() || joinUserViews.isEmpty()) {
                    familyCardLayout?.setTopMargin(ResourceUtils.dpToPx(4))
                    joinRequestLayout?.visibility = View.GONE
                } else {
                    joinRequestLayout?.let {
                        EventLogger.getInstance().logImpression("profile", "family_info", null, null)
                    }
                    joinRequestLayout?.visibility = View.VISIBLE
                    familyCardLayout?.setTopMargin(0)

                    val count = joinUsers.size
                    // Fills at most as many slots as exist; for example, 5 requests with 3 slots
                    // fill slots 0 to 2, and the "more" avatar appears because 5 is greater than
                    // 3.
                    val showCount = minOf(count, joinUserViews.size)
                    for (i in 0 until showCount) {
                        val view = joinUserViews[i]
                        val joinUser = joinUsers[i]
                        // A request without an avatar leaves its slot hidden rather than showing
                        // an empty image.
                        if (joinUser?.avatar != null) {
                            view.visibility = View.VISIBLE
                            view.setBorder(R.color.c_FFFAFAFA, 2f)
                            view.loadAvatar(joinUser.avatar)
                        }
                    }
                    // Compares the full request count, not the number of filled slots, with the
                    // three slots.
                    if (count > 3) {
                        joinUserMoreView?.setAvatarDrawable(ResourceUtils.getDrawable(R.drawable.feed_more))
                        joinUserMoreView?.visibility = View.VISIBLE
                    }
                    // When joinUserNum is null the count text is left as it was.
                    this@FamilyGroupFragment.familyGroup?.joinUserNum?.let { num ->
                        joinUserNumView?.text = ResourceUtils.getFormattedString(R.string.family_join_user_num_new, num.toString())
                    }
                }
            } else {
                familyCardLayout?.setTopMargin(ResourceUtils.dpToPx(4))
            }
            val coverUrl = familyInfo.coverUrl
            // The field is checked for null first, which is what the !! in into() relies on.
            if (familyImageView != null && coverUrl != null) {
                com.lorrenia.glidesdk.GlideSdk.with(this)
                    .load(coverUrl)
                    .dontTransform()
                    .dontAnimate()
                    .placeholder(R.drawable.family_place_holder)
                    .into(familyImageView!!)
            }


            // The level icon loads only when both the view and the icon are present; otherwise the
            // view keeps its previous image.
            if (rankIconView != null && familyInfo.level?.icon != null) {
                com.lorrenia.glidesdk.GlideSdk.with(this)
                    .load(familyInfo.level?.icon)
                    .dontTransform()
                    .dontAnimate()
                    .placeholder(R.drawable.family_place_holder)
                    .into(rankIconView!!)
            }
            familyTitleView?.setName(familyInfo.name)
            familyRoleView?.text = familyInfo.role?.name
            // The role label shows only for someone in the family who is not a plain member.
            familyRoleView?.visibility = if (familyInfo.isInFamily && !familyInfo.isMember) View.VISIBLE else View.GONE
            // A null rank leaves the rank text and its visibility unchanged.
            familyInfo.rank?.let { rank ->
                val rankStr = rank.toString()
                // Ranks up to 100 show the rank itself, for example rank 57 gives the rank string
                // with "57". Rank 250 falls through to the member count, which shows only when the
                // family is a member one and has a non-zero count.
                if (rank <= 100) {
                    familyRankText?.text = ResourceUtils.getFormattedString(R.string.family_rank_str, rankStr)
                    familyRankText?.visibility = View.VISIBLE
                } else {
                    val memberCount = familyInfo.totalCount
                    if (familyInfo.isMember && memberCount != null && memberCount != 0) {
                        familyRankText?.visibility = View.VISIBLE
                        // Chooses the plural string for counts above 1 and the singular string for
                        // exactly 1.
                        if (memberCount > 1) {
                            familyRankText?.text = ResourceUtils.getFormattedString(R.string.family_members, memberCount)
                        } else {
                            familyRankText?.text = ResourceUtils.getFormattedString(R.string.family_member, memberCount)
                        }
                    } else {
                        familyRankText?.visibility = View.GONE
                    }
                }
            }
            // A null familyTitle leaves the title view as it was; an empty title name hides it.
            familyInfo.familyTitle?.let { title ->
                if (title.titleName.isNullOrEmpty()) {
                    userTitleView?.visibility = View.GONE
                } else {
                    userTitleView?.text = title.titleName
                    userTitleView?.visibility = View.VISIBLE
                }
            }
            // The label's type, icon and deeplink are passed to the name view, which shows the
            // family topic.
            familyInfo.familyLabel?.let { label ->
                familyTitleView?.setFamilyTopic(label.type, label.icon, label.deeplink)
            }
        } else {
            // This branch runs only in preview without family info, so the guide card is shown.
            rootLayout?.visibility = View.VISIBLE
            joinRequestLayout?.visibility = View.GONE
            familyCardLayout?.visibility = View.GONE
            guildTitleView?.text = familyGroup?.guideTitle

            // The image is loaded only while the fragment is added, because GlideSdk.with(this)
            // needs an attached fragment.
            if (isAdded) {
                familyGroup?.guideImage?.let { url ->
                    GlideSdk.with(this)
                        .load(url)
                        .placeholder(R.drawable.family_square_in_profile)
                        .dontTransform()
                        .dontAnimate()
                        .transform(CenterCrop(), RoundedCorners(DimenUtils.dpToPx(6f)))
                        .into(guideImageView!!)
                }
            }
            // A null guideTexts falls back to a one-item list holding the description, or an empty
            // string when that is also null; an empty guideTexts list is passed on as it is.
            val texts: List<String> = familyGroup?.guideTexts ?: listOf(familyGroup?.guideDescription ?: "")
            switcher?.setModels(texts)
            notJoinFamilyLayout?.visibility = View.VISIBLE
            // Mirrors the guide image horizontally in right-to-left layouts.
            guideImageView?.scaleX = if (ResourceUtils.isLayoutRtl()) -1f else 1f
            notJoinFamilyLayout?.let {
                EventLogger.getInstance().logImpression("profile", "nofamily_card", null, null)
            }

            // With no guide title and no guide texts, the default guide layout replaces the guide
            // card, overriding the visibility set above.
            if (TextUtils.isEmpty(familyGroup?.guideTitle) && familyGroup?.guideTexts.isNullOrEmpty()) {
                notJoinFamilyLayout?.visibility = View.GONE
                defaultJoinGuideLayout?.visibility = View.VISIBLE
            } else {
                notJoinFamilyLayout?.visibility = View.VISIBLE
                defaultJoinGuideLayout?.visibility = View.GONE
            }
        }
    }

    private fun subscribeEvents() {
        // The filter reads familyGroup when each event arrives, so it follows whatever family a
        // later setData stored; a matching event switches the button to the applied state.
        addDisposable(CacheManager.getInstance().observe(FamilyTextPair::class.java).filter {
            it.subtitle == this.familyGroup?.familyInfo?.id
        }.observeOn(AndroidSchedulers.mainThread()).subscribe {
            updateJoinButton(false)
        })
        // Any TrendTabs event clears the moment-update avatars by calling updateJoinUsers with
        // null.
        addDisposable(CacheManager.getInstance().observe(TrendTabs::class.java).observeOn(AndroidSchedulers.mainThread()).subscribe {
            updateJoinUsers(null)
        })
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
