/*
 * Connects ActiveShareActivity's eight view fields and two click handlers to views in its layout,
 * and undoes that in unbind. The constructor looks up each id under the source view, casts each
 * view to its field's type, and keeps the share button and close view so their listeners can be
 * removed later. Unbind nulls the target, the fields and the listeners, and throws if it is called
 * a second time.
 */
package com.lorrenia.quasato.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class ActiveShareActivity_ViewBinding implements Unbinder {
    private ActiveShareActivity target;

    /**
     * Kept only so that unbind can detach the click listeners on these two views.
     */
    private View viewShareBtn;
    private View viewClose;

    public ActiveShareActivity_ViewBinding(ActiveShareActivity target) {
        // Searches from the window's decor view, which only holds the layout after setContentView.
        this(target, target.getWindow().getDecorView());
    }

    public ActiveShareActivity_ViewBinding(final ActiveShareActivity target, View source) {
        this.target = target;

        View view;
        target.activeShareActShareIvBlur = Utils.findRequiredViewAsType(source, R.id.active_share_act_share_iv_blur, "field 'activeShareActShareIvBlur'", ImageView.class);
        target.activeShareActShareCover = Utils.findRequiredViewAsType(source, R.id.active_share_act_share_cover, "field 'activeShareActShareCover'", ImageView.class);
        target.activeShareActShareSongName = Utils.findRequiredViewAsType(source, R.id.active_share_act_share_song_name, "field 'activeShareActShareSongName'", TextView.class);
        target.activeShareActShareArtist = Utils.findRequiredViewAsType(source, R.id.active_share_act_share_artist, "field 'activeShareActShareArtist'", TextView.class);
        // The share button fills a field and also receives a click handler, so it is looked up
        // once and then cast to FrameLayout.
        view = Utils.findRequiredView(source, R.id.active_share_act_share_btn, "field 'activeShareActShareBtn' and method 'onViewClicked'");
        target.activeShareActShareBtn = Utils.castView(view, R.id.active_share_act_share_btn, "field 'activeShareActShareBtn'", FrameLayout.class);
        viewShareBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.activeShareActShareDate = Utils.findRequiredViewAsType(source, R.id.active_share_act_share_date, "field 'activeShareActShareDate'", TextView.class);
        target.activeShareActShareTv = Utils.findRequiredViewAsType(source, R.id.active_share_act_share_tv, "field 'activeShareActShareTv'", TextView.class);
        target.activeShareActShareRv = Utils.findRequiredViewAsType(source, R.id.active_share_act_share_rv, "field 'activeShareActShareRv'", RecyclerView.class);
        // The close view has no field; it is looked up only to attach onCloseClicked.
        view = Utils.findRequiredView(source, R.id.active_share_act_close, "method 'onCloseClicked'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCloseClicked();
            }
        });
    }

    @Override
    public void unbind() {
        ActiveShareActivity target = this.target;
        // A second unbind throws because the target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.activeShareActShareIvBlur = null;
        target.activeShareActShareCover = null;
        target.activeShareActShareSongName = null;
        target.activeShareActShareArtist = null;
        target.activeShareActShareBtn = null;
        target.activeShareActShareDate = null;
        target.activeShareActShareTv = null;
        target.activeShareActShareRv = null;

        // Removing the listeners stops these views from keeping the activity reachable through the
        // click handlers.
        viewShareBtn.setOnClickListener(null);
        viewShareBtn = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}
