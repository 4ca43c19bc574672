/*
 * Shows a post's detail page: the author header with avatar, name, time, city and follow button,
 * plus a three-column grid of related posts below it. A subclass or host passes the post in
 * through setTweet. That call binds the header and asks the presenter for recommendations, which
 * come back through showRecommendations. Follow actions go to the presenter and come back through
 * onFollowSuccess and onFollowResult, while follow changes made elsewhere arrive through
 * onFollowEvent. Clicks on the name, avatar, cards and follow button, the follow result and the
 * first list scroll are each logged through EventLogger with the post id and container type.
 */
package com.lorrenia.quasato.detail.ui

import android.os.Bundle
import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorrenia.common.view.avatar.BadgeAvatarView
import com.lorrenia.framework.App
import com.lorrenia.framework.base.SMBaseActivity
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.MainThreadUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contentclassify.topic.detail.TopicDetailActivity
import com.lorrenia.quasato.detail.ContentActivity
import com.lorrenia.quasato.detail.exhibit.ContentRecommendAdapter
import com.lorrenia.quasato.detail.exhibit.ContentRecommendGuideAdapter
import com.lorrenia.quasato.detail.params.DetailPlaceholder
import com.lorrenia.quasato.detail.bean.ContentRecommendGuideModel
import com.lorrenia.quasato.detail.bean.ContentRecommendModel
import com.lorrenia.quasato.detail.presenter.BaseDetailPresenter
import com.lorrenia.quasato.detail.presenter.RecommendationView
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.view.loadmore.RefreshLoadMoreController
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.BaseUserModel
import com.lorrenia.quasato.user.model.FollowEvent
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.view.UserNameView
import com.lorrenia.quasato.util.TextFormatter
import com.lorrenia.quasato.view.animView.FollowView

/**
 *
 * 动态详情
 */
abstract class TweetDetailFragment<P : BaseDetailPresenter<V>, V : RecommendationView> : MvpSupportFragment<P, V>(), ContentRecommendAdapter.OnRecommendClickListener, ContentRecommendGuideAdapter.OnGuideClickListener, RecommendationView {

    /**
     * Written only by setTweet; onViewCreated reads it to bind the header when the post arrives
     * before the views exist.
     */
    protected var currentTweet: TweetBean? = null
        private set
    /**
     * Falls back to "sm" when the arguments lack "container_type" or are absent.
     */
    protected val containerType: String? by lazy { arguments?.getString("container_type") ?: "sm" }
    /**
     * Trend-log parameters of how this detail page was reached; onFollowResult merges them into
     * the follow log, and they may be null.
     */
    protected val dataSource: TweetTrendLogBean? by lazy { arguments?.getParcelable<TweetTrendLogBean>("key_tweet_log_params") as? TweetTrendLogBean }
    private val rvRecommend: RecyclerView by ViewFinder.bindView(this, R.id.rv_recommend_list)

    private val rvRecommendTitle: TextView by ViewFinder.bindView(this, R.id.ll_recomment_title)

    private var avatarView: BadgeAvatarView? = null
    private var nameView: UserNameView? = null
    private var timeView: TextView? = null
    private var addressView: TextView? = null
    private var followView: FollowView? = null
    private var recommendListLayout: LinearLayout? = null
    private var emptyView: View? = null

    private val adapter = com.quavarex.lego.d()

    private val impressionHelper = RefreshLoadMoreController()

    private val cardListener = ContentRecommendAdapter()

    /**
     * Author of the current post as last bound; onFollowEvent matches incoming events against its
     * userID and updates its followed flag.
     */
    private var user: UserModel? = null
    /**
     * Set on the first scroll-state change so the exposure log in logMediaExposure is attempted at
     * most once per fragment instance.
     */
    private var hasLoggedExposure = false

    /**
     * Time of the last scheduled placeholder emit; starting at 0 lets the first scroll-state
     * change always pass the 500 ms check.
     */
    private var lastScrollTime: Long = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The card adapter calls back into this fragment for clicks; onDestroyView releases it.
        cardListener.setListener(this)
        adapter.f(cardListener)
        val recommendGuideAdapter = ContentRecommendGuideAdapter()
        recommendGuideAdapter.listener = this
        adapter.f(recommendGuideAdapter)
        adapter.d(true)
        impressionHelper.setLoadMoreEnabled(false)
        if (arguments != null) {
            // The presenter gets an Intent holding a copy of the fragment arguments, so it reads
            // the same extras an activity would.
            presenter.intent = Intent().apply { putExtras(arguments!!) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        avatarView = view.findViewById(R.id.csm_avatar)
        nameView = view.findViewById(R.id.csm_name)
        timeView = view.findViewById(R.id.txt_stamp)
        addressView = view.findViewById(R.id.txt_address)
        followView = view.findViewById(R.id.txt_follow)
        recommendListLayout = view.findViewById(R.id.ll_recomment_list)
        emptyView = view.findViewById(R.id.empty_view)
        val layoutManager = GridLayoutManager(context, 3)
        rvRecommend.layoutManager = layoutManager
        rvRecommend.adapter = adapter
        rvRecommend.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                logMediaExposure()
                // Notify listeners with a delay once the list has been scrolled
                if (System.currentTimeMillis() - lastScrollTime > 500) {
                    lastScrollTime = System.currentTimeMillis()
                    MainThreadUtils.postDelayed(Runnable { CacheManager.getInstance().emit(DetailPlaceholder()) }, 500)
                }
            }
        })
        impressionHelper.setRecyclerView(rvRecommend)
        // setTweet may run before onViewCreated, when the header views are still null and every ?.
        // call in bindUser does nothing, so the header is bound again here.
        if (currentTweet != null) {
            bindUser(currentTweet)
        }
    }

    override fun onDestroyView() {
        // Detaches the card adapter's link back to this fragment along with the view.
        cardListener.release()
        super.onDestroyView()
    }

    /**
     * Fills the header from the post's author. With no author, the name is blanked and the follow
     * button hidden.
     */
    private fun bindUser(tweetBean: TweetBean?) {
        user = tweetBean?.user
        if (user != null) {
            avatarView?.setBadgeDataFull(user!!.avatar, user!!.verifiedInfo?.verifiedType, user!!.portraitPendantInfo?.url, user!!.portraitPendantInfo?.type)
            nameView?.setUserInfo(user!!.stageName, 0, user!!.vipLevel)
            nameView?.setTextColor(if (user!!.isVip) ResourceUtils.getColor(R.color.common_base_color) else ResourceUtils.getColor(R.color.c_FF333333))
            // Custom name colors apply only when both the base and the light color are non-empty;
            // otherwise the VIP or default color set above stays.
            if (!StringUtils.isEmpty(user!!.userNameColorModel.baseColor) && !StringUtils.isEmpty(user!!.userNameColorModel.lightColor)) {
                nameView?.setNameColors(user!!.userNameColorModel.baseColor, user!!.userNameColorModel.lightColor)
            }
            nameView?.setNobleUserImg(user!!.nobleUserModel.nobleImage)
            nameView?.setColorAnimationStart(user!!.isNoble && user!!.isNobleVisiable)
            nameView?.setFamilySlogan(user!!.family)
            onVideoReady()
            // The follow button appears only when the author is neither the signed-in user nor
            // already followed. Example: a followed author, or your own post, gives GONE.
            if (!UserManager.isCurrentUser(tweetBean?.userId) && !user!!.isFollowed) {
                followView?.visibility = View.VISIBLE
                followView?.setFollow(user!!.isFollowed)

                followView?.setOnClickListener(object : android.view.View.OnClickListener {
                    override fun onClick(v: View?) {
                        tweetBean?.userId?.run {
                            // The result comes back through onFollowSuccess and onFollowResult.
                            presenter.followUser(this)
                        }
                    }
                })
            } else {
                followView?.visibility = View.GONE
            }
            nameView?.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: View?) {
                    // Opens the author's profile page and then logs a "user_name" event; the
                    // avatar listener below does the same with "user_image".
                    DeepLinkHandler.openUrl(App.INSTANCE, SmLinks.builder.profileInfo(tweetBean?.userId))
                    val params = HashMap<String, Any>()
                    params["container_type"] = containerType ?: "sm"
                    params["sm_id"] = tweetBean?.tweetId ?: ""
                    (activity as SMBaseActivity).let { EventLogger.get().log(it.pageName, "user_name", it.sourceName, params) }
                }
            })
            avatarView?.setOnClickListener(object : android.view.View.OnClickListener {
                override fun onClick(v: View?) {
                    DeepLinkHandler.openUrl(App.INSTANCE, SmLinks.builder.profileInfo(tweetBean?.userId))
                    val params = HashMap<String, Any>()
                    params["container_type"] = containerType ?: "sm"
                    params["sm_id"] = tweetBean?.tweetId ?: ""
                    (activity as SMBaseActivity).let { EventLogger.get().log(it.pageName, "user_image", it.sourceName, params) }
                }

            })

        } else {
            nameView?.setName("")
            followView?.visibility = View.GONE
        }
    }

    /**
     * Reads currentTweet rather than a parameter, so currentTweet must be set before bindUser
     * calls this method. The time row hides with no post, and the address row hides when the
     * location or city is null.
     */
    private fun onVideoReady() {
        currentTweet?.run {
            timeView?.text = TextFormatter.formatTimestamp(createTime)
            timeView?.visibility = View.VISIBLE
        } ?: run { timeView?.visibility = View.GONE }

        currentTweet?.location?.city?.let {
            addressView?.text = it
            addressView?.visibility = View.VISIBLE
        } ?: run { addressView?.visibility = View.GONE }

    }

    /**
     * Binding and loading recommendations both depend on the presenter, so this must not be called
     * before the presenter exists.
     */
    open fun setTweet(tweet: TweetBean) {
        currentTweet = tweet
        currentTweet?.let {
            bindUser(it)
            presenter.loadRecommendations()
        }
    }

    // For reposts the type of the original post is used
    open fun getDisplayTweetType(): String? = if ("repost" == currentTweet?.tweetType) currentTweet?.repost?.tweetType else currentTweet?.tweetType

    /**
     * Gives the presenter the post whose recommendations it should load.
     */
    override fun getTweet(): TweetBean? = currentTweet

    /**
     * A null or empty list shows the empty view instead of the recommendation section; otherwise
     * the title is set and the list handed to the adapter.
     */
    override fun showRecommendations(list: List<Any>) {
        if (CollectionUtils.isNullOrEmpty(list)) {
            recommendListLayout?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
        } else {
            rvRecommendTitle.text = ResourceUtils.getString(R.string.special_for_you)
            recommendListLayout?.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
            adapter.c(list ?: emptyList<Any>())
        }
    }

    /**
     * Marking the cached author as followed keeps a later bindUser from showing the button again.
     */
    override fun onFollowSuccess() {
        ToastUtils.show(ResourceUtils.getString(R.string.follow_success_default))
        followView?.visibility = View.GONE
        currentTweet?.user?.isFollowed = true
    }

    override fun onFollowResult(result: String) {
        val params = HashMap<String, Any?>()
        params["container_type"] = containerType ?: "sm"
        params["sm_id"] = currentTweet?.tweetId ?: ""
        params["result"] = result
        // Adds the entry-source fields from dataSource to the same params map before the "follow"
        // event is logged.
        TweetTrendLogBean.CREATOR.toParams(params, dataSource)
        (activity as SMBaseActivity).let { EventLogger.get().log(it.pageName, "follow", it.sourceName, params) }
    }

    /**
     * Logs the card click, then opens the clicked post. The log's container_type is the card's own
     * post type, not this page's.
     */
    override fun onItemClick(model: ContentRecommendModel, isRecommandType: Boolean, position: Int) {

        val map = HashMap<String, Any>()
        val bean = model.bean
        map["container_type"] = bean?.tweetType ?: "sm"
        map["sm_id"] = model.bean?.tweetId ?: ""
        map["index"] = position
        map["data_source"] = "detail_related_card"
        map["adult_content"] = BaseUserModel.CREATOR.getAdultContentLogType(model.bean?.grade)
        (activity as SMBaseActivity).let {
            EventLogger.get().log(it.pageName, "detail_related_card", it.sourceName, map)
        }

        model.bean?.tweetId?.let { tweetId ->
            val hostActivity = activity
            if (hostActivity != null && ActivityUtils.isActivityValid(hostActivity)) {
                // A topic id is passed on only when this page is hosted in TopicDetailActivity; in
                // any other host it is null.
                val topicId = (hostActivity as? TopicDetailActivity)?.topicId
                // The trend log records the card position as text; for example, position 2 becomes
                // "2", with data source "detail_related_card".
                ContentActivity.startWithTweet(hostActivity, tweetId, model.bean, false, log = TweetTrendLogBean("detail_related_card", position.toString(), model.bean?.grade, model.bean?.rInfo, topicId))
            }
        }
    }


    // Logs the related-card exposure once, only for image and video posts
    fun logMediaExposure() {
        // The flag is set before the type check, so a first scroll on a post that is neither image
        // nor video also uses up the single attempt.
        if (hasLoggedExposure) return
        hasLoggedExposure = true
        // For reposts this checks the original post's type. Example: a repost of a video logs,
        // while a repost whose original is missing gives null and does not.
        if (getDisplayTweetType() == "image" || getDisplayTweetType() == "video") {
            val params = HashMap<String, Any>()
            params["container_type"] = containerType ?: "sm"
            params["sm_id"] = currentTweet?.tweetId ?: ""
            (activity as SMBaseActivity).let { EventLogger.get().logTrend(it.pageName, "detail_related_card", it.sourceName, params) }
        }
    }

    /**
     * Syncs the follow button with a follow change from elsewhere, but only when the event's
     * userID matches the bound author.
     */
    fun onFollowEvent(followEvent: FollowEvent) {
        user?.run {
            if (userID == followEvent.userID) {
                isFollowed = followEvent.isFollow
                if (isFollowed) {
                    followView?.visibility = View.GONE
                } else {
                    // On unfollow, the button comes back with its click wired to follow
                    // currentTweet's author again.
                    followView?.visibility = View.VISIBLE
                    followView?.setFollow(isFollowed)
                    followView?.setOnClickListener(object : android.view.View.OnClickListener {
                        override fun onClick(v: View?) {
                            currentTweet?.userId?.run {
                                presenter.followUser(this)
                            }
                        }
                    })
                }
            }
        }
    }

    /**
     * Dismisses the clicked guide card from the recommendation list.
     */
    override fun onClick2(containerModel: ContentRecommendGuideModel) {
        adapter.f().remove(containerModel)
        adapter.notifyItemRemoved(0)
    }
}
