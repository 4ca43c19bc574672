/*
 * Wires SingerSongListActivity's view fields and click handlers from a root view, and undoes that
 * wiring in unbind. Each required lookup fails with an exception if the id is missing or the view
 * has the wrong type, naming the field or method it was meant for. The three clickable views are
 * also held here so unbind can clear their listeners after the activity's fields are nulled.
 */
package com.lorrenia.quasato.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.view.PlayStatusBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SingerSongListActivity_ViewBinding implements Unbinder {
    private SingerSongListActivity target;

    private View searchView;

    private View playStatusView;

    private View backView;

    public SingerSongListActivity_ViewBinding(SingerSongListActivity target) {
        // With only the activity given, the window's decor view is used as the root for every
        // lookup.
        this(target, target.getWindow().getDecorView());
    }

    public SingerSongListActivity_ViewBinding(final SingerSongListActivity target, View source) {
        this.target = target;

        View view;
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.search_iv, "field 'searchIv' and method 'search'");
        target.searchIv = Utils.castView(view, R.id.search_iv, "field 'searchIv'", ImageView.class);
        searchView = view;
        // The debouncing listener drops further clicks until the current one has been handled, so
        // a fast double tap opens search once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.search();
            }
        });
        view = Utils.findRequiredView(source, R.id.play_status_bar, "field 'playStatusBar' and method 'onPlayStatusClick'");
        target.playStatusBar = Utils.castView(view, R.id.play_status_bar, "field 'playStatusBar'", PlayStatusBar.class);
        playStatusView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPlayStatusClick();
            }
        });
        target.bannerLayout = Utils.findRequiredViewAsType(source, R.id.banner_layout, "field 'bannerLayout'", RelativeLayout.class);
        target.duetGuideTv = Utils.findRequiredViewAsType(source, R.id.duet_guide_tv, "field 'duetGuideTv'", TextView.class);
        target.btnJoin = Utils.findRequiredViewAsType(source, R.id.btn_join, "field 'btnJoin'", TextView.class);
        // The back icon has no field on the activity; it is looked up only to attach the back()
        // handler.
        view = Utils.findRequiredView(source, R.id.back_iv, "method 'back'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.back();
            }
        });
    }

    @Override
    public void unbind() {
        SingerSongListActivity target = this.target;
        // A second unbind throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields are nulled, so any later unbind hits the guard
        // above.
        this.target = null;

        target.titleTv = null;
        target.searchIv = null;
        target.playStatusBar = null;
        target.bannerLayout = null;
        target.duetGuideTv = null;
        target.btnJoin = null;

        // Listeners are removed so the views no longer hold the anonymous listeners that reference
        // the activity.
        searchView.setOnClickListener(null);
        searchView = null;
        playStatusView.setOnClickListener(null);
        playStatusView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
