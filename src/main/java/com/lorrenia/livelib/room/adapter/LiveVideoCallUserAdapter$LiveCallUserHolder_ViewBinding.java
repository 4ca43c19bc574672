/*
 * Looks up nine views of a LiveVideoCallUserAdapter.LiveCallUserHolder in its row view and assigns
 * them to the holder's fields, casting the typed ones to their classes. unbind sets the same nine
 * fields and the target to null. The constructor must run before the holder reads its fields, and
 * unbind can run only once; a second call throws IllegalStateException.
 */
package com.lorrenia.livelib.room.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.common.view.shimmer.LinearGradientTextView;
import com.lorrenia.livelib.R;

public class LiveVideoCallUserAdapter$LiveCallUserHolder_ViewBinding implements Unbinder {
    private LiveVideoCallUserAdapter.LiveCallUserHolder target;

    public LiveVideoCallUserAdapter$LiveCallUserHolder_ViewBinding(LiveVideoCallUserAdapter.LiveCallUserHolder target, View source) {
        this.target = target;
        // The two layout containers are bound as plain View with no cast, so any view type at
        // these ids is accepted.
        target.lyt_root = Utils.findRequiredView(source, R.id.live_room_online_user_item_root, "field 'lyt_root'");
        target.lyt_userInfo = Utils.findRequiredView(source, R.id.lyt_connection_user_container, "field 'lyt_userInfo'");
        target.tv_longclick_name = Utils.findRequiredViewAsType(source, R.id.tv_longclick_username, "field 'tv_longclick_name'", TextView.class);
        target.iv_avatar = Utils.findRequiredViewAsType(source, R.id.iv_user_avatar, "field 'iv_avatar'", ImageView.class);
        // The view at tv_username must be a LinearGradientTextView, because the lookup casts to
        // that class.
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_username, "field 'tv_name'", LinearGradientTextView.class);
        target.tv_user_type = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_user_type'", TextView.class);
        target.tv_video_call = Utils.findRequiredViewAsType(source, R.id.txt_video_call, "field 'tv_video_call'", TextView.class);
        target.iv_verified = Utils.findRequiredViewAsType(source, R.id.iv_verified, "field 'iv_verified'", ImageView.class);
        target.tv_star_count = Utils.findRequiredViewAsType(source, R.id.tv_star_num, "field 'tv_star_count'", TextView.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        LiveVideoCallUserAdapter.LiveCallUserHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first means a repeated unbind fails at the null check instead of nulling
        // fields twice.
        this.target = null;
        target.lyt_root = null;
        target.lyt_userInfo = null;
        target.tv_longclick_name = null;
        target.iv_avatar = null;
        target.tv_name = null;
        target.tv_user_type = null;
        target.tv_video_call = null;
        target.iv_verified = null;
        target.tv_star_count = null;
    }
}
