/*
 * Hosts the EQ preset adapter in a horizontal list and forwards its selections to an outer
 * listener, keeping its own copy of the last selected type. Selection can come from a tap in the
 * adapter or from the setters, which mark whether it is a default. A one-time guide popup can be
 * anchored to the pop preset's cell and is dismissed 3000 ms later.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils;

public class EQEffectsTrayView extends RelativeLayout {
    private RecyclerView recyclerView;
    private TextView titleView;
    private EQEffectsAdapter adapter;
    private EqSelectListener listener;

    /**
     * Both fields are updated only through the adapter's listener, so they reflect the last
     * reported selection.
     */
    private boolean customSelected = false;
    private String selectedType = "EQ_NONE";
    private EqEffectGuidePopup guidePopup;
    private boolean recorderLayout = false;

    public EQEffectsTrayView(Context context) {
        super(context);
        initViews();
    }

    public EQEffectsTrayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public EQEffectsTrayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public EQEffectsTrayView(Context context, boolean recorderLayout) {
        super(context);
        // recorderLayout has to be set before initViews, because it picks which tray layout is
        // inflated; the other constructors leave it false.
        this.recorderLayout = recorderLayout;
        initViews();
    }

    private void initViews() {
        View v = LayoutInflater.from(getContext()).inflate(
                recorderLayout ? R.layout.common_recorder_grid_tray_layout : R.layout.common_grid_tray_layout,
                this);
        titleView = (TextView) v.findViewById(R.id.trayTitle);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);

        titleView.setVisibility(View.GONE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        adapter = new EQEffectsAdapter(getContext());
        // customSelected is set before forwarding and selectedType after, so during the outer
        // callback isCustomSelected already gives the new value while isSelectedType still
        // compares with the old type.
        adapter.setEqSelectListener((type, isDefault) -> {
            customSelected = "EQ_CUSTOM".equals(type);
            if (listener != null) {
                listener.onEQSelect(type, isDefault);
            }
            selectedType = type;
        });
        recyclerView.setAdapter(adapter);
    }

    public String getSelectedEQType() {
        return adapter.getSelectedType();
    }

    public void setSelectedEQType(String eqType) {
        adapter.setSelectedType(eqType, false);
    }

    public void setSelectedEQTypeDefault(String defaultEqType) {
        adapter.setSelectedType(defaultEqType, true);
    }

    public void setOnEQSelectListener(EqSelectListener listener) {
        this.listener = listener;
    }

    public boolean isCustomSelected() {
        return customSelected;
    }

    public boolean isSelectedType(String typeConstant) {
        return typeConstant.equals(selectedType);
    }

    public View getGuideEffectItemView(){
        // The adapter index is used directly as a child index of the RecyclerView, and null is
        // returned when EQ_POP is not in the list.
        int selectedIndex  = adapter.indexOfType("EQ_POP");
        if (selectedIndex >= 0){
            View targetView  =recyclerView.getChildAt(selectedIndex);
            return targetView;
        }
        return null;
    }

    public void applyType(String eqType){
        if (adapter != null){
            adapter.refreshSelection(eqType);
        }
    }

    /**
     * Checked only in showGuide, after the popup is created and the target found.
     */
    public boolean guideEnabled = true;
    public void showGuide(){
        if (guidePopup == null){
            guidePopup = new EqEffectGuidePopup(getContext());
        }
        View targetView =  getGuideEffectItemView();
        if (targetView != null && guideEnabled) {
            guidePopup.show(targetView);
            // The state is recorded with false right after showing, and the dismiss is scheduled
            // 3000 ms later.
            RecordDataUtils.getInstance().setEqGuideShown(false);
            postDelayed(this::hideGuide, 3000);
        }
    }

    private void hideGuide(){
        // Guards against the popup not being created yet or already closed.
        if (guidePopup != null && guidePopup.isShowing()){
            guidePopup.dismiss();
        }
    }

    public void showGuideDelayed(){
        // The 100 ms delay runs the lookup later, after the call returns, rather than immediately.
        if (RecordDataUtils.getInstance().shouldShowEqGuide()){
            postDelayed(this::showGuide, 100);
        }
    }
}
