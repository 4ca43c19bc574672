/*
 * Connects LiveContributeRankActivity's @BindView fields and its onViewClicked handler to views in
 * the activity's layout. The constructor finds each required view by id and fills the eight
 * fields. It also gives txt_jump and imb_backward debouncing listeners that both call
 * onViewClicked, which tells the two apart by view id. unbind nulls the eight fields and removes
 * both listeners through the kept view references; calling it twice throws IllegalStateException.
 */
package com.lorrenia.livelib.room;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.livelib.R;

public class LiveContributeRankActivity_ViewBinding implements Unbinder {
    private LiveContributeRankActivity target;

    private View jumpView;

    private View backView;

    public LiveContributeRankActivity_ViewBinding(LiveContributeRankActivity target) {
        // Searches from the decor view, so it only works after a content view is set. The activity
        // satisfies this by binding in onContentChanged.
        this(target, target.getWindow().getDecorView());
    }

    public LiveContributeRankActivity_ViewBinding(final LiveContributeRankActivity target,
            View source) {
        this.target = target;

        View view;
        target.titleTv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'titleTv'", TextView.class);
        target.searchIv = butterknife.internal.Utils.findRequiredView(source, R.id.imb_rule, "field 'searchIv'");
        target.iconIv = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.icon_iv, "field 'iconIv'", AvatarView.class);
        // txt_jump is found as a plain View to attach the listener, then cast for the TextView
        // field. castView throws if the view with that id is of another type.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.txt_jump, "field 'txtJump' and method 'onViewClicked'");
        target.txtJump = butterknife.internal.Utils.castView(view, R.id.txt_jump, "field 'txtJump'", TextView.class);
        jumpView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.txtContent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_content, "field 'txtContent'", TextView.class);
        target.bottomLayout = butterknife.internal.Utils.findRequiredView(source, R.id.bottom_lyt, "field 'bottomLayout'");
        target.tabLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.live_contribute_tab_layout, "field 'tabLayout'", SlidingTabLayout.class);
        target.viewPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.live_contribute_view_pager, "field 'viewPager'", ViewPager.class);
        // imb_backward has no field on the activity, only the click handler, so this view is kept
        // solely for unbind.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.imb_backward, "method 'onViewClicked'");
        backView = view;
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        LiveContributeRankActivity target = this.target;
        // The target is cleared before the fields, so a second unbind finds null and throws
        // instead of touching views again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleTv = null;
        target.searchIv = null;
        target.iconIv = null;
        target.txtJump = null;
        target.txtContent = null;
        target.bottomLayout = null;
        target.tabLayout = null;
        target.viewPager = null;

        jumpView.setOnClickListener(null);
        jumpView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
