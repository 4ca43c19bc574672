/*
 * Binds the progress bar and label of a DownloadProgressBar by id, checking each found view's
 * class, and clears both references on unbind. findRequiredViewAsType fails if an id is missing or
 * the view found there has a different class.
 */
package com.lorrenia.quasato.view;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;

public class DownloadProgressBar_ViewBinding implements Unbinder {
    private com.lorrenia.quasato.view.DownloadProgressBar target;

    /**
     * The target also serves as the root view searched for the ids.
     */
    public DownloadProgressBar_ViewBinding(com.lorrenia.quasato.view.DownloadProgressBar target) {
        this(target, target);
    }

    public DownloadProgressBar_ViewBinding(com.lorrenia.quasato.view.DownloadProgressBar target, android.view.View view) {
        this.target = target;
        target.progressBar = Utils.findRequiredViewAsType(view, R.id.downloadProgressBar, "field 'progressBar'", android.widget.ProgressBar.class);
        target.progressTv = Utils.findRequiredViewAsType(view, R.id.downloadProgressTv, "field 'progressTv'", android.widget.TextView.class);
    }

    @Override
    public void unbind() {
        com.lorrenia.quasato.view.DownloadProgressBar target = this.target;
        // Unbinding twice throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.progressBar = null;
        target.progressTv = null;
    }
}
