/*
 * Supplies the music-video card for a tweet-music list and reuses TrendTweetMusicAdapter3's
 * binding. newHolder inflates item_sing_subpage_music_video into a TrendRecordingTweetViewHolder.
 * bind runs the parent's f binding first and then tags mLytCoverInner. The constructor passes the
 * item listener and params straight to the parent, with true as the third argument.
 */
package com.lorrenia.quasato.sing.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.lorrenia.framework.view.AspectFrameLayout
import com.lorrenia.quasato.R
import com.lorrenia.quasato.sing.card.TrendRecordingTweetViewHolder
import com.lorrenia.quasato.trend.adapter2.TrendTweetMusicAdapter3
import com.lorrenia.quasato.trend.bean.TrendTweetMusicAudioViewModel

class SingMusicVideoDelegate(itemListener: TrendTweetMusicAdapter3.TrendItemListener<TrendTweetMusicAudioViewModel>?, params: Map<String, Any>?)
	: TrendTweetMusicAdapter3<TrendRecordingTweetViewHolder, TrendTweetMusicAudioViewModel>(itemListener, params, true) {
	override fun newHolder(parent: ViewGroup): TrendRecordingTweetViewHolder {
		return createViewHolder(parent)
	}

	override fun f(holder: TrendRecordingTweetViewHolder, model: TrendTweetMusicAudioViewModel) {
		bind(holder, model)
	}

	fun createViewHolder(parent: ViewGroup): TrendRecordingTweetViewHolder {
		return TrendRecordingTweetViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sing_subpage_music_video, parent, false))
	}

	fun bind(holder: TrendRecordingTweetViewHolder, model: TrendTweetMusicAudioViewModel)  {
		super.f(holder, model)
		// Runs after super.f, so this replaces any plain tag the parent binding set on the cover
		// layout. The tag value is the AspectFrameLayout class object itself.
		holder.mLytCoverInner.setTag(AspectFrameLayout::class.java)
	}
}
