/*
 * Loading overlay for a live room. It inflates its layout into itself at construction and then
 * offers separate visuals: a ripple around the user's avatar, a rounded cover background, and a
 * three-step go-live countdown inflated lazily from a ViewStub. Callers move between them with
 * showRipple, showBroadcastAnimation and hideLoading, and isBroadcastDone reports whether the
 * countdown has ended. The cover loads once unless forced, and the load outcome is emitted as a
 * tag event through CacheManager.
 */
package com.lorrenia.livelib.room.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.event.LiveTagInfo;
import com.lorrenia.quasato.general.view.RippleBackground;
import com.lorrenia.quasato.general.view.transform.RoundCornerBorderTransform;

public class RoomLoadingView extends RelativeLayout {
    private ImageView avatarView;
    private RippleBackground rippleView;
    private ViewStub anchorStartStub;
    private ImageView rotationView;
    private ImageView numberView;
    private View broadcastContainer;
    /**
     * Counts rotation repeats so the number image can step down; reset on each
     * showBroadcastAnimation.
     */
    private int countdownStep = 0;
    /**
     * Set only when the countdown rotation ends.
     */
    private boolean broadcastDone = false;
    private ImageView blurBgView;

    /**
     * Set as soon as a load is started, not when it succeeds.
     */
    private boolean blurLoaded;

    public RoomLoadingView(Context context) {
        this(context, null);
    }

    /**
     * Each constructor path ends in exactly one call to init, so the layout is inflated once per
     * instance.
     */
    public RoomLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RoomLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflateLayout();
        bindViews();
    }

    /**
     * On OutOfMemoryError it requests garbage collection and retries once; a second failure
     * propagates to the constructor.
     */
    private void inflateLayout() {
        try {
            View.inflate(getContext(), getLayoutResId(), this);
        } catch (OutOfMemoryError e) {
            System.gc();
            View.inflate(getContext(), getLayoutResId(), this);
        }
    }

    protected int getLayoutResId() {
        return R.layout.live_room_loading;
    }

    protected void bindViews() {
        rippleView = findViewById(R.id.unstable_loading_container);
        avatarView = findViewById(R.id.unstable_loading_avatar);
        blurBgView = findViewById(R.id.live_blurbg);
    }

    public void showBackground() {
        findViewById(R.id.room_bg_root_view).setVisibility(View.VISIBLE);
    }

    public void setUserAvatarUrl(String url) {
        // A null or empty URL skips Glide and shows the unknown-avatar drawable directly.
        if (TextUtils.isEmpty(url)) {
            setUserAvatarResId(com.lorrenia.livelib.R.drawable.ic_avatar_unknow);
        } else {

            // The request uses the application instance as its Glide context and is sized at 50dp
            // square.
            GlideSdk.getRequestManager(App.INSTANCE)
                 .load(url)
                 .placeholder(com.lorrenia.livelib.R.drawable.ic_avatar_unknow)
                 .override(DimenUtils.dpToPx(50), DimenUtils.dpToPx(50))
                 .into(avatarView);
        }
    }

    public void loadBlurBackground(String url) {
        loadBlurBackground(url, false);
    }

    /**
     * force reloads even when a cover was already requested. Both listener methods return false,
     * so Glide still places the result or the error into blurBgView.
     */
    public void loadBlurBackground(String url, boolean force) {
        if (force || !blurLoaded) {
            GlideSdk.getRequestManager(getContext().getApplicationContext())
                    .load(url)
                    .placeholder(com.lorrenia.livelib.R.drawable.ic_avatar_unknow)
                    .transform(new RoundCornerBorderTransform(getContext(), 5, 2))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            CacheManager.getInstance()
                                        .emit(new LiveTagInfo("loading_view_blur_load_fail", 100));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            CacheManager.getInstance()
                                        .emit(new LiveTagInfo("loading_view_blur_load_success", 100));
                            return false;
                        }
                    })
                    .into(blurBgView);
            // The view is made visible at full alpha immediately, before the load completes; the
            // alpha reset undoes the fade to 0 in hideLoading.
            blurLoaded = true;
            blurBgView.setAlpha(1f);
            blurBgView.setVisibility(View.VISIBLE);
        }
    }

    public void setUserAvatarResId(int resId) {
        avatarView.setImageResource(resId);
    }

    /**
     * The stub is inflated only on the first call, but the views are looked up each time. The
     * rotation makes 3 turns of 1000ms each (repeat count 2), with a 300ms delay before the first,
     * and it hides the ripple and cover.
     */
    public void showBroadcastAnimation() {
        if (anchorStartStub == null) {
            anchorStartStub = findViewById(R.id.live_room_anchor_start_load_stub);
            anchorStartStub.inflate();
            anchorStartStub.setVisibility(View.VISIBLE);
        }
        rotationView = findViewById(R.id.golive_rotation);
        numberView = findViewById(R.id.golive_num);
        broadcastContainer = findViewById(R.id.golive_bg_container);
        countdownStep = 0;

        LogUtils.warn("LoadingAnimation", "showBroadcastAnimation");
        RotateAnimation rotateAnimation =
                new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setStartOffset(300);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setRepeatCount(2);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The countdown views are hidden before the done flag is set.
                hideBroadcastAnimation();
                broadcastDone = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Removes the 300ms delay for the remaining turns. After the first turn the number
                // image changes to live_start_2, and after the second to live_start_1.
                rotateAnimation.setStartOffset(0);
                countdownStep++;
                if (countdownStep == 1) {
                    numberView.setImageResource(R.drawable.live_start_2);
                } else if (countdownStep == 2) {
                    numberView.setImageResource(R.drawable.live_start_1);
                }
            }
        });
        rotationView.startAnimation(rotateAnimation);
        broadcastContainer.setVisibility(View.VISIBLE);
        rippleView.setVisibility(View.GONE);
        blurBgView.setVisibility(View.GONE);
    }

    /**
     * Before the first showBroadcastAnimation both views are null and this only logs. The drawable
     * is cleared, so the rotation image is gone until the layout supplies it again.
     */
    public void hideBroadcastAnimation() {
        LogUtils.warn("LoadingAnimation", "hideBroadcastAnimation");

        if (rotationView != null) {
            rotationView.clearAnimation();
            rotationView.setImageDrawable(null);
        }

        if (broadcastContainer != null) {
            broadcastContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Hides the countdown container if it was ever looked up, then starts the ripple.
     */
    public void showRipple() {
        if (broadcastContainer != null) broadcastContainer.setVisibility(View.GONE);
        rippleView.setVisibility(View.VISIBLE);
        rippleView.startRippleAnimation();
    }

    /**
     * Leaves blurBgView at alpha 0; loadBlurBackground restores it to 1.
     */
    public void hideLoading() {
        rippleView.stopRippleAnimation();
        rippleView.setVisibility(View.GONE);
        blurBgView.animate()
                  .alpha(0f)
                  .setDuration(150)
                  .start();
        blurBgView.setVisibility(View.GONE);
    }

    public boolean isBroadcastDone() {
        return broadcastDone;
    }
}
