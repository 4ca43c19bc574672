/*
 * Compact task badge with a progress bar and either an animated SVGA level icon or a static level
 * image. setTask picks the progress drawable from the task category and updates progress. It then
 * prefers dynamicLevelIcon, falling back to levelIcon when the dynamic URL is empty, malformed or
 * fails to parse. The SVGA view's tag records the level last loaded so the same level is not
 * parsed again, and the branch without a dynamic icon clears that tag. Inflation and ButterKnife
 * binding happen in the constructor, so all three child fields are set before setTask.
 */
package com.lorrenia.ktvlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.live.module.gift.svga.SvgaFileLoader;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.bean.RoomTaskBean.RoomTaskBean;
import com.lorrenia.quasato.online.bean.RoomTaskProccesorBean;

import java.net.URL;

public class RoomTaskView extends FrameLayout {
    @BindView(R.id.img_logo)
    ImageView taskLogo;
    @BindView(R.id.party_task_logo_svga)
    SVGAImageView taskSvga;
    @BindView(R.id.head_bar_pb_task_progress)
    ProgressBar taskProgressBar;

    public RoomTaskView(@NonNull Context context) {
        this(context, null);
    }

    public RoomTaskView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomTaskView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.layout_head_bar_task,
                        this, true);
        ButterKnife.bind(this, this);
    }

    public void setTask(RoomTaskBean task) {
        // Categories 1 and 2 get their own progress drawables; any other value, including 0 or a
        // negative number, uses the third.
        int res = task.category == 1 ? R.drawable.progress_party_room_task1
                : task.category == 2 ? R.drawable.progress_party_room_task2 : R.drawable.progress_party_room_task3;
        Drawable drawable = getResources().getDrawable(res);
        if (taskProgressBar != null){
            taskProgressBar.setProgressDrawable(drawable);
        }
        setTaskProgress(task);
        if (!TextUtils.isEmpty(task.dynamicLevelIcon)) {
            // -1 stands for "no level yet": unboxing a null tag or casting a non-Integer tag
            // throws and is caught, so a fresh view proceeds unless the level itself is -1.
            int tag = -1;
            try {
                tag = (int) taskSvga.getTag();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same level as the last dynamic icon: progress was already updated above, so the
            // current icon is kept.
            if (tag == task.level)
                return;
            // The tag is recorded before parsing completes; after a failed parse the logo is
            // shown, and a later call with the same level still returns early at the check above.
            taskSvga.setTag(task.level);
            taskSvga.setVisibility(VISIBLE);
            taskLogo.setVisibility(GONE);
            SVGAParser parser = SvgaFileLoader.INSTANCE.getParser();
            try {
                // new URL throws MalformedURLException for a bad string; that and any other
                // exception from starting the parse fall back to the static logo.
                parser.f(new URL(task.dynamicLevelIcon), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(@NonNull SVGAVideoEntity svgaVideoItem) {
                        // The parsed entity is wrapped in an SVGADrawable, fitted centered, and
                        // set on the view before c() is called on it.
                        taskSvga.setVisibility(VISIBLE);
                        taskLogo.setVisibility(GONE);
                        taskSvga.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        SVGADrawable drawable = new SVGADrawable(svgaVideoItem);
                        taskSvga.setImageDrawable(drawable);
                        taskSvga.c();
                    }

                    @Override
                    public void onError() {
                        // A parse failure falls back to the static logo, which hides the SVGA view
                        // again.
                        loadLogo(task);
                    }
                });
            } catch (Exception ignored) {
                loadLogo(task);
            }
        } else {
            taskSvga.setTag(null);
            loadLogo(task);
        }
    }

    /**
     * Takes the broader RoomTaskProccesorBean so progress can be refreshed on its own; secondary
     * progress is always reset to 0. With total 10 and current 4 the bar shows 40 percent.
     */
    public void setTaskProgress(RoomTaskProccesorBean task) {
        taskProgressBar.setMax(task.total);
        taskProgressBar.setProgress(task.current);
        taskProgressBar.setSecondaryProgress(0);
    }

    private void loadLogo(RoomTaskBean task) {
        // With no static icon both images are hidden, leaving only the progress bar.
        if (!TextUtils.isEmpty(task.levelIcon) && getContext() != null) {
            taskSvga.setVisibility(GONE);
            taskLogo.setVisibility(VISIBLE);
            try {
                GlideSdk.getRequestManager(getContext())
                        .asBitmap()
                        .load(task.levelIcon)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // BitmapDrawable scales the bitmap relative to the density set
                                // here, so at 480 it shows at pixel size on a 480 dpi screen and
                                // at half that size on a 240 dpi screen.
                                resource.setDensity(480);
                                BitmapDrawable drawable = new BitmapDrawable(getResources(), resource);
                                taskLogo.setImageDrawable(drawable);
                            }
                        });
            } catch (Exception e) {
                // Errors while starting the request are only logged, and the logo keeps its
                // previous image.
                e.printStackTrace();
            }
        } else {
            taskSvga.setVisibility(GONE);
            taskLogo.setVisibility(GONE);
        }
    }
}
