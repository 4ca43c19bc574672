/*
 * Shared base for a single gift row. It inflates the layout that the subclass names, finds the
 * common children and styles the count text. bindGift must run before showGift, because showGift
 * reads giftModel and the subclass playAnimation uses animations loaded in initAnimations.
 * showGift fills in the avatar, the gift icon and the sender name, then hands off to
 * playAnimation. When an exit animation ends, PlayAnimationListener posts dismissGift, which calls
 * release, removes the view from its RelativeLayout parent 50 ms later and notifies animCallback.
 */
package com.lorrenia.live.module.gift.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.live.R;
import com.lorrenia.live.gift.ImageUtils;
import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.live.module.gift.callback.GiftPlayCallback;
import com.lorrenia.live.widget.StrokeTextView;

abstract class GiftPlayItemView extends RelativeLayout {
    GiftPlayModel giftModel;
    private static final String TAG = GiftPlayItemView.class.getSimpleName();

    RelativeLayout rootLayout;
    RelativeLayout leftLayout;
    ImageView backgroundView;
    BadgeAvatarView avatarView;
    ImageView giftIconView;
    StrokeTextView timesText;
    TextView infoText;
    protected GiftPlayCallback clickListener;

    /**
     * Cached in findViews and used later to load animations.
     */
    Context context;
    Animation exitAnimation;
    Animation enterAnimation;
    /**
     * Set through setAnimCallback; dismissGift calls it as soon as removal is scheduled.
     */
    ActionCallback animCallback;

    public GiftPlayItemView(Context context) {
        this(context, null);
    }

    public GiftPlayItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftPlayItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Runs from the superclass constructor, so subclass overrides of getLayoutResId and
        // findViews execute before subclass field initializers and must not depend on them.
        initView();
    }

    private void initView() {
        inflateLayout();
        findViews();
    }

    private void inflateLayout() {
        inflate(getContext(), getLayoutResId(), this);
    }

    protected void findViews() {
        context = getContext();
        rootLayout = findViewById(R.id.rel_root_gift);
        leftLayout = findViewById(R.id.layout_left);
        backgroundView = findViewById(R.id.img_bg);
        timesText = findViewById(R.id.txt_times);
        // Adds a 2 dp blur shadow offset 2 dp downward.
        timesText.setShadowLayer(DimenUtils.dpToPx(2.0f), 0, DimenUtils.dpToPx(2.0f), Color.parseColor("#B3000000"));
        timesText.setGradientColor(new int[]{Color.parseColor("#FFFDDB55"),Color.parseColor("#FFFF5079")});
        giftIconView = findViewById(R.id.img_gift_icon);
        avatarView = findViewById(R.id.img_creator_icon);
        infoText = findViewById(R.id.txt_gift_info);
        // An avatar tap reports onPlayEnd with the bound gift.
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onPlayEnd(giftModel);
                }
            }
        });
    }

    public void bindGift(GiftPlayModel giftPlayModel) {
        this.giftModel = giftPlayModel;
        // Animations are reloaded on each bind, so listeners attached to a previous instance do
        // not carry over.
        initAnimations();
    }

    protected void initAnimations() {
        enterAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_gift_play_show_in);
    }

    class PlayAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {}

        @Override
        public void onAnimationEnd(Animation animation) {
            // A missing callback is only logged; the dismissal is still posted.
            if(animCallback == null) {
                LogUtils.verbose(TAG, "please init mGiftAnimCallback first ! ");
            }

            // Posting runs dismissGift after the animation framework's callback returns.
            post(new Runnable() {
                @Override
                public void run() {
                    dismissGift();
                }
            });
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}
    }

    protected abstract int getLayoutResId();
    protected abstract void playAnimation();
    public abstract void release();

    public void showGift() {

        // Without a sender the method returns before playAnimation, so no animation or exit
        // handling starts.
        if (giftModel.fromUser == null) {
            return;
        }

        // 设置头像
        if (giftModel.fromUser.portraitPendantInfo != null) {
            // With a pendant, the avatar also gets the pendant url and type; both branches pass -1
            // as the level argument.
            avatarView.setBadgeDataWithNameAndType(
                    giftModel.fromUser.avatar,
                    -1,
                    giftModel.fromUser.portraitPendantInfo.url,
                    giftModel.fromUser.portraitPendantInfo.type);
        } else {
            avatarView.setBadgeLevel(giftModel.fromUser.avatar, -1);
        }

        // 设置礼物图片
        if (giftModel.gift != null && !TextUtils.isEmpty(giftModel.gift.getPlayImageUrl())) {
            if (giftModel.gift.isThumpsUp()) { // 点赞礼物硬编码
                try {
                    // Glide is bound to the application context here rather than to this view.
                    Glide.with(App.INSTANCE)
                            .load(R.drawable.ic_vocal_challenge_zan)
                            .into(giftIconView);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                    // Out-of-memory during the load is caught and a garbage collection is
                    // requested.
                    System.gc();
                }
            } else {
                ImageUtils.loadBitmap(giftIconView, giftModel.gift.getPlayImageUrl());
            }
        }

        infoText.setText(giftModel.fromUser.stageName);
        LogUtils.infoFormatted(TAG,"mGiftPlayModel.fromUser = %s", giftModel.fromUser.toString());
        playAnimation();
    }

    /**
     * 结束播放, 从父布局移除并回调
     */
    protected void dismissGift() {
        try {
            release();
            ((RelativeLayout) getParent()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        ((RelativeLayout) getParent()).removeView(GiftPlayItemView.this);
                    } catch (Exception e) {
                    }
                }

            }, 50);

            // Fires right away, before the delayed removal runs.
            animCallback.onAction();
        } catch (Exception e) {
        }
    }

    public void setAnimCallback(ActionCallback callback) {
        this.animCallback = callback;
    }

    public void setClickListener(GiftPlayCallback clickListener) {
        this.clickListener = clickListener;
    }

}
