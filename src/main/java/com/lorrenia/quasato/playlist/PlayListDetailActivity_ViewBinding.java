/*
 * Wires PlayListDetailActivity's view fields and back-button click to views found under a root
 * view, and undoes it on unbind. ButterKnife.bind(this, listHeader) uses the two-argument
 * constructor, so every lookup runs inside the playlist header.
 */
package com.lorrenia.quasato.playlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class PlayListDetailActivity_ViewBinding implements Unbinder {
    private PlayListDetailActivity activity;
    private View backClickListenerView;

    public PlayListDetailActivity_ViewBinding(PlayListDetailActivity activity) {
        // Falls back to the window's decor view as the search root.
        this(activity, activity.getWindow().getDecorView());
    }

    public PlayListDetailActivity_ViewBinding(PlayListDetailActivity activity, View view) {
        this.activity = activity;
        // findRequiredView throws if back_iv is missing, with a message naming the field and
        // method that needed it.
        View view2 = Utils.findRequiredView(view, R.id.back_iv, "field 'backIv' and method 'onClick'");
        activity.backIv = Utils.castView(view2, R.id.back_iv, "field 'backIv'", ImageView.class);
        // Kept so unbind can detach the click listener.
        backClickListenerView = view2;
        // DebouncingOnClickListener ignores repeat clicks in quick succession, so a double tap
        // calls finish only once.
        view2.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                activity.onClick();
            }
        });
        activity.playListCoverIv = Utils.findRequiredViewAsType(view, R.id.play_list_cover_iv, "field 'playListCoverIv'", ImageView.class);
        activity.playListTitleTv = Utils.findRequiredViewAsType(view, R.id.play_list_title_tv, "field 'playListTitleTv'", TextView.class);
        activity.playListListenTv = Utils.findRequiredViewAsType(view, R.id.play_list_listen_num_tv, "field 'playListListenTv'", TextView.class);
        activity.playListSongNumTv = Utils.findRequiredViewAsType(view, R.id.play_list_song_num_tv, "field 'playListSongNumTv'", TextView.class);
    }

    @Override
    public void unbind() {
        // A second unbind throws, because the first one nulls the activity reference.
        PlayListDetailActivity activity = this.activity;
        if (activity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;
            activity.backIv = null;
            activity.playListCoverIv = null;
            activity.playListTitleTv = null;
            activity.playListListenTv = null;
            activity.playListSongNumTv = null;
            backClickListenerView.setOnClickListener(null);
            backClickListenerView = null;
        }
    }
}
