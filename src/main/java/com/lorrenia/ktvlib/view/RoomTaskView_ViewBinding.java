/*
 * Binds RoomTaskView's logo image, SVGA view and progress bar by id, each lookup required and
 * type-checked, and nulls them in unbind, which works only once.
 */
package com.lorrenia.ktvlib.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.lorrenia.ktvlib.R;

public class RoomTaskView_ViewBinding implements Unbinder {
    private RoomTaskView target;

    @UiThread
    public RoomTaskView_ViewBinding(RoomTaskView target) {
        this(target, target);
    }

    @UiThread
    public RoomTaskView_ViewBinding(RoomTaskView target, View source) {
        this.target = target;

        // In the one-argument form the target is its own source, so these ids must exist in the
        // inflated layout_head_bar_task.
        target.taskLogo = Utils.findRequiredViewAsType(source,  R.id.img_logo, "field 'taskLogo'", ImageView.class);
        target.taskSvga = Utils.findRequiredViewAsType(source,  R.id.party_task_logo_svga, "field 'taskSvga'", SVGAImageView.class);
        target.taskProgressBar = Utils.findRequiredViewAsType(source,  R.id.head_bar_pb_task_progress, "field 'taskProgressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RoomTaskView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the view's fields are null, so setTask and setTaskProgress must not run on
        // it.
        target.taskLogo = null;
        target.taskSvga = null;
        target.taskProgressBar = null;

    }
}
