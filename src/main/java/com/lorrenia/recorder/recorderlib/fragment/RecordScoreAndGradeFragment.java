/*
 * Plays a timed result screen for a recording: a blurred background and a scrolling score, then a
 * grade icon with a random tip, then a final score line. Callers set the score, grade level and
 * background bitmap before the view is created, because setupViews reads them once in
 * onViewCreated. setupViews fills the views and starts a six-second ScoreCountdownTimer. The
 * timer's ticks switch the stages and its finish calls the AnimFinishListener. Both onDestroyView
 * and onDestroy cancel the timer and the grade-background animator.
 */
package com.lorrenia.recorder.recorderlib.fragment;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.florent37.viewanimator.ViewAnimator;
import com.lorrenia.common.view.MultiScrollNumView;
import com.lorrenia.framework.base.BaseFragment;
import com.lorrenia.framework.utils.BitmapUtils2;
import com.lorrenia.framework.utils.ScreenUtils;
import com.lorrenia.framework.utils.TypefaceCache;
import com.lorrenia.recorder.recorderlib.R;

import java.lang.reflect.Field;
import java.util.Random;

public class RecordScoreAndGradeFragment extends BaseFragment {

    /**
     * Read only in setupViews, so a later call to setScore does not change the screen. Values at
     * or below zero are shown as 0; for example, -5 displays 0.
     */
    private int score;

    /**
     * Values 1 to 6 select grade D through A++ in setupViews, and any other value falls back to
     * grade C.
     */
    private int gradeLevel;

    /**
     * Blurred copy made in setBackgroundBitmap. It stays null until then, and in that case no
     * background is shown.
     */
    private Bitmap backgroundBitmap;

    /**
     * 等级图标背后重复旋转的图片
     */
    @BindView(R.id.iv_grade_background)
    ImageView mIvGradeBackground;

    @BindView(R.id.msnv_score)
    MultiScrollNumView mMsnvScore;

    /**
     * 等级区域
     */
    @BindView(R.id.fl_grade)
    FrameLayout mFlGrade;

    /**
     * 等级图标
     */
    @BindView(R.id.iv_grade)
    ImageView mIvGrade;

    /**
     * 提示文字，会随机显示
     */
    @BindView(R.id.tv_grade_tip)
    TextView mTvGrade;

    /**
     * 最终分数
     */
    @BindView(R.id.tv_score_preview)
    TextView mTvScorePreview;

    /**
     * 最终分数区域
     */
    @BindView(R.id.fl_score_preview)
    FrameLayout mFlScorePreview;

    /**
     * 模糊背景图
     */
    @BindView(R.id.iv_background)
    ImageView mIvBackground;

    /**
     * 动画结束监听器
     */
    private AnimFinishListener animFinishListener;

    /**
     * 背后重复旋转图片动画
     */
    private ViewAnimator gradeBackgroundAnimator;

    /**
     * 倒数计时器，用于控制分数与等级的切换动画
     */
    private ScoreCountdownTimer countdownTimer;

    /**
     * @param listener 动画结束监听器
     */

    public void setAnimFinishListener(AnimFinishListener listener) {
        // Called from ScoreCountdownTimer.onFinish. It may stay null, in which case the end of the
        // animation is not reported.
        animFinishListener = listener;
    }

    public void setNoLongerShowAgain(boolean noLongerShowAgain) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recorderlib_fragment_record_scoreandgrade, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Removed first so the reveal runs only on the first layout pass and not on
                    // any later relayout.
                    v.removeOnLayoutChangeListener(this);

                    final int centerX = ScreenUtils.getScreenWidth() / 2;
                    final int centerY = ScreenUtils.getScreenHeight() / 2;
                    // The end radius is the distance from the screen centre to a corner, so the
                    // circle covers the whole screen. For a 1080x1920 screen the centre is (540,
                    // 960) and the radius is about 1101.
                    Animator appearingAnimator = ViewAnimationUtils.createCircularReveal(v, centerX, centerY, 0, (float) Math.hypot(centerX, centerY));
                    appearingAnimator.setDuration(500);
                    appearingAnimator.start();
                }
            });
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setupViews();
    }

    /**
     * 设置分数
     */
    public void setScore(int score) {
        this.score = score;
    }

    /**
     * 设置等级
     */
    public void setGradeLevel(int gradeLevel) {
        this.gradeLevel = gradeLevel;
    }

    public void setBackgroundBitmap(Bitmap photo) {
        // getContext is null while the fragment is detached. The blurred result is only stored
        // here and is displayed by showBackground.
        backgroundBitmap = BitmapUtils2.blur(getContext(), photo, 50, 4, Bitmap.Config.RGB_565);
    }

    public void showBackground() {
        // Needs the bound ImageView, so call this after onViewCreated. setupViews calls it itself
        // for a bitmap that was set earlier.
        if (backgroundBitmap != null) {
            mIvBackground.setImageBitmap(backgroundBitmap);
        }
    }

    /**
     * 配置界面视图
     */
    private void setupViews() {

        // A bitmap set after the view was created appears only through a further showBackground
        // call.
        showBackground();

        // 分数数字
        setupScoreView(score <= 0 ? 0 : score);

        // 最终分数
        mTvScorePreview.setText(getString(R.string.recorderlib_recording_score, String.valueOf(score <= 0 ? 0 : score)));

        // Each grade picks both a tip string array and an icon. For example, gradeLevel 3 yields
        // the B tips and B icon, while 0 or 7 yields the C pair.
        final int tipsArrayId;
        final int gradeRes;
        switch (gradeLevel) {
            case 1:
                // D
                tipsArrayId = R.array.recorderlib_recording_grade_tip_d;
                gradeRes = R.drawable.recorderlib_icon_grade_d;
                break;
            case 2:
                // c
                tipsArrayId = R.array.recorderlib_recording_grade_tip_c;
                gradeRes = R.drawable.recorderlib_icon_grade_c;
                break;
            case 3:
                // b
                tipsArrayId = R.array.recorderlib_recording_grade_tip_b;
                gradeRes = R.drawable.recorderlib_icon_grade_b;
                break;
            case 4:
                tipsArrayId = R.array.recorderlib_recording_grade_tip_a;
                gradeRes = R.drawable.recorderlib_icon_grade_a;
                break;
            case 5:
                tipsArrayId = R.array.recorderlib_recording_grade_tip_a_plus;
                gradeRes = R.drawable.recorderlib_icon_grade_a_plus;
                break;
            case 6:
                tipsArrayId = R.array.recorderlib_recording_grade_tip_a_plusplus;
                gradeRes = R.drawable.recorderlib_icon_grade_a_plusplus;
                break;

            default:
                tipsArrayId = R.array.recorderlib_recording_grade_tip_c;
                gradeRes = R.drawable.recorderlib_icon_grade_c;
                break;
        }

        // 等级提示文字数组
        String[] gradeTips = getResources().getStringArray(tipsArrayId);

        // 从等级提示文字数组中随机抽取一条提示文字
        Random random = new Random();
        // nextInt picks an index from 0 to length-1, so the chosen tip array must be non-empty,
        // because nextInt(0) throws.
        mTvGrade.setText(gradeTips[random.nextInt(gradeTips.length)]);

        // 设置等级图标
        mIvGrade.setImageResource(gradeRes);

        // 倒数计时开始时出现动画
        animateGradeIn();

        // Runs six seconds in 100 ms ticks. onTick computes elapsed time as 6000 minus
        // millisUntilFinished, so this total must match the constant used there.
        countdownTimer = new ScoreCountdownTimer(6 * 1000, 100);
        countdownTimer.start();
    }

    /**
     * 等级区域出现动画
     */
    private void animateGradeIn() {
        // Posted to the view's message queue, so the animation starts after the current setup pass
        // rather than inside onViewCreated.
        mMsnvScore.post(new Runnable() {
            @Override
            public void run() {
                // 0.0f -> 1.0f
                ViewAnimator.animate(mMsnvScore, mTvGrade)
                        .g(0.0f, 1.0f)
                        .f(1000L)
                        .a();
            }
        });

    }

    /**
     * 设置分数数字
     */
    private void setupScoreView(int score) {
        mMsnvScore.setNumber(score);
        mMsnvScore.setTextColors(new int[]{R.color.white});
        mMsnvScore.setInterpolator(new DecelerateInterpolator());
        mMsnvScore.setScrollVelocity(25);
        mMsnvScore.setTextSize(90);
        // The font is looked up by name; if TypefaceCache returns null, the score view keeps its
        // default font.
        Typeface typeface = TypefaceCache.getTypeface("Oswald-Medium", getContext());
        if (typeface != null) {
            mMsnvScore.setTextFont(typeface);
        }
    }

    /**
     * 动画结束监听器
     */
    public interface AnimFinishListener {
        void onAnimFinish();
    }


    /**
     * Drives the stages by elapsed time rather than by tick count, so a late tick only moves a
     * stage change to that tick.
     */
    class ScoreCountdownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    总时长
         * @param countDownInterval 间隔时长
         */
        public ScoreCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }


        /**
         * 状态，1：显示分数，2：显示等级，3：显示最终分数
         */
        private int stage = 1;

        @Override
        public void onTick(long millisUntilFinished) {
            // Stages move one per tick and only forward. Stage 1 ends at the first tick with at
            // least 3000 ms elapsed; for example, millisUntilFinished 2950 gives 3050 ms. Stage 2
            // ends the same way at 3800 ms.
            if (stage == 1 && 6 * 1000 - millisUntilFinished >= 3 * 1000) {
                // 开始显示等级并隐藏分数
                stage++;
                // 隐藏分数
                mMsnvScore.setVisibility(View.GONE);
                Animation scoreOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.recorderlib_record_score_out);
                mMsnvScore.startAnimation(scoreOutAnim);
                // 显示等级
                mFlGrade.setVisibility(View.VISIBLE);
                Animation gradeInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.recorderlib_record_grade_in);
                mFlGrade.startAnimation(gradeInAnim);

                Animation gradeTipTransAnim = AnimationUtils.loadAnimation(getContext(), R.anim.recorderlib_record_grade_tip_trans);
                mTvGrade.startAnimation(gradeTipTransAnim);

                // The background behind the grade spins 360 degrees repeatedly until onDestroyView
                // stops it.
                gradeBackgroundAnimator = ViewAnimator.animate(mIvGradeBackground)
                        .z(360.0f)
                        .f(-1)
                        .c(1)
                        .f(new LinearInterpolator())
                        .a();
            } else if (stage == 2 && 6 * 1000 - millisUntilFinished >= 3.8 * 1000) {
                // 显示最终分数
                stage++;
                // The final score line is the last stage; after it, onTick changes nothing until
                // onFinish.
                mFlScorePreview.setVisibility(View.VISIBLE);
                Animation scorePreviewInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.recorderlib_record_score_preview_in);
                mFlScorePreview.startAnimation(scorePreviewInAnim);
            }
        }

        @Override
        public void onFinish() {
            // Runs once the full six seconds have passed, unless cancel was called first in
            // onDestroyView or onDestroy.
            if (animFinishListener != null) {
                animFinishListener.onAnimFinish();
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (gradeBackgroundAnimator != null) {
            gradeBackgroundAnimator.d();
        }
        // Cancelling before the views are released keeps onTick and onFinish from running against
        // a destroyed layout.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroyView();

        try {
            // Uses reflection to set the private child fragment manager field of the androidx
            // Fragment to null. If the field is missing or inaccessible, the exception is only
            // printed and destruction goes on.
            Field field = Fragment.class.getDeclaredField("mChildFragmentManager");
            field.setAccessible(true);
            field.set(this, null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (gradeBackgroundAnimator != null) {
            gradeBackgroundAnimator.d();
        }
        // Repeats the onDestroyView cleanup for a fragment that reaches onDestroy without it.
        // Cancelling an already cancelled CountDownTimer has no further effect.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }
}
