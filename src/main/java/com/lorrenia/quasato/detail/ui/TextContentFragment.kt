/*
 * Shows a tweet's text with hashtag formatting in one HashTagView, and RepostContentFragment
 * builds on it. createPresenter takes the presenter from the overridable getRecommendTitleView
 * hook. onViewCreated finds the text view, and page() redraws it both there and from setTweet, so
 * whichever of the two runs last fills in the text. Before the view exists, page() does nothing.
 */
package com.lorrenia.quasato.detail.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.presenter.BaseDetailPresenter
import com.lorrenia.quasato.detail.presenter.BaseRecommendView
import com.lorrenia.quasato.detail.tweet.TweetDetailPresenterImpl
import com.lorrenia.quasato.general.bean.tweet.TweetBean
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.general.view.hashtag.HashTagView
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean

@Suppress("RedundantModalityModifier")
open class TextContentFragment : TweetDetailFragment<BaseDetailPresenter<BaseRecommendView>, BaseRecommendView>(), BaseRecommendView {

    /**
     * Subclasses can override this hook, and whatever it returns becomes the presenter.
     */
    open fun getRecommendTitleView(): BaseDetailPresenter<BaseRecommendView> {
        return TweetDetailPresenterImpl()
    }

    override fun createPresenter(): BaseDetailPresenter<BaseRecommendView> {
        return getRecommendTitleView()
    }

    companion object TextContentFactory {
        /**
         * Puts the nullable id, log params and container type into the arguments, so they survive
         * when the fragment is re-created.
         */
        fun newInstance(smId: String?, containerType: String?, logParams: TweetTrendLogBean?): Fragment {
            return TextContentFragment().apply {
                val bundle = Bundle()
                bundle.putString("sm_id", smId)
                bundle.putParcelable("key_tweet_log_params", logParams)
                bundle.putString("container_type", containerType)
                this.arguments = bundle
            }
        }
    }

    /**
     * The custom setter only stores the value, which is what the default setter would do.
     */
    protected var contentView: HashTagView? = null
        set(value) {
            field = value
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val contentView = inflater.inflate(R.layout.fragment_detail_text_content, container, false)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentView = view.findViewById(R.id.txt_content)
        page()
    }


    override fun setTweet(tweet: TweetBean) {
        super.setTweet(tweet)
        page()
    }

    private fun page() {
        contentView?.let {
            // The view is hidden when the tweet or its text is null or empty, so no blank row
            // takes up space.
            if (getTweet()?.text.isNullOrEmpty()) {
                it.visibility = View.GONE
            } else {
                it.visibility = View.VISIBLE
                it.setXMlText(HashTagHelper.buildTagText(getTweet()?.text, activity))
                // Text-only tweets (no media, recording or repost) fall into the first branch
                if (getTweet()?.images?.getOrNull(0)?.url.isNullOrEmpty()
                    && getTweet()?.videos?.getOrNull(0)?.mediaUrl.isNullOrEmpty()
                    && getTweet()?.recoding?.recording == null
                    && getTweet()?.repost == null
                ) {
                    // Both branches set the same minimum height, so having media or not doesn't
                    // change the view's size here.
                    it.minHeight = ResourceUtils.dpToPx(0)
                } else {
                    it.minHeight = ResourceUtils.dpToPx(0)
                }
            }
        }
    }
}
