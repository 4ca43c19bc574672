/*
 * For each valid score, pops up a floating "+score" label and, for high scores, a streak badge at
 * the bottom centre, then removes both when their animation ends. setScore updates two streak
 * counters, builds the badge with createScoreLayout, and hands the label and badge to
 * animateScore. animateScore adds them as children, runs the animations and posts their removal.
 * Every score gets its own children, so several labels can be on screen at once.
 */
package com.lorrenia.baserecord.view.score;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.florent37.viewanimator.d;
import com.lorrenia.baserecord.R;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.TypefaceCache;

import java.util.Locale;

public class ScoreView extends FrameLayout {
    private static final String TAG = ScoreView.class.getSimpleName();
    /**
     * Counts consecutive scores of 90 or more; any lower score resets it.
     */
    private int perfectStreak;
    /**
     * Counts consecutive scores from 80 to 89; a score of 90 or more, or below 80, resets it.
     */
    private int greatStreak;

    public ScoreView(Context context) {
        this(context, null);
    }

    public ScoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        perfectStreak = 0;
        greatStreak = 0;
    }

    public void reset() {
        perfectStreak = 0;
        greatStreak = 0;
    }

    public void setScore(int score) {

        // Scores outside 1 to 100 are logged and ignored, leaving both streaks unchanged.
        if (score <= 0 || score > 100) {
            Log.e(TAG, "set invalid score: " + score);
            return;
        }

        View scoreView;
        // For scores 95, 92 and then 85, the perfect badge shows x1 and then x2. The 85 then sets
        // the great streak to 1 and clears the perfect one.
        if (score >= 90) {
            perfectStreak++;
            greatStreak = 0;
            scoreView = createScoreLayout(true, perfectStreak);
        } else if (score >= 80) {
            greatStreak++;
            perfectStreak = 0;
            scoreView = createScoreLayout(false, greatStreak);
        } else {
            perfectStreak = 0;
            greatStreak = 0;
            // Below 80 an empty View is passed as the badge, so animateScore still has a second
            // child to add, animate and remove.
            scoreView = new View(getContext());
        }

        final View textView = createScoreText(score);
        animateScore(textView, scoreView);
    }

    private void animateScore(final View txt, final View layout) {
        // Both children use bottom, centre-horizontal gravity, so the label and the badge start
        // from the same spot.
        addView(txt, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        addView(layout, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        d.f(txt)
                .f()
                .c(0f, -40f)
                .f(new AccelerateDecelerateInterpolator())
                .f(layout)
                .f()
                .c(-20f, -60f)
                .f(1000L)
                .f(new AccelerateDecelerateInterpolator())
                .c(txt, layout)
                .f(200L)
                .e(0f)
                .f(new com.github.florent37.viewanimator.c.c_2() {
                    @Override
                    public void onStop() {
                        // Removal is posted to the view's queue rather than done inside the
                        // listener, so both children are detached on the UI thread after the
                        // current callback returns.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                removeView(txt);
                                removeView(layout);
                            }
                        });
                    }
                }).a();

        // A streak above one gets an extra animation on the badge; the first hit of a streak runs
        // only the shared sequence.
        if (perfectStreak > 1 || greatStreak > 1) {
            d.f(layout)
                    .g(1f, 1.5f, 1f)
                    .f(300L)
                    .e()
                    .c();
        }

    }

    private View createScoreText(int score) {
        TextView tv = new TextView(getContext());
        // Formats with the default locale, so a score of 85 shows as "+85".
        tv.setText(String.format(Locale.getDefault(), "+%d", score));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.f);
        tv.setTextColor(ResourceUtils.getColor2(R.color.st_pink));
        TypefaceCache.applyFont(tv, "Oswald-Medium", getContext());

        return tv;
    }

    private View createScoreLayout(boolean isPerfect, int count) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(isPerfect ? R.drawable.baserecord_sm_record_score_perfect : R.drawable.baserecord_sm_record_score_great);
        layout.addView(imageView);

        ImageView streak_x = new ImageView(getContext());
        streak_x.setImageResource(R.drawable.baserecord_sm_record_score_x);
        layout.addView(streak_x);

        // Adds one image per decimal digit of count, so a streak of 12 shows the images for '1'
        // then '2' after the badge and the x.
        for (char c : String.valueOf(count).toCharArray()) {
            ImageView iv = new ImageView(getContext());
            iv.setImageResource(getDigitResource(c));
            layout.addView(iv);
        }


        return layout;

    }

    /**
     * count is always positive, so only '0' to '9' arrive here from createScoreLayout, and the -1
     * fallback is not reached from that path.
     */
    private int getDigitResource(char c) {
        int resource;
        switch (c) {
            case '0':
                resource = R.drawable.baserecord_sm_record_score_0;
                break;
            case '1':
                resource = R.drawable.baserecord_sm_record_score_1;
                break;
            case '2':
                resource = R.drawable.baserecord_sm_record_score_2;
                break;
            case '3':
                resource = R.drawable.baserecord_sm_record_score_3;
                break;
            case '4':
                resource = R.drawable.baserecord_sm_record_score_4;
                break;
            case '5':
                resource = R.drawable.baserecord_sm_record_score_5;
                break;
            case '6':
                resource = R.drawable.baserecord_sm_record_score_6;
                break;
            case '7':
                resource = R.drawable.baserecord_sm_record_score_7;
                break;
            case '8':
                resource = R.drawable.baserecord_sm_record_score_8;
                break;
            case '9':
                resource = R.drawable.baserecord_sm_record_score_9;
                break;
            default:
                resource = -1;
        }

        return resource;
    }
}
