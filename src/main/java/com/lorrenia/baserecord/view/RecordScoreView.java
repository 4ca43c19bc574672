/*
 * Shows a recording score as a progress bar with five markers at 30, 60, 70, 85 and 95 percent of
 * maxProgress, plus a badge (tvScoreD) that takes on the icon of the highest level merged into it.
 * Callers set maxProgress first and then feed scores to setProgress. setProgress updates the bar
 * and text, runs updateLevel to find the level and clear one-shot guards above it, and records a
 * target band for updateShader. updateShader builds a chain on tvShader whose callbacks grow the
 * strip, emit particles once, hide the marker's highlight and finally call markLevelX, which
 * merges the marker into the badge and raises shownLevel. When the score falls below a merged
 * level, updateLevel calls animateScoreX for each dropped level so the showScoreX callbacks
 * restore those markers.
 */
package com.lorrenia.baserecord.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.florent37.viewanimator.c;
import com.github.florent37.viewanimator.d;
import com.lorrenia.baserecord.R;
import com.lorrenia.baserecord.view.particle.ParticleSystem;
import com.lorrenia.baserecord.view.particle.motion.FloatTimedUpdater;
import com.lorrenia.baserecord.view.particle.motion.IntTimedUpdater;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.glidesdk.GlideSdk;

public class RecordScoreView extends FrameLayout {
    /**
     * Pixels per one percent of the bar's measured width, set in onSizeChanged. It stays 0 before
     * then, so marker margins and shader widths computed earlier lose their percentage part. A 600
     * px bar gives 6.
     */
    private float pxPerPercent = 0;

    /**
     * Filled once in onLayout; after the offset it holds only the bar's size, at origin 0,0.
     */
    private Rect progressRect = new Rect();

    /**
     * Screen-coordinate bounds of the badge and of each marker. Each marker rect is refreshed just
     * before that marker's chain is built, and scoreDRect on every setProgress, so the offsets
     * handed to the chains use current positions.
     */
    private Rect scoreDRect = new Rect();
    private Rect scoreCRect = new Rect();
    private Rect scoreBRect = new Rect();
    private Rect scoreARect = new Rect();
    private Rect scoreAaRect = new Rect();
    private Rect scoreAaaRect = new Rect();

    @BindView(R.id.pb_progress_view_record_score)
    ProgressBar pbProgressViewRecordScore;

    @BindView(R.id.tv_score_view_record_score)
    TextView tvScoreViewRecordScore;

    @BindView(R.id.score_a)
    AppCompatImageView tvScoreA;

    @BindView(R.id.score_aa)
    AppCompatImageView tvScoreAa;

    @BindView(R.id.score_aaa)
    AppCompatImageView tvScoreAaa;

    @BindView(R.id.score_b)
    AppCompatImageView tvScoreB;

    @BindView(R.id.score_c)
    AppCompatImageView tvScoreC;

    @BindView(R.id.score_d)
    AppCompatImageView tvScoreD;

    /**
     * tvShader is the strip that the updateShaderX callbacks resize; rlShaderContainer is sized to
     * the band's end before each chain and is also the container the particles are emitted into.
     */
    @BindView(R.id.tv_shader)
    RelativeLayout tvShader;

    @BindView(R.id.rl_shader_container)
    RelativeLayout rlShaderContainer;

    @BindView(R.id.iv_avatar_view_record_score)
    CircleImageView ivAvatarViewRecordScore;

    /**
     * Highlight views that showScoreX makes visible and hideScoreXView sets to GONE.
     */
    @BindView(R.id.view_score_c)
    View viewScoreC;

    @BindView(R.id.view_score_b)
    View viewScoreB;

    @BindView(R.id.view_score_a)
    View viewScoreA;

    @BindView(R.id.view_score_aa)
    View viewScoreAa;

    @BindView(R.id.view_score_aaa)
    View viewScoreAaa;

    /**
     * Scale for all band thresholds. setProgress and updateLevel return at once while it is 0 or
     * negative.
     */
    private int maxProgress;

    /**
     * Band starts as fractions of maxProgress, each truncated to int where used. With maxProgress
     * 200 the C, B, A, Aa and Aaa bands start at 60, 120, 140, 170 and 190.
     */
    private final float threshold30 = 0.3f;
    private final float threshold60 = 0.6f;
    private final float threshold70 = 0.7f;
    private final float threshold85 = 0.85f;
    private final float threshold95 = 0.95f;

    /**
     * Level for the latest progress: 0 below the C band, then 1 to 5 for C, B, A, Aa and Aaa. Only
     * updateLevel writes it.
     */
    private int currentLevel;

    /**
     * One-shot guards so each band's updateShaderX callback creates a single ParticleSystem,
     * however many values it receives. updateLevel clears the guards of every band above the
     * current level.
     */
    private boolean particleDoneC;
    private boolean particleDoneB;
    private boolean particleDoneA;
    private boolean particleDoneAa;
    private boolean particleDoneAaa;

    /**
     * One-shot guards that stop updateShader from rebuilding a band's chain on each setProgress
     * inside the same band. They are cleared by updateLevel in the same way as the particle
     * guards.
     */
    private boolean shaderDoneC;
    private boolean shaderDoneB;
    private boolean shaderDoneA;
    private boolean shaderDoneAa;
    private boolean shaderDoneAaa;

    /**
     * Highest level folded into the badge. Only the markLevelX callbacks raise it (to 1 through
     * 5), and updateLevel lowers it to currentLevel when progress falls.
     */
    private int shownLevel;

    /**
     * Lets onLayout capture the rects on its first pass only.
     */
    private boolean layoutDone;

    /**
     * Lets onSizeChanged place the markers once. updateLevel clears it on progress 0, so a later
     * size change places them again.
     */
    private boolean sizeDone;

    /**
     * Context from the constructor, used for the score string and the avatar request.
     */
    private Context context;

    /**
     * Shared scratch buffer for getLocationOnScreen. Each call overwrites it, and the values are
     * read on the next line; setProgress uses its own local array for the badge instead.
     */
    int [] screenLocation = new int[2];

    /**
     * Each constructor stores the context and then calls initView, which must run before any bound
     * view is touched.
     */
    public RecordScoreView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public RecordScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public RecordScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.baserecord_view_record_score, this);
        ButterKnife.bind(this);

        // getDimension returns pixels as a float; the cast drops the fraction. The result is added
        // to every marker's left margin.
        margin = (int)getResources().getDimension(R.dimen.margin_normal_28);

        tvScoreViewRecordScore.setText(context.getString(R.string.recorderlib_recording_score, "0"));
    }

    /**
     * Must be called before setProgress has any effect. It also sets the bar's max, so the bar
     * fill and the band thresholds share one scale.
     */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        pbProgressViewRecordScore.setMax(this.maxProgress);
    }

    /**
     * Runs super first so the children have their positions. On the first pass only, it records
     * the screen bounds of the bar and the six markers; later passes return early and leave the
     * refreshing to the methods that need it.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if(layoutDone){
            return;
        }

        pbProgressViewRecordScore.getLocationOnScreen(screenLocation);
        progressRect.set(
                screenLocation[0], screenLocation[1],
                screenLocation[0] + pbProgressViewRecordScore.getWidth(), screenLocation[1] + pbProgressViewRecordScore.getHeight());
        // Shifting by its own origin turns the screen rect into a local one; for example, screen
        // (40, 900, 640, 920) becomes (0, 0, 600, 20).
        progressRect.offset(-screenLocation[0], -screenLocation[1]);

        tvScoreD.getLocationOnScreen(screenLocation);
        scoreDRect.set(screenLocation[0], screenLocation[1],
                screenLocation[0] + tvScoreD.getWidth(), screenLocation[1] + tvScoreD.getHeight());

        tvScoreC.getLocationOnScreen(screenLocation);
        scoreCRect.set(screenLocation[0], screenLocation[1],
                screenLocation[0] + tvScoreC.getWidth(), screenLocation[1] + tvScoreC.getHeight());

        tvScoreB.getLocationOnScreen(screenLocation);
        scoreBRect.set(screenLocation[0], screenLocation[1],
                screenLocation[0] + tvScoreB.getWidth(), screenLocation[1] + tvScoreB.getHeight());

        tvScoreA.getLocationOnScreen(screenLocation);
        scoreARect.set(screenLocation[0], screenLocation[1],
                screenLocation[0] + tvScoreA.getWidth(), screenLocation[1] + tvScoreA.getHeight());

        tvScoreAa.getLocationOnScreen(screenLocation);
        scoreAaRect.set(screenLocation[0], screenLocation[1],
                screenLocation[0] + tvScoreAa.getWidth(), screenLocation[1] + tvScoreAa.getHeight());

        tvScoreAaa.getLocationOnScreen(screenLocation);
        scoreAaaRect.set(screenLocation[0], screenLocation[1],
                screenLocation[0] + tvScoreAaa.getWidth(), screenLocation[1] + tvScoreAaa.getHeight());

        layoutDone = true;
    }

    /**
     * Band chosen by setProgress for updateShader: 0 to 4 for C to Aaa. Integer.MAX_VALUE matches
     * no switch case, so updateShader does nothing until a band has been chosen.
     */
    int targetAnim = Integer.MAX_VALUE;

    void setTargetAnim(int animLevel) {
        this.targetAnim = animLevel;
    }

    int getTargetAnim() {
        return this.targetAnim;
    }

    /**
     * Layout params last read by updateShader. They are the objects the views already hold, and
     * each edit is applied with setLayoutParams.
     */
    RelativeLayout.LayoutParams shaderContainerParams = null;
    RelativeLayout.LayoutParams tvShaderParams = null;
    /**
     * Pixel value of margin_normal_28, set in initView and added to each marker's left margin.
     */
    private int margin = 0;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * On the first size change it derives pxPerPercent from the bar's measured width and places
     * the five threshold markers. The guard keeps later size changes from moving them until
     * updateLevel clears sizeDone. The badge is not placed here.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if(sizeDone){
            return;
        }

        // For example, a 600 px bar gives 6 px per percent.
        pxPerPercent = pbProgressViewRecordScore.getMeasuredWidth() / 100f;

        updateScoreCMargin();
        updateScoreBMargin();
        updateScoreAMargin();
        updateScoreAaMargin();
        updateScoreAaaMargin();

        sizeDone = true;
    }

    /**
     * Centres marker C on the 30% point by subtracting half its measured width and adding margin.
     * With 6 px per percent, a 40 px marker and margin m, the value is 180 - 20 + m = 160 + m. The
     * same value goes to leftMargin and to marginStart.
     */
    private void updateScoreCMargin(){
        float width = tvScoreC.getMeasuredWidth() / 2f;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tvScoreC.getLayoutParams();
        params.leftMargin = (int)(pxPerPercent * 30 - width + margin);
        params.setMarginStart((int)(pxPerPercent * 30 - width + margin));
        tvScoreC.setLayoutParams(params);
    }

    /**
     * Same as updateScoreCMargin but at 60%; with 6 px per percent and a 40 px marker the value is
     * 360 - 20 + m.
     */
    private void updateScoreBMargin(){
        float width = tvScoreB.getMeasuredWidth() / 2f;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tvScoreB.getLayoutParams();
        params.leftMargin = (int)(pxPerPercent * 60 - width + margin);
        params.setMarginStart((int)(pxPerPercent * 60 - width + margin));
        tvScoreB.setLayoutParams(params);
    }

    /**
     * Same placement at 70%; with the same numbers, 420 - 20 + m.
     */
    private void updateScoreAMargin(){
        float width = tvScoreA.getMeasuredWidth() / 2f;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tvScoreA.getLayoutParams();
        params.leftMargin = (int)(pxPerPercent * 70 - width + margin);
        params.setMarginStart((int)(pxPerPercent * 70 - width + margin));
        tvScoreA.setLayoutParams(params);
    }

    /**
     * Same placement at 85%; with the same numbers, 510 - 20 + m.
     */
    private void updateScoreAaMargin(){
        float width = tvScoreAa.getMeasuredWidth() / 2f;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tvScoreAa.getLayoutParams();
        params.leftMargin = (int)(pxPerPercent * 85 - width + margin);
        params.setMarginStart((int)(pxPerPercent * 85 - width + margin));
        tvScoreAa.setLayoutParams(params);
    }

    /**
     * Same placement at 95%; with the same numbers, 570 - 20 + m.
     */
    private void updateScoreAaaMargin(){
        float width = tvScoreAaa.getMeasuredWidth() / 2f;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tvScoreAaa.getLayoutParams();
        params.leftMargin = (int)(pxPerPercent * 95 - width + margin);
        params.setMarginStart((int)(pxPerPercent * 95 - width + margin));
        tvScoreAaa.setLayoutParams(params);
    }

    /**
     * Called by updateLevel when progress drops below the C band after C was merged into the
     * badge. It refreshes scoreCRect, then builds a chain on marker C with a callback to
     * showScoreC, which brings the marker back.
     */
    private void animateScoreC() {
        tvScoreC.getLocationOnScreen(screenLocation);
        scoreCRect.set(
                screenLocation[0], screenLocation[1],
                screenLocation[0] + tvScoreC.getWidth(), screenLocation[1] + tvScoreC.getHeight()
        );

        RecordScoreView self = this;
        d.f(tvScoreC)
                .g(1.5f, 1)
                .d(0, 0)
                .c(0, 0)
                .f(10L)
                .f((c.c_2) () -> {
                    self.showScoreC();
                })
                .a();
    }

    /**
     * Undoes markLevelC. With no merged level left, the badge is hidden, and marker C shows again
     * with its normal background and highlight view.
     */
    private void showScoreC(){
        tvScoreD.setVisibility(View.INVISIBLE);

        tvScoreC.setVisibility(View.VISIBLE);
        tvScoreC.setBackgroundResource(R.drawable.baserecord_icon_score_c_normal);

        viewScoreC.setVisibility(View.VISIBLE);
    }

    /**
     * Same as animateScoreC for marker B; its callback is showScoreB.
     */
    private void animateScoreB() {
        tvScoreB.getLocationOnScreen(screenLocation);
        scoreBRect.set(
                screenLocation[0], screenLocation[1],
                screenLocation[0] + tvScoreB.getWidth(), screenLocation[1] + tvScoreB.getHeight()
        );

        RecordScoreView self = this;
        d.f(tvScoreB)
                .g(1.5f, 1)
                .d(0, 0)
                .c(0, 0)
                .f(10L)
                .f((c.c_2) () -> {
                    self.showScoreB();
                })
                .a();
    }

    /**
     * Shows B again and returns the badge to the C icon, the level below B.
     */
    private void showScoreB(){
        tvScoreB.setVisibility(View.VISIBLE);
        tvScoreB.setBackgroundResource(R.drawable.baserecord_icon_score_b_normal);

        tvScoreD.setBackgroundResource(R.drawable.baserecord_icon_score_c);

        viewScoreB.setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern for marker A; its callback is showScoreA.
     */
    private void animateScoreA() {
        tvScoreA.getLocationOnScreen(screenLocation);
        scoreARect.set(
                screenLocation[0], screenLocation[1],
                screenLocation[0] + tvScoreA.getWidth(), screenLocation[1] + tvScoreA.getHeight()
        );
        RecordScoreView self = this;
        d.f(tvScoreA)
                .g(1.5f, 1)
                .d(0, 0)
                .c(0, 0)
                .f(10L)
                .f((c.c_2) () -> {
                    self.showScoreA();
                })
                .a();
    }

    /**
     * Shows A again and returns the badge to the B icon, the level below A.
     */
    private void showScoreA(){
        tvScoreA.setVisibility(View.VISIBLE);
        tvScoreA.setBackgroundResource(R.drawable.baserecord_icon_score_a_normal);

        viewScoreA.setVisibility(View.VISIBLE);

        tvScoreD.setBackgroundResource(R.drawable.baserecord_icon_score_b);
    }

    /**
     * Same pattern for marker Aa; its callback is showScoreAa.
     */
    private void animateScoreAa() {
        tvScoreAa.getLocationOnScreen(screenLocation);
        scoreAaRect.set(
                screenLocation[0], screenLocation[1],
                screenLocation[0] + tvScoreAaa.getWidth(), screenLocation[1] + tvScoreAaa.getHeight()
        );

        RecordScoreView self = this;
        d.f(tvScoreAa)
                .g(1.5f, 1)
                .d(0, 0)
                .c(0, 0)
                .f(10L)
                .f((c.c_2) () -> {
                    self.showScoreAa();
                })
                .a();
    }
    /**
     * Shows Aa again and returns the badge to the A icon, the level below Aa.
     */
    private void showScoreAa(){
        tvScoreAa.setVisibility(View.VISIBLE);
        tvScoreAa.setBackgroundResource(R.drawable.baserecord_icon_score_aa_normal);

        viewScoreAa.setVisibility(View.VISIBLE);

        tvScoreD.setBackgroundResource(R.drawable.baserecord_icon_score_a);
    }

    /**
     * Same pattern for marker Aaa; its callback is showScoreAaa.
     */
    private void animateScoreAaa() {
        tvScoreAaa.getLocationOnScreen(screenLocation);
        scoreAaaRect.set(
                screenLocation[0], screenLocation[1],
                screenLocation[0] + tvScoreAaa.getWidth(), screenLocation[1] + tvScoreAaa.getHeight()
        );

        RecordScoreView self = this;
        d.f(tvScoreAaa)
                .g(1.5f, 1)
                .d(0, 0)
                .c(0, 0)
                .f(10L)
                .f((c.c_2) () -> {
                    self.showScoreAaa();
                })
                .a();
    }

    /**
     * Shows Aaa again and returns the badge to the Aa icon, the level below Aaa.
     */
    private void showScoreAaa(){
        tvScoreAaa.setVisibility(View.VISIBLE);
        tvScoreAaa.setBackgroundResource(R.drawable.baserecord_icon_score_aaa_normal);

        viewScoreAaa.setVisibility(View.VISIBLE);

        tvScoreD.setBackgroundResource(R.drawable.baserecord_icon_score_aa);
    }

    /**
     * Public entry point for each new score. It updates the bar, the text and the badge rect, then
     * the level state, and then chooses a band and calls updateShader.
     */
    public void setProgress(int progress) {
        if(maxProgress <= 0){
            return;
        }

        // A repeat of the bar's current non-zero value is skipped. Progress 0 is always processed,
        // so the full reset in updateLevel runs even when the bar already shows 0.
        if (progress > 0 && progress == pbProgressViewRecordScore.getProgress()) {
            return;
        }

        pbProgressViewRecordScore.setProgress(progress);

        tvScoreViewRecordScore.setText(context.getString(R.string.recorderlib_recording_score, String.valueOf(progress)));

        // Local array, so the shared screenLocation buffer is not touched here.
        int [] location = new int[2];

        tvScoreD.getLocationOnScreen(location);
        scoreDRect.set(location[0], location[1], location[0] + tvScoreD.getWidth(), location[1] + tvScoreD.getHeight());

        // Must run before updateShader. It clears the shaderDone and particleDone guards of bands
        // above the new level, so a band that was dropped and is reached again animates again.
        updateLevel(progress);

        // Each threshold is truncated to int before comparison. For example, with maxProgress 99,
        // C starts at (int)29.7 = 29 and B at (int)59.4 = 59. The last branch compares against the
        // same truncated threshold as updateLevel, so Aaa starts at (int)94.05 = 94.
        if (progress >= (int)(maxProgress * threshold30)
                && progress < (int)(maxProgress * threshold60)) {
            // C

            setTargetAnim(0);
            // Each branch records its band and calls updateShader; below the C band neither
            // happens and targetAnim keeps its last value. With maxProgress 100, progress 72 fails
            // the C and B ranges and lands in A (70 to 84), so targetAnim becomes 2.
            updateShader();

        }else if(progress >= (int)(maxProgress * threshold60)
                && progress < (int)(maxProgress * threshold70)){
            // B

            setTargetAnim(1);
            updateShader();
        }else if(progress >= (int)(maxProgress * threshold70)
                && progress < (int)(maxProgress * threshold85)){
            // A

            setTargetAnim(2);
            updateShader();
        }else if(progress >= (int)(maxProgress * threshold85)
                && progress < (int)(maxProgress * threshold95)){
            // Aa

            setTargetAnim(3);
            updateShader();
        }else if(progress >= (int)(maxProgress * threshold95)){
            // Aaa

            setTargetAnim(4);
            updateShader();
        }
    }

    /**
     * Builds the animation for the band in targetAnim, once per pass through that band. Each case
     * sizes the shader container to the band's end percentage at the bar's height, narrows
     * tvShader to one percent and refreshes the marker rect. It then builds a chain on tvShader
     * with a value callback to updateShaderX (360, 0.5, margin) over 0 to the band's end, a
     * callback to hideScoreXView, steps on the marker and a final callback to markLevelX. Setting
     * the shaderDone flag after the build stops repeat chains.
     */
    public void updateShader(){
        int targetAnim = getTargetAnim();

        // Local copy that shadows the field, read again from the same dimension; it is passed as
        // the marginStart of the particle emit.
        int margin = (int)getResources().getDimension(R.dimen.margin_normal_28);

        switch (targetAnim){
            case 0: {
                if(shaderDoneC){
                    return;
                }

                shaderContainerParams = (RelativeLayout.LayoutParams)rlShaderContainer.getLayoutParams();
                // With 6 px per percent the container becomes 180 px wide, ending at the 30%
                // point.
                shaderContainerParams.width = (int) (pxPerPercent * 30);
                shaderContainerParams.height = pbProgressViewRecordScore.getMeasuredHeight();
                rlShaderContainer.setLayoutParams(shaderContainerParams);
                rlShaderContainer.invalidate();

                tvShaderParams = (RelativeLayout.LayoutParams)tvShader.getLayoutParams();
                // The strip starts at one percent (6 px in that example), and updateShaderC widens
                // it from there.
                tvShaderParams.width = (int) (pxPerPercent * 1);
                tvShader.setLayoutParams(tvShaderParams);
                tvShader.invalidate();

                tvScoreC.getLocationOnScreen(screenLocation);
                scoreCRect.set(
                        screenLocation[0], screenLocation[1],
                        screenLocation[0] + tvScoreC.getWidth(), screenLocation[1] + tvScoreC.getHeight()
                );

                RecordScoreView view = this;
                // Marker-to-badge offsets are passed as scoreDRect.left - scoreCRect.left and the
                // difference of their centre Y values; a badge left of 40 and a marker left of 200
                // give -160.
                d.f(tvShader)
                        .e(0,1,0)
                        .f((target, value) -> view.updateShaderC(360, 0.5f, margin, target, value), 0, 30)
                        .f(new AccelerateInterpolator()).f(500L)
                        .f((c.c_2) () -> view.hideScoreCView())
                        .a()
                        .c(tvScoreC)
                        .g(1, 4)
                        .f(new AccelerateInterpolator()).f(200L)
                        .a()
                        .c(tvScoreC)
                        .a(4, 4)
                        .f(200L)
                        .a()
                        .c(tvScoreC)
                        .g(4, 1.5f)
                        .f(200L)
                        .d(0, scoreDRect.left - scoreCRect.left)
                        .c(0, scoreDRect.centerY() - scoreCRect.centerY())
                        .f(new AccelerateInterpolator())
                        .f((c.c_2) () -> view.markLevelC())
                        .a();

                shaderDoneC = true;
                break;
            }
            case 1: {
                if(shaderDoneB){
                    return;
                }

                shaderContainerParams = (RelativeLayout.LayoutParams)rlShaderContainer.getLayoutParams();
                // Ends at the 60% point, 360 px at 6 px per percent.
                shaderContainerParams.width = (int) (pxPerPercent * 60);
                shaderContainerParams.height = pbProgressViewRecordScore.getMeasuredHeight();
                rlShaderContainer.setLayoutParams(shaderContainerParams);
                rlShaderContainer.invalidate();

                tvShaderParams = (RelativeLayout.LayoutParams)tvShader.getLayoutParams();
                tvShaderParams.width = (int) (pxPerPercent * 1);
                // Only case B gives the strip 1 px top and bottom margins.
                tvShaderParams.setMargins(0, 1, 0, 1);

                tvShader.setLayoutParams(tvShaderParams);
                tvShader.invalidate();

                tvScoreB.getLocationOnScreen(screenLocation);
                scoreBRect.set(
                        screenLocation[0], screenLocation[1],
                        screenLocation[0] + tvScoreB.getWidth(), screenLocation[1] + tvScoreB.getHeight()
                );

                RecordScoreView view = this;
                // Same structure as case 0, with range 0 to 60, 800 for the first step and 300 for
                // the last marker step.
                d.f(tvShader)
                        .e(0,1,0)
                        .f((target, value) -> view.updateShaderB(360, 0.5f, margin, target, value), 0, 60)
                        .f(new AccelerateInterpolator())
                        .f(800L)
                        .f((c.c_2) () -> view.hideScoreBView())
                        .a()
                        .c(tvScoreB)
                        .g(1, 4)
                        .f(200L)
                        .a()
                        .c(tvScoreB)
                        .a(4, 4)
                        .f(200L)
                        .a()
                        .c(tvScoreB)
                        .g(4, 1.5f)
                        .f(300L)
                        .d(0, scoreDRect.left - scoreBRect.left)
                        .c(0, scoreDRect.centerY() - scoreBRect.centerY())
                        .f(new AccelerateInterpolator())
                        .f((c.c_2) () -> view.markLevelB())
                        .a();

                shaderDoneB = true;

                break;
            }
            case 2: {
                if(shaderDoneA){
                    return;
                }

                shaderContainerParams = (RelativeLayout.LayoutParams)rlShaderContainer.getLayoutParams();
                // Ends at the 70% point, 420 px at 6 px per percent.
                shaderContainerParams.width = (int) (pxPerPercent * 70);
                shaderContainerParams.height = pbProgressViewRecordScore.getMeasuredHeight();
                rlShaderContainer.setLayoutParams(shaderContainerParams);
                rlShaderContainer.invalidate();

                tvShaderParams = (RelativeLayout.LayoutParams)tvShader.getLayoutParams();
                tvShaderParams.width = (int) (pxPerPercent * 1);
                tvShader.setLayoutParams(tvShaderParams);
                tvShader.invalidate();

                tvScoreA.getLocationOnScreen(screenLocation);
                scoreARect.set(
                        screenLocation[0], screenLocation[1],
                        screenLocation[0] + tvScoreA.getWidth(), screenLocation[1] + tvScoreA.getHeight()
                );

                RecordScoreView view = this;
                // Same structure as case 0, with range 0 to 70 and 1000 for the first step.
                d.f(tvShader)
                        .e(0,1,0)
                        .f((target, value) -> view.updateShaderA(360, 0.5f, margin, target, value), 0, 70)
                        .f(new AccelerateInterpolator()).f(1000L)
                        .f((c.c_2) () -> view.hideScoreAView())
                        .a()
                        .c(tvScoreA)
                        .g(1, 4)
                        .f(200L)
                        .a()
                        .c(tvScoreA)
                        .a(4, 4)
                        .f(200L)
                        .a()
                        .c(tvScoreA)
                        .g(4, 1.5f)
                        .f(300L)
                        .d(0, scoreDRect.left - scoreARect.left)
                        .c(0, scoreDRect.centerY() - scoreARect.centerY())
                        .f(new AccelerateInterpolator())
                        .f((c.c_2) () -> view.markLevelA())
                        .a();

                shaderDoneA = true;
                break;
            }
            case 3: {

                if(shaderDoneAa){
                    return;
                }

                shaderContainerParams = (RelativeLayout.LayoutParams)rlShaderContainer.getLayoutParams();
                // Ends at the 85% point, 510 px at 6 px per percent.
                shaderContainerParams.width = (int) (pxPerPercent * 85);
                shaderContainerParams.height = pbProgressViewRecordScore.getMeasuredHeight();
                rlShaderContainer.setLayoutParams(shaderContainerParams);
                rlShaderContainer.invalidate();

                tvShaderParams = (RelativeLayout.LayoutParams)tvShader.getLayoutParams();
                tvShaderParams.width = (int) (pxPerPercent * 1);
                tvShader.setLayoutParams(tvShaderParams);
                tvShader.invalidate();

                tvScoreAa.getLocationOnScreen(screenLocation);
                scoreAaRect.set(
                        screenLocation[0], screenLocation[1],
                        screenLocation[0] + tvScoreAa.getWidth(), screenLocation[1] + tvScoreAa.getHeight()
                );
                RecordScoreView view = this;
                // Same structure as case 0, with range 0 to 85 and 1200 for the first step.
                d.f(tvShader)
                        .e(0,1,0)
                        .f((target, value) -> view.updateShaderAa(360, 0.5f, margin, target, value), 0, 85)
                        .f(new AccelerateInterpolator())
                        .f(1200L)
                        .f((c.c_2) () -> view.hideScoreAaView())
                        .a()
                        .c(tvScoreAa)
                        .g(1, 4)
                        .f(200L)
                        .a()
                        .c(tvScoreAa)
                        .a(4, 4)
                        .f(200L)
                        .a()
                        .c(tvScoreAa)
                        .g(4, 1.5f)
                        .f(300L)
                        .d(0, scoreDRect.left - scoreAaRect.left)
                        .c(0, scoreDRect.centerY() - scoreAaRect.centerY())
                        .f(new AccelerateInterpolator())
                        .f((c.c_2) () -> view.markLevelAa())
                        .a();

                shaderDoneAa = true;

                break;
            }
            case 4: {
                if(shaderDoneAaa){
                    return;
                }

                shaderContainerParams = (RelativeLayout.LayoutParams)rlShaderContainer.getLayoutParams();
                // Ends at the 95% point, 570 px at 6 px per percent.
                shaderContainerParams.width = (int) (pxPerPercent * 95);
                shaderContainerParams.height = pbProgressViewRecordScore.getMeasuredHeight();
                rlShaderContainer.setLayoutParams(shaderContainerParams);
                rlShaderContainer.invalidate();

                tvShaderParams = (RelativeLayout.LayoutParams)tvShader.getLayoutParams();
                tvShaderParams.width = (int) (pxPerPercent * 1);
                tvShader.setLayoutParams(tvShaderParams);
                tvShader.invalidate();

                tvScoreAaa.getLocationOnScreen(screenLocation);
                scoreAaaRect.set(
                        screenLocation[0], screenLocation[1],
                        screenLocation[0] + tvScoreAaa.getWidth(), screenLocation[1] + tvScoreAaa.getHeight()
                );
                RecordScoreView view = this;
                // Range 0 to 95 and 1200 for the first step. Unlike the other cases, it passes 3.5
                // where they pass 4 and adds a DecelerateInterpolator to its first marker step.
                d.f(tvShader)
                        .e(0,1,0)
                        .f((target, value) -> view.updateShaderAaa(360, 0.5f, margin, target, value), 0, 95)
                        .f(new AccelerateInterpolator())
                        .f(1200L)
                        .f((c.c_2) () -> view.hideScoreAaaView())
                        .a()
                        .c(tvScoreAaa)
                        .g(1, 3.5f)
                        .f(new DecelerateInterpolator())
                        .f(200L)
                        .a()
                        .c(tvScoreAaa)
                        .a(3.5f, 3.5f)
                        .f(200L)
                        .a()
                        .c(tvScoreAaa)
                        .g(3.5f, 1.5f)
                        .f(300L)
                        .d(0, scoreDRect.left - scoreAaaRect.left)
                        .c(0, scoreDRect.centerY() - scoreAaaRect.centerY())
                        .f(new AccelerateInterpolator())
                        .f((c.c_2) () -> view.markLevelAaa())
                        .a();

                shaderDoneAaa = true;
                break;
            }
        }
    }

    /**
     * Value callback of the C chain; value is a percentage of the bar. It sets the strip width to
     * pxPerPercent * value and shifts it right by a quarter of that, so value 20 at 6 px per
     * percent gives a width of 120 and a translationX of 30.
     */
    private void updateShaderC(int maxParticles, float timeScale, int marginStart, View view, float value){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tvShader.getLayoutParams();
        params.width = (int) (pxPerPercent * value);
        tvShader.setLayoutParams(params);

        tvShader.setTranslationX(pxPerPercent * value / 4);

        // Waits for a value above 0, and the flag stops later values from creating more systems.
        // The system is built on this view with 360 particles and 400, its updaters use 350, and
        // it emits into rlShaderContainer for 500 * 0.5 = 250 with end percentage 30.
        if(!particleDoneC && value > 0){

            ParticleSystem particle = new ParticleSystem(this,
                    maxParticles,
                    getResources().getDrawable(R.drawable.baserecord_icon_particle), 400L);
            particle.setScaleRange(0.7f,1.3f)
                    .setSpeedAndAngleRange(0, 0.2f, 0, 0)
                    .addUpdater(new IntTimedUpdater(255, 0, 0, 350))
                    .addUpdater(new FloatTimedUpdater(0.5f, 0.5f, 0, 350))
                    .emit(rlShaderContainer,
                            maxParticles,
                            (long) (500 * timeScale), pxPerPercent, 30, marginStart);

            particleDoneC = true;
        }
    }

    /**
     * Callback in the C chain: it hides C's highlight view and switches the marker to its plain
     * icon.
     */
    private void hideScoreCView(){
        viewScoreC.setVisibility(View.GONE);
        tvScoreC.setBackgroundResource(R.drawable.baserecord_icon_score_c);
    }

    /**
     * Final callback of the C chain. It sets shownLevel to 1, hides marker C, and shows the badge
     * with the C icon so the badge stands in for the marker.
     */
    private void markLevelC(){
        shownLevel = 1;
        tvScoreC.setVisibility(View.GONE);
        tvScoreD.setBackgroundResource(R.drawable.baserecord_icon_score_c);

        tvScoreD.setVisibility(View.VISIBLE);
    }

    /**
     * Same as updateShaderC for the B band. The system gets 640, its updaters use 800, and it
     * emits for 800 * 0.5 = 400 with end percentage 60.
     */
    private void updateShaderB(int maxParticles, float timeScale, int marginStart, View view, float value){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tvShader.getLayoutParams();
        params.width = (int) (pxPerPercent * value);
        tvShader.setLayoutParams(params);

        tvShader.setTranslationX(pxPerPercent * value / 4);

        if(!particleDoneB && value > 0){

            ParticleSystem particle = new ParticleSystem(this,
                    maxParticles,
                    getResources().getDrawable(R.drawable.baserecord_icon_particle), 640L);
            particle.setScaleRange(0.7f,1.3f)
                    .setSpeedAndAngleRange(0, 0.2f, 0, 0)
                    .addUpdater(new IntTimedUpdater(255, 0, 0, 800))
                    .addUpdater(new FloatTimedUpdater(0.5f, 0.5f, 0, 800))
                    .emit(rlShaderContainer,
                            maxParticles,
                            (long) (800 * timeScale), pxPerPercent, 60, marginStart);

            particleDoneB = true;
        }
    }

    /**
     * Callback in the B chain: it hides B's highlight view and switches the marker to its plain
     * icon.
     */
    private void hideScoreBView(){
        viewScoreB.setVisibility(View.GONE);
        tvScoreB.setBackgroundResource(R.drawable.baserecord_icon_score_b);
    }

    /**
     * Final callback of the B chain. It sets shownLevel to 2, hides marker B and gives the badge
     * the B icon; the badge's visibility is left as it is.
     */
    private void markLevelB(){
        tvScoreB.setVisibility(View.GONE);

        shownLevel = 2;
        tvScoreD.setBackgroundResource(R.drawable.baserecord_icon_score_b);
    }

    /**
     * Same as updateShaderC for the A band. The system gets 800, its updaters use 1000, and it
     * emits for 400 with end percentage 70.
     */
    private void updateShaderA(int maxParticles, float timeScale, int marginStart, View view, float value){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tvShader.getLayoutParams();
        params.width = (int) (pxPerPercent * value);
        tvShader.setLayoutParams(params);

        tvShader.setTranslationX(pxPerPercent * value / 4);

        if(!particleDoneA && value > 0){

            ParticleSystem particle = new ParticleSystem(this,
                    maxParticles,
                    getResources().getDrawable(R.drawable.baserecord_icon_particle), 800L);
            particle.setScaleRange(0.7f,1.3f)
                    .setSpeedAndAngleRange(0, 0.2f, 0, 0)
                    .addUpdater(new IntTimedUpdater(255, 0, 0, 1000))
                    .addUpdater(new FloatTimedUpdater(0.5f, 0.5f, 0, 1000))
                    .emit(rlShaderContainer,
                            maxParticles,
                            (long) (800 * timeScale), pxPerPercent, 70, marginStart);

            particleDoneA = true;
        }
    }

    /**
     * Callback in the A chain: it hides A's highlight view and switches the marker to its plain
     * icon.
     */
    private void hideScoreAView(){
        viewScoreA.setVisibility(View.GONE);
        tvScoreA.setBackgroundResource(R.drawable.baserecord_icon_score_a);
    }

    /**
     * Final callback of the A chain. It sets shownLevel to 3, hides marker A and gives the badge
     * the A icon.
     */
    private void markLevelA(){
        tvScoreA.setVisibility(View.GONE);

        shownLevel = 3;
        tvScoreD.setBackgroundResource(R.drawable.baserecord_icon_score_a);
    }

    /**
     * Same as updateShaderC for the Aa band, but with no setScaleRange call. The system gets 960,
     * its updaters use 1200, and it emits for 400 with end percentage 85.
     */
    private void updateShaderAa(int maxParticles, float timeScale, int marginStart, View view, float value){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tvShader.getLayoutParams();
        params.width = (int) (pxPerPercent * value);
        tvShader.setLayoutParams(params);

        tvShader.setTranslationX(pxPerPercent * value / 4);

        if(!particleDoneAa && value > 0){

            ParticleSystem particle = new ParticleSystem(this,
                    maxParticles,
                    getResources().getDrawable(R.drawable.baserecord_icon_particle), 960L);
            particle.setSpeedAndAngleRange(0,0.2f,0,0);
            particle.addUpdater(new IntTimedUpdater(255, 0, 0, 1200));
            particle.addUpdater(new FloatTimedUpdater(0.5f, 0.5f, 0, 1200));
            particle.emit(rlShaderContainer,
                    maxParticles,
                    (long) (800 * timeScale), pxPerPercent, 85, marginStart);

            particleDoneAa = true;
        }
    }

    /**
     * Callback in the Aa chain: it hides Aa's highlight view and switches the marker to its plain
     * icon.
     */
    private void hideScoreAaView(){
        viewScoreAa.setVisibility(View.GONE);
        tvScoreAa.setBackgroundResource(R.drawable.baserecord_icon_score_aa);
    }

    /**
     * Final callback of the Aa chain. It sets shownLevel to 4, gives the badge the Aa icon, and
     * sets only the badge's leftMargin to its width minus Aa's width; a 60 px badge and a 48 px
     * marker give 12.
     */
    private void markLevelAa(){
        tvScoreAa.setVisibility(View.GONE);

        shownLevel = 4;
        tvScoreD.setBackgroundResource(R.drawable.baserecord_icon_score_aa);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvScoreD.getLayoutParams();
        params.leftMargin = tvScoreD.getMeasuredWidth() - tvScoreAa.getMeasuredWidth();
        tvScoreD.setLayoutParams(params);
    }

    /**
     * Same as updateShaderAa for the Aaa band, with end percentage 95.
     */
    private void updateShaderAaa(int maxParticles, float timeScale, int marginStart, View view, float value){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)tvShader.getLayoutParams();
        params.width = (int) (pxPerPercent * value);
        tvShader.setLayoutParams(params);

        tvShader.setTranslationX(pxPerPercent * value / 4);

        if(!particleDoneAaa && value > 0){

            ParticleSystem particle = new ParticleSystem(this,
                    maxParticles,
                    getResources().getDrawable(R.drawable.baserecord_icon_particle), 960L);
            particle.setSpeedAndAngleRange(0,0.2f,0,0);
            particle.addUpdater(new IntTimedUpdater(255, 0, 0, 1200));
            particle.addUpdater(new FloatTimedUpdater(0.5f, 0.5f, 0, 1200));
            particle.emit(rlShaderContainer,
                    maxParticles,
                    (long) (800 * timeScale), pxPerPercent, 95, marginStart);

            particleDoneAaa = true;
        }
    }

    /**
     * Callback in the Aaa chain: it hides Aaa's highlight view and switches the marker to its
     * plain icon.
     */
    private void hideScoreAaaView(){
        viewScoreAaa.setVisibility(View.GONE);
        tvScoreAaa.setBackgroundResource(R.drawable.baserecord_icon_score_aaa);
    }

    /**
     * Final callback of the Aaa chain. It sets shownLevel to 5, gives the badge the Aaa icon and
     * sets its leftMargin to the badge width minus the Aaa width.
     */
    private void markLevelAaa(){
        tvScoreAaa.setVisibility(View.GONE);

        shownLevel = 5;
        tvScoreD.setBackgroundResource(R.drawable.baserecord_icon_score_aaa);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tvScoreD.getLayoutParams();
        params.leftMargin = tvScoreD.getMeasuredWidth() - tvScoreAaa.getMeasuredWidth();
        tvScoreD.setLayoutParams(params);
    }

    /**
     * Maps progress to currentLevel and clears the guards of every band above it. If the level
     * fell below shownLevel, it calls animateScoreX for each dropped level from the highest down
     * and lowers shownLevel. For example, with maxProgress 100, shownLevel 3 and progress 45, the
     * level is 1, so it calls animateScoreA then animateScoreB, and shownLevel becomes 1.
     */
    private void updateLevel(int progress){
        if(maxProgress <= 0){
            return;
        }

        // Progress 0 is a full reset of every guard, sizeDone and targetAnim, so the next rise
        // replays every band. The below-C branch resets the guards but keeps targetAnim and
        // sizeDone.
        if(progress == 0){
            currentLevel = 0;

            particleDoneC = false;
            particleDoneB = false;
            particleDoneA = false;
            particleDoneAa = false;
            particleDoneAaa = false;

            shaderDoneC = false;
            shaderDoneB = false;
            shaderDoneA = false;
            shaderDoneAa = false;
            shaderDoneAaa = false;

            sizeDone = false;

            setTargetAnim(Integer.MAX_VALUE);
        }else if(progress < (int)(maxProgress * threshold30)){
            currentLevel = 0;

            particleDoneC = false;
            particleDoneB = false;
            particleDoneA = false;
            particleDoneAa = false;
            particleDoneAaa = false;

            shaderDoneC = false;
            shaderDoneB = false;
            shaderDoneA = false;
            shaderDoneAa = false;
            shaderDoneAaa = false;
        }else if(progress >= (int)(maxProgress * threshold30)
                && progress < (int)(maxProgress * threshold60)){

            // Inside C's band only B and above are cleared, so C's chain and particles are not
            // replayed while progress stays at or above C.
            currentLevel = 1;

            particleDoneB = false;
            particleDoneA = false;
            particleDoneAa = false;
            particleDoneAaa = false;

            shaderDoneB = false;
            shaderDoneA = false;
            shaderDoneAa = false;
            shaderDoneAaa = false;

        }else if(progress >= (int)(maxProgress * threshold60)
                && progress < (int)(maxProgress * threshold70)){

            currentLevel = 2;

            particleDoneA = false;
            particleDoneAa = false;
            particleDoneAaa = false;

            shaderDoneA = false;
            shaderDoneAa = false;
            shaderDoneAaa = false;

        }else if(progress >= (int)(maxProgress * threshold70)
                && progress < (int)(maxProgress * threshold85)){

            currentLevel = 3;

            particleDoneAa = false;
            particleDoneAaa = false;

            shaderDoneAa = false;
            shaderDoneAaa = false;

        }else if(progress >= (int)(maxProgress * threshold85)
                && progress < (int)(maxProgress * threshold95)){

            currentLevel = 4;

            particleDoneAaa = false;

            shaderDoneAaa = false;

        }else if(progress >= (int)(maxProgress * threshold95)){

            currentLevel = 5;

            particleDoneAaa = false;

            shaderDoneAaa = false;

        }

        // shownLevel is only lowered here. A rising score changes shownLevel only when its chain
        // reaches the markLevelX callback.
        if(currentLevel < shownLevel){
            // 相应的档位显示多了，需要还原状态

            if(shownLevel == 1){
                animateScoreC();
            }else if(shownLevel == 2){
                if(currentLevel == 0){
                    animateScoreB();
                    animateScoreC();
                }else if(currentLevel == 1){
                    animateScoreB();
                }
            }else if(shownLevel == 3){
                if(currentLevel == 0){
                    animateScoreA();
                    animateScoreB();
                    animateScoreC();
                }else if(currentLevel == 1){
                    animateScoreA();
                    animateScoreB();
                }else if(currentLevel == 2){
                    animateScoreA();
                }
            }else if(shownLevel == 4){
                if(currentLevel == 0){
                    animateScoreAa();
                    animateScoreA();
                    animateScoreB();
                    animateScoreC();
                }else if(currentLevel == 1){
                    animateScoreAa();
                    animateScoreA();
                    animateScoreB();
                }else if(currentLevel == 2){
                    animateScoreAa();
                    animateScoreA();
                }else if(currentLevel == 3){
                    animateScoreAa();
                }
            }else if(shownLevel == 5){
                if(currentLevel == 0){
                    animateScoreAaa();
                    animateScoreAa();
                    animateScoreA();
                    animateScoreB();
                    animateScoreC();
                }else if(currentLevel == 1){
                    animateScoreAaa();
                    animateScoreAa();
                    animateScoreA();
                    animateScoreB();
                }else if(currentLevel == 2){
                    animateScoreAaa();
                    animateScoreAa();
                    animateScoreA();
                }else if(currentLevel == 3){
                    animateScoreAaa();
                    animateScoreAa();
                }else if(currentLevel == 4){
                    animateScoreAaa();
                }
            }

            // After the replays, shownLevel matches currentLevel, so the same drop is not replayed
            // on the next call.
            shownLevel = currentLevel;
        }
    }

    /**
     * Loads the image at url into the round avatar with animation turned off; the same default
     * avatar drawable is used as both the placeholder and the error image.
     */
    public void setAvatar(String url){
        GlideSdk.getRequestManager(context)
                .load(url)
                .placeholder(R.drawable.baserecord_icon_default_avatar_small)
                .error(R.drawable.baserecord_icon_default_avatar_small)
                .dontAnimate().into(ivAvatarViewRecordScore);
    }
}
