package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The app's bottom sheet behavior for sheets that hold scrolling content, under the short names its
 * callers use: c(view) finds it on a view, c() and c(state) read and set the state, f(callback),
 * f(hideable) and f(peekHeight) set the callback, whether it hides and its peek height.
 */
public class ScrollBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /** A callback told of the sheet's state changes and slides. */
    public abstract static class f extends BottomSheetCallback {
        public abstract void f(@NonNull View bottomSheet, int newState);

        public abstract void f(@NonNull View bottomSheet, float slideOffset);

        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
            f(bottomSheet, newState);
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            f(bottomSheet, slideOffset);
        }
    }

    public ScrollBottomSheetBehavior() {
    }

    public ScrollBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The behavior of the view, which must be a child of a CoordinatorLayout with this behavior. */
    @SuppressWarnings("unchecked")
    public static <V extends View> ScrollBottomSheetBehavior<V> c(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof ScrollBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with ScrollBottomSheetBehavior");
        }
        return (ScrollBottomSheetBehavior<V>) behavior;
    }

    public int c() {
        return getState();
    }

    public void c(int state) {
        setState(state);
    }

    public void f(f callback) {
        setBottomSheetCallback(callback);
    }

    public void f(boolean hideable) {
        setHideable(hideable);
    }

    public void f(int peekHeight) {
        setPeekHeight(peekHeight);
    }
}
