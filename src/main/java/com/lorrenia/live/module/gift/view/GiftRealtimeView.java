/*
 * Plays a live gift with combo counting. The enter animation runs with the icon hidden; when it
 * ends, the icon fades and slides in and the count text appears. A main-looper Handler drives the
 * exit: message 1, rescheduled 2000 ms after every count update, starts the exit animation, whose
 * end dismisses the view; message 2 dismisses at once. incrementCount raises the multiplier and
 * restarts the 2 s timer, and dismissNow queues message 2 unless an exit has begun. release clears
 * and drops the handler, after which neither scheduling nor dismissNow does anything.
 */
package com.lorrenia.live.module.gift.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.live.R;
import com.lorrenia.live.model.GiftPlayModel;

/**
 * 实时播放的礼物视图，支持连击计数
 */
class GiftRealtimeView extends GiftPlayItemView {

    private static final String TAG = GiftRealtimeView.class.getName();
    /**
     * Number of combo hits, starting at 1; it multiplies the model's count in buildCountText.
     */
    private int countMultiplier = 1;
    private Animation textShowAnimation;
    /**
     * Set once either exit path begins; after that dismissNow returns false.
     */
    private boolean animating = false;
    private Handler handler = null;
    @Override
    protected int getLayoutResId() {
        return R.layout.layout_gift_realtime_view;
    }

    public GiftRealtimeView(Context context) {
        super(context);
        // The handler exists only after the super constructor has finished, so it is null while
        // findViews runs.
        initHandler();
    }

    @Override
    public void release() {
        try {
            if(handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler.removeMessages(1);
                handler.removeMessages(2);
            }

            // Detaches the icon drawable's callback; a missing drawable throws, and the catch
            // absorbs it.
            giftIconView.getDrawable().setCallback(null);
        } catch (Exception | OutOfMemoryError unused) {
        }
        handler = null;
    }

    @Override
    protected void initAnimations() {
        super.initAnimations();
        // There is no start offset here; exit timing comes from the handler's delayed message 1.
        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.toast_exit);
        exitAnimation.setFillAfter(true);
        textShowAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_gift_text_show);
    }

    @Override
    protected void playAnimation() {
        // The icon stays hidden until the row has entered; animateFadeIn reveals it.
        giftIconView.setVisibility(INVISIBLE);

        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animateFadeIn();
                showCountAndSchedule();
            }
            

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rootLayout.startAnimation(enterAnimation);
    }


    private void animateFadeIn() {
        giftIconView.setVisibility(VISIBLE);

        ObjectAnimator teaserFadeInAnimator = ObjectAnimator.ofFloat(giftIconView, View.ALPHA, 0.2f, 1);
        // Over 300 ms the icon slides in from 200 px to the left while its alpha rises from 0.2 to
        // 1.
        ObjectAnimator teaserSlideAnimator = ObjectAnimator.ofFloat(giftIconView, View.TRANSLATION_X, -200f, 0);

        AnimatorSet teaserEnterSet = new AnimatorSet();
        teaserEnterSet.setDuration(300);
        teaserEnterSet.playTogether(teaserFadeInAnimator, teaserSlideAnimator);
        teaserEnterSet.setTarget(giftIconView);
        teaserEnterSet.start();
    }

    private void showCountAndSchedule() {
        timesText.setText(buildCountText());
        timesText.startAnimation(textShowAnimation);
        if(handler != null) {
            // 重置延时退出的消息
            handler.removeMessages(1);
            // Each update pushes the exit back: a hit arriving 1.5 s after the previous one moves
            // the exit from 2 s to 3.5 s after that previous update.
            handler.sendEmptyMessageDelayed(1, 2000);
        }
    }

    /**
     * 增加一次礼物连击
     */
    public void incrementCount() {
        countMultiplier++;
        showCountAndSchedule();
    }

    /**
     * 立即关闭视图
     */
    public boolean dismissNow() {
        // Returns true only when an immediate dismissal was queued; a released handler or an exit
        // already in progress gives false.
        if(handler != null && !animating) {
            animating = true;
            handler.removeMessages(1);
            handler.removeMessages(2);
            handler.sendEmptyMessage(2);
            return true;
        }
        return false;
    }

    public GiftPlayModel getGiftModel() {
        return this.giftModel;
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1:
                        // Marks the exit as started so that a later dismissNow does not dismiss a
                        // second time.
                        animating = true;
                        // When the exit ends, PlayAnimationListener posts dismissGift.
                        exitAnimation.setAnimationListener(new PlayAnimationListener());
                        rootLayout.startAnimation(exitAnimation);
                        break;
                    case 2:
                        // Message 2 skips the exit animation and removes the view at once.
                        dismissGift();
                }
            }
        };
    }

    private String buildCountText() {
        // With a count of 2 and a multiplier of 3 this yields "x6 ", or " 6x" in a right-to-left
        // locale; in all-seat mode mAllSeatGuestcount replaces count.
        if (giftModel.isAllSeatGuests) {
            if (ResourceUtils.isLocaleRtl()) {
                return " " + String.valueOf(countMultiplier * giftModel.mAllSeatGuestcount) + "x";
            } else {
                return "x" + String.valueOf(countMultiplier * giftModel.mAllSeatGuestcount) + " ";
            }

        } else {
            if (ResourceUtils.isLocaleRtl()) {
                return " " + String.valueOf(countMultiplier * giftModel.count) + "x";
            } else {
                return "x" + String.valueOf(countMultiplier * giftModel.count) + " ";
            }
        }
    }
}
