/*
 * Builds a dialog whose content sits in a Material bottom sheet laid over a full-screen window.
 * Each setContentView variant wraps the given view or layout in Material's bottom sheet dialog
 * layout and attaches a BottomSheetBehavior to the sheet. It also wires the cancel paths: sliding
 * the sheet to hidden, tapping outside it, and the accessibility dismiss action. The cancelable
 * field decides whether the sheet can be hidden and whether those paths cancel. A flag resolved on
 * first use decides whether outside taps count. onStart puts the sheet in its collapsed state each
 * time the dialog starts.
 */
package com.lorrenia.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.lorrenia.quasato.framework.R;

public class InputBottomSheetDialog extends AppCompatDialog {
    /**
     * Points at the behavior of the sheet built by the latest setContentView call; it is null
     * until content is set.
     */
    private BottomSheetBehavior<FrameLayout> bottomSheetBehavior;
    private boolean cancelOnTouchOutsideSet;
    private boolean canceledOnTouchOutside = true;
    /**
     * Package-visible and read by the listeners created in createContentView, so they see later
     * changes.
     */
    boolean cancelable = true;
    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(View bottomSheet, int newState) {
            // State 5 is STATE_HIDDEN. Once the sheet is swiped away or otherwise hidden, the
            // dialog is cancelled instead of staying open with no visible sheet.
            if (newState == 5) {
                cancel();
            }
        }

        @Override
        public void onSlide(View bottomSheet, float slideOffset) {
        }
    };

    public InputBottomSheetDialog(Context context, int theme) {
        // A theme of 0 is replaced by resolveTheme, and the title feature is dropped so only the
        // sheet shows.
        super(context, resolveTheme(context, theme));
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public InputBottomSheetDialog(Context context) {
        // This is a fixed theme resource, so resolveTheme passes it through unchanged.
        this(context, R.style.FixAdjustResizeBottomSheetDialogTheme);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(createContentView(layoutResID, null, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window w = getWindow();
        // A full-size window lets the coordinator cover the screen, so taps outside the sheet land
        // on the touch_outside view.
        if (w != null)
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(createContentView(0, view, null));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(createContentView(0, view, params));
    }

    @Override
    public void setCancelable(boolean cancelable) {
        // The behavior is told only on a real change, and only if content has already built one.
        // createContentView copies the field into any later behavior.
        super.setCancelable(cancelable);
        if (this.cancelable != cancelable) {
            this.cancelable = cancelable;
            if (this.bottomSheetBehavior != null) {
                this.bottomSheetBehavior.setHideable(cancelable);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (bottomSheetBehavior != null)
            this.bottomSheetBehavior.setState(4);
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
        // Allowing outside taps to cancel implies the dialog is cancelable, so the field is raised
        // to match.
        if (cancel && !this.cancelable) {
            this.cancelable = true;
        }
        this.canceledOnTouchOutside = cancel;
        // Marks the choice as explicit, so shouldCancelOnTouchOutside no longer reads the theme.
        this.cancelOnTouchOutsideSet = true;
    }

    private View createContentView(int layoutId, View view, ViewGroup.LayoutParams params) {
        // A fresh wrapper is inflated on every call, so calling setContentView twice replaces the
        // whole sheet and its behavior.
        FrameLayout container = (FrameLayout) View.inflate(getContext(),
                com.google.android.material.R.layout.design_bottom_sheet_dialog, null);
        CoordinatorLayout coordinator = (CoordinatorLayout) container.findViewById(com.google.android.material.R.id.coordinator);
        if (layoutId != 0 && view == null) {
            // A layout id is inflated against the coordinator for its layout params but not
            // attached; it is added to the sheet below.
            view = getLayoutInflater().inflate(layoutId, (ViewGroup) coordinator, false);
        }
        FrameLayout bottomSheet = (FrameLayout) coordinator.findViewById(com.google.android.material.R.id.design_bottom_sheet);
        this.bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
        this.bottomSheetBehavior.addBottomSheetCallback(this.bottomSheetCallback);
        // The sheet can be hidden by dragging only while the dialog is cancelable.
        this.bottomSheetBehavior.setHideable(this.cancelable);
        if (params == null) {
            bottomSheet.addView(view);
        } else {
            bottomSheet.addView(view, params);
        }
        coordinator.findViewById(com.google.android.material.R.id.touch_outside).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An outside tap cancels only when the dialog is cancelable, is showing, and
                // allows outside cancelling.
                if (InputBottomSheetDialog.this.cancelable && InputBottomSheetDialog.this.isShowing() && shouldCancelOnTouchOutside()) {
                    InputBottomSheetDialog.this.cancel();
                }
            }
        });
        ViewCompat.setAccessibilityDelegate(bottomSheet, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // The dismissability reported to accessibility services follows cancelable at the
                // time the node info is built.
                if (InputBottomSheetDialog.this.cancelable) {
                    // AccessibilityNodeInfo.ACTION_DISMISS
                    info.addAction(1048576);
                    info.setDismissable(true);
                    return;
                }
                info.setDismissable(false);
            }

            @Override
            public boolean performAccessibilityAction(View view2, int action, Bundle arguments) {
                if (action == 1048576 && InputBottomSheetDialog.this.cancelable) {
                    InputBottomSheetDialog.this.cancel();
                    return true;
                }
                return super.performAccessibilityAction(view2, action, arguments);
            }
        });
        // The sheet consumes every touch, so taps on its empty areas do not fall through to the
        // touch_outside view behind it and cancel the dialog.
        bottomSheet.setOnTouchListener(new View.OnTouchListener() {
            @Override // android.view.View.OnTouchListener
            public boolean onTouch(View view2, MotionEvent event) {
                return true;
            }
        });
        return container;
    }

    boolean shouldCancelOnTouchOutside() {
        if (!this.cancelOnTouchOutsideSet) {
            // On API 11 and later the theme's windowCloseOnTouchOutside is read, defaulting to
            // true when absent. Setting cancelOnTouchOutsideSet caches the result.
            if (Build.VERSION.SDK_INT >= 11) {
                TypedArray a = getContext().obtainStyledAttributes(new int[]{android.R.attr.windowCloseOnTouchOutside});
                this.canceledOnTouchOutside = a.getBoolean(0, true);
                a.recycle();
            } else {
                this.canceledOnTouchOutside = true;
            }
            this.cancelOnTouchOutsideSet = true;
        }
        return this.canceledOnTouchOutside;
    }

    private static int resolveTheme(Context context, int theme) {
        if (theme == 0) {
            TypedValue outValue = new TypedValue();
            // With no theme given, the context theme's bottomSheetDialogTheme is used if it is
            // defined; otherwise Material's light bottom sheet dialog theme is used.
            if (context.getTheme().resolveAttribute(com.google.android.material.R.attr.bottomSheetDialogTheme, outValue, true)) {
                theme = outValue.resourceId;
            } else {
                theme = com.google.android.material.R.style.Theme_Design_Light_BottomSheetDialog;
            }
        }
        return theme;
    }
}
