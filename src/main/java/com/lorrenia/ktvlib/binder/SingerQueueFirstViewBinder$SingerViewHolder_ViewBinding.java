/*
 * Binds the eight views of a first-row singer holder by looking each one up by id in the inflated
 * item view and casting it to its field type, and clears them again on unbind. The constructor
 * fills the fields as soon as the binding is created, so the holder can use them right away;
 * unbind may be called only once.
 */
package com.lorrenia.ktvlib.binder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.ktvlib.R;

public class SingerQueueFirstViewBinder$SingerViewHolder_ViewBinding implements Unbinder {
    private SingerQueueFirstViewBinder.SingerViewHolder target;

    /**
     * Each lookup throws if the id is missing from the layout or the view has another type, and
     * the quoted field name appears in that error.
     */
    public SingerQueueFirstViewBinder$SingerViewHolder_ViewBinding(SingerQueueFirstViewBinder.SingerViewHolder target, View source) {
        this.target = target;

        target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ViewGroup.class);
        target.coverImg = Utils.findRequiredViewAsType(source, R.id.civ_avatar_cover, "field 'coverImg'", ImageView.class);
        target.civAvatar = Utils.findRequiredViewAsType(source, R.id.civ_avatar, "field 'civAvatar'", BadgeAvatarView.class);
        target.tvPosition = Utils.findRequiredViewAsType(source, R.id.tv_position, "field 'tvPosition'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvSong = Utils.findRequiredViewAsType(source, R.id.tv_song, "field 'tvSong'", TextView.class);
        target.tvNewSingerFlag = Utils.findRequiredViewAsType(source, R.id.tv_new_singer_flag, "field 'tvNewSingerFlag'", TextView.class);

    }

    @Override
    public void unbind() {
        SingerQueueFirstViewBinder.SingerViewHolder target = this.target;
        // A second unbind fails fast instead of silently nulling an already released holder.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.rootView = null;
        target.coverImg = null;
        target.civAvatar = null;
        target.tvPosition = null;
        target.tvTime = null;
        target.tvName = null;
        target.tvSong = null;
        target.tvNewSingerFlag = null;

    }

}
