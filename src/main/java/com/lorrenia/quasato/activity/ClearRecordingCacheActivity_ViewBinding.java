/*
 * Connects ClearRecordingCacheActivity's title, search icon, select-all label, recording list and
 * clear button to its fields. It routes clicks on select-all, clear and back to clickSelectAll,
 * clickClear and clickBack. Each lookup is required and throws on a missing id. unbind() clears
 * the five fields and the three listeners, and throws if it runs twice.
 */
package com.lorrenia.quasato.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.XRecyclerView;

public class ClearRecordingCacheActivity_ViewBinding implements Unbinder {
    private ClearRecordingCacheActivity target;
    private View viewSelectAll;
    private View viewClear;
    private View viewBack;

    public ClearRecordingCacheActivity_ViewBinding(ClearRecordingCacheActivity target) {
        // Looks up views under the decor view. The activity binds from onContentChanged, after its
        // layout is in place.
        this(target, target.getWindow().getDecorView());
    }

    public ClearRecordingCacheActivity_ViewBinding(final ClearRecordingCacheActivity target, View source) {
        this.target = target;

        View view;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTvTitle'", TextView.class);
        target.mIvSearch = Utils.findRequiredViewAsType(source, R.id.search_iv, "field 'mIvSearch'", ImageView.class);
        // The select-all view is both a field and a click target, so it is found once and then
        // cast, rather than looked up twice.
        view = Utils.findRequiredView(source, R.id.tv_selectall_activity_clear_recording_cache, "field 'mTvSelectAll' and method 'clickSelectAll'");
        target.mTvSelectAll = Utils.castView(view, R.id.tv_selectall_activity_clear_recording_cache, "field 'mTvSelectAll'", TextView.class);
        viewSelectAll = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickSelectAll();
            }
        });
        // The list view is bound as a field only and gets no click listener here.
        target.mXrvRecording = Utils.findRequiredViewAsType(source, R.id.xrv_activity_clear_recording_cache, "field 'mXrvRecording'", XRecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_clear_activity_clear_recording_cache, "field 'mTvClear' and method 'clickClear'");
        target.mTvClear = Utils.castView(view, R.id.tv_clear_activity_clear_recording_cache, "field 'mTvClear'", TextView.class);
        viewClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickClear();
            }
        });
        // Back has a method but no field, so the view is kept only so its listener can be
        // detached.
        view = Utils.findRequiredView(source, R.id.back_iv, "method 'clickBack'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBack();
            }
        });
    }

    @Override
    public void unbind() {
        ClearRecordingCacheActivity target = this.target;
        if (target == null) { throw new IllegalStateException("Bindings already cleared."); }
        this.target = null;
        target.mTvTitle = null;
        target.mIvSearch = null;
        target.mTvSelectAll = null;
        target.mXrvRecording = null;
        target.mTvClear = null;

        // Detaching the listeners stops the views from holding the activity through the anonymous
        // classes.
        viewSelectAll.setOnClickListener(null);
        viewSelectAll = null;
        viewClear.setOnClickListener(null);
        viewClear = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
