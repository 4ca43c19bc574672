/*
 * Wraps the effect adapter in a titled, horizontally scrolling list and relays its selections to
 * an outside OnEffectSelectListener. Setters pass the selection, the item layout style, the
 * forbidden-effect state and new effect names through to the adapter. It also shows a one-time
 * guide popup anchored on the CUSTOM item. showTipIfNeeded checks the stored guide flag and, after
 * 500 ms, calls showCustomEffectTip, which shows the popup and schedules dismissTip 3000 ms later.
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

import com.lorrenia.quasato.audio.effect.EffectType;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.recorder.config.AudioEffectManager;
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils;
import com.lorrenia.quasato.general.view.OnEffectSelectListener;

public class AudioEffectsTrayView extends RelativeLayout {
    private OnEffectSelectListener onSelectListener;

    private AudioEffectAdpter adapter;
    public RecyclerView effectList;

    public TextView titleView;

    /**
     * Stored copy of the value handed to the adapter as its layout style.
     */
    private int viewLocation = 0;

    /**
     * Picks which layout gets inflated. It must be set before initViews runs, and only the
     * constructor taking a boolean does that.
     */
    private boolean useRecorderLayout = false;
    private CustomEffectGuidePopup tipPopup;
    /**
     * When false, showCustomEffectTip creates the popup but never shows it.
     */
    public boolean tipEnabled = true;

    public AudioEffectsTrayView(Context context) {
        super(context);
        initViews();
    }

    public AudioEffectsTrayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AudioEffectsTrayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public AudioEffectsTrayView(Context context, boolean useRecorderLayout) {
        super(context);
        this.useRecorderLayout = useRecorderLayout;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(useRecorderLayout ? R.layout.common_recorder_grid_tray_layout : R.layout.common_grid_tray_layout, this);
        titleView = findViewById(R.id.trayTitle);
        effectList = findViewById(R.id.recyclerView);
        titleView.setText(getContext().getString(R.string.recorder_effects_function_text));
        effectList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new AudioEffectAdpter(getContext());
        // Forwards through onSelectListener as it is at click time, so a listener set after
        // initViews still receives selections.
        adapter.setSelectListener(new OnEffectSelectListener() {
            @Override
            public void OnSelect(EffectType type, int index) {
                if (onSelectListener != null) {
                    onSelectListener.OnSelect(type, index);
                }
            }
        });
        effectList.setAdapter(adapter);
    }


    public void setTrayTitle(String title) {
        titleView.setText(title);
    }

    public int getSelectIndex() {
        return adapter.getSelectedIndex();
    }

    public void setSelectIndex(int index) {
        adapter.setSelectedIndex(index);
    }

    public void setOnSelectListener(OnEffectSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    /**
     * 0 gives the small item layout. The change reaches only holders created after this call,
     * since the adapter does not rebind here.
     */
    public void setViewLocation(int location) {
        viewLocation = location;
        adapter.setLayoutStyle(location);
    }

    public void setIsHaveEffectForbidden(boolean isForbidden) {
        adapter.setForbidEffect(isForbidden);
    }

    public void addEffect(String effectName) {
        adapter.addEffect(effectName);
    }

    public View getCustomEffectItemView() {
        // Maps the CUSTOM entry to its list position and returns the child view at that index, or
        // null when no CUSTOM entry exists.
        int index = adapter.indexOfType(EffectType.CUSTOM);
        return index >= 0 ? effectList.getChildAt(index) : null;
    }

    public void refreshSelection() {
        // Both saved names are resolved to effect types. The manager turns the pair into an index,
        // which becomes the selection and rebinds the list.
        EffectType fallback = AudioEffectManager.getInstance().getEffectByName2(RecordDataUtils.getInstance().getFallbackEffectName());
        EffectType current = AudioEffectManager.getInstance().getEffectByName2(RecordDataUtils.getInstance().getSelectedEffectName());
        setSelectIndex(AudioEffectManager.getInstance().getEffectIndexOrFallback(current, fallback));
    }

    public void showCustomEffectTip() {
        // A popup still on screen is left alone, so repeated calls do not stack popups.
        if (tipPopup != null && tipPopup.isShowing()) {
            return;
        }
        tipPopup = new CustomEffectGuidePopup(getContext());
        View anchor = getCustomEffectItemView();
        // Without an anchor, or with tipEnabled off, nothing is shown and the stored guide flag
        // stays on, so a later showTipIfNeeded tries again.
        if (anchor != null && tipEnabled) {
            tipPopup.show(anchor);
            RecordDataUtils.getInstance().setCustomEffectGuideEnabled(false); // 首次引导之后这个开关就变成关了
            postDelayed(this::dismissTip, 3000);
        }
    }

    private void dismissTip() {
        // Checks isShowing because the popup may already be gone when the delayed call runs.
        if (tipPopup.isShowing()) {
            tipPopup.dismiss();
        }
    }

    public void showTipIfNeeded() {
        if (RecordDataUtils.getInstance().isCustomEffectGuideEnabled()) {
            postDelayed(this::showCustomEffectTip, 500);
        }
    }
}
