/*
 * Plays a gift that is not live. When the enter animation ends, the exit animation is posted,
 * waits 2000 ms through its start offset, and on its end PlayAnimationListener dismisses the view.
 * A tap on the gift icon or the info container reports onPlayStart with the bound gift. No combo
 * counting happens: the count text shows the model's count only.
 */
package com.lorrenia.live.module.gift.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.live.R;

/**
 * 非实时礼物的播放视图
 */
class GiftHistoryView extends GiftPlayItemView {

    private static final String TAG = GiftHistoryView.class.getSimpleName();
    public GiftHistoryView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.layout_gift_history_view;
    }

    @Override
    protected void findViews() {
        super.findViews();
        // The icon and the info container report the same event; the listener is checked for null
        // when the tap happens.
        giftIconView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPlayStart(giftModel);
                }
            }
        });

        findViewById(R.id.gift_info_container).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPlayStart(giftModel);
                }
            }
        });
    }

    @Override
    protected void initAnimations() {
        super.initAnimations();
        // super.initAnimations loads a new enterAnimation on every bindGift, so this listener is
        // attached to the fresh instance each time.
        enterAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posting starts the exit after the enter animation's callback has returned rather
                // than inside it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        rootLayout.startAnimation(exitAnimation);
                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        exitAnimation = AnimationUtils.loadAnimation(context, R.anim.toast_exit);
        // Fill-after keeps the exit's end state drawn until the view is removed.
        exitAnimation.setFillAfter(true);
        // The exit starts 2000 ms after it is launched, which keeps the gift on screen for about
        // two seconds.
        exitAnimation.setStartOffset(2000);
        // When the exit ends, this listener posts dismissGift.
        exitAnimation.setAnimationListener(new PlayAnimationListener());
    }

    @Override
    protected void playAnimation() {
        // For a count of 3 this gives "x3 "; under a right-to-left locale the next line overwrites
        // it with " 3x".
        timesText.setText("x" + giftModel.count + " ");
        if(ResourceUtils.isLocaleRtl()) {
            timesText.setText(" " + giftModel.count + "x");
        }
        rootLayout.startAnimation(enterAnimation);
    }

    @Override
    public void release() {

    }


}
