/*
 * Drives the room's loading view and a one-time video-call guide tip in response to room message
 * codes. The loading part sets the creator avatar, a blurred background for non-live rooms, and
 * starts or stops the ripple animation. The guide part works in steps. setGuideView positions and
 * words the tip, then queues a show message on GuideHandler 10 s later. If call_limit is 2, the
 * tip animates in, stays 3 s, animates out, and clears the preference that enables it. Code 7
 * resets the guide for the new room, and several stop codes hide it.
 */
package com.lorrenia.livelib.room.delegate;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.live.GiftManager;
import com.lorrenia.live.module.gift.common.GiftCommon;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.cache.LivePrefs;
import com.lorrenia.livelib.event.LiveTagInfo;
import com.lorrenia.livelib.room.presenter.LiveRoomInfoProvider;
import com.lorrenia.livelib.room.view.RoomLoadingView;
import com.lorrenia.quasato.live.state.LiveRoomState;

import java.lang.ref.WeakReference;

import io.reactivex.functions.Consumer;

public class RoomLoadingHelper extends LiveRoomPage {
    private static final String TAG = RoomLoadingHelper.class.getSimpleName();
    /**
     * Static and shared by every instance. It is set true when a show animation starts, false when
     * a hide starts or ends, and reset in release2.
     */
    public static boolean isAnimating = false;

    private RoomLoadingView loadingView;
    /**
     * Set by code 3003 and cleared by code 18. While it is set, code 7 emits a
     * "receive_switch_room" tag instead of showing loading.
     */
    private boolean waitingSwitch = false;

    /**
     * Created lazily in setGuideView; its only message, what 1, triggers the show animation.
     */
    private GuideHandler guideHandler;
    /**
     * Last animation returned by animateGuide, possibly null; hideGuide cancels it.
     */
    private Animation guideAnimation;
    private View guideView;

    public RoomLoadingHelper(Activity activity, LiveRoomInfoProvider host) {
        super(activity, host);
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        this.loadingView = (RoomLoadingView) view;
    }

    public void refreshAvatar() {
        // Stays empty when there is no creator, and is passed on as both avatar and blur source.
        String url = "";
        if (hasLiveModel() && getLiveModel().creator != null) {
            url = getLiveModel().creator.getProfileImage();
        }

        this.loadingView.setUserAvatarUrl(url);
        if (!isLive()) {
            loadingView.loadBlurBackground(url);
        }

        if (LiveRoomState.INSTANCE.isRoomModeTwo()) {
            // In room mode two, each gift event re-runs updateGuideLayout. Each refreshAvatar call
            // in that mode adds another subscription through addDisposable.
            addDisposable(CacheManager.getInstance().observe(GiftCommon.class).compose(RxCache.getWriteThroughTransformer()).subscribe(new Consumer() {
                @Override
                public void accept(Object o) throws Exception {
                    handleGift((GiftCommon) o);
                }

                private void handleGift(GiftCommon gift) {
                    updateGuideLayout();
                }
            }));
        }
    }

    private void updateGuideLayout() {
        // Nothing to lay out until setGuideView has supplied a view.
        if (guideView == null) {
            return;
        }

        TextView tv = (TextView) guideView.findViewById(R.id.live_videocall_guide_tv);
        ViewGroup.LayoutParams lp = tv.getLayoutParams();
        // Only room mode two is adjusted here; other modes keep the layout set in setGuideView.
        // With a hot "live" gift the end margin is 105 dp, without one it is 63 dp.
        if (LiveRoomState.INSTANCE.isRoomModeTwo()) {
            tv.setBackgroundResource(R.drawable.live_message_tip);
            if (GiftManager.getHotGiftByScene("live") != null) {
                ((ViewGroup.MarginLayoutParams) lp).setMarginEnd(DimenUtils.dpToPx(105.0F));
            } else {
                ((ViewGroup.MarginLayoutParams) lp).setMarginEnd(DimenUtils.dpToPx(63.0F));
            }
            tv.setLayoutParams(lp);
        }
    }

    public void setGuideView(View guideView) {
        this.guideView = guideView;
        if (this.guideView == null) {
            return;
        }

        // The preference gates the whole tip. When it is off, the view is hidden and nothing is
        // scheduled.
        if (LivePrefs.INSTANCE.isLiveCallGuideTip()) {
            if (guideHandler == null) {
                guideHandler = new GuideHandler(this);
            }

            TextView tv = (TextView) guideView.findViewById(R.id.live_videocall_guide_tv);
            ViewGroup.LayoutParams lp = tv.getLayoutParams();
            // The layout is touched only when the params support margins.
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                if (LiveRoomState.INSTANCE.isRoomModeTwo()) {
                   tv.setBackgroundResource(R.drawable.live_message_tip);
                    if (GiftManager.getHotGiftByScene("live") != null) {
                        ((ViewGroup.MarginLayoutParams) lp).setMarginEnd(DimenUtils.dpToPx(105.0F));
                    } else {
                        ((ViewGroup.MarginLayoutParams) lp).setMarginEnd(DimenUtils.dpToPx(63.0F));
                    }
                } else {
                    View pk = getContainer().findViewById(R.id.img_pk);
                    // A missing PK image counts as not hidden, which gives the message-tip
                    // background and a 20 dp margin. A gone or invisible one gives the top-right
                    // background and 57 dp.
                    boolean pkHidden = pk != null && (pk.getVisibility() == View.GONE || pk.getVisibility() == View.INVISIBLE);
                    if (pkHidden) {
                        tv.setBackgroundResource(R.drawable.live_guide_right_top);
                        ((ViewGroup.MarginLayoutParams) lp).setMarginEnd(DimenUtils.dpToPx(57.0F));
                    } else {
                        tv.setBackgroundResource(R.drawable.live_message_tip);
                        ((ViewGroup.MarginLayoutParams) lp).setMarginEnd(DimenUtils.dpToPx(20.0F));
                    }
                }
                tv.setLayoutParams(lp);
            }

            if (isLive()) {
                tv.setText(ResourceUtils.getString3(R.string.live_videocall_show_tap_to_anchor));
            } else {
                tv.setText(ResourceUtils.getString3(R.string.live_videocall_show_tap_to_audience));
            }

            // hideGuide drops any pending show first, so repeated calls leave one show message, 10
            // 000 ms after the latest call.
            hideGuide();
            guideHandler.sendEmptyMessageDelayed(1, 10 * 1000);
        } else {
            this.guideView.setVisibility(View.GONE);
        }
    }

    private void hideGuide() {
        // Hides the view, cancels a pending show and a running animation; the preference is left
        // unchanged.
        if (guideView != null) {
            guideView.setVisibility(View.GONE);
        }
        if (guideHandler != null) {
            guideHandler.removeMessages(1);
        }
        if (guideAnimation != null) {
            guideAnimation.cancel();
        }
    }

    private Animation animateGuide(final boolean show) {
        // Returns null without animating while a PK is active or when the view or activity is
        // missing; GuideHandler stores that null.
        if (LiveRoomPkDelegate.Companion.isPkActive()) {
            return null;
        }

        if (guideView == null || activity == null) {
            return null;
        }

        Animation al;
        if (show) {
            // The view is made visible before the enter animation starts. For a hide, it stays
            // visible until the exit animation ends.
            guideView.setVisibility(View.VISIBLE);
            al = AnimationUtils.loadAnimation(activity, R.anim.popup_enter);
        } else {
            al = AnimationUtils.loadAnimation(activity, R.anim.popup_exit);
        }

        al.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = show;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Posted to the view so the follow-up runs after the animation callback has
                // returned.
                guideView.post(new Runnable() {
                    @Override
                    public void run() {
                        onGuideAnimationEnd(show);
                    }

                    private void onGuideAnimationEnd(boolean showing) {
                        // After a show ends, the tip stays for 3000 ms and is then animated out if
                        // still visible.
                        if (showing) {
                            // keep the guide visible for a while, then hide it
                            guideView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideGuideIfShown();
                                }

                                private void hideGuideIfShown() {
                                    if (guideView != null && guideView.getVisibility() == View.VISIBLE) {
                                        animateGuide(false);
                                    }
                                    // The preference is cleared whether or not the tip was still
                                    // visible, so later setGuideView calls hide the view instead
                                    // of scheduling it again.
                                    LivePrefs.INSTANCE.setLiveCallGuideTip(false);
                                }

                            }, 3000);
                        } else {
                            guideView.setVisibility(View.GONE);
                            isAnimating = false;
                        }
                    }

                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.guideView.startAnimation(al);
        return al;
    }

    @Override
    public void onHidden() {
        super.onHidden();
    }

    @Override
    public void release2() {
        super.release2();
        // Guide messages are removed so a delayed show cannot run after release. isAnimating is
        // reset because it is static and outlives this instance.
        loadingView = null;

        if (guideHandler != null) {
            guideHandler.removeCallbacksAndMessages(null);
        }
        isAnimating = false;
    }

    @Override
    public void onShown() {
        super.onShown();
    }

    @Override
    public void handleMessage2(Message message) {
        switch (message.what) {
            case 18:
                // Ends the waiting state set by code 3003. RecommendHelper sends 18 before 7 when
                // it changes rooms, so if they arrive in that order, code 7 shows loading.
                waitingSwitch = false;
                break;

            case 7:
                if (!waitingSwitch) {
                    // For non-live rooms the blurred background is reloaded from the creator
                    // image, with true as the second argument, before loading starts.
                    if (!isLive() && getLiveModel() != null && getLiveModel().creator != null) {
                        loadingView.loadBlurBackground(getLiveModel().creator.getProfileImage(), true);
                    }
                    showLoading();
                } else {
                    CacheManager.getInstance().emit(new LiveTagInfo("receive_switch_room"));
                }
                // Resets the guide for the new room: the pending show is dropped and setGuideView
                // runs again on the same view, which reschedules only while the preference is on.
                hideGuide();
                setGuideView(guideView);
                break;

            case 3001:
                showLoading();
                break;

            case 3002:
                startLoading();
                break;

            case 3003:
                waitingSwitch = true;
                stopLoading();
                break;

            case 7002:
                stopLoading();
                break;

            // All three codes stop the loading animation and hide the guide.
            case 4001:
            case 4002:
            case 4003:
                stopLoading();
                hideGuide();
                break;
        }
    }

    public void showLoading() {
        if (hasLiveModel() && getLiveModel().creator != null) {
            this.loadingView.setUserAvatarUrl(getLiveModel().creator.getProfileImage());
        }


        // Live rooms start the loading animation only once the loading view reports
        // isBroadcastDone; other rooms always start it.
        if (isLive()) {
            if (loadingView != null && true == loadingView.isBroadcastDone()) {
                startLoading();
            }
        } else {
            startLoading();
        }
    }

    public void hideLoadingView() {
        if (loadingView != null) {
            // Calls showBroadcastAnimation on the loading view, and does nothing once release2 has
            // cleared it.
            this.loadingView.showBroadcastAnimation();
        }
    }

    public void startLoading() {
        Log.d("LoadingAnimation", "startLoadingAnimation");
        if (loadingView != null) {
            // Ripple and background are shown together; stopLoading removes them through
            // hideLoading.
            this.loadingView.showRipple();
            this.loadingView.showBackground();
        }
    }

    public void stopLoading() {
        Log.d("LoadingAnimation", "stopLoadingAnimation");
        if (loadingView != null) {
            this.loadingView.hideLoading();
        }
    }

    private static class GuideHandler extends Handler {
        /**
         * Weak reference so a queued show message does not keep the helper alive; once it is
         * collected, the message is ignored.
         */
        private WeakReference<RoomLoadingHelper> owner;

        GuideHandler(RoomLoadingHelper owner) {
            // The no-argument Handler binds to the Looper of the thread that constructs it, so
            // setGuideView needs a thread that has one.
            super();
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RoomLoadingHelper helper = owner.get();

            if (helper == null) {
                return;
            }

            switch (msg.what) {
                case 1:
                    // The tip is shown only when the current model's call_limit equals 2.
                    // Otherwise the message is consumed, nothing is shown and guideAnimation keeps
                    // its old value.
                    if (helper.getLiveModel() != null && helper.getLiveModel().call_limit == 2) {
                        helper.guideAnimation = helper.animateGuide(true);
                    }
                    break;

            }
        }
    }
}
