/*
 * Shows the reposted recording carried in the fragment arguments: the tweet bean is read lazily
 * from the Bundle, and once the views are found in onViewCreated, bindRecording fills the cover,
 * song name with grade, play count, collab avatars and sing button. Clicks go to the
 * DetailSharePresenter built in newPresenter, and the music panel click also logs an event.
 * Subclasses supply the layout through onCreateView and reuse these argument keys in their
 * factories, so the layout must contain the view ids looked up here.
 */
package com.lorrenia.quasato.detail.ui.repost

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.collection.ArrayMap
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.lorrenia.framework.base.SMBaseActivity
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.log.params.LogRecordSource
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.presenter.base.ListView2
import com.lorrenia.quasato.detail.tweet.presenter.DetailSharePresenter
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.util.TextFormatter

/**
 * 翻唱转发 基类
 *
 */
open class BaseRepostRecordingFragment : MvpSupportFragment<DetailSharePresenter, ListView2>(), ListView2 {

    /**
     * Read once on first access from the "extra_tweet_bean" argument; stays null when arguments or
     * the key are missing, which makes bindRecording skip all binding.
     */
    private val repostTweetBean: TweetBean? by lazy { arguments?.getParcelable<TweetBean>("extra_tweet_bean") as? TweetBean }
    /**
     * Falls back to "sm" when the factory stored a null container type, so the click log always
     * carries a non-null container_type value.
     */
    private val containerType: String by lazy { arguments?.getString("container_type") ?: "sm" }

    private val dataSource: TweetTrendLogBean? by lazy { arguments?.getParcelable<TweetTrendLogBean>("key_tweet_log_params") as? TweetTrendLogBean }

    // 唱谱View
    private var musicParentView: View? = null
    /**
     * These view fields stay null until onViewCreated runs; every later use goes through a safe
     * call, so a missing id in a subclass layout just skips that view.
     */
    private var coverView: ImageView ? = null
    private var playButtonView: ImageView? = null
    private var songNameView: TextView? = null
    private var playCountView: TextView? = null
    private var trendBottomRightView: ViewGroup? = null
    private var collabAvatarView: ImageView? = null
    private var inviteAvatarView: ImageView? = null
    private var singButton: TextView? = null



    /**
     * Delegates to newPresenter so subclasses can swap the presenter without touching the MVP base
     * wiring.
     */
    override fun createPresenter(): DetailSharePresenter = newPresenter()

    /**
     * The log source reads the page and source names from the host each time it is asked, so the
     * host activity must be an SMBaseActivity when the presenter logs, or the cast throws.
     */
    open fun newPresenter(): DetailSharePresenter = DetailSharePresenter(object : LogRecordSource {
        override fun getPage(): String {
            return (activity as SMBaseActivity).currentPageName
        }

        override fun getSource(): String {
            return (activity as SMBaseActivity).sourceName
        }
    })

    /**
     * Views must be looked up before bindRecording, which reads these fields; note that
     * img_collab_1 goes to inviteAvatarView and img_collab_2 goes to collabAvatarView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        musicParentView = view.findViewById<View>(R.id.layout_music_parent)
        coverView = view.findViewById(R.id.img_recording_cover)
        playButtonView = view.findViewById(R.id.img_recording_play)
        songNameView = view.findViewById(R.id.txt_song_name)
        playCountView = view.findViewById(R.id.txt_play_num)
        trendBottomRightView = view.findViewById(R.id.layout_trend_right_bottom)
        singButton = view.findViewById(R.id.btn_sing)
        inviteAvatarView = view.findViewById(R.id.img_collab_1)
        collabAvatarView = view.findViewById(R.id.img_collab_2)
        bindRecording()
    }

    /**
     * Everything is inside recording?.let, so a bean without recoding.recording leaves every view
     * at its layout defaults and sets no click listeners.
     */
    private fun bindRecording() {
        val bean = repostTweetBean
        val recording = bean?.recoding?.recording
        recording?.let {
            musicParentView?.run {
                visibility = View.VISIBLE
                // On click the whole repost bean is wrapped in a container with empty strings for
                // its first two arguments and sent to the presenter to play; logging still runs if
                // the fragment is detached.
                setOnClickListener {
                    activity?.let { activity ->
                        val containerBaen = TweetContainerBean("", "", repostTweetBean)
                        (presenter as DetailSharePresenter).playTweetContainer(activity, containerBaen)
                    }
                    // For example a tweet with id "42" and default container gives
                    // {container_type="sm", sm_id="42"}; a missing id logs an empty string.
                    val params = HashMap<String, Any>()
                    params["container_type"] = containerType ?: "sm"
                    params["sm_id"] = repostTweetBean?.tweetId ?: ""
                    EventLogger.getInstance().logEvent((activity as SMBaseActivity).currentPageName,"content",(activity as SMBaseActivity).sourceName, params)
                }
            }
            val cover = it.cover_image
            // The cover is only requested when the URL is non-empty; otherwise coverView keeps
            // whatever its layout shows.
            if (!cover.isNullOrEmpty()) coverView?.let { it2 ->
                GlideSdk.with(it2)
                        .load(recording.cover_image)
                        .placeholder(R.drawable.song_place_holder)
                        .into(it2)
            }

            // 歌曲名
            val songName = repostTweetBean?.recoding?.songName
            // An empty or null song name hides the view with INVISIBLE rather than GONE, so the
            // row keeps its space.
            if (songName.isNullOrEmpty().not()) {
                songNameView?.visibility = View.VISIBLE
                val songNameSpanStr = SpannableStringBuilder(songName)
                val grade = repostTweetBean?.recoding?.recording?.grade
                if (grade.isNullOrEmpty().not()) {
                    // The grade is appended straight after the name as a styled span in the grade
                    // color with size argument 17.
                    songNameSpanStr.append(TextFormatter.styleNameSpan(grade, ResourceUtils.getColor2(R.color.main_feed_title_grade_color), 17))
                }
                // Wrapping handles names that start with right-to-left text so the name and grade
                // keep their order.
                songNameView?.text = ResourceUtils.wrapIfRtlStart(songNameSpanStr)
            } else {
                songNameView?.visibility = View.INVISIBLE
            }
            playCountView?.run {
                visibility = View.VISIBLE
                // The play count comes from recording.views through a formatted string resource.
                val text = ResourceUtils.getFormattedString(R.string.user_profile_recording_play, recording.views)
                setText(text)
            }

            // Both avatars and the bottom-right group are only shown for a joined collab; any
            // other recording hides the group with GONE.
            if (recording.isCollabJoin()) {
                trendBottomRightView?.visibility = View.VISIBLE
                collabAvatarView?.let {
                    GlideSdk.with(it)
                            .load(repostTweetBean?.recoding?.user?.avatar)
                            .placeholder(R.drawable.singer_place_holder).transform(RoundedCorners(DimenUtils.dpToPx(30f)))
                            .circleCrop()
                            .into(it)
                }

                inviteAvatarView?.let {
                    GlideSdk.with(it)
                            .load(repostTweetBean?.recoding?.user_invite?.avatar)
                            .placeholder(R.drawable.singer_place_holder).transform(RoundedCorners(DimenUtils.dpToPx(30f)))
                            .circleCrop()
                            .into(it)
                }

                // Avatar click listeners are only attached if the fragment has an activity at bind
                // time; the activity captured here is reused by later clicks.
                activity?.let { activity ->
                    collabAvatarView?.setOnClickListener {
                        (presenter as DetailSharePresenter).shareContent(activity, repostTweetBean?.recoding?.user?.userID)
                    }
                    inviteAvatarView?.setOnClickListener {
                        (presenter as DetailSharePresenter).copyContent(activity, repostTweetBean?.recoding?.user_invite?.userID)
                    }
                }
            } else {
                trendBottomRightView?.visibility = View.GONE
            }
            // Invite recordings label the button with the join-collab text and all others with the
            // plain sing text; the click handler below is the same for both.
            if (recording.isCollabInvite()) {
                singButton?.setText(R.string.join_collab)
            }else {
                singButton?.setText(R.string.SING)
            }
            singButton?.setOnClickListener {
                (presenter as DetailSharePresenter).logSingEvent(buildLogParams(repostTweetBean))
                activity?.let { activity ->
                    repostTweetBean?.let {
                        (presenter as DetailSharePresenter).openRecording(activity, it)
                    }
                }
            }
        }
    }

    /**
     * Keys are only added for the parts that exist: a bean with a recording but no song yields
     * just recording_id, and a null bean yields an empty map.
     */
    private fun buildLogParams(bean: TweetBean?): MutableMap<String, Any> = ArrayMap<String, Any>().apply {
        bean?.recoding?.recording?.let {
            put("recording_id", it.id)
        }
        bean?.recoding?.song?.let {
            put("song_id", it.id)
            put("duration", it.duration)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
