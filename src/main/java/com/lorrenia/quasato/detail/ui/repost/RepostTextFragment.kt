/*
 * Hosts the text content of a reposted long post on its own MVP stack, with DetailTweetPresenter
 * and BaseView rather than the recording base class. It inflates its layout in onCreateView, then
 * runs setupViews from onViewCreated. The fragment registers itself as a click listener type,
 * routing clicks through onClick by view id. Its factory stores only the tweet bean, under the
 * same "extra_tweet_bean" key the recording fragments use.
 */
package com.lorrenia.quasato.detail.ui.repost

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.quasato.R
import com.lorrenia.quasato.detail.presenter.base.BaseView
import com.lorrenia.quasato.detail.tweet.presenter.DetailTweetPresenter
import com.lorrenia.quasato.general.bean.tweet.TweetBean

/**
 * 转发后的文本长微博
 *
 */
class RepostTextFragment : MvpSupportFragment<DetailTweetPresenter, BaseView>(), View.OnClickListener, BaseView {


    /**
     * Creation goes through newPresenter, which builds a DetailTweetPresenter with no log source,
     * unlike the recording fragments.
     */
    override fun createPresenter(): DetailTweetPresenter = newPresenter()

    fun newPresenter(): DetailTweetPresenter = DetailTweetPresenter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_detail_repost_text_content, container, false)
    }

    /**
     * Runs after the layout from onCreateView exists, so setupViews can look up views in it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Dispatches by the clicked view's id; ids with no matching branch do nothing.
     */
    override fun onClick(v: View) {
        when(v.id) {

        }
    }

    companion object Factory{
        /**
         * Only the tweet bean is stored, so this fragment gets no trend log or container type
         * arguments.
         */
        fun newInstance(tweetBean: TweetBean): Fragment =
                RepostTextFragment().apply {
                    arguments = Bundle().apply {
                        putParcelable("extra_tweet_bean", tweetBean)
                    }
                }
    }

}
