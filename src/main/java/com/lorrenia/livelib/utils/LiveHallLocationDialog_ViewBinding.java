/*
 * Wires the two dialog buttons to LiveHallLocationDialog. Each required view is looked up in the
 * source view and given a debouncing click listener that calls requestPermission or closeDialog on
 * the target. unbind removes those listeners and references.
 */
package com.lorrenia.livelib.utils;

import android.view.View;

import butterknife.Unbinder;

import com.lorrenia.livelib.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LiveHallLocationDialog_ViewBinding implements Unbinder {

    private LiveHallLocationDialog target;
    private View requestView;
    private View closeView;

    public LiveHallLocationDialog_ViewBinding(final LiveHallLocationDialog target, View source) {
        this.target = target;
        // findRequiredView throws if the id is missing from the layout, naming the bound method in
        // its message.
        this.requestView = Utils.findRequiredView(source, R.id.btw_dialog_request, "method 'requestPermission'");
        ((View) this.requestView).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.requestPermission();
            }
        });
        this.closeView = Utils.findRequiredView(source, R.id.btw_dialog_close, "method 'closeDialog'");
        ((View) this.closeView).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.closeDialog();
            }
        });
    }

    @Override
    public void unbind() {
        // A second unbind throws, because target is already null.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            this.requestView.setOnClickListener(null);
            this.requestView = null;
            this.closeView.setOnClickListener(null);
            this.closeView = null;
        }
    }
}
