/*
 * Runs a video-call loading sequence. startRotation spins one image for three one-second turns,
 * swaps a number image between turns, and then notifies an OnLoadAnimListener. startPulseAnimation
 * instead shows a second container whose three circles keep scaling. Every constructor inflates
 * the layout and then looks up the child views, so all fields are set before any public method
 * runs. The two start methods toggle the same containers in opposite directions, so the one called
 * last decides which container is visible.
 */
package com.lorrenia.livelib.room.videocall.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorrenia.live.gift.AnimationUtils2;
import com.lorrenia.live.gift.ImageUtils;
import com.lorrenia.livelib.R;

public class RoomVideoCallLoadingView extends RelativeLayout {

    private OnLoadAnimListener listener;
    private FrameLayout    loadingContainer;
    private ImageView      numberView, backgroundView;
    private ImageView      avatarView;
    private View firstCircle;
    private View secondCircle;
    private View thirdCircle;
    private View bgContainer;
    private ImageView rotationView;
    /**
     * Counts repeats of the current rotation. It is reset to 0 at each startRotation, so the
     * number images are picked from the first repeat again.
     */
    private int     repeatCounter    = 0;
    /**
     * Set to true only after the listener has been told the rotation ended; nothing in this class
     * sets it back.
     */
    private boolean animationFinished = false;

    public RoomVideoCallLoadingView(Context context) {
        this(context, null);
    }

    public RoomVideoCallLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomVideoCallLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RoomVideoCallLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        View.inflate(getContext(), getLayoutResId(), this);
    }

    protected int getLayoutResId() {
        return R.layout.room_video_call_loading;
    }

    /**
     * A subclass that overrides getLayoutResId must keep these ids in its layout. findViewById
     * returns null for a missing id, and the start methods would then throw.
     */
    protected void bindViews() {
        rotationView = findViewById(R.id.golive_rotation);
        numberView = findViewById(R.id.golive_num);
        backgroundView = findViewById(R.id.iv_chat_room_bg);
        loadingContainer = findViewById(R.id.unstable_loading_container);
        avatarView = findViewById(R.id.unstable_loading_avatar);
        bgContainer = findViewById(R.id.golive_bg_container);
        firstCircle = findViewById(R.id.circle_0);
        secondCircle = findViewById(R.id.circle_1);
        thirdCircle = findViewById(R.id.circle_2);
    }

    public void setUserAvatar(String imageUrl){
        ImageUtils.loadWithPlaceholder(avatarView,imageUrl,R.drawable.default_head);
    }

    public void startRotation() {
        repeatCounter = 0;
        // The rotation pivots on the view's center. A 300 ms start offset, 1000 ms per turn and a
        // repeat count of 2 give three turns, so the end callback fires about 3300 ms after the
        // start.
        final RotateAnimation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setDuration(1000);
        rotation.setStartOffset(300);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatMode(Animation.RESTART);
        rotation.setRepeatCount(2);
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The listener is called before the finished flag is set; with no listener, only
                // the flag changes.
                if (listener != null) {
                    listener.onFinished();
                }
                animationFinished = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Clears the 300 ms start offset so the second and third turns follow without that
                // delay.
                rotation.setStartOffset(0);
                repeatCounter++;
                // The first repeat, after turn one, shows live_video_call_2, and the second shows
                // live_video_call_1; a repeat count of 2 allows only these two repeats.
                if (repeatCounter == 1) {
                    numberView.setImageResource(R.drawable.live_video_call_2);
                } else if (repeatCounter == 2) {
                    numberView.setImageResource(R.drawable.live_video_call_1);
                }

                if (repeatCounter >= 3) {
                    repeatCounter = 0;
                }
            }
        });
        rotationView.startAnimation(rotation);
        bgContainer.setVisibility(View.VISIBLE);
        loadingContainer.setVisibility(View.GONE);
        backgroundView.setVisibility(View.GONE);
    }

    /**
     * Hides the rotation container and shows the pulse container. The circles get scale targets of
     * 1.15, 1.35 and 1.7 with 1500 and ValueAnimator.INFINITE, so the pulse has no end of its own.
     */
    public void startPulseAnimation() {
        bgContainer.setVisibility(View.GONE);
        loadingContainer.setVisibility(View.VISIBLE);
        AnimationUtils2.playScale(firstCircle, 1f, 1.15f, 1500, ValueAnimator.INFINITE);
        AnimationUtils2.playScale(secondCircle, 1f, 1.35f, 1500, ValueAnimator.INFINITE);
        AnimationUtils2.playScale(thirdCircle, 1f, 1.7f, 1500, ValueAnimator.INFINITE);
    }

    public void setListener(OnLoadAnimListener listener) {
        this.listener = listener;
    }

    public interface OnLoadAnimListener {
        void onFinished();
    }
}
