package androidx.viewpager.widget;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

/**
 * The app's bottom-sheet and ViewPager helper, under the name the code calls: a bottom sheet
 * scrolls with the first nested-scrolling view it finds, so only the current page's views keep
 * nested scrolling on, and the sheet is laid out again on each page change.
 */
public class f {

    /** Applies {@link #f(ViewPager)} to every ViewPager that the dialog's content holds once laid out. */
    public static void f(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window == null) return;
        final View decor = window.getDecorView();
        decor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                decor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                bindAll(decor);
            }
        });
    }

    private static void bindAll(View view) {
        if (view instanceof ViewPager) {
            new f().f((ViewPager) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) bindAll(group.getChildAt(i));
        }
    }

    public void f(final ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                update(viewPager);
            }
        });
        viewPager.post(() -> update(viewPager));
    }

    private static void update(ViewPager viewPager) {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();
            setNestedScrolling(child, !lp.isDecor && lp.position == viewPager.getCurrentItem());
        }
        View sheet = viewPager;
        while (sheet.getParent() instanceof View) sheet = (View) sheet.getParent();
        sheet.requestLayout();
    }

    private static void setNestedScrolling(View view, boolean enabled) {
        view.setNestedScrollingEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) setNestedScrolling(group.getChildAt(i), enabled);
        }
    }
}
