/*
 * Binds the dialog's three text views by id and wires the two buttons to clickLeftBtn and
 * clickRightBtn through debouncing click listeners. unbind clears the fields and listeners and can
 * succeed only once.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.ktvlib.R;

public class PartyQuitDialogFragment_ViewBinding implements Unbinder {
    private PartyQuitDialogFragment target;
    /**
     * The button views are kept so that unbind can remove their listeners after the fragment
     * fields are nulled.
     */
    private View leftButton;
    private View rightButton;

    public PartyQuitDialogFragment_ViewBinding(PartyQuitDialogFragment target, View source) {
        this.target = target;
        target.tvInfo = Utils.findRequiredViewAsType(source, R.id.txt_info, "field 'tvInfo'", TextView.class);
        // findRequiredView throws if the id is absent, putting this description in the message.
        // The same view then serves as both the tv_left field and the click source.
        View leftView = Utils.findRequiredView(source, R.id.bt_left, "field 'tv_left' and method 'clickLeftBtn'");
        target.tv_left = Utils.castView(leftView, R.id.bt_left, "field 'tv_left'", TextView.class);
        leftButton = leftView;
        leftView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickLeftBtn(clickedView);
            }
        });
        View rightView = Utils.findRequiredView(source, R.id.bt_right, "field 'tv_right' and method 'clickRightBtn'");
        target.tv_right = Utils.castView(rightView, R.id.bt_right, "field 'tv_right'", TextView.class);
        rightButton = rightView;
        rightView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickRightBtn(clickedView);
            }
        });
    }

    public void unbind() {
        PartyQuitDialogFragment target = this.target;
        // target is nulled on the first unbind, so a second call throws instead of clearing the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvInfo = null;
        target.tv_left = null;
        target.tv_right = null;

        // Removing the listeners drops the anonymous listeners, which hold the fragment, from the
        // views.
        leftButton.setOnClickListener(null);
        leftButton = null;
        rightButton.setOnClickListener(null);
        rightButton = null;
    }
}
