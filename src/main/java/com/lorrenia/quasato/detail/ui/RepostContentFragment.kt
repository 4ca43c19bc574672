/*
 * Shows a tweet that reposts another one. A header line names the reposted author and text, and a
 * child fragment below it draws the reposted content by type. Text handling comes from
 * TextContentFragment, but this fragment inflates its own layout. updateRepost rebuilds the repost
 * area once the views exist and again whenever setTweet delivers a tweet. When the repost is
 * valid, tapping it plays the recording or opens the reposted tweet, then logs a content event;
 * otherwise, tapping its text offers to close the screen.
 */
package com.lorrenia.quasato.detail.ui

import com.lorrenia.quasato.detail.presenter.BaseRecommendView
import com.lorrenia.quasato.detail.presenter.BaseDetailPresenter
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.presenter.DetailRecommendPresenter
import com.lorrenia.quasato.detail.presenter.RecommendListView
import com.lorrenia.quasato.detail.tweet.DetailConfig
import com.lorrenia.quasato.detail.ui.repost.RepostImageFragment
import com.lorrenia.quasato.detail.ui.repost.RepostRecordingAudioFragment
import com.lorrenia.quasato.detail.ui.repost.RepostRecordingVideoFragment
import com.lorrenia.quasato.detail.ui.repost.RepostTextFragment
import com.lorrenia.quasato.detail.ui.repost.RepostVideoFragment
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.jump.createMessageDialog
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.general.view.hashtag.HashTagView
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

class RepostContentFragment : TextContentFragment(), RecommendListView {

    /**
     * Returns a DetailConfig, which createPresenter below hands back as this fragment's presenter
     * instead of the parent's TweetDetailPresenterImpl.
     */
    override fun getRecommendTitleView(): DetailConfig {
        return DetailConfig()
    }

    override fun createPresenter(): BaseDetailPresenter<BaseRecommendView> {
        return getRecommendTitleView()
    }

    companion object RepostContentFactory {

        /**
         * Stores the id, the log params and the container type under the same argument keys that
         * TextContentFragment.newInstance uses, and any of them may be null.
         */
        fun newInstance(smId: String?, containerType: String?, logParams: TweetTrendLogBean?): Fragment {
            return RepostContentFragment().apply {
                val bundle = Bundle()
                bundle.putString("sm_id", smId)
                bundle.putParcelable("key_tweet_log_params", logParams)
                bundle.putString("container_type", containerType)
                this.arguments = bundle
            }
        }
    }

    /**
     * Narrows the base presenter so that playRecording and openTweetDetail can be called, and the
     * cast throws if createPresenter produced any other type.
     */
    override fun getPresenter(): DetailRecommendPresenter {
        return super.getPresenter() as DetailRecommendPresenter
    }

    private var repostContentView: HashTagView? = null
    private var repostContainer: LinearLayout? = null
    /**
     * This field is kept across calls, so if a later tweet has a type that none of the branches
     * below match, the fragment built earlier is attached again.
     */
    private var repostFragment: Fragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_repost_detail_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        repostContentView = view.findViewById(R.id.txt_repost_content)
        repostContainer = view.findViewById(R.id.ll_repost_container)

        // The views exist now, so a tweet that setTweet delivered before this point gets drawn
        // here.
        updateRepost()
    }

    override fun setTweet(tweet: TweetBean) {
        super.setTweet(tweet)
        updateRepost()
    }

    private fun updateRepost() {
        // Nothing happens while the fragment is detached, because childFragmentManager and
        // activity can't be used then, and the next onViewCreated or setTweet call tries again.
        if (!isAdded) {
            return
        }
        // The header shows an at-tag for the reposted author, then a colon, then the repost text,
        // which becomes empty when it is null.
        if (repostContentView != null && getTweet() != null && getTweet()?.repost?.valid == true) {
            repostContentView?.setXMlText(HashTagHelper.buildTagText(HashTagHelper.buildAtTagString(getTweet()?.repost?.user?.userID, getTweet()?.repost?.user?.stageName)
                + ":"
                + (getTweet()?.repost?.text
                ?: ""), activity))

            // The click listener below captures this value, so it keeps the type that was seen
            // when the listener was set.
            var isRecord = false
            val repostBean = getTweet()?.repost
            val type = repostBean?.tweetType
            if (repostBean != null && type != null) {
                when (type) {
                    "record" -> {
                        isRecord = true
                        // A recording that is missing, or that is neither audio nor video, builds
                        // no new fragment but still counts as a record when clicked.
                        repostBean.recoding?.let {
                            if (it.isAudio) {
                                repostFragment = RepostRecordingAudioFragment.newInstance(repostBean, dataSource, containerType)
                            } else if (it.isVideo) {
                                repostFragment = RepostRecordingVideoFragment.newInstance(repostBean, dataSource, containerType)
                            }
                        }
                    }
                    "text" -> repostFragment = RepostTextFragment.newInstance(repostBean)
                    "image" -> repostFragment = RepostImageFragment.newInstance(repostBean, dataSource, containerType)
                    "video" -> repostFragment =
                        RepostVideoFragment.newInstance(repostBean, dataSource, containerType)
                }
            }

            repostContainer?.setOnClickListener {
                activity?.apply {
                    if (isRecord) {
                        // Playback starts at position 0, and the activity must be a BaseActivity2
                        // or the cast throws.
                        getPresenter().playRecording(getTweet()?.repost?.recoding, 0, this as BaseActivity2)
                    } else {
                        getTweet()?.repost?.let { bean ->
                            getPresenter().openTweetDetail(this, bean)
                        }
                    }
                }

                val param = HashMap<String, Any>()
                // A missing container type falls back to "sm", and a repost without an id logs an
                // empty id.
                param["container_type"] = containerType ?: "sm"
                param["sm_id"] = getTweet()?.repost?.tweetId ?: ""

                EventLogger.getInstance().logEvent((activity as BaseActivity2).page, "content", (activity as BaseActivity2).source2, param)
            }

            // replace removes any repost fragment an earlier call added, so repeated setTweet
            // calls leave only one child in the container.
            repostFragment?.let {
                childFragmentManager.beginTransaction()
                    .replace(R.id.lyt_repost_content, it)
                    .commit()
            }
        } else if (repostContentView != null) {
            // For an invalid repost only its text is shown, without the author tag, and tapping
            // the text offers to leave the screen.
            repostContentView?.setXMlText(HashTagHelper.buildTagText(getTweet()?.repost?.text ?: "", activity))
            repostContentView?.setOnClickListener {
                showExitDialog(ResourceUtils.getString(R.string.content_deleted_exit_tips))
                LogUtils.warn(TAG, "showConfirmExitDialog")
            }
        }
    }

    private fun showExitDialog(msg: String) {
        // 显示弹框
        val confirmExitDialog = createMessageDialog(
            activity,
            null,
            msg,
            resources.getString(R.string.ok),
            DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                activity?.finish()
            })
        // Tapping outside the dialog can't dismiss it, and it is shown only while ActivityUtils
        // reports the activity as active; pressing OK dismisses it and finishes the activity.
        confirmExitDialog?.setCanceledOnTouchOutside(false)
        confirmExitDialog?.takeIf { ActivityUtils.isActive(activity) }?.show()
    }
}
