/*
 * Shows a tweet's comment list as a child fragment under a tap-to-write input bar, and opens
 * CommentInputFragment when the bar is tapped. newInstance stores the tweet id, the comment flag,
 * the container type and the log data in the arguments, and the lazy fields read them back on
 * first use. Two paths fill the bar's avatar and hint. onViewCreated fills them for a user who is
 * already logged in. The login subscription started in onCreate refills them after each later
 * login event.
 */
package com.lorrenia.quasato.detail.ui.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrenia.common.view.avatar.AvatarView
import com.lorrenia.framework.base.BaseFragment2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.showAllowingStateLoss
import com.lorrenia.quasato.R
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.model.UserModel

class CombinedCommentFragment : BaseFragment2(), View.OnClickListener {
    private val tweetBeanId: String by lazy {
        // A missing tweet id falls back to "0" rather than null.
        arguments?.getString(ARG_TWEET_ID) ?: "0"
    }

    private val commentEnabled: Boolean by lazy {
        arguments?.getBoolean(ARG_COMMENT_ENABLED) ?: false
    }

    private val containerType: String? by lazy {
        arguments?.getString(ARG_CONTAINER_TYPE)
    }

    private val dataSource: TweetTrendLogBean? by lazy {
        // The result is null when the arguments lack the key or hold another type.
        arguments?.getParcelable<TweetTrendLogBean>(ARG_DATA_SOURCE) as? TweetTrendLogBean
    }

    private val lytInput: ViewGroup by bindView(R.id.lyt_input)

    private val txtHolder: TextView by bindView(R.id.txt_holder)

    private val civAvatar: AvatarView by bindView(R.id.civ_avatar)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        subscribeLoginEvents()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_detail_social_combined_comment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The two trailing nulls are passed on unchanged. Using replace means any fragment already
        // in lyt_comment is swapped out rather than stacked.
        val fragment = CommentFragment.newInstance(tweetBeanId, commentEnabled, null, null)
        childFragmentManager.beginTransaction().replace(R.id.lyt_comment, fragment).commit()

        // The login subscription only reacts to later logins, so a user logged in before the view
        // existed is shown here.
        if (UserManager.instance.isLoggedIn()) {
            refreshUser(UserManager.instance.getCurrentUser())
        }

        lytInput.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.lyt_input -> {
                // This passes the same tweet id, log data and container type this fragment
                // received. The tag "combined_input" names the dialog in childFragmentManager.
                CommentInputFragment.newInstance(tweetBeanId, dataSource = dataSource, containerType = containerType)
                        .showAllowingStateLoss(childFragmentManager, "combined_input")
            }
        }
    }

    private fun subscribeLoginEvents() {
        // The subscription is handed to addDisposable instead of being kept in a field here.
        addDisposable(UserManager.instance.observeLogin()
            .subscribe { _ ->
                refreshUser(UserManager.instance.getCurrentUser())
            })
    }

    private fun refreshUser(user: UserModel?) {
        // A null user leaves the avatar and hint as the layout defines them.
        user?.let {
            civAvatar.loadAvatar(user.avatar)
            // The user's name fills the placeholder of detail_input_hint_username.
            txtHolder.hint = ResourceUtils.getFormattedString(R.string.detail_input_hint_username, it.name)
        }
    }

    companion object {
        private const val ARG_TWEET_ID = "tweet_bean_id"
        private const val ARG_COMMENT_ENABLED = "comment_enabled"
        private const val ARG_CONTAINER_TYPE = "container_type"
        /**
         * This is the same key string as RepostMenuDialog.ARG_DATA_SOURCE.
         */
        private const val ARG_DATA_SOURCE = "key_tweet_log_params"
        fun newInstance(tweetId: String, commentEnabled: Boolean, containerType: String?, dataSource: TweetTrendLogBean?) = CombinedCommentFragment().apply {
            arguments = Bundle().also {
                it.putString(ARG_TWEET_ID, tweetId)
                it.putBoolean(ARG_COMMENT_ENABLED, commentEnabled)
                it.putString(ARG_CONTAINER_TYPE, containerType)
                it.putParcelable(ARG_DATA_SOURCE, dataSource)
            }
        }
    }
}
