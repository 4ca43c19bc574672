/*
 * Runs the same halo animation on three images in a staggered sequence when the view is shown, and
 * stops them when it is hidden. onShown starts the first halo at once and schedules the second and
 * third with RxJava timers at 500 ms and 1200 ms, with the callbacks delivered on the main thread.
 * The timer subscriptions are kept in a shared CompositeDisposable, so onHidden can cancel any
 * still pending before it clears and hides all three images. The show and hide callbacks are
 * overrides from VisibilityFrameLayout.
 */
package com.lorrenia.quasato.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class HaloFrameView extends VisibilityFrameLayout {

    /**
     * Each image gets its own Animation loaded from the same resource, so the three can run on
     * separate timelines.
     */
    Animation anim1;
    Animation anim2;
    Animation anim3;

    @BindView(R.id.library_live_halo_1)
    ImageView imageView1;
    @BindView(R.id.library_live_halo_2)
    ImageView imageView2;
    @BindView(R.id.library_live_halo_3)
    ImageView imageView3;

    /**
     * Holds the pending delay timers from onShown; onHidden clears it rather than disposing it, so
     * it can accept new timers on the next show.
     */
    CompositeDisposable disposables;

    public HaloFrameView(Context context) {
        super(context);
        initAnimations();
    }

    public HaloFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    public HaloFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations();
    }

    /**
     * Changes the gravity inside each image's existing FrameLayout params object in place, then
     * invalidates the view.
     */
    public void setAnimationGravity(int gravity) {
        setViewGravity(imageView1, gravity);
        setViewGravity(imageView2, gravity);
        setViewGravity(imageView3, gravity);
        invalidate();
    }

    private void setViewGravity(View view, int gravity) {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
        layoutParams.gravity = gravity;
    }

    /**
     * Inflates and binds before loading the animations so the imageView fields exist; every
     * constructor calls this right after super.
     */
    private void initAnimations() {
        LayoutInflater.from(getContext()).inflate(R.layout.library_live_halo, this, true);
        ButterKnife.bind(this);
        anim1 = AnimationUtils.loadAnimation(getContext(), R.anim.library_no_live_halo);
        anim2 = AnimationUtils.loadAnimation(getContext(), R.anim.library_no_live_halo);
        anim3 = AnimationUtils.loadAnimation(getContext(), R.anim.library_no_live_halo);

        disposables = new CompositeDisposable();
    }

    @Override
    public void onShown() {
        imageView1.startAnimation(anim1);
        imageView1.setVisibility(View.VISIBLE);
        // Both delays are measured from this call, so the second halo starts 500 ms and the third
        // 1200 ms after the first; the callback is moved to the main thread because it touches
        // views.
        disposables.add(Observable.timer(500L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                imageView2.startAnimation(anim2);
                imageView2.setVisibility(View.VISIBLE);
            }
        }));
        disposables.add(Observable.timer(1200L, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                imageView3.startAnimation(anim3);
                imageView3.setVisibility(View.VISIBLE);
            }
        }));
    }

    @Override
    public void onHidden() {
        // Clearing first cancels timers that have not fired, so a pending timer cannot start a
        // halo after hiding.
        disposables.clear();
        imageView1.clearAnimation();
        imageView1.setVisibility(View.GONE);
        imageView2.clearAnimation();
        imageView2.setVisibility(View.GONE);
        imageView3.clearAnimation();
        imageView3.setVisibility(View.GONE);
    }
}
