package com.lorrenia.quasato.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout told when it comes into view and when it leaves: onShown when it is attached and
 * visible (with all its parents), onHidden when it is detached or no longer visible. Each is
 * called once per change.
 */
public abstract class VisibilityFrameLayout extends FrameLayout {
    private boolean shown;

    public VisibilityFrameLayout(Context context) {
        super(context);
    }

    public VisibilityFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisibilityFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void onShown();

    public abstract void onHidden();

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        updateShown(isVisible && isAttachedToWindow());
    }

    @Override
    protected void onDetachedFromWindow() {
        updateShown(false);
        super.onDetachedFromWindow();
    }

    private void updateShown(boolean visible) {
        if (visible == shown) {
            return;
        }
        shown = visible;
        if (visible) {
            onShown();
        } else {
            onHidden();
        }
    }
}
