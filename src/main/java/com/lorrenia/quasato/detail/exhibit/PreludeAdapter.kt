package com.lorrenia.quasato.detail.exhibit

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.extensions.findView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.player.media.PlayerItem
import com.lorrenia.quasato.tweet.model.TweetContainerBean

/**
 * The exhibit rows of a recording (audio and video): the row of ExhibitAdapter with gift and sing
 * buttons; its model carries the recording as the item the player plays.
 */
abstract class PreludeAdapter<V : PreludeAdapter.PreludeHolder<M>, M : PreludeAdapter.PreludeModel>(context: Context, fixedParams: Map<String, Any?>, override val interaction: PreludeInteraction) : ExhibitAdapter<V, M>(context, fixedParams, interaction) {

    override fun f(parent: ViewGroup): V {
        return super.f(parent).also { holder ->
            holder.lytGift.setOnClickListener { interaction.onGiftClicked(holder.model.container) }
            holder.lytSing.setOnClickListener { interaction.onSingClicked(holder.model.container) }
        }
    }

    abstract class PreludeHolder<T : PreludeModel>(view: View) : ExhibitHolder<T>(view) {
        val lytGift by findView<LinearLayout>(R.id.lyt_gift)

        val lytSing by findView<LinearLayout>(R.id.lyt_sing)
    }

    /**
     * A row model that the player plays: player is null when the tweet holds no recording.
     */
    abstract class PreludePlayer<T>(container: TweetContainerBean, logged: Boolean, val player: T?) : ExhibitModel(container, logged)

    abstract class PreludeModel(origin: TweetContainerBean, logged: Boolean, logRecordBean: LogRecordBean) :
        PreludePlayer<PlayerItem>(origin, logged, origin.tweetBean?.recoding?.let { PlayerItem().apply { recordings = it; logBean = logRecordBean } })

    interface PreludeInteraction : ExhibitInteraction {

        fun onGiftClicked(container: TweetContainerBean)

        fun onSingClicked(container: TweetContainerBean)
    }
}
