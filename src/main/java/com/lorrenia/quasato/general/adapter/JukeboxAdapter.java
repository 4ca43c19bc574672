/*
 * Lists songs for the jukebox, inflating one row layout per song and handing each row to
 * JukeboxHolder for display. A tap on a row's sing view opens the sing screen for that song
 * through SongNavigator, with a log record built from the page name given at construction and the
 * row position.
 */
package com.lorrenia.quasato.general.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.bean.SongList;
import com.lorrenia.quasato.general.jump.SongNavigator;

public class JukeboxAdapter extends LoadMoreAdapter<SongList.Song> {

	private String pageName;

	public JukeboxAdapter(Context context, String pageName) {
		super(context);
		this.pageName = pageName;
	}

	@Override
	protected boolean hasLoadMore() {
		return false;
	}

	@Override
	protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent,final int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ktv_jukebox_mysongs, parent, false);
		return new JukeboxHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		// The base call only adjusts footer layout params, and since hasLoadMore returns false no
		// load-more row is counted, so the position indexes getItems() directly.
		super.onBindViewHolder(holder, position);
		final SongList.Song song = getItems().get(position);
		((JukeboxHolder)holder).bind(song, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SongNavigator.jumpToKtvSing(JukeboxAdapter.this.context, song, song.getPos(), LogRecordBean.obtain(pageName, "", position));
			}
		});
	}
}
