/*
 * Connects a PartySingerQueueFragment to its layout by finding the queue list and the two queue
 * text views in the given root view and storing them in the fragment's fields; unbind later sets
 * those fields back to null so the fragment stops holding the views.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;

public class PartySingerQueueFragment_ViewBinding implements Unbinder {
    private PartySingerQueueFragment target;

    public PartySingerQueueFragment_ViewBinding(PartySingerQueueFragment target, View source) {
        this.target = target;

        target.queueRecyclerView = Utils.findRequiredViewAsType(source, R.id.queue_recycler_view, "field 'queueRecyclerView'", TypeRecyclerView.class);
        target.tvQueueNum = Utils.findRequiredViewAsType(source, R.id.queue_num, "field 'tvQueueNum'", TextView.class);
        target.tvQueueInfo = Utils.findRequiredViewAsType(source, R.id.queue_info, "field 'tvQueueInfo'", TextView.class);
    }

    @Override
    public void unbind() {
        PartySingerQueueFragment target = this.target;
        // A second unbind finds target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.queueRecyclerView = null;
        target.tvQueueNum = null;
        target.tvQueueInfo = null;
    }
}
