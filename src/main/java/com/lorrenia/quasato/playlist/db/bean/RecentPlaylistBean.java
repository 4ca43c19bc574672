/*
 * Pairs one stored SongRecord row with the Recordings object parsed from its JSON; the media
 * object is null when parsing failed.
 */
package com.lorrenia.quasato.playlist.db.bean;

import com.lorrenia.quasato.SongRecord;
import com.lorrenia.quasato.general.bean.Recordings;

public class RecentPlaylistBean {
	private Recordings mediaBean;
	private SongRecord recentPlaylist;

	public Recordings getMediaBean() {
		return mediaBean;
	}

	public void setMediaBean(Recordings mediaBean) {
		this.mediaBean = mediaBean;
	}

	public SongRecord getRecentPlaylist() {
		return recentPlaylist;
	}

	public void setRecentPlaylist(SongRecord recentPlaylist) {
		this.recentPlaylist = recentPlaylist;
	}
}
