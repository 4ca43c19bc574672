/*
 * Binds TestActivitySpeed's three views by id and routes clicks on the test button to
 * clickTestButton; unbind reverses both.
 */
package com.lorrenia.quasato.test.develop;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.view.RingProgressBar;

public class TestActivitySpeed_ViewBinding implements Unbinder {
    private TestActivitySpeed target;

    private View testClickView;

    public TestActivitySpeed_ViewBinding(
            TestActivitySpeed target) {
        // Uses the window's decor view as the root for all view lookups.
        this(target, target.getWindow().getDecorView());
    }

    public TestActivitySpeed_ViewBinding(
            final TestActivitySpeed target, View source) {
        this.target = target;

        View view;
        // Required lookups throw IllegalStateException naming the field when the id is missing
        // from the layout.
        target.mRingProgressBar = Utils.findRequiredViewAsType(source, R.id.rpb_test, "field 'mRingProgressBar'", RingProgressBar.class);
        view = Utils.findRequiredView(source, R.id.tv_test, "field 'mTestView' and method 'clickTestButton'");
        target.mTestView = Utils.castView(view, R.id.tv_test, "field 'mTestView'", TextView.class);
        // Kept so that unbind can remove the click listener.
        testClickView = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself, so rapid
        // repeated taps do not each reach clickTestButton.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickTestButton();
            }
        });
        target.mTestInfoView = Utils.findRequiredViewAsType(source, R.id.tv_info, "field 'mTestInfoView'", TextView.class);
    }

    @Override
    public void unbind() {
        TestActivitySpeed target = this.target;
        // A second unbind throws, because the first one nulls target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRingProgressBar = null;
        target.mTestView = null;
        target.mTestInfoView = null;

        testClickView.setOnClickListener(null);
        testClickView = null;
    }
}
