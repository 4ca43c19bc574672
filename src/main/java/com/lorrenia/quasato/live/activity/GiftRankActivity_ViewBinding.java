/*
 * Binds the gift ranking screen's views into fields of GiftRankActivity and sends clicks on the
 * jump text, the back button and the empty-state refresh area to that activity's single
 * onViewClicked handler. The constructor looks up every view by id under one root view, and unbind
 * later clears those fields and detaches the listeners. The three View fields keep hold of the
 * clickable views so unbind can remove their listeners, since two of those views have no activity
 * field of their own. unbind must run after the constructor and only once; a second call throws.
 */
package com.lorrenia.quasato.live.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

public class GiftRankActivity_ViewBinding implements Unbinder {
    private GiftRankActivity target;

    private View txtJumpView;

    private View backwardView;

    private View refreshView;

    public GiftRankActivity_ViewBinding(GiftRankActivity target) {
        // Using the window's decor view as the root requires the activity's content view to be set
        // already; otherwise every required lookup below fails.
        this(target, target.getWindow().getDecorView());
    }

    public GiftRankActivity_ViewBinding(final GiftRankActivity target, View source) {
        this.target = target;

        // Each findRequiredView call throws IllegalStateException naming the quoted field when its
        // id is absent. A layout that drops one of these ids therefore fails here, not later as a
        // null field.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", XRecyclerView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'titleTv'", TextView.class);
        target.searchIv = Utils.findRequiredView(source, R.id.imb_rule, "field 'searchIv'");
        target.lytError = Utils.findRequiredView(source, R.id.lyt_error, "field 'lytError'");
        target.iconIv = Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", AvatarView.class);
        // The jump view is both the txtJump field and a click source, so it is looked up once and
        // then cast to TextView.
        View view = Utils.findRequiredView(source, R.id.txt_jump, "field 'txtJump' and method 'onViewClicked'");
        target.txtJump = Utils.castView(view, R.id.txt_jump, "field 'txtJump'", TextView.class);
        txtJumpView = view;
        // The debouncing listener filters rapid repeat clicks before forwarding the view, so
        // onViewClicked must tell the three sources apart by the clicked view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        target.txtContent = Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'txtContent'", TextView.class);
        target.lytLoading = Utils.findRequiredViewAsType(source, R.id.lyt_loading, "field 'lytLoading'", STLoadingView.class);
        target.bottomLayout = Utils.findRequiredView(source, R.id.bottom_lyt, "field 'bottomLayout'");
        backwardView = Utils.findRequiredView(source, R.id.imb_backward, "method 'onViewClicked'");
        backwardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

        refreshView = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "method 'onViewClicked'");
        refreshView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });

    }

    @Override
    public void unbind() {
        GiftRankActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before anything else is what makes a repeated unbind throw instead of
        // nulling fields a second time.
        this.target = null;

        target.recyclerView = null;
        target.titleTv = null;
        target.searchIv = null;
        target.lytError = null;
        target.iconIv = null;
        target.txtJump = null;
        target.txtContent = null;
        target.lytLoading = null;
        target.bottomLayout = null;

        txtJumpView.setOnClickListener(null);
        txtJumpView = null;
        backwardView.setOnClickListener(null);
        backwardView = null;
        refreshView.setOnClickListener(null);
        refreshView = null;

    }
}
