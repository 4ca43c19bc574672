/*
 * Fills the four dot fields of a CountDownDotView by id lookup and nulls them again on unbind.
 * findRequiredView fails when an id is absent, so a layout missing any one of the dots cannot
 * bind.
 */
package com.lorrenia.quasato.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class CountDownDotView_ViewBinding implements Unbinder {
    private com.lorrenia.quasato.view.CountDownDotView target;

    /**
     * Uses the view itself as the root searched for the four ids.
     */
    public CountDownDotView_ViewBinding(com.lorrenia.quasato.view.CountDownDotView target) {
        this(target, target);
    }

    public CountDownDotView_ViewBinding(com.lorrenia.quasato.view.CountDownDotView target, android.view.View view) {
        this.target = target;
        target.dot01 = Utils.findRequiredView(view, R.id.dot01, "field 'dot01'");
        target.dot02 = Utils.findRequiredView(view, R.id.dot02, "field 'dot02'");
        target.dot03 = Utils.findRequiredView(view, R.id.dot03, "field 'dot03'");
        target.dot04 = Utils.findRequiredView(view, R.id.dot04, "field 'dot04'");
    }

    @Override
    public void unbind() {
        com.lorrenia.quasato.view.CountDownDotView target = this.target;
        // A second unbind call throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dot01 = null;
        target.dot02 = null;
        target.dot03 = null;
        target.dot04 = null;
    }
}
