/*
 * Connects each view field of the first-place room row holder to its layout view and releases them
 * again. The constructor looks up each view in the inflated row by id, checks its type and stores
 * it in the holder. unbind() drops its own reference to the holder first and then nulls every
 * field. A second unbind() therefore finds no holder and throws instead of clearing twice.
 */
package com.lorrenia.ktvlib.binder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.ktvlib.R;

public class PartyRankingTopRoomFirstBinder$TopRoomBinder_ViewBinding implements Unbinder {
    private PartyRankingTopRoomFirstBinder.TopRoomBinder target;

    /**
     * Runs from ButterKnife.bind in the holder's constructor, so the fields are filled before the
     * binder's onBindViewHolder2 reads them.
     */
    public PartyRankingTopRoomFirstBinder$TopRoomBinder_ViewBinding(PartyRankingTopRoomFirstBinder.TopRoomBinder target, View source) {
        this.target = target;

        // If the id is missing or the view has another type, the lookup fails with an error that
        // names the quoted field.
        target.rank_level_backgournd = Utils.findRequiredViewAsType(source, R.id.rank_level_backgournd, "field 'rank_level_backgournd'", ImageView.class);
        target.rank_level_txt = Utils.findRequiredViewAsType(source, R.id.rank_level_txt, "field 'rank_level_txt'", TextView.class);
        target.img_room_cover = Utils.findRequiredViewAsType(source, R.id.img_room_cover, "field 'img_room_cover'", ImageView.class);
        target.img_room_cover_border = Utils.findRequiredViewAsType(source, R.id.img_room_cover_border, "field 'img_room_cover_border'", ImageView.class);
        target.rank_room_level = Utils.findRequiredViewAsType(source, R.id.rank_room_level, "field 'rank_room_level'", ImageView.class);
        target.rank_room_name = Utils.findRequiredViewAsType(source, R.id.rank_room_name, "field 'rank_room_name'", TextView.class);
        target.rank_room_id = Utils.findRequiredViewAsType(source, R.id.rank_room_id, "field 'rank_room_id'", TextView.class);
        target.rank_room_online = Utils.findRequiredViewAsType(source, R.id.rank_room_online, "field 'rank_room_online'", TextView.class);
        target.rank_room_queue = Utils.findRequiredViewAsType(source, R.id.rank_room_queue, "field 'rank_room_queue'", TextView.class);
        target.rank_room_starlinght = Utils.findRequiredViewAsType(source, R.id.rank_room_starlinght, "field 'rank_room_starlinght'", TextView.class);
        // The field name differs from the layout id; the quoted description names the field, so a
        // failure points to roomMultiVoice.
        target.roomMultiVoice = Utils.findRequiredViewAsType(source, R.id.img_room_multi_voice_mode_ll, "field 'roomMultiVoice'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        PartyRankingTopRoomFirstBinder.TopRoomBinder target = this.target;
        // A null target means unbind already ran, and this call is rejected.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rank_level_backgournd = null;
        target.rank_level_txt = null;
        target.img_room_cover = null;
        target.img_room_cover_border = null;
        target.rank_room_level = null;
        target.rank_room_name = null;
        target.rank_room_id = null;
        target.rank_room_online = null;
        target.rank_room_queue = null;
        target.rank_room_starlinght = null;
        target.roomMultiVoice = null;
    }
}
