package com.lorrenia.livelib.room.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.List;

/**
 * A SlidingTabLayout whose tabs show an icon above their title, loaded from the given image URLs
 * (one a tab, in tab order).
 */
public class SlidingTabImageLayout extends SlidingTabLayout {

    public SlidingTabImageLayout(Context context) {
        super(context);
    }

    public SlidingTabImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageLists(List<String> images) {
        for (int i = 0; images != null && i < images.size(); i++) {
            final TextView title = getTitleView(i);
            if (title == null) {
                continue;
            }
            Glide.with(this).load(images.get(i)).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    title.setCompoundDrawablesWithIntrinsicBounds(null, resource, null, null);
                }
            });
        }
    }
}
