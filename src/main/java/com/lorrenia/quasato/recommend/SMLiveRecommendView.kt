/*
 * Self-contained card that fetches one recommended live room and shows it, or hides itself when
 * there is nothing to show. It starts GONE. loadRecommend subscribes an observer to the API
 * service, and only a response whose data carries a liveId reaches bindData. bindData fills the
 * views, wires two deep-link click handlers and logs an exposure. Errors hide the card, and
 * detaching from the window disposes the collected subscriptions. Call setPage before loading so
 * the logged events carry a page name.
 */
package com.lorrenia.quasato.recommend

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.cache.DisposableObserver
import com.lorrenia.framework.utils.extensions.find
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.SongLiveRecommendBean
import com.lorrenia.quasato.bean.SongLiveRecommendResponse
import io.reactivex.disposables.CompositeDisposable

class SMLiveRecommendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {


    private val seeAllLayout by find<LinearLayout>(R.id.llyt_live_see_all)
    private val recommendContent by find<TextView>(R.id.tv_recommend_content)
    private val coverImage by find<ImageView>(R.id.iv_live_cover)
    private val anchorLevelIcon by find<ImageView>(R.id.iv_anchor_level)
    private val liveTitle by find<TextView>(R.id.tv_live_title)
    private val liveTag by find<TextView>(R.id.tv_live_tag)
    private val applyButton by find<TextView>(R.id.tv_apply)
    private val onlineCountsLayout by find<LinearLayout>(R.id.llyt_live_online_counts)
    private val onlineCounts by find<TextView>(R.id.tv_live_online_counts)
    private val userAvatar1 by find<AvatarView>(R.id.online_user_avatar1)
    private val userAvatar2 by find<AvatarView>(R.id.online_user_avatar2)
    private val userAvatar3 by find<AvatarView>(R.id.online_user_avatar3)

    /**
     * Collects the subscription handles from loadRecommend so onDetachedFromWindow can dispose
     * them together.
     */
    private var disposables = CompositeDisposable()

    /**
     * Starts hidden; only bindData makes it visible, so the card stays GONE until a usable
     * response arrives.
     */
    init {
        orientation = VERTICAL
        visibility = GONE
        LayoutInflater.from(context).inflate(R.layout.layout_live_recommend, this, true)
    }

    /**
     * Page name attached to exposure and click events; it stays null if setPage is never called.
     */
    private var pageName: String? = null

    fun setPage(page: String) {
        pageName = page
    }

    /**
     * Requests the recommended live room asynchronously; the result arrives in the observer below,
     * not as a return value.
     */
    fun loadRecommend() {
        val subscribe = object : DisposableObserver<SongLiveRecommendResponse>() {
            override fun onNext(body: SongLiveRecommendResponse) {
                val data = body?.data

                // A missing body, missing data or null liveId all count as no recommendation and
                // hide the card.
                if (data?.liveId != null) {
                    bindData(data)
                } else {
                    visibility = View.GONE
                }
            }

            // A failed request only hides the card; no retry is made here.
            override fun onError(e: Throwable) {
                visibility = View.GONE
            }

            override fun onComplete() {

            }
        }
        QuasaToApplication.getAppComponent().apiService.loadRecordRecommendLive(subscribe)
        // The handle returned by disposeAll() is kept so that detaching the view disposes it along
        // with any other loads.
        disposables.add(subscribe.disposeAll())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Disposes every handle collected by loadRecommend once the view leaves the window.
        disposables.dispose()
    }

    /**
     * Fills the card from one bean, attaches the click handlers and logs one exposure per call.
     */
    private fun bindData(bean: SongLiveRecommendBean) {
        visibility = View.VISIBLE
        recommendContent.text = bean.recommend
        liveTitle.text = bean.liveName
        liveTitle.text = bean.liveName

        // A positive online count shows the count with up to three avatars and hides the tag; zero
        // or a negative count shows the live tag instead. For example, onlineCount 5 with two
        // users fills the first two avatars, and getOrNull passes a null url to the third.
        if (bean.onlineCount > 0) {
            onlineCountsLayout.visibility = View.VISIBLE
            liveTag.visibility = View.GONE
            onlineCounts.text = bean.onlineCount.toString()
            loadAvatar(userAvatar1, bean.users?.getOrNull(0)?.avator)
            loadAvatar(userAvatar2, bean.users?.getOrNull(1)?.avator)
            loadAvatar(userAvatar3, bean.users?.getOrNull(2)?.avator)
        } else {
            onlineCountsLayout.visibility = View.GONE
            liveTag.visibility = View.VISIBLE
            liveTag.text = bean.liveTag
        }
        GlideSdk.getRequestManager(context).load(bean.liveCover)
                .transform(RoundedCorners(DimenUtils.dpToPx(4f)))
                .into(coverImage)
        GlideSdk.getRequestManager(context).load(bean.anchorLevelIcon)
                .into(anchorLevelIcon)
        // Join opens this room's own deeplink and logs the shared click event.
        applyButton.setOnClickListener {
            DeepLinkHandler.openUrl(context, bean.deeplink)
            trackClick()
        }
        // See-all opens the generic live link and logs the same click event as join, so the two
        // cannot be told apart in the logs.
        seeAllLayout.setOnClickListener {
            DeepLinkHandler.openUrl(context, SmLinks.builder.live())
            trackClick()
        }
        trackExposure()
    }

    /**
     * Every avatar gets a white border of width 1f before loading, whether or not a url was found.
     */
    private fun loadAvatar(view: AvatarView, url: String?) {
        view.setBorder(R.color.white, 1f)
        view.loadAvatar(url)
    }

    /**
     * Logs with an empty parameter map, so only pageName and the fixed element name identify the
     * event.
     */
    private fun trackExposure() {
        val param = mutableMapOf<String, Any>()
        EventLogger
                .getInstance()
                .logExposure(pageName, "live_recommend", null, param)
    }

    private fun trackClick() {
        val param = mutableMapOf<String, Any>()
        EventLogger
                .getInstance()
                .logClick(pageName, "live_recommend", null, param)
    }


}
