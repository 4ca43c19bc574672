/*
 * Extends the Material collapsing toolbar so that, before each layout, it can clear the parent's
 * private mLastInsets field through reflection when the window is laid out both fullscreen and
 * stable. The clearing happens in onLayout ahead of super.onLayout, so the parent then lays out
 * without the stored insets.
 */
package com.lorrenia.quasato.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.lang.reflect.Field;

public class CompatCollapsingToolbarLayout extends CollapsingToolbarLayout {

    public CompatCollapsingToolbarLayout(Context context) {
        this(context, null);
    }

    public CompatCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompatCollapsingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // insetsFixed only becomes true on API levels above 21, so on levels 20 and 21 this block
        // runs on every layout pass.
        if (!insetsFixed) {
            // Both flags must be set; with only FULLSCREEN or only STABLE the masked value differs
            // from the pair, and the field is left alone.
            if (Build.VERSION.SDK_INT > 19
                    && (getWindowSystemUiVisibility() & (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE))
                    == (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE)) {
                try {
                    Field f = CollapsingToolbarLayout.class.getDeclaredField("mLastInsets");
                    f.setAccessible(true);
                    f.set(this, null);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            if (Build.VERSION.SDK_INT > 21) {
                insetsFixed = true;
            }
        }
        super.onLayout(changed, l, t, r, b);
    }

    private boolean insetsFixed;
}
