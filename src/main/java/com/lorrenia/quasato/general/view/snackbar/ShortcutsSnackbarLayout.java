/*
 * Hosts a snackbar's content view and reports its own layout passes and window attach/detach
 * events to listeners that Snackbar installs. Each kind of event has exactly one listener slot.
 * Setting a listener replaces the previous one, and null silences it. A listener runs only after
 * the matching super call has finished, so it sees the completed layout or attach state.
 */
package com.lorrenia.quasato.general.view.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;

/**
 * Layout that wraps the content view of a {@link Snackbar}.
 */
public class ShortcutsSnackbarLayout extends RelativeLayout {

    interface AttachStateListener {

        void onViewAttached(View view);

        void onViewDetached(View view);
    }

    interface OnLayoutChangeListener {

        void onLayoutChange(View view, int left, int top, int right, int bottom);
    }

    private View content;

    private OnLayoutChangeListener layoutChangeListener;
    private AttachStateListener attachStateListener;

    public ShortcutsSnackbarLayout(Context context) {
        this(context, null);
    }

    public ShortcutsSnackbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // A clickable view consumes the touches it receives, so taps on the bar do not fall
        // through to views beneath it.
        setClickable(true);

        // A polite live region lets accessibility services announce content changes without
        // interrupting current speech.
        ViewCompat.setAccessibilityLiveRegion(this, ViewCompat.ACCESSIBILITY_LIVE_REGION_POLITE);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Content that already has a parent is only recorded, not added, because adding a view that
     * has a parent throws.
     */
    protected void setContent(View content) {
        this.content = content;
        if (content.getParent() == null) {
            addView(content);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

    }

    /**
     * The listener gets this layout's parent-relative bounds once its children are placed.
     * Snackbar uses the first such call to start the slide-in, because only then is the height
     * known.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (layoutChangeListener != null) {
            layoutChangeListener.onLayoutChange(this, l, t, r, b);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (attachStateListener != null) {
            attachStateListener.onViewAttached(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (attachStateListener != null) {
            attachStateListener.onViewDetached(this);
        }
    }

    public View getContent() {
        return content;
    }

    /**
     * Package-private so only Snackbar can hook these events.
     */
    void setOnLayoutChangeListener(OnLayoutChangeListener onLayoutChangeListener) {
        this.layoutChangeListener = onLayoutChangeListener;
    }

    void setOnAttachStateChangeListener(AttachStateListener listener) {
        this.attachStateListener = listener;
    }

}
