/*
 * Fills a slot under a post that shows either a vote card or a template or props entry, never
 * both. bindData stores the vote and post, resets every part to hidden, then shows the vote card
 * when a vote is given, or else the template or first props item of the post's first video. The
 * click handlers read those stored beans, so taps reflect the last bind. A listener set through
 * setPropsVoteListener gets vote taps and props events, with an expose flag that tells display
 * reports from clicks.
 */
package com.lorrenia.quasato.newdetail.element

import android.content.Context
import android.graphics.Color
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.flyco.tablayout.widget.MsgView
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.VideoGroupRecordingVideoActivity
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.playdetail.bean.RecordingVoteBean

class PropsOrVoteElement @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    val llProps: View get() = findViewById(R.id.ll_props)
    val tvPropsName: TextView get() = findViewById(R.id.tv_props_name)
    val ivPropsIcon: ImageView get() = findViewById(R.id.iv_props_icon)

    val llVote: View get() = findViewById(R.id.ll_vote)
    val ivVoteIcon: ImageView get() = findViewById(R.id.iv_vote_icon)
    val tvVoteTitle: TextView get() = findViewById(R.id.tv_vote_title)
    val tvVoteBtn: MsgView get() = findViewById(R.id.tv_vote_btn)
    val tvReason: TextView get() = findViewById(R.id.tv_reason)

    private var voteBean: RecordingVoteBean? = null
    private var tweetBean: TweetBean? = null
    private var listener: PropsVoteListener? = null

    init {
        inflate(context, R.layout.layout_newdetail_props_vote_element, this)
        llVote.setOnClickListener {
            // Taps are ignored when no listener is set or nothing has bound a vote.
            if (listener == null) return@setOnClickListener
            voteBean?.let {
                listener?.onVoteClick(it)
            }
        }
        tvVoteBtn.setOnClickListener {
            // Same guard as the card tap, but it reports a press on the button itself.
            listener.apply {
                if (this == null) return@setOnClickListener
                voteBean?.let {
                    listener?.onVoteButtonClick(it)
                }
            }

        }
        // Follows the same priority as bindData: a template on the first video wins over props. A
        // template tap logs a click event and opens the recording screen for its tplId from the
        // current activity.
        llProps.setOnClickListener {
            val videoRespBean = tweetBean?.videos?.getOrNull(0)
            if (videoRespBean?.videoTpl != null) {
                val tplId = videoRespBean?.videoTpl?.tplId
                EventLogger.getInstance().click("playdetail", "Jam", null, mapOf("template_name" to videoRespBean?.videoTpl?.tplName))
                VideoGroupRecordingVideoActivity.start(StateManager.getInstance().currentActivity as Context, tplId.toString())
            } else {
                val props = videoRespBean?.propsList?.getOrNull(0)
                if (props != null) {
                    // Reports the click with expose false, passing the propsId. It then opens the
                    // props square deep link by propsId.
                    listener?.onPropsClick(false, props.propsId.toString())
                    DeepLinkHandler.openUrl(context, SmLinks.builder.propSquare(props.propsId.toString()))
                }
            }
        }

        llProps.visibility = View.GONE
        llVote.visibility = View.GONE
    }

    fun setPropsVoteListener(listener: PropsVoteListener?) {
        this@PropsOrVoteElement.listener = listener

    }

    /**
     * All three parts are hidden first so a reused view never keeps the previous post's state, and
     * a non-null vote bean takes priority over template and props.
     */
    fun bindData(tweetBean: TweetBean, voteBean: RecordingVoteBean?, reason: String?) {
        this.voteBean = voteBean
        this.tweetBean = tweetBean
        tvReason.visibility = View.GONE
        llProps.visibility = View.GONE
        llVote.visibility = View.GONE
        if (voteBean != null) {
            llVote.visibility = View.VISIBLE
            // GranularRoundedCorners takes top-left, top-right, bottom-right, bottom-left, so only
            // the two left corners are rounded by 5 dp.
            GlideSdk.with(this)
                .asDrawable()
                .load(voteBean.voteCardInfo?.imageUrl)
                .transform(GranularRoundedCorners(DimenUtils.dpToPx(5f).toFloat(), 0f, 0f, DimenUtils.dpToPx(5f).toFloat()))
                .placeholder(R.drawable.song_place_holder)
                .into(ivVoteIcon)
            // The title is parsed as HTML and is left untouched when cardDesc is null.
            voteBean.voteCardInfo?.cardDesc?.let {
                tvVoteTitle.text = Html.fromHtml(it)
            }
            tvVoteBtn.text = voteBean.buttonText
            // A default colour is used when the vote gives no buttonColor.
            tvVoteBtn.setBackgroundColor(Color.parseColor(voteBean.buttonColor ?: "#FF0AB8AC"))
        } else {
            val videoRespBean = tweetBean.videos?.getOrNull(0)
            val tpl = videoRespBean?.videoTpl
            val props =
                videoRespBean?.propsList?.getOrNull(0)
            // When the first video has both a template and props, only the template is shown.
            if (tpl != null) {
                tpl.let {
                    ivPropsIcon.setBackgroundResource(R.drawable.ic_video_group)
                    llProps.visibility = View.VISIBLE
                    tvPropsName.text = it.tplName
                }
            } else if (props != null) {
                props.let {
                    ivPropsIcon.setBackgroundResource(R.drawable.ic_props)
                    llProps.visibility = View.VISIBLE
                    tvPropsName.text = it.name
                    // Reports a props exposure with expose true each time the props entry is
                    // bound, so a listener must be set before bindData to receive it.
                    listener?.onPropsClick(true, it.propsId.toString())
                }
            }
        }
    }

    /**
     * Shows tvReason only for a non-empty reason, and leaves it as it was otherwise.
     */
    private fun setRecommendReason(reason: String?) {
        if (reason.isNullOrEmpty()) {
            return
        }
        tvReason.visibility = View.VISIBLE
        tvReason.text = reason
    }

    interface PropsVoteListener {
        fun onVoteClick(bean: RecordingVoteBean)
        fun onVoteButtonClick(bean: RecordingVoteBean)
        /**
         * expose is true when the props entry is displayed and false when it is tapped; id is the
         * propsId as a string.
         */
        fun onPropsClick(expose: Boolean, id: String)

    }
}
