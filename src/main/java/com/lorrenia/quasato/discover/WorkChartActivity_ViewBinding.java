/*
 * Binds the seven @BindView fields of WorkChartActivity to views found under a source view, and
 * clears them again on unbind. The one-argument constructor uses the activity window's decor view
 * as the source. Each lookup names its field, so a missing view or one of the wrong type fails at
 * bind time instead of later. periodPopup is not touched because the activity builds it in code.
 */
package com.lorrenia.quasato.discover;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;

import butterknife.internal.Utils;

public class WorkChartActivity_ViewBinding implements Unbinder {
    private WorkChartActivity target;

    public WorkChartActivity_ViewBinding(WorkChartActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public WorkChartActivity_ViewBinding(WorkChartActivity target, View source) {
        this.target = target;

        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'mTxtTitle'", TextView.class);
        target.mImbBackward = Utils.findRequiredViewAsType(source, R.id.imb_backward, "field 'mImbBackward'", ImageButton.class);
        target.txtSwitchProvince = Utils.findRequiredViewAsType(source, R.id.txt_switch_province, "field 'txtSwitchProvince'", ImageView.class);
        // These three layouts are bound as plain View since the activity only toggles their
        // visibility and click listeners.
        target.mLytError = Utils.findRequiredView(source, R.id.lyt_error, "field 'mLytError'");
        target.mLytLoading = Utils.findRequiredView(source, R.id.lyt_loading, "field 'mLytLoading'");
        target.mLytRefresh = Utils.findRequiredView(source, R.id.ll_nodata_refresh, "field 'mLytRefresh'");
        target.mRccList = Utils.findRequiredViewAsType(source, R.id.rcc_list, "field 'mRccList'", TypeRecyclerView.class);
    }

    @Override
    public void unbind() {
        WorkChartActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the views, and any later use of them in the activity throws
        // NullPointerException.
        target.mTxtTitle = null;
        target.mImbBackward = null;
        target.txtSwitchProvince = null;
        target.mLytError = null;
        target.mLytLoading = null;
        target.mLytRefresh = null;
        target.mRccList = null;
    }
}
