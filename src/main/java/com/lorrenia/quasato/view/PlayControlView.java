/*
 * Overlays playback controls on a player: previous, next and play/pause buttons, a seek bar with
 * time labels, a lyric preview, share buttons and a comment toggle, all faded in and out together.
 * setState runs a small state machine for visibility. A tap that no child consumed toggles the
 * controls. Showing them rebinds the listeners just before the fade ends and schedules an
 * auto-hide after hideDelayMillis unless pinned, while the hidden state unbinds every listener.
 * The isTouching flag, held while the seek bar is dragged, freezes progress updates and defers
 * buffering changes until the drag ends. User actions go to two optional listeners: one for
 * playback and seeking, one for sharing and comments.
 */
package com.lorrenia.quasato.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.view.EnhancedRelativeLayout;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.general.recorder.performance.LyricInfo;
import com.lorrenia.quasato.general.recorder.ui.lyric.PlayLyricView;
import com.lorrenia.quasato.player.QuasaToPlayerController;
import com.lorrenia.quasato.player.media.PlayDataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PlayControlView extends EnhancedRelativeLayout implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener {

    /**
     * 控制条和底栏信息展示/隐藏的延时时间
     */
    private static long hideDelayMillis = 3000;
    /**
     * Duration of each alpha fade in ms; setState rebinds listeners 100 ms before a fade ends, so
     * at 300 ms that is after 200 ms.
     */
    private static long animDurationMillis = 300;

    // 控制条状态：隐藏、展示后自动隐藏、缓冲中、常驻展示
    private static final byte STATE_HIDE_CONTROLS = 1;
    private static final byte STATE_SHOW_CONTROLS = 2;
    /**
     * Hides the controls like STATE_HIDE_CONTROLS but leaves listeners bound and restarts the
     * auto-hide timer, which later moves to the hidden state.
     */
    private static final byte STATE_LOADING = 3;
    private static final byte STATE_SHOW_CONTROLS_PINNED = 4;

    private View controlContainer;
    private RelativeLayout controlBar;
    private ImageView prevButton, nextButton, playPauseButton;
    private ImageView commentSwitch;
    private STSeekBar seekBar;
    private STLoadingView loadingView;
    private PlayLyricView lyricPreview;
    private TextView currentTimeText;
    private TextView totalTimeText;
    private View bottomBackground;
    private View controlBackground;
    private RelativeLayout bottomContainer;
    private ObjectAnimator translationAnimator;
    /**
     * Caller-supplied views that fade in and out with the controls; addAnimatedView skips
     * duplicates, addAnimatedViews does not.
     */
    private List<View> animatedViews = new ArrayList<>();
    private View shareWhatsappView;
    private View shareFacebookView;
    private View shareCopyLinkView;
    private View shareMoreView;

    /**
     * Auto-hide task posted after hideDelayMillis; it does nothing while the seek bar is being
     * dragged, so the controls stay up mid-drag.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isTouching) {
                setState(STATE_HIDE_CONTROLS);
            }
        }
    };
    /**
     * Rebinds listeners after the controls are shown; unbindListeners removes it, so a rebind
     * still pending when the controls hide never fires.
     */
    private Runnable setupRunnable = () -> {
        bindListeners();
    };

    private PlayControlListener playControlListener;
    private PlayOperateListener playOperateListener;
    /**
     * Set by onStartTrackingTouch, cleared by onStopTrackingTouch or any click; while true,
     * progress updates and buffering changes are held back.
     */
    private boolean isTouching = false;
    /**
     * Latest buffering value reported during a drag, replayed by onStopTrackingTouch when true.
     */
    private boolean pendingLoading = false;
    private boolean isLoading = false;
    /**
     * Direction of the last bottom-bar slide; starts true, so the first show request returns early
     * in animateBottomBar.
     */
    private boolean isBottomVisible = true;

    public PlayControlView(Context context) {
        this(context, null);
    }

    public PlayControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayControlView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Listeners are not attached here; they are bound only once the controls are shown through
        // setState.
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the layout's views become children of this view and the
        // findViewById calls below search this view.
        LayoutInflater.from(getContext()).inflate(R.layout.view_play_control, this, true);
        controlContainer = findViewById(R.id.play_control_container_lyt);
        prevButton = findViewById(R.id.play_control_pre);
        nextButton = findViewById(R.id.play_control_next);
        playPauseButton = findViewById(R.id.play_control_play_pause);

        bottomContainer = findViewById(R.id.play_bottom_container);
        controlBar = findViewById(R.id.rl_play_control_bar);
        currentTimeText = findViewById(R.id.current_time_tv);
        totalTimeText = findViewById(R.id.total_time_tv);
        commentSwitch = findViewById(R.id.iv_comment_switch);
        seekBar = findViewById(R.id.seek_bar);
        loadingView = findViewById(R.id.play_control_loading_view);
        lyricPreview = findViewById(R.id.play_control_preview);
        bottomBackground = findViewById(R.id.play_control_bottom_bg);
        controlBackground = findViewById(R.id.play_control_bg);
        // Sync the comment toggle's selected state with the stored preference at creation.
        refreshCommentSwitch();

        initShareViews();
    }

    /**
     * 分享按钮
     */
    private void initShareViews() {
        shareWhatsappView = findViewById(R.id.play_share_whatsapp);
        shareFacebookView = findViewById(R.id.play_share_facebook);
        shareCopyLinkView = findViewById(R.id.play_share_copylink);
        shareMoreView = findViewById(R.id.play_share_more);
        // The WhatsApp button is shown only when the package named by the share_type_whatsapp
        // string is installed, checked once at inflation.
        if (DeviceUtils2.isPackageInstalled(ResourceUtils.getString3(R.string.share_type_whatsapp))) {
            shareWhatsappView.setVisibility(VISIBLE);
        } else {
            shareWhatsappView.setVisibility(GONE);
        }
    }

    /**
     * Called only through setupRunnable, so buttons and seek bar react only after the controls
     * have faded in.
     */
    private void bindListeners() {
        LogUtils.warn("play_seek", "setupListener() called");
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        commentSwitch.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        shareWhatsappView.setOnClickListener(this);
        shareFacebookView.setOnClickListener(this);
        shareCopyLinkView.setOnClickListener(this);
        shareMoreView.setOnClickListener(this);
        if (seekBar != null) {
            // Seek bar taps are enabled together with its listener and disabled again in
            // unbindListeners.
            seekBar.setClickableProgress(true);
            seekBar.setOnSeekBarChangeListener(this);
        }
    }

    private void unbindListeners() {
        LogUtils.warn("play_seek", "unsetListener() called");
        // Cancel a pending rebind first; otherwise a quick show then hide could reattach listeners
        // to hidden controls.
        removeCallbacks(setupRunnable);
        prevButton.setOnClickListener(null);
        nextButton.setOnClickListener(null);
        playPauseButton.setOnClickListener(null);
        commentSwitch.setOnClickListener(null);
        shareWhatsappView.setOnClickListener(null);
        shareFacebookView.setOnClickListener(null);
        shareCopyLinkView.setOnClickListener(null);
        shareMoreView.setOnClickListener(null);
        if (seekBar != null) {
            seekBar.setClickableProgress(false);
            seekBar.setOnSeekBarChangeListener(null);
        }
    }

    public void setPlayControlListener(final PlayControlListener playControlListener) {
        this.playControlListener = playControlListener;
    }

    public void setPlayOperateListener(PlayOperateListener playOperateListener) {
        this.playOperateListener = playOperateListener;
    }

    /**
     * 设置缓冲状态
     *
     * @param buffering true:缓冲中
     */
    public void setLoading(boolean buffering) {
        // While the user drags the seek bar, a buffering start is deferred and a buffering end
        // clears it. The pending flag is replayed when the drag stops.
        if (!isTouching) {
            isLoading = buffering;
            pendingLoading = false;
            loadingView.setVisibility(buffering ? VISIBLE : GONE);
            if (isLoading) {
                // A buffering start hides the controls, which also unbinds their listeners, then
                // fades the loading view in.
                setState(STATE_HIDE_CONTROLS);
                fadeInView(loadingView);
            } else {
                fadeOutView(loadingView);
            }
        } else {
            // Only the latest value survives a drag: a false after a true cancels the deferred
            // start.
            pendingLoading = buffering;
        }
    }

    public void addAnimatedViews(View... views) {
        if (views != null && views.length > 0) {
            animatedViews.addAll(Arrays.asList(views));
        }
    }

    private void setPlayPause(boolean isPlaying) {
        if (isPlaying) {
            playPauseButton.setImageResource(R.drawable.icon_pause_big);
        } else {
            playPauseButton.setImageResource(R.drawable.icon_play_big);
        }
    }

    public void updateProgress(String progressStr, String totalTimeStr, int progress, final boolean isPlaying) {
        // During a drag the labels and seek bar keep the user's position instead of playback's,
        // but the play/pause icon is still refreshed.
        if (!isTouching) {
            setTimeTexts(progressStr, totalTimeStr, progress);
            seekBar.setProgress(progress);
        }
        setPlayPause(isPlaying);
    }

    public void setLyricProgress(long totalDuration, long position) {
        // The preview is revealed the first time a positive duration arrives; the position is
        // forwarded on every call, even when the duration is zero.
        if (totalDuration > 0 && lyricPreview.getVisibility() != View.VISIBLE) {
            lyricPreview.setVisibility(VISIBLE);
        }
        lyricPreview.onProgress(position);
    }

    /**
     * 设置上一首/下一首按钮的显示状态和播放按钮状态
     */
    public void setNavigationVisible(final boolean hasPrevious, final boolean hasNext, boolean isPlaying) {
        prevButton.setVisibility(hasPrevious ? VISIBLE : INVISIBLE);
        nextButton.setVisibility(hasNext ? VISIBLE : INVISIBLE);
        setPlayPause(isPlaying);
    }

    public void showLyric(LyricInfo info) {
        if (info != null) {
            lyricPreview.setLyric(info);
            lyricPreview.reset();
            lyricPreview.setState(1);
            // The bottom background fades in behind the lyric; a null lyric hides both instead.
            fadeInView(bottomBackground);
        } else {
            hideLyric();
        }
    }

    public void hideLyric() {
        // INVISIBLE rather than GONE, so the preview and background keep their layout space.
        lyricPreview.setVisibility(INVISIBLE);
        bottomBackground.setVisibility(INVISIBLE);
    }

    public void showIdleControls() {
        // Skipped during buffering, so the controls stay hidden while the loading view shows.
        if (!isLoading) {
            setState(STATE_SHOW_CONTROLS);
        }
    }

    public void showPlaybackControls() {
        // Pinned display never posts the auto-hide timer and, unlike showIdleControls, ignores the
        // buffering state.
        setState(STATE_SHOW_CONTROLS_PINNED);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // Only touches that no child consumed toggle the controls, so taps handled by buttons or
        // the seek bar leave the display as it is.
        boolean result = super.dispatchTouchEvent(ev);
        if (!result) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Alpha 0 counts as hidden, so a tap shows the controls, or re-enters the
                    // loading state while buffering; any other alpha, e.g. 0.4 mid fade-out, hides
                    // them.
                    if (controlContainer.getAlpha() == 0) {
                        if (isLoading) {
                            setState(STATE_LOADING);
                        } else {
                            setState(STATE_SHOW_CONTROLS);
                        }
                    } else {
                        setState(STATE_HIDE_CONTROLS);
                    }
                    // Restart the auto-hide timer from this tap, replacing any timer setState
                    // posted.
                    removeCallbacks(hideRunnable);
                    postDelayed(hideRunnable, hideDelayMillis);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // On release the timer is posted again, so the controls hide hideDelayMillis
                    // after the last touch.
                    postDelayed(hideRunnable, hideDelayMillis);
                    break;
                case MotionEvent.ACTION_MOVE:
                default:
                    // A drag over the view cancels the timer until the finger lifts.
                    removeCallbacks(hideRunnable);
                    break;
            }
        }
        // Every ACTION_UP ends a seek drag here too; the isTouching guard in onStopTrackingTouch
        // keeps the listener to one stop per drag.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            onStopTrackingTouch(seekBar);
        }
        return result;
    }

    private void setState(byte state) {
        switch (state) {
            case STATE_SHOW_CONTROLS_PINNED:
            case STATE_SHOW_CONTROLS:
                PlayDataManager playQueueManager = PlayDataManager.INSTANCE;
                // Prev is shown when the queue has items. Next is shown when it has playable
                // items. The play icon follows the player's isPlaybackActive.
                setNavigationVisible(playQueueManager.hasItems(), playQueueManager.hasPlayableItems(), QuasaToPlayerController.getInstance().isPlaybackActive());

                // Cancel any older timer so it cannot cut this display short.
                removeCallbacks(hideRunnable);
                showControls();
                // Listeners come back 100 ms before the fade finishes; with the 300 ms fade, 200
                // ms after showing.
                postDelayed(setupRunnable, animDurationMillis - 100);
                if (state != STATE_SHOW_CONTROLS_PINNED) {
                    postDelayed(hideRunnable, hideDelayMillis);
                }
                break;
            case STATE_LOADING:
                removeCallbacks(hideRunnable);
                hideControls();
                postDelayed(hideRunnable, hideDelayMillis);
                break;
            case STATE_HIDE_CONTROLS:
                // Unbinding also cancels a pending rebind, so hidden buttons and the seek bar
                // ignore input.
                unbindListeners();
                hideControls();
                break;
            default:
                // Unknown states throw only in test mode and are ignored otherwise.
                if (CommonUtils.isTestMode()) {
                    throw new IllegalArgumentException("This state is not supported!!");
                }
                break;
        }
    }

    private void showControls() {
        fadeInView(controlContainer);
        prevButton.setClickable(true);
        nextButton.setClickable(true);
        playPauseButton.setClickable(true);
        controlContainer.setClickable(true);
        fadeInView(controlBackground);
        // The bottom background and the control background swap, one fading out as the other fades
        // in; hideControls does the reverse.
        fadeOutView(bottomBackground);
        animateBottomBar(true);
        for (View animatedView : animatedViews) {
            fadeInView(animatedView);
        }
    }

    private void hideControls() {
        fadeOutView(controlContainer);
        fadeInView(bottomBackground);
        fadeOutView(controlBackground);
        prevButton.setClickable(false);
        nextButton.setClickable(false);
        playPauseButton.setClickable(false);
        controlContainer.setClickable(false);
        animateBottomBar(false);

        for (View animatedView : animatedViews) {
            fadeOutView(animatedView);
        }
    }

    private void fadeInView(final View view) {
        // Returns early for views already fully shown. VISIBLE is set before animating because
        // alpha alone cannot show a GONE or INVISIBLE view; the fade starts from the current
        // alpha.
        if (view.getVisibility() != VISIBLE || view.getAlpha() != 1) {
            view.setVisibility(VISIBLE);
            view.animate().alpha(1).setDuration(animDurationMillis).start();
        }
    }

    private void animateBottomBar(boolean out) {
        // Same direction as last time returns early, so repeated show or hide calls do not restart
        // the slide.
        if (out == isBottomVisible) {
            return;
        }
        // A slide still running is cancelled; the new one starts from its fixed endpoint, not from
        // the current offset.
        if (translationAnimator != null) {
            translationAnimator.cancel();
            translationAnimator = null;
        }
        if (out) {
            // Showing slides the bottom container up from 30 dp below to its resting place; hiding
            // moves it down 30 dp.
            translationAnimator = ObjectAnimator.ofFloat(bottomContainer, "translationY", ResourceUtils.dpToPx(30), 0);
        } else {
            translationAnimator = ObjectAnimator.ofFloat(bottomContainer, "translationY", 0, ResourceUtils.dpToPx(30));
        }
        translationAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        translationAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancel also ends an animator, so this runs for cancelled slides as well.
                translationAnimator = null;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        translationAnimator.setDuration(200);
        translationAnimator.start();
        // The flag flips when the slide starts, so a reverse request mid-slide is not ignored.
        isBottomVisible = out;
    }

    private void fadeOutView(View view) {
        // Only alpha changes: visibility and clickability stay as they are, which is why the show
        // and hide helpers set clickable separately.
        view.animate().alpha(0).setDuration(animDurationMillis).start();
    }

    @Override
    public void onClick(final View v) {
        // Any click ends drag state, so later progress updates are applied again.
        isTouching = false;
        switch (v.getId()) {
            case R.id.iv_comment_switch:
                // Flip the stored flag, then read it back for both the toggle icon and the
                // listener, so both match the preference.
                AppPreferences2.INSTANCE.setPlayCommentShowState(!AppPreferences2.INSTANCE.getPlayCommentShowState2());
                refreshCommentSwitch();
                if (playOperateListener != null) {
                    playOperateListener.onCommentSwitch(AppPreferences2.INSTANCE.getPlayCommentShowState2());
                }
                break;
            case R.id.play_control_pre:
                if (playControlListener != null) {
                    playControlListener.onPrevious();
                }
                break;
            case R.id.play_control_next:
                if (playControlListener != null) {
                    playControlListener.onNext();
                }
                break;
            case R.id.play_control_play_pause:
                if (playControlListener != null) {
                    if (playControlListener.isPlaying()) {
                        playPauseButton.setImageResource(R.drawable.icon_pause_big);
                    } else {
                        playPauseButton.setImageResource(R.drawable.icon_play_big);
                    }
                }
                break;
            case R.id.play_share_copylink:
                if (playOperateListener != null) {
                    playOperateListener.onShareCopyLink();
                }
                break;
            case R.id.play_share_facebook:
                if (playOperateListener != null) {
                    playOperateListener.onShareFacebook();
                }
                break;
            case R.id.play_share_whatsapp:
                if (playOperateListener != null) {
                    playOperateListener.onShareWhatsapp();
                }
                break;
            case R.id.play_share_more:
                if (playOperateListener != null) {
                    playOperateListener.onShareMore();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Forwards every change, including those made by updateProgress, where fromUser is false.
        if (playControlListener != null) {
            playControlListener.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(final SeekBar seekBar) {
        // Freezes progress updates and auto-hide until the drag ends.
        isTouching = true;
        if (playControlListener != null) {
            playControlListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // The guard makes repeat calls no-ops, since dispatchTouchEvent also calls this on every
        // ACTION_UP.
        if (isTouching) {
            isTouching = false;
            // isTouching is already false, so setLoading applies the deferred start instead of
            // deferring it again.
            if (pendingLoading) {
                setLoading(true);
            }
            if (playControlListener != null) {
                playControlListener.onStopTrackingTouch(seekBar);
            }
        }
    }

    public void removeAnimatedView(View view) {
        // Null or untracked views are ignored; a tracked one has its animation cleared before it
        // stops following the controls.
        if (view == null || animatedViews == null || !animatedViews.contains(view)) {
            return;
        }
        view.clearAnimation();
        animatedViews.remove(view);
    }

    public void refreshCommentSwitch() {
        if (AppPreferences2.INSTANCE.getPlayCommentShowState2()) {
            commentSwitch.setSelected(true);
        } else {
            commentSwitch.setSelected(false);
        }
    }

    public void addAnimatedView(View btn) {
        // Ignores null and views already tracked, so each view fades once per transition.
        if (btn == null || animatedViews == null || animatedViews.contains(btn)) {
            return;
        }
        btn.clearAnimation();
        animatedViews.add(btn);
    }

    /**
     * Also receives the seek bar callbacks this view forwards.
     */
    public interface PlayControlListener extends SeekBar.OnSeekBarChangeListener {

        void onPrevious();

        void onNext();

        boolean isPlaying();
    }

    /**
     * No isTouching check here, unlike updateProgress, so a call during a drag moves the seek bar.
     */
    public void setTimeTexts(String current, String total, int progress) {
        seekBar.setProgress(progress);
        currentTimeText.setText(current);
        totalTimeText.setText(total);
    }

    /**
     * Receives comment-toggle and share-button clicks, plus actions reported through
     * notifyPlayControlAction.
     */
    public interface PlayOperateListener {

        void onCommentSwitch(boolean commentEnable);

        void onShareCopyLink();

        void onShareFacebook();

        void onShareWhatsapp();

        void onShareMore();

        void onPlayControlAction();
    }

    public void notifyPlayControlAction() {
        if (playOperateListener != null) {
            playOperateListener.onPlayControlAction();
        }
    }
}
