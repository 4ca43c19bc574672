/*
 * A dialog that wraps any content view in a bottom-sheet layout driven by
 * ScrollBottomSheetBehavior. Each setContentView overload goes through createContentView, which
 * inflates the container, puts the content in the sheet, creates a fresh behavior and wires
 * outside-touch, accessibility and touch-blocking handlers. The behavior's state callback cancels
 * the dialog on state 5, and onStart moves a sheet left in that state to 4. The cancelable field
 * is kept in step with both the superclass and the behavior. Outside-touch closing is read lazily
 * from the theme unless set explicitly.
 */
package com.lorrenia.quasato.online.userlist2;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.appbar.ScrollBottomSheetBehavior;
import com.lorrenia.framework.utils.ScreenUtils;
import com.lorrenia.quasato.onlinelib.R;

public class BottomSheetDialog extends AppCompatDialog {

    /**
     * Kept alongside the superclass flag so the outside-click and accessibility handlers can read
     * it. It starts true.
     */
    boolean cancelable = true;
    private boolean canceledOnTouchOutside = true;
    /**
     * Stays false until setCanceledOnTouchOutside runs or the theme value is first read; after
     * that, canceledOnTouchOutside is used as is.
     */
    private boolean touchOutsideSet;

    /**
     * Null until a setContentView call builds the sheet. Each later call replaces it with the
     * behavior of a newly inflated sheet.
     */
    private ScrollBottomSheetBehavior<FrameLayout> behavior;
    private ScrollBottomSheetBehavior.f bottomSheetCallback = new ScrollBottomSheetBehavior.f() {
        @Override
        public void f(View bottomSheet, int newState) {
            // 5: hidden
            if (newState == 5) {
                cancel();
            }
        }
        @Override
        public void f(View bottomSheet, float slideOffset) {

        }
    };

    public BottomSheetDialog(Context context) {
        // A theme of 0 makes resolveTheme pick one from the context.
        this(context, 0);
    }

    public BottomSheetDialog(Context context, int theme) {
        super(context, resolveTheme(context, theme));
        // The title feature is dropped here, before any content is set, which Android requires for
        // window features.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(createContentView(0, view, null));
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(createContentView(layoutResId, null, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(createContentView(0, view, params));
    }

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        // The behavior is updated only when the value actually changes. Before any content view
        // exists, the behavior is null, and createContentView later applies the stored value.
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            if (behavior != null) {
                behavior.f(cancelable);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            //设置全屏覆盖
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 5: hidden, 4: collapsed
        if (behavior != null && behavior.c() == 5) {
            behavior.c(4);
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Turning outside-cancel on also turns cancelable on, by writing the field directly.
        if (cancel && !cancelable) {
            cancelable = true;
        }
        canceledOnTouchOutside = cancel;
        touchOutsideSet = true;
    }

    private View createContentView(int layoutId, View view, ViewGroup.LayoutParams params) {
        // Every call inflates a new container. The layout must contain the coordinator,
        // design_bottom_sheet and touch_outside ids, or the lookups below get null.
        final FrameLayout container = (FrameLayout) View.inflate(getContext(), R.layout.dialog_deisgn_bottom_sheet_online, null);
        CoordinatorLayout coordinator = container.findViewById(com.google.android.material.R.id.coordinator);
        // A resource id is used only when no view is given. The coordinator serves as parent for
        // layout params, but the view is not attached to it.
        if (layoutId != 0 && view == null) {
            view = getLayoutInflater().inflate(layoutId, coordinator, false);
        }
        final FrameLayout bottomSheet = coordinator
                .findViewById(com.google.android.material.R.id.design_bottom_sheet);
        behavior = ScrollBottomSheetBehavior.c(bottomSheet);
        behavior.f(bottomSheetCallback);
        behavior.f(cancelable);
        // Passes 60% of the screen height to the behavior, truncated to int; for example, a 2000
        // px screen gives 1200.
        behavior.f((int) (ScreenUtils.getScreenHeight() * 0.6f));
        if (params == null) {
            bottomSheet.addView(view);
        } else {
            bottomSheet.addView(view, params);
        }
        // We treat the CoordinatorLayout as outside the dialog though it is technically inside
        coordinator.findViewById(com.google.android.material.R.id.touch_outside)
                .setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // An outside click cancels only when the dialog is cancelable,
                                // showing and allowed to close on outside touch.
                                if (cancelable && isShowing() && isCloseOnTouchOutside()) {
                                    cancel();
                                }
                            }
                        });

        // Handle accessibility events
        ViewCompat.setAccessibilityDelegate(
                bottomSheet,
                new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(
                            View host, AccessibilityNodeInfoCompat info) {
                        super.onInitializeAccessibilityNodeInfo(host, info);
                        // Accessibility services are offered a dismiss action only while the
                        // dialog is cancelable, matching the click path.
                        if (cancelable) {
                            info.addAction(AccessibilityNodeInfoCompat.ACTION_DISMISS);
                            info.setDismissable(true);
                        } else {
                            info.setDismissable(false);
                        }
                    }

                    @Override
                    public boolean performAccessibilityAction(View host, int action, Bundle args) {
                        if (action == AccessibilityNodeInfoCompat.ACTION_DISMISS && cancelable) {
                            cancel();
                            return true;
                        }
                        return super.performAccessibilityAction(host, action, args);
                    }
                });
        // Consuming every touch on the sheet keeps taps inside it from reaching the touch_outside
        // view behind and cancelling the dialog.
        bottomSheet.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //防止透传
                return true;
            }
        });
        return container;
    }

    /**
     * The first call without an explicit setting reads windowCloseOnTouchOutside from the context
     * theme, defaulting to true, and caches the result.
     */
    boolean isCloseOnTouchOutside() {
        // Try to fetch R.attr.windowCloseOnTouchOutside from the theme of this Dialog.
        if (!touchOutsideSet) {
            TypedArray a =
                    getContext()
                            .obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
            canceledOnTouchOutside = a.getBoolean(0, true);
            a.recycle();
            touchOutsideSet = true;
        }
        return canceledOnTouchOutside;
    }

    /**
     * A nonzero theme is returned unchanged. For 0, the context theme's bottomSheetDialogTheme
     * attribute is used if it resolves; otherwise the Material light bottom-sheet dialog style is
     * used.
     */
    private static int resolveTheme(Context context, int theme) {
        if (theme == 0) {
            // If we're not explicitly defined a theme, fallback to the default
            TypedValue outValue = new TypedValue();
            if (context.getTheme().resolveAttribute(com.google.android.material.R.attr.bottomSheetDialogTheme, outValue, true)) {
                theme = outValue.resourceId;
            } else {
                theme = com.google.android.material.R.style.Theme_Design_Light_BottomSheetDialog;
            }
        }
        return theme;
    }
}
