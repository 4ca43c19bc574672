/*
 * Fills the seven view fields of a MySongViewHolder from a given row view and nulls them on
 * unbind. This constructor is the only code here that sets those fields, because the holder makes
 * no bind call of its own. Unbind may run at most once, and after it the holder no longer
 * references any row view.
 */
package com.lorrenia.quasato.view.viewHolder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class MySongViewHolder_ViewBinding implements Unbinder {
    private MySongViewHolder target;

    public MySongViewHolder_ViewBinding(MySongViewHolder target, View source) {
        this.target = target;

        // Field names differ from the layout ids (songBgImg comes from following_user_photo,
        // singBtn from btn_follower_follow), so renaming an id means changing it here and in the
        // holder's annotation together.
        target.songBgImg = Utils.findRequiredViewAsType(source, R.id.following_user_photo, "field 'songBgImg'", ImageView.class);
        target.songName = Utils.findRequiredViewAsType(source, R.id.following_user_name, "field 'songName'", TextView.class);
        target.singerName = Utils.findRequiredViewAsType(source, R.id.mysong_singer_name, "field 'singerName'", TextView.class);
        target.singGoldCount = Utils.findRequiredViewAsType(source, R.id.sing_gold_count, "field 'singGoldCount'", TextView.class);
        target.singBtn = Utils.findRequiredViewAsType(source, R.id.btn_follower_follow, "field 'singBtn'", TextView.class);
        target.uploaderView = Utils.findRequiredViewAsType(source, R.id.mysongs_item_uploader, "field 'uploaderView'", TextView.class);
        target.singCountView = Utils.findRequiredViewAsType(source, R.id.mysongs_item_count, "field 'singCountView'", TextView.class);
    }

    @Override
    public void unbind() {
        MySongViewHolder target = this.target;
        // The target is read into a local and then cleared first, so a second unbind throws here
        // rather than nulling the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.songBgImg = null;
        target.songName = null;
        target.singerName = null;
        target.singGoldCount = null;
        target.singBtn = null;
        target.uploaderView = null;
        target.singCountView = null;
    }
}
