/*
 * Inflates two meteor images, starts one animation on each when the view is shown, and clears both
 * when it is hidden. Every constructor runs inflation and binding inside initAnimations, so the
 * fields are set before onShown or onHidden can be reached. The show and hide callbacks are
 * overrides from VisibilityFrameLayout.
 */
package com.lorrenia.quasato.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.R;

public class LibraryKTVMeteorView extends VisibilityFrameLayout {

    /**
     * Each image has its own animation resource, so the two images can follow different paths or
     * timings.
     */
    Animation animation1;
    Animation animation2;

    @BindView(R.id.library_ktv_meteor_1)
    ImageView imageView1;
    @BindView(R.id.library_ktv_meteor_2)
    ImageView imageView2;

    public LibraryKTVMeteorView(Context context) {
        super(context);
        initAnimations();
    }

    public LibraryKTVMeteorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAnimations();
    }

    public LibraryKTVMeteorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAnimations();
    }

    private void initAnimations() {
        LayoutInflater.from(getContext()).inflate(R.layout.library_ktv_meteor, this, true);
        ButterKnife.bind(this);
        animation1 = AnimationUtils.loadAnimation(getContext(), R.anim.library_ktv_lable_in_1);
        animation2 = AnimationUtils.loadAnimation(getContext(), R.anim.library_ktv_lable_in_2);
    }

    @Override
    public void onShown() {
        // Both animations start together; any offset between them has to come from the animation
        // resources.
        imageView1.startAnimation(animation1);
        imageView2.startAnimation(animation2);
    }

    @Override
    public void onHidden() {
        // Clearing stops and detaches both animations but leaves the images' visibility as it is.
        imageView1.clearAnimation();
        imageView2.clearAnimation();
    }
}
