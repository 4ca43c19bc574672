package com.lorrenia.quasato.general.view.guideview;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lorrenia.quasato.R;

/**
 * A guide shown over a screen. Its view carries the tag GuideOverlay.class and, under
 * R.id.glide_custom_view_target_tag, this overlay, so the screen can find it on back and dismiss
 * it, which takes the view out of its parent.
 */
public class GuideOverlay {
    private final View view;

    public GuideOverlay(View view) {
        this.view = view;
        view.setTag(GuideOverlay.class);
        view.setTag(R.id.glide_custom_view_target_tag, this);
    }

    public void dismiss() {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
