/*
 * Card that recommends a party room related to a song and hides itself when none comes back.
 * loadRecommend sends songId and sceneType to the API service. A non-empty party list reaches
 * bindData, which shows only the first item, stores it with the scene type, then registers this
 * view as the click listener. onClick opens the stored item's url or the see-all link, and it logs
 * clicks against a page derived from the scene type. Detaching from the window disposes the
 * collected subscriptions.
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
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.CollectionUtils
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.framework.utils.cache.DisposableObserver
import com.lorrenia.framework.utils.extensions.find
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.bean.SongPartyRecommendBean
import com.lorrenia.quasato.trend.bean.LivePartyItem
import io.reactivex.disposables.CompositeDisposable

class SMPartyRecommendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val titleView by find<TextView>(R.id.layout_party_recommend_title)
    private val tipView by find<TextView>(R.id.layout_party_recommend_tip)
    private val singerAvatarView by find<ImageView>(R.id.layout_party_recommend_singer_avatar)
    private val singerNickNameView by find<TextView>(R.id.layout_party_recommend_singer_nickname)
    private val musicNameView by find<TextView>(R.id.layout_party_recommend_music_name)
    private val contentView by find<View>(R.id.layout_party_recommend_content)
    private val seeAllLayout by find<View>(R.id.llyt_party_see_all)
    private val joinButton by find<TextView>(R.id.tv_apply)

    private var disposables = CompositeDisposable()

    /**
     * Both are set together in bindData and read by onClick; they stay null until a non-empty
     * result has been bound.
     */
    private var resultType: String? = null
    private var currentItem: LivePartyItem? = null

    init {
        orientation = VERTICAL
        visibility = View.GONE
        LayoutInflater.from(context).inflate(R.layout.layout_party_recommend_new, this, true)
    }

    /**
     * Sets the title from a string resource, independent of loading.
     */
    fun setTitle(resId: Int) {
        titleView.setText(resId)
    }

    /**
     * A tip set here is overwritten whenever bindData binds an item, which writes the item's desc
     * or a default string.
     */
    fun setTip(resId: Int) {
        tipView.setText(resId)
    }

    /**
     * songName is not sent to the server; it is only carried through to bindData for display.
     */
    fun loadRecommend(songId: String, sceneType: String, songName: String) {
        val subscribe = object : DisposableObserver<SongPartyRecommendBean>() {
            override fun onError(e: Throwable) {
                visibility = View.GONE
            }

            override fun onNext(body: SongPartyRecommendBean) {
                // A null body hides the card here; a body with an empty list is hidden later by
                // bindData.
                if (body == null) {
                    visibility = View.GONE
                } else {
                    bindData(body, songName, sceneType)
                }
            }

            override fun onComplete() {

            }
        }
        QuasaToApplication.getAppComponent().apiService.loadSongLivePeople(songId, sceneType, subscribe)
        // The handle is kept so onDetachedFromWindow disposes it.
        disposables.add(subscribe.disposeAll())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposables.dispose()
    }

    /**
     * Only views registered in bindData reach here, so currentItem is set by then. The content,
     * avatar and join views share one action; see-all opens a fixed solo party link and is not
     * tracked.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_party_recommend_content, R.id.layout_party_recommend_singer_avatar, R.id.tv_apply -> {
                DeepLinkHandler.openUrl(context, currentItem?.url)
                // A resultType equal to RECORD_RESULT_SAVE maps to the success page; any other
                // value, including null, maps to the failure page.
                val eventPage = if (resultType == RECORD_RESULT_SAVE) "recording_result_succeed" else "recording_result_failure"
                // A missing item or roomId is logged as room 0.
                trackClick(eventPage, currentItem?.roomId ?: 0)
            }
            R.id.llyt_party_see_all -> {
                DeepLinkHandler.openUrl(context, SmLinks.builder.partiesMultivoice("solo"))
            }
        }
    }

    private fun bindData(bean: SongPartyRecommendBean, songName: String, sceneType: String) {
        val partyItemList = bean.partyItemList
        // A null or empty list hides the card and leaves currentItem and resultType unchanged.
        if (CollectionUtils.isNullOrEmpty(partyItemList)) {
            visibility = View.GONE
        } else {
            // Only the first item of the list is shown; the rest are ignored.
            currentItem = partyItemList.get(0)
            resultType = sceneType
            GlideSdk.with(this@SMPartyRecommendView).load(currentItem?.ktvImage)
                    .placeholder(R.drawable.ic_party_feed_item_place_holder)
                    .error(R.drawable.ic_party_feed_item_place_holder)
                    .transform(RoundedCorners(DimenUtils.dpToPx(4f)))
                    .into(singerAvatarView)
            // Falls back to the default recommendation text when the item has no desc.
            tipView.text = currentItem?.desc ?: ResourceUtils.getString(R.string.post_songs_recommend_party)
            singerNickNameView.text = currentItem?.roomName
            musicNameView.text = songName
            // Listeners are attached only on a successful bind, so clicks before that do nothing.
            seeAllLayout.setOnClickListener(this@SMPartyRecommendView)
            joinButton.setOnClickListener(this@SMPartyRecommendView)
            singerAvatarView.setOnClickListener(this@SMPartyRecommendView)
            contentView.setOnClickListener(this@SMPartyRecommendView)
            visibility = View.VISIBLE
            // Derived from the same sceneType just stored in resultType, so exposure and click
            // events share a page name.
            val eventPage = if (sceneType == RECORD_RESULT_SAVE) "recording_result_succeed" else "recording_result_failure"
            trackExposure(eventPage, currentItem?.roomId ?: 0)
        }
    }

    private fun trackExposure(eventPage: String?, roomId: Long) {
        val param = mutableMapOf<String, Any>()
        param["room_id"] = roomId
        EventLogger
                .getInstance()
                .logExposure(eventPage, "ktv_recommend", null, param)
    }

    private fun trackClick(eventPage: String?, roomId: Long) {
        val param = mutableMapOf<String, Any>()
        param["room_id"] = roomId
        EventLogger
                .getInstance()
                .logClick(eventPage, "ktv_recommend", null, param)
    }

    companion object {
        /**
         * Scene type value that selects the success page name in logged events.
         */
        const val RECORD_RESULT_SAVE = "4"
    }
}
