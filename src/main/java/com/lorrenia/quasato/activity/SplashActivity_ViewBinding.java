/*
 * Wires SplashActivity's view fields and click handlers from a root view, and undoes that wiring
 * in unbind. The launch image, the surface view and the timing block each get a click handler,
 * calling clickLunchImg, clickLunchVideo and clickSkip respectively. Those three views are also
 * held here so unbind can detach their listeners. Every lookup is required, so a layout missing
 * any of these ids fails at bind time with an exception naming the field.
 */
package com.lorrenia.quasato.activity;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorrenia.framework.utils.performance.WatchFrameLayout;
import com.lorrenia.quasato.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    private View launchBgView;

    private View surfaceBgView;

    private View timingSkipView;

    public SplashActivity_ViewBinding(SplashActivity target) {
        // With only the activity given, its window decor view is the root that all ids are
        // searched under.
        this(target, target.getWindow().getDecorView());
    }

    public SplashActivity_ViewBinding(final SplashActivity target, View source) {
        this.target = target;

        View view;
        target.mWatchFrameLayout = Utils.findRequiredViewAsType(source, R.id.root_watch_layout, "field 'mWatchFrameLayout'", WatchFrameLayout.class);
        // One lookup serves both the field and the click handler; the cast to ImageView happens
        // separately so a type mismatch is reported against the field.
        view = Utils.findRequiredView(source, R.id.iv_launch_bg, "field 'mLaunchImageView' and method 'clickLunchImg'");
        target.mLaunchImageView = Utils.castView(view, R.id.iv_launch_bg, "field 'mLaunchImageView'", ImageView.class);
        launchBgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLunchImg();
            }
        });
        view = Utils.findRequiredView(source, R.id.surfaceview_launch_bg, "field 'mSurfaceView' and method 'clickLunchVideo'");
        target.mSurfaceView = Utils.castView(view, R.id.surfaceview_launch_bg, "field 'mSurfaceView'", SurfaceView.class);
        surfaceBgView = view;
        // Debouncing drops further clicks until the current one is handled, so a quick double tap
        // on the video starts clickLunchVideo once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLunchVideo();
            }
        });
        target.timingText = Utils.findRequiredViewAsType(source, R.id.launch_timing_count, "field 'timingText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_launch_timing, "field 'timingView' and method 'clickSkip'");
        // timingView is kept as a plain View with no cast, while the count text inside it is bound
        // separately as a TextView.
        target.timingView = view;
        timingSkipView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSkip();
            }
        });
        target.mLaunchLogo = Utils.findRequiredViewAsType(source, R.id.iv_launch_logo, "field 'mLaunchLogo'", ImageView.class);
        // mIvLaunchBgTvp is also bound without a type check, so any view kind with this id is
        // accepted.
        target.mIvLaunchBgTvp = Utils.findRequiredView(source, R.id.iv_launch_bg_tvp, "field 'mIvLaunchBgTvp'");
        target.mFlAdContainer = Utils.findRequiredViewAsType(source, R.id.fl_adcontainer_activity_splash, "field 'mFlAdContainer'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        SplashActivity target = this.target;
        // A second unbind throws because target was cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWatchFrameLayout = null;
        target.mLaunchImageView = null;
        target.mSurfaceView = null;
        target.timingText = null;
        target.timingView = null;
        target.mLaunchLogo = null;
        target.mIvLaunchBgTvp = null;
        target.mFlAdContainer = null;

        // Listeners are cleared so these views stop referencing the activity through the anonymous
        // handlers.
        launchBgView.setOnClickListener(null);
        launchBgView = null;
        surfaceBgView.setOnClickListener(null);
        surfaceBgView = null;
        timingSkipView.setOnClickListener(null);
        timingSkipView = null;
    }
}
