/*
 * Audio variant of the repost recording view: it only supplies its own layout and a factory that
 * packs the arguments the base class reads. All binding and click handling come from
 * BaseRepostRecordingFragment, so the layout must provide the same view ids.
 */
package com.lorrenia.quasato.detail.ui.repost

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

/**
 * 翻唱转帖
 *
 */
class RepostRecordingAudioFragment : BaseRepostRecordingFragment() {

    /**
     * The inflated view is not attached here; the base class looks up views in it during
     * onViewCreated.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_detail_repost_recording_audio_content, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory{
        /**
         * Keys must match the ones the base class reads; a null trendLog or containerType is
         * stored as null, and the base then falls back to "sm" for the container type.
         */
        fun newInstance(tweetBean: TweetBean, trendLog: TweetTrendLogBean?, containerType: String?): Fragment =
                RepostRecordingAudioFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable("extra_tweet_bean", tweetBean)
                        putParcelable("key_tweet_log_params", trendLog)
                        putString("container_type", containerType)
                    }
                }
    }

}
