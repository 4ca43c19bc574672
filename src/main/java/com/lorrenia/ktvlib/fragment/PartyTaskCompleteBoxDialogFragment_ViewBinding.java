/*
 * Connects a PartyTaskCompleteBoxDialogFragment to its layout. It finds the gift image, the count
 * text, the complete, loading and failure layouts and the flash background, and it wires both OK
 * buttons to the fragment's clickOk. It keeps the two buttons so that unbind can detach their
 * listeners as well as clear the fragment's fields.
 */
package com.lorrenia.ktvlib.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.ktvlib.R;

public class PartyTaskCompleteBoxDialogFragment_ViewBinding implements Unbinder {
    private PartyTaskCompleteBoxDialogFragment target;

    /**
     * Held only so that unbind can remove the click listeners set in the constructor.
     */
    private View okButton;
    private View gotFailOkButton;

    public PartyTaskCompleteBoxDialogFragment_ViewBinding(final PartyTaskCompleteBoxDialogFragment target, View source) {
        this.target = target;

        target.ivGift = Utils.findRequiredViewAsType(source, R.id.iv_gift, "field 'ivGift'", ImageView.class);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
        target.lyTaskComplete = Utils.findRequiredView(source, R.id.party_task_complete_layout, "field 'lyTaskComplete'");
        target.loading = Utils.findRequiredView(source, R.id.view_loading, "field 'loading'");
        target.lycontentFailed = Utils.findRequiredView(source, R.id.party_task_complete_got_failed_layout, "field 'lycontentFailed'");
        target.mFlashBg = Utils.findRequiredViewAsType(source, R.id.igv_room_level_flash_bg, "field 'mFlashBg'", ImageView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.bt_ok, "method 'clickOk'");
        okButton = view;
        // DebouncingOnClickListener drops a click that follows another one too closely, so a quick
        // double tap does not call clickOk twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickOk(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.got_fail_bt_ok, "method 'clickOk'");
        gotFailOkButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickOk(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        PartyTaskCompleteBoxDialogFragment target = this.target;
        // A second unbind throws, because target is already null after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivGift = null;
        target.tvCount = null;
        target.lyTaskComplete = null;
        target.loading = null;
        target.lycontentFailed = null;
        target.mFlashBg = null;

        // Removing the listeners stops the buttons from calling back into a fragment whose view
        // fields have been cleared.
        okButton.setOnClickListener(null);
        okButton = null;
        gotFailOkButton.setOnClickListener(null);
        gotFailOkButton = null;
    }
}
