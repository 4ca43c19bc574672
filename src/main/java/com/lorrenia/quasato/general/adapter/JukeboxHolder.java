/*
 * Fills one jukebox row from a song: title and artist text, an uploader line, a sing count and a
 * rounded cover image, plus a click listener on the sing view. ButterKnife injects the views
 * through the generated JukeboxHolder_ViewBinding. For logging, the holder names itself as page
 * jukebox and source my_songs.
 */
package com.lorrenia.quasato.general.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.bean.SongBean;

public class JukeboxHolder extends RecyclerView.ViewHolder implements LogRecordSource {

	@BindView(R.id.mysongs_item_head)
	public ImageView headImageView;

	@BindView(R.id.mysongs_item_name)
	public TextView nameTextView;

	@BindView(R.id.mysongs_item_follower_num)
	public TextView followerNumTextView;


	@BindView(R.id.tv_sing)
	public View singLyt;

	@BindView(R.id.mysongs_item_uploader)
	public TextView uploaderView;

	@BindView(R.id.mysongs_item_count)
	public TextView countView;

	public JukeboxHolder(View itemView) {
		super(itemView);
		ButterKnife.bind(this, itemView);
	}

	public void bind(final SongBean song, View.OnClickListener onClickListener) {

		nameTextView.setText(song.title);

		followerNumTextView.setText(song.artist);

		// With a description, the line shows it beside the uploader icon; without one, it falls
		// back to the app name and the official icon, so the line is visible in both branches.
		if (!TextUtils.isEmpty(song.description)) {
			uploaderView.setText(song.description);
			uploaderView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_song_uploader, 0, 0, 0);
			uploaderView.setVisibility(View.VISIBLE);
		} else {
			uploaderView.setText(R.string.app_name);
			uploaderView.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.icon_song_official, 0, 0, 0);
			uploaderView.setVisibility(View.VISIBLE);
		}

		// A count of zero hides the view entirely rather than showing 0.
		if (song.sing_count != 0) {
			countView.setVisibility(View.VISIBLE);
			countView.setText(String.valueOf(song.sing_count));
		} else {
			countView.setVisibility(View.GONE);
		}

		// The same placeholder covers loading and failure, and the corners are rounded by 2 dp
		// converted to pixels.
		GlideSdk.getRequestManager(itemView.getContext()).load(song.cover_image)
				.placeholder(R.drawable.song_place_holder)
				.error(R.drawable.song_place_holder)
				.transform(new RoundedCorners(DimenUtils.dpToPx(2.0F)))
				.into(headImageView);
		singLyt.setOnClickListener(onClickListener);
	}

	@Override
	public String getPage() {
		return "jukebox";
	}

	@Override
	public String getSource() {
		return "my_songs";
	}
}
