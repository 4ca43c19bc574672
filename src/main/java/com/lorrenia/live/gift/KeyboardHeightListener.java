package com.lorrenia.live.gift;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 全局监听layout的变化，获取键盘的弹出状态和高度
 */

public class KeyboardHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final String TAG = KeyboardHeightListener.class.getSimpleName();
    private final Object lock = new Object();

    private KeyboardStateCallback listener;

    //键盘弹出时的高度
    private int keyboardHeight;
    //键盘是否打开
    private boolean keyboardVisible;

    private Context context;
    private final View targetView;

    public KeyboardHeightListener(View target, boolean isShow, Context context) {
        this.targetView = target;
        this.keyboardVisible = isShow;
        this.context = context;
    }

    public KeyboardHeightListener(View target, Context context) {
        this(target, false, context);
    }

    /**
     * Called when the global layout state or the visibility of views within the
     * view tree changes
     */
    @Override
    public void onGlobalLayout() {
        Rect visibleDisplayFrame = new Rect();
        targetView.getWindowVisibleDisplayFrame(visibleDisplayFrame);
        // Uses the space below the visible frame as the keyboard height estimate.
        int heightDiff = targetView.getRootView().getHeight() - visibleDisplayFrame.bottom;
        // 200 px is the threshold for calling the keyboard open, and it is only crossed once per
        // state change.
        if (!keyboardVisible && heightDiff > 200) {
            keyboardVisible = true;
            notifyKeyboardShown(heightDiff);
        } else if (keyboardVisible && heightDiff < 200) {
            keyboardVisible = false;
            notifyKeyboardHidden();
        }
        // 高度在 [0, 200) 范围内才记录；
        if (heightDiff >= 0 && heightDiff < 200)
            lastKeyboardHeight = heightDiff;
        notifyHeightChanged(lastKeyboardHeight);
    }

    /**
     * Starts at 0 until the first layout pass under the threshold.
     */
    int lastKeyboardHeight = 0;

    /**
     * Add the listener.
     *
     * @param l the callback
     */
    public void addListener(KeyboardStateCallback l) {
        // Holds only one callback; a second one replaces the first, and adding twice registers the
        // observer twice.
        this.listener = l;
        targetView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * Remove the listener.
     *
     * @param l the callback
     */
    public void removeListener(KeyboardStateCallback l) {
        // Clears the callback whatever was passed in.
        listener = null;
        targetView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

    }

    /**
     * Notify the keyboard state visible and the keyboard height;
     */
    private void notifyKeyboardShown(int keyboardHeight) {
        final int height = keyboardHeight;
        this.keyboardHeight = height;

        if (listener != null)
            listener.onKeyboardShown(height);
    }

    /**
     * Notify the keyboard hide
     */
    private void notifyKeyboardHidden() {
        if (listener != null)
            listener.onKeyboardHidden();
    }

    /**
     * notify keyboard height chages;
     *
     * @param keyboardHeight 键盘高度
     */
    private void notifyHeightChanged(final int keyboardHeight) {
        if (listener != null)
            listener.onHeightChanged(keyboardHeight);
    }

    public interface KeyboardStateCallback {

        /**
         * 键盘显示
         *
         * @param height 键盘高度
         */
        void onKeyboardShown(int height);

        /**
         * 键盘隐藏
         */
        void onKeyboardHidden();

        /**
         * 高度改变
         * @param height 键盘高度
         */
        void onHeightChanged(int height);
    }
}
