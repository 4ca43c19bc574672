/*
 * Shows a ten-band equalizer as ten CustomEQItemView sliders, keeps their gains in one array and
 * reports changes to an EqualizerListener. Each slider move stores its gain. User drags also push
 * the whole array to EqPresetManager as custom gains. Releasing a slider reports the band and
 * saves the manager's custom parameters through RecordDataUtils. applyPreset moves every slider to
 * a named preset's gains.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.recorder.config.EqPresetManager;
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils;

import java.util.ArrayList;

public class CustomEQEffectTrayView extends RelativeLayout {
    /**
     * Position i holds the slider for band i; initViews adds them in layout order.
     */
    private ArrayList<CustomEQItemView> eqItems = new ArrayList<>(10);

    private EqualizerListener eqParamsListener;
    private TextView titleView;
    private TextView doneButton;

    private View.OnClickListener doneListener;

    /**
     * Current gain in dB of each band, indexed like eqItems.
     */
    private float[] gains = new float[10];

    private CustomEQItemView.EQItemListener itemListener = new CustomEQItemView.EQItemListener() {
        @Override
        public void onGainChanged(boolean isDrag, int index, float gain) {
            gains[index] = gain;
            // Only user drags update the manager's custom gains. Programmatic moves, such as those
            // from applyPreset, still reach the listener with isDrag false.
            if (isDrag) {
                EqPresetManager.getInstance().setCustomGains(gains);
            }

            if (eqParamsListener != null) {
                eqParamsListener.onEqEnabledChanged(isDrag, gains);
            }
        }

        @Override
        public void onGainChangeStopped(int index, float gain) {
            if (eqParamsListener != null) {
                eqParamsListener.onBandGainsChanged(index, gains);
            }
            // Saving runs on every release, even when no listener is set.
            RecordDataUtils.getInstance().saveCustomEqParams(EqPresetManager.getInstance().getCustomParams());
        }
    };

    public CustomEQEffectTrayView(Context context) {
        super(context);
        initViews();
    }

    public CustomEQEffectTrayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomEQEffectTrayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_eq_effect_tray_layout, this);
        titleView = findViewById(R.id.tvTitleEQTrayView);
        doneButton = findViewById(R.id.btnDoneEQTrayView);
        eqItems.add(findViewById(R.id.item00EQ));
        eqItems.add(findViewById(R.id.item01EQ));
        eqItems.add(findViewById(R.id.item02EQ));
        eqItems.add(findViewById(R.id.item03EQ));
        eqItems.add(findViewById(R.id.item04EQ));
        eqItems.add(findViewById(R.id.item05EQ));
        eqItems.add(findViewById(R.id.item06EQ));
        eqItems.add(findViewById(R.id.item07EQ));
        eqItems.add(findViewById(R.id.item08EQ));
        eqItems.add(findViewById(R.id.item09EQ));
        doneButton.setOnClickListener(this::onDoneClick);

        // The frequency label array needs at least ten entries, one per band.
        String[] items = ResourceUtils.getStringArray2(R.array.eq_effect_frequency);
        for (int i = 0 ; i < 10 ; i++) {
            eqItems.get(i).bind(i, items[i]);
            eqItems.get(i).setEQItemListener(itemListener);
        }
        // Presets are loaded during construction, before applyPreset or setTitle can query them.
        EqPresetManager.getInstance().loadPresets();
        // swallows clicks on the tray background
        setOnClickListener(v -> {

        });
    }

    private void onDoneClick(View v) {
        if (doneListener != null) {
            doneListener.onClick(v);
        }
    }

    public void setOnCustomEQParamsChangeListener(EqualizerListener listener) {
        eqParamsListener = listener;
    }

    public void setDoneBtnClickListener(View.OnClickListener btnListener) {
        doneListener = btnListener;
    }

    public void setTitle(String presetName) {
        titleView.setText(EqPresetManager.getInstance().getPresetTitle(presetName));
    }

    public void applyPreset(String presetName) {
        // The returned preset array needs at least ten values.
        float[] params = EqPresetManager.getInstance().getPresetGains(presetName);
        for (int i = 0 ; i < 10 ; ++i) {
            eqItems.get(i).setParam(params[i]);
            // gains keeps the preset value itself rather than the one rebuilt from integer
            // progress. For example, 1.0 dB becomes progress 54, which reads back as 0.96 dB.
            gains[i] = params[i];
        }
    }
}
