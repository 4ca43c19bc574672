/*
 * Hosts a StandVideoFragment for one item, built from the sm_id, container and log extras, and
 * decides where the user lands on leaving. onCreate sets goBackOnExit for route intents.
 * onBackPressed lets the fragment consume the press first, and navigateBack then opens either the
 * player detail link or the poster's profile. finish asks any attached fragment to refresh its
 * detail before closing.
 */
package com.lorrenia.quasato.detail

import android.content.Context
import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.state.StateManager
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.SmLinks
import com.lorrenia.quasato.R
import com.lorrenia.quasato.activity.MainActivity
import com.lorrenia.quasato.activity.SplashActivity
import com.lorrenia.quasato.common.logconfig.IntentSourceHelper
import com.lorrenia.quasato.detail.ui.StandVideoFragment
import com.lorrenia.quasato.newdetail.ContentActivity
import com.lorrenia.quasato.player.PlayerFacade
import com.lorrenia.quasato.tweet.model.TweetContainerBean
import com.lorrenia.quasato.tweet.model.TweetTrendLogBean
import com.lorrenia.quasato.util.ActivityJumpUtil
import com.quavarex.do_.RouteManager

class StandVideoActivity : BaseActivity2() {

    /**
     * Set only for route intents that IntentSourceHelper reports as back-to-profile; navigateBack
     * then opens the poster's profile.
     */
    private var goBackOnExit = false
    private var fragment: StandVideoFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_stand_video)
        val smId = intent.getStringExtra("sm_id")
        val container: TweetContainerBean? = intent.getParcelableExtra("extra_tweet_container")
        val log: TweetTrendLogBean? = intent.getParcelableExtra<TweetTrendLogBean>("key_tweet_log_params")
        val push = RouteManager.isRouteIntent(intent)
        // A route intent without an sm_id closes at once. The fragment is still null at that
        // point, so finish skips the refresh.
        if (push) {
            if (intent.getStringExtra("sm_id").isNullOrEmpty()) {
                finish()
                return
            } else {
                if (IntentSourceHelper.isBackOpenProfile(intent)){
                    goBackOnExit = true
                }
            }
        }
        // A missing log extra is replaced by an empty TweetTrendLogBean, so the fragment is never
        // handed a null log.
        val logBean = log ?: TweetTrendLogBean()
        val frag = StandVideoFragment.newInstance(smId, container, logBean, push)
        supportFragmentManager.beginTransaction().replace(R.id.fm_stand_video, frag).commit()
        fragment = frag
    }


    override fun finish() {
        fragment?.refreshDetail()
        super.finish()
    }

    override fun onBackPressed() {
        // A true result from onResume2 consumes the press. False, or a null fragment, runs
        // navigateBack and then the default back handling.
        if(fragment?.onResume2()!= true){
            navigateBack()
            super.onBackPressed()
        }
    }

    private fun navigateBack() {
        val from = IntentSourceHelper.isPushIntent(intent)
        // For push intents whose top activity is null, MainActivity or SplashActivity, the player
        // detail link is opened instead and the profile jump is skipped.
        if (from) {
            val topActivity = StateManager.getInstance().topActivity
            if (topActivity == null || topActivity is MainActivity || topActivity is SplashActivity) {
                DeepLinkHandler.openUrl(this, SmLinks.builder.playerDetail(null))
                com.lorrenia.framework.utils.LogUtils.warn("StandVideoActivity", "goBackTo popular")
                return
            }
        }
        if (goBackOnExit){
            val userID = fragment?.getTweetUserId()
            if(!userID.isNullOrEmpty()){
                ActivityJumpUtil.openProfileById(this, userID)
            }
        }
    }

    override fun getPageName(): String = "video_detail"

    fun onRefresh() {
    }

    companion object {
        /**
         * Starts ContentActivity's detail rather than this activity, passing false and a null
         * argument along with the caller's values.
         */
        fun launch(context: Context, tweetId: String, container: TweetContainerBean, tweetTrendLogBean: TweetTrendLogBean?, playlistID: String?) {
            ContentActivity.LAUNCHER.startDetail(context, tweetId, container, false, tweetTrendLogBean, null, playlistID)
        }

    }

    override fun onResume() {
        super.onResume()
        PlayerFacade.pauseIfPlaying()
    }
}
