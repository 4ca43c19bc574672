/*
 * Binds RecordingPermissionFragment's views. It fills the camera row field and puts debounced
 * click listeners on the back and OK views that call clickBack and clickOK; unbind undoes all of
 * this and works only once.
 */
package com.lorrenia.quasato.general.fragment;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.general.R;

public final class RecordingPermissionFragment_ViewBinding implements Unbinder {

    private RecordingPermissionFragment target;

    private View backClickView;

    private View okClickView;

    public RecordingPermissionFragment_ViewBinding(final RecordingPermissionFragment target, View view) {
        this.target = target;

        // Throws if the layout has no such view, naming the field in the message.
        target.lytPermissionCamera = Utils.findRequiredViewAsType(view, R.id.permission_camera_layout, "field 'lytPermissionCamera'", RelativeLayout.class);

        backClickView = Utils.findRequiredView(view, R.id.permissionBackIv, "method 'clickBack'");
        // Debouncing drops further taps until the main thread's next message runs, so a double tap
        // calls clickBack once.
        backClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack();
            }
        });

        okClickView = Utils.findRequiredView(view, R.id.permissionOkTv, "method 'clickOK'");
        okClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickOK();
            }
        });
    }

    @Override
    public void unbind() {
        RecordingPermissionFragment target = this.target;
        // A second unbind throws, which is why the fragment drops its Unbinder after use.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.lytPermissionCamera = null;

        backClickView.setOnClickListener(null);
        backClickView = null;

        okClickView.setOnClickListener(null);
        okClickView = null;
    }

}
