/*
 * Runs an endless slideshow over two stacked ImageViews. After the first measured layout it builds
 * slide transitions, and once prepare() has been called it loads a random image into the incoming
 * view and animates it in while the other view animates out. When that 2500 ms animation ends, the
 * views swap roles and the next image is posted on a main-thread Handler 5000 ms later. The
 * started and paused flags stop showNext from touching the views, so pause, resume and stop only
 * cancel or reschedule the pending task and the running AnimatorSet.
 */
package com.lorrenia.quasato.general.album.mv;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.general.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Implement the slide show
 */

public class AlbumMvSlideshow extends AlbumMvBaseView {

    private List<String> imageUrls = new ArrayList<>();
    /**
     * -1 means nothing has been shown yet, so nextIndex may pick any index for the first image.
     */
    private int currentIndex = -1;
    private AnimatorSet animatorSet;
    /**
     * Filled once by setupAnimators after layout; showNext picks one entry at random for each
     * change.
     */
    private List<AnimationPair> transitions = new ArrayList<>();
    private ImageView backImage;
    private ImageView frontImage;
    /**
     * After showFirstImage these two point at backImage and frontImage, one each, and they swap
     * after every finished transition.
     */
    private ImageView outgoingImage;
    private ImageView incomingImage;
    /**
     * Measured size of the container, 0 until the first usable layout; the slide transitions use
     * it as their travel distance.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;

    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * layoutReady is set once the container has a nonzero size; startPending records a prepare()
     * that arrived before then, so the layout callback can start the show.
     */
    private boolean layoutReady;
    private boolean startPending;
    private Random random = new Random();
    /**
     * Wraps showNext for delayed posting and logs any exception instead of letting it propagate
     * into the main looper.
     */
    private Runnable showNextTask = new Runnable() {
        @Override
        public void run() {
            try {
                showNext();
            } catch (Exception e) {
                LogUtils.verbose("album", "showNext: " + e.getMessage());
            }
        }
    };
    private boolean started;
    private boolean paused;
    /**
     * Alpha holders added to every transition: the incoming view fades from 0.1 to 1 while the
     * outgoing one fades from 1 to 0.
     */
    private AnimationPair fadeHolders = new AnimationPair();

    public AlbumMvSlideshow(Context context, DrawableLoader provider) {
        super(context, provider);
        // fade
        fadeHolders.incomingHolder = PropertyValuesHolder.ofFloat("alpha", 0.1f, 1F);
        fadeHolders.outgoingHolder = PropertyValuesHolder.ofFloat("alpha", 1F, 0f);
    }

    @Override
    protected View createView(ViewGroup parent) {
        View container = LayoutInflater.from(getContext()).inflate(R.layout.view_album_mv_default, parent, false);
        backImage = container.findViewById(R.id.album_back_img);
        frontImage = container.findViewById(R.id.album_front_img);
        container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Global layout can fire before the container has a size; waiting for both
                // dimensions to be positive keeps transitions from being built with zero travel,
                // and removing the listener makes this block run once.
                if (container.getMeasuredWidth() > 0 && container.getMeasuredHeight() > 0) {
                    container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    viewWidth = container.getMeasuredWidth();
                    viewHeight = container.getMeasuredHeight();
                    setupAnimators();
                    layoutReady = true;
                    // Covers the case where prepare() ran before layout finished.
                    if (startPending) {
                        showFirstImage();
                    }
                }
            }
        });
        return container;
    }

    /**
     * Called from destroy(); empties the URL and transition lists and drops the Handler.
     */
    @Override
    protected void releaseResources() {
        imageUrls.clear();
        transitions.clear();
        handler.removeCallbacks(null);
        handler = null;
    }

    /**
     * Appends the URL, duplicates included, and returns the new list size.
     */
    @Override
    public int addImage(String imageUrl) {
        imageUrls.add(imageUrl);
        return imageUrls.size();
    }

    private void setupAnimators() {
        LogUtils.warn("album", "setupAnimators......");

        // The placeholder "empty" pair moves neither view, so picking it gives only the
        // cross-fade.
        addTransition(PropertyValuesHolder.ofFloat("empty", 0F, 0F), PropertyValuesHolder.ofFloat("empty", 0F, 0F));

        // Horizontal slides: with viewWidth 1080, the first enters from x=1080 while the old image
        // leaves to -1080; the second mirrors it.
        addTransition(PropertyValuesHolder.ofFloat("translationX", viewWidth, 0F), PropertyValuesHolder.ofFloat("translationX", 0F, -viewWidth));
        addTransition(PropertyValuesHolder.ofFloat("translationX", -viewWidth, 0F), PropertyValuesHolder.ofFloat("translationX", 0F, viewWidth));

        // Vertical slides: the first brings the new image down from above and pushes the old one
        // below; the second goes the other way.
        addTransition(PropertyValuesHolder.ofFloat("translationY", -viewHeight, 0F), PropertyValuesHolder.ofFloat("translationY", 0F, viewHeight));
        addTransition(PropertyValuesHolder.ofFloat("translationY", viewHeight, 0F), PropertyValuesHolder.ofFloat("translationY", 0F, -viewHeight));

    }

    private void addTransition(PropertyValuesHolder incomingHolder, PropertyValuesHolder outgoingHolder) {
        AnimationPair pair = new AnimationPair();
        pair.incomingHolder = incomingHolder;
        pair.outgoingHolder = outgoingHolder;
        transitions.add(pair);
    }

    /**
     * Marks the show started, then starts at once if layout is done, or defers to the layout
     * callback.
     */
    @Override
    public void prepare() {
        started = true;
        if (layoutReady) {
            startPending = false;
            showFirstImage();
        } else {
            startPending = true;
        }

    }

    /**
     * The back view is treated as already showing, so the first image fades and slides in on the
     * front view.
     */
    private void showFirstImage() {
        outgoingImage = backImage;
        incomingImage = frontImage;
        showNext();
    }

    private void showNext() {
        // A delayed showNextTask that fires after pause or stop returns here without touching the
        // views.
        if (!isRendering() || paused) {
            return;
        }
        // Clears the previous transition's end state, where the outgoing view was left at alpha 0
        // and possibly moved off screen.
        resetImages();

        // The new index differs from the current one whenever more than one URL exists; the
        // drawable comes straight back from the provider and is set before animating.
        int index = nextIndex(currentIndex);
        Drawable drawable = getProvider().loadDrawable(imageUrls.get(index));

        incomingImage.setImageDrawable(drawable);
        currentIndex = index;

        // Each change picks one of the five transitions uniformly at random, and repeats are
        // allowed.
        int transitionIndex = random.nextInt(transitions.size());
        AnimationPair pair = transitions.get(transitionIndex);
        ObjectAnimator in = ObjectAnimator.ofPropertyValuesHolder(incomingImage, pair.incomingHolder, fadeHolders.incomingHolder);
        ObjectAnimator out = ObjectAnimator.ofPropertyValuesHolder(outgoingImage, pair.outgoingHolder, fadeHolders.outgoingHolder);

        animatorSet = new AnimatorSet();
        // Both animators run together for 2500 ms, slow at the start and end.
        animatorSet.setDuration(2500).setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.warn("album", "onAnimationEnd......" + this);
                if (incomingImage != null) {
                    incomingImage.post(new Runnable() {
                        @Override
                        public void run() {
                            // stop() cancels the set, which also ends it; started is already false
                            // by then, so this check keeps a cancelled show from scheduling
                            // another image.
                            if (isRendering()) {
                                // The view just shown becomes the one to animate out next time,
                                // and the other view receives the next image.
                                outgoingImage = incomingImage;
                                incomingImage = (incomingImage == frontImage) ? backImage : frontImage;

                                // Removing first keeps at most one task pending; the next change
                                // starts 5000 ms after this one ended, so each image takes about
                                // 7.5 s in all.
                                handler.removeCallbacks(showNextTask);
                                handler.postDelayed(showNextTask, 5000);
                            }
                        }
                    });

                }

            }
        });

        animatorSet.playTogether(in, out);

        animatorSet.start();

    }

    /**
     * Draws random indexes until one differs from currIndex. With a single URL the loop condition
     * fails and 0 is returned at once; with size 3 and currIndex 1 the result is 0 or 2. An empty
     * list makes Random.nextInt throw IllegalArgumentException.
     */
    private int nextIndex(int currIndex) {
        int newIndex;
        do {
            newIndex = random.nextInt(imageUrls.size());
        } while (imageUrls.size() > 1 && newIndex == currIndex);
        return newIndex;
    }

    private void resetImages() {
        frontImage.setAlpha(1.0F);
        frontImage.setTranslationX(0F);
        frontImage.setTranslationY(0F);

        backImage.setAlpha(1.0F);
        backImage.setTranslationX(0F);
        backImage.setTranslationY(0F);
    }

    @Override
    public void pause() {
        // Acts only once the show is started and laid out; it clears the pending task and, on API
        // 19 and later, freezes a running transition in place.
        if (isRendering() && layoutReady) {
            LogUtils.warn("album", "pause......" + this);
            paused = true;
            handler.removeCallbacks(showNextTask);
            if (animatorSet != null && animatorSet.isRunning()
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                animatorSet.pause();
            }
        }
    }

    @Override
    public void resume() {
        if (isRendering() && layoutReady) {
            LogUtils.warn("album", "resume......" + this);
            paused = false;
            // A running transition resumes where it stopped; otherwise the next image is scheduled
            // after 3000 ms, shorter than the usual 5000 ms wait.
            if (animatorSet != null && animatorSet.isRunning()
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                animatorSet.resume();
            } else {
                handler.removeCallbacks(showNextTask);
                handler.postDelayed(showNextTask, 3000);
            }
        }
    }

    /**
     * Clears the URL list, so a later prepare() needs new addImage calls; cancelling the set
     * triggers onAnimationEnd, which sees started false and does nothing.
     */
    @Override
    public void stop() {
        started = false;
        imageUrls.clear();
        handler.removeCallbacks(showNextTask);
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    public boolean isRendering() {
        return started;
    }

    /**
     * Pairs the property animation for the view coming in with the one for the view going out.
     */
    private class AnimationPair {
        public PropertyValuesHolder incomingHolder;
        public PropertyValuesHolder outgoingHolder;
    }
}
