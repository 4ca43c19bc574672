/*
 * Attaches the seven views of a party ranking row to a TopRoomBinder holder by resource id. Each
 * lookup checks both presence and type, so a layout lacking one of these ids fails when the holder
 * is created, not later when bindItem writes to a null field. unbind first clears the target
 * reference, then nulls every field, so the holder drops its views. The string given with each
 * lookup is the field name used in the error message and matches the holder's field exactly,
 * including rank_room_starlinght.
 */
package com.lorrenia.ktvlib.binder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.ktvlib.R;

public class PartyRankingTopRoomBinder$TopRoomBinder_ViewBinding implements Unbinder {
	private PartyRankingTopRoomBinder.TopRoomBinder target;

	public PartyRankingTopRoomBinder$TopRoomBinder_ViewBinding(PartyRankingTopRoomBinder.TopRoomBinder target, View source) {
		this.target = target;

		target.rank_level_txt = Utils.findRequiredViewAsType(source, R.id.rank_level_txt, "field 'rank_level_txt'", TextView.class);
		target.img_room_cover = Utils.findRequiredViewAsType(source, R.id.img_room_cover, "field 'img_room_cover'", ImageView.class);
		target.rank_room_level = Utils.findRequiredViewAsType(source, R.id.rank_room_level, "field 'rank_room_level'", ImageView.class);
		target.img_room_cover_border = Utils.findRequiredViewAsType(source, R.id.img_room_cover_border, "field 'img_room_cover_border'", ImageView.class);
		target.rank_room_name = Utils.findRequiredViewAsType(source, R.id.rank_room_name, "field 'rank_room_name'", TextView.class);
		target.rank_room_id = Utils.findRequiredViewAsType(source, R.id.rank_room_id, "field 'rank_room_id'", TextView.class);
		target.rank_room_starlinght = Utils.findRequiredViewAsType(source, R.id.rank_room_starlinght, "field 'rank_room_starlinght'", TextView.class);
	}

	@Override
	public void unbind() {
		PartyRankingTopRoomBinder.TopRoomBinder target = this.target;
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Clearing target before the fields makes a repeated unbind hit the null check above and
		// throw IllegalStateException.
		this.target = null;

		target.rank_level_txt = null;
		target.img_room_cover = null;
		target.rank_room_level = null;
		target.img_room_cover_border = null;
		target.rank_room_name = null;
		target.rank_room_id = null;
		target.rank_room_starlinght = null;
	}
}
