/*
 * Hold-to-record voice input view: a press starts a permission check and a recording, sliding
 * sideways fades the hint and cancels past a set distance, and release hands the file and its
 * duration to a callback. Touches arrive through dispatchTouch, which forwards them to an internal
 * listener; that listener drives the shared recording flag. The recorder's timer messages update
 * the elapsed-time text and end the recording at 60 seconds. One ValueAnimator field drives the
 * Lottie progress: a looping pulse from 0 to 0.67 while recording, then a one-shot run from 0.67
 * to 1 that hides the view when it ends.
 */
package com.lorrenia.chatlib.voice;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.lorrenia.chatlib.R;
import com.lorrenia.chatlib.utils.ChatMessageHelper;
import com.lorrenia.quasato.view.NoTouchRelativeLayout;

import io.reactivex.functions.Consumer;

public class VoiceRecordView extends NoTouchRelativeLayout {
  @BindView(R.id.slide_cancel_text_container)
  ViewGroup mTextContainer;
  @BindView(R.id.slide_record_text)
  TextView mSlideRecord;
  @BindView(R.id.slide_animation)
  LottieAnimationView mAnimationView;

  private VoiceRecorder recorder;
  private VoiceRecordCallback callback;
  /**
   * X of the ACTION_DOWN event; each move measures the horizontal slide from it.
   */
  private float downX = 0;
  /**
   * Slide distance in pixels past which the recording is cancelled, read from a dimension resource
   * in init.
   */
  private int cancelDistance;
  /**
   * True from the press until release, cancel or the 60-second limit; the asynchronous permission
   * result reads it to decide whether to still start.
   */
  private boolean recording;
  private Context context;

  /**
   * Runs for each tick the recorder posts, about every 100 ms while it records: it shows the
   * elapsed time and finishes the recording once it reaches 60000 ms, e.g. a tick at 60050 ms
   * calls finishRecording.
   */
  private Handler.Callback timerCallback = new Handler.Callback() {
    @Override public boolean handleMessage(Message message) {
      long duration = recorder.getElapsedTime();
      if (mSlideRecord != null) {
        mSlideRecord.setText(ChatMessageHelper.INSTANCE.formatDuration((int) duration));
      }
      if (duration >= 60 * 1000 && recording) {
        finishRecording();
      }
      return true;
    }
  };

  private ValueAnimator animator;
  /**
   * Maps the animator value onto the Lottie frame. The container fades only in the cancel phase
   * above 0.67, while the record text fades as 1 minus the value, e.g. 0.5 during the pulse gives
   * it alpha 0.5.
   */
  private ValueAnimator.AnimatorUpdateListener animationUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
    @Override public void onAnimationUpdate(ValueAnimator animation) {
      if (mAnimationView != null) {
        float progress = (float) animation.getAnimatedValue();
        mAnimationView.setProgress(progress);
        if (progress > 0.67f) {  // 在取消后开始隐藏
          mTextContainer.setAlpha(1 - (float) animation.getAnimatedValue());
        }
        mSlideRecord.setAlpha(1 - (float) animation.getAnimatedValue());
      }
    }
  };

  private Animator.AnimatorListener animationEndListener = new Animator.AnimatorListener() {
    @Override public void onAnimationStart(Animator animator) {

    }

    // Posted rather than run directly, and it hides only if this animator is still the current
    // one, so an end event from an animator replaced by a newer one, or nulled by hideView, leaves
    // a later recording visible.
    @Override public void onAnimationEnd(Animator animator) {
      final Animator ended = animator;
      post(new Runnable() {
        @Override public void run() {
          if (VoiceRecordView.this.animator == ended) {
            hideView();
          }
        }
      });
    }

    @Override public void onAnimationCancel(Animator animator) {

    }

    @Override public void onAnimationRepeat(Animator animator) {

    }
  };

  public VoiceRecordView(Context context) {
    super(context);
    init(context);
  }

  public VoiceRecordView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public VoiceRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  public VoiceRecordView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  /**
   * Shared by all constructors: keeps the screen on while the view is shown and creates the
   * recorder with a handler on the calling thread's looper, which receives the timer ticks.
   */
  private void init(Context context) {
    setKeepScreenOn(true);
    this.context = context;
    cancelDistance = getResources().getDimensionPixelOffset(R.dimen.chatlib_voice_cancel_max_scroll_distance);
    recorder = new VoiceRecorder(new Handler(timerCallback));
  }

  /**
   * Binds the child views, then loads the cancel animation and its images from assets; the touch
   * handling uses these bindings, so the view must be inflated from a layout before use.
   */
  @Override protected void onFinishInflate() {
    super.onFinishInflate();
    ButterKnife.bind(this);
    mAnimationView.setAnimation("lottie/chat_record_cancel/anim.json");
    mAnimationView.setImageAssetsFolder("lottie/chat_record_cancel/images");
  }

  public void setChatVoiceRecorderCallback(VoiceRecordCallback callback) {
    this.callback = callback;
  }

  /**
   * Entry point for touches forwarded from another view; returns false once release has cleared
   * the listener.
   */
  public boolean dispatchTouch(View v, MotionEvent event) {
    if (touchListener != null) {
      return touchListener.onTouch(v, event);
    }
    return false;
  }

  /**
   * The context must be an Activity or the cast throws. The result arrives asynchronously, so the
   * finger may already be lifted by then; the recording flag decides between starting and
   * stopping. On denial the view stops, and when the result's d flag is false it also posts a call
   * that opens the app settings.
   */
  private void checkPermissionAndStart() {
    new com.for_.do_.c((Activity) getContext())
        .e(Manifest.permission.RECORD_AUDIO)
        .subscribe(new Consumer<com.for_.do_.f>() {
          @Override public void accept(com.for_.do_.f permissionResult) throws Exception {
            if (permissionResult.c) {
              if (recording) {
                startRecording();
              } else {
                stopRecording(false);
              }
            } else {
              if (permissionResult.d) {
                stopRecording(false);
              } else {
                stopRecording(false);
                post(new Runnable() {
                  @Override public void run() {
                    ChatMessageHelper.INSTANCE.openAppSettings(context);
                  }
                });
              }
            }
          }
        });
  }

  /**
   * Any failure while starting cancels the recorder and hides the view again.
   */
  private void startRecording() {
    try {
      setVisibility(VISIBLE);
      recorder.startRecording(context);
      startPulseAnimation();
    } catch (Exception e) {
      e.printStackTrace();
      if (recorder != null) {
        recorder.cancel();
      }
      setVisibility(GONE);
    }
  }

  /**
   * Cancels the running animator before replacing it; the new one loops from 0 to 0.67 every 3 s
   * and has no end listener, so the pulse never hides the view.
   */
  private void startPulseAnimation() {
    if (animator != null) {
      animator.cancel();
    }
    animator = ValueAnimator.ofFloat(0, 0.67f);
    animator.setDuration(3000);
    animator.setRepeatCount(ValueAnimator.INFINITE);
    animator.removeAllListeners();
    animator.removeAllUpdateListeners();
    animator.addUpdateListener(animationUpdateListener);
    animator.start();
  }

  /**
   * Plays the 0.67 to 1 cancel segment once over 2 s; its end listener hides the view unless
   * another animator has replaced this one.
   */
  private void startFinishAnimation() {
    if (animator != null) {
      animator.cancel();
    }
    animator = ValueAnimator.ofFloat(0.67f, 1);
    animator.setDuration(2000);
    animator.removeAllListeners();
    animator.removeAllUpdateListeners();
    animator.addUpdateListener(animationUpdateListener);
    animator.addListener(animationEndListener);
    animator.start();
  }

  /**
   * Returns at once unless a recording is in progress, so repeated calls do nothing. With finished
   * true the cancel animation plays before hiding, with false the view hides at once; either way
   * the recorder is cancelled, which deletes its file, and no callback fires.
   */
  public void stopRecording(boolean finished) {
    if(!recording)  return;
    recording = false;
    if (finished) {
      startFinishAnimation();
    } else {
      hideView();
    }
    try {
      if (recorder.isRecording()) {
        recorder.cancel();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Nulls the animator field before hiding, so a pending end-listener post no longer matches it.
   */
  private void hideView() {
    if (animator != null) {
      animator.cancel();
      animator = null;
    }
    setVisibility(GONE);
  }

  /**
   * Detaches touch handling, stops any recording without a callback and drops the animation view;
   * dispatchTouch then returns false.
   */
  public void release() {
    touchListener = null;
    stopRecording(false);
    if (mAnimationView != null) {
      mAnimationView.clearAnimation();
      mAnimationView = null;
    }
  }

  /**
   * DOWN resets the hint and starts the permission check, MOVE tracks the sideways slide, UP
   * delivers the recording and CANCEL discards it.
   */
  private OnTouchListener touchListener = new OnTouchListener() {
    @Override public boolean onTouch(View v, MotionEvent event) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          recording = true;
          VoicePlayerManager.getInstance().resume();
          mTextContainer.scrollTo(0, 0);
          mTextContainer.setAlpha(1);
          mSlideRecord.setAlpha(1);
          checkPermissionAndStart();
          downX = event.getX();
          return true;
        case MotionEvent.ACTION_MOVE: {
          if (!recording) return false;
          // Example: with cancelDistance 200 px, a 100 px slide scrolls the container to follow
          // the finger and sets alpha 1 - 0.5 × 0.67 ≈ 0.67; a 201 px slide in either direction
          // cancels with the animation.
          float scrollX = event.getX() - downX;
          float translateX = Math.abs(scrollX);
          if (translateX <= cancelDistance) {
            mTextContainer.scrollTo(-(int) (scrollX), 0);
            mTextContainer.setAlpha(1 - (translateX / cancelDistance) * 0.67f);
          } else {
            stopRecording(true);
            return false;
          }
          return true;
        }
        case MotionEvent.ACTION_UP:
          downX = 0;
          if (!recording) return false;
          finishRecording();
          return true;
        case MotionEvent.ACTION_CANCEL:
          downX = 0;
          if (recording) {
            stopRecording(false);
          }
          return false;
      }
      return false;
    }
  };

  /**
   * Reports only a positive duration in whole seconds, so a recording that is too short or whose
   * stop throws gives no callback; the view is hidden in every case.
   */
  private void finishRecording() {
    recording = false;
    int duration = 0;
    try {
      duration = recorder.stop();
    } catch (Exception e) {
    }
    if (duration > 0 && callback != null) {
      callback.onRecordFinished(recorder.getOutputPath(), duration);
    }
    hideView();
  }

  /**
   * Receives the output file path and the duration in whole seconds.
   */
  public interface VoiceRecordCallback {
    void onRecordFinished(String path, int duration);
  }
}
