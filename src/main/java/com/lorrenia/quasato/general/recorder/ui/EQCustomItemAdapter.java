/*
 * Shows one row per custom EQ band, each with a name label and a vertical seek bar, and keeps the
 * gains of all bands in one shared float array. Binding a row fills the array from the items'
 * weights when its size no longer matches the list, then sets the bar from the item's weight.
 * Dragging a bar writes the converted gain into the array at that row's position and reports the
 * whole array on every change. Releasing it saves the array through the preset manager and reports
 * the band and array to the listener.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.adapter.BaseListAdapter;
import com.lorrenia.quasato.general.recorder.config.EqPresetManager;
import com.lorrenia.quasato.general.recorder.ui.effect.EqCustomItem;

/**
 * 录制界面的效果-EQ-自定义的条目的Adapter.
 */
public class EQCustomItemAdapter extends BaseListAdapter<EqCustomItem> {
    private EqualizerListener listener;
    /**
     * One gain in dB per item, indexed by adapter position; it is passed by reference to the
     * listener and the preset manager.
     */
    private float[] eqValues;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eq_custom_tray, parent, false);
        return new EffectHolderView(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EffectHolderView viewHolder = (EffectHolderView) holder;
        EqCustomItem item = getItems().get(position);
        viewHolder.tvNameEQItem.setText(item.getName());
        // With a matching size the array is kept as is, so gains set by dragging are not
        // overwritten from item weights on a rebind.
        if (eqValues == null || eqValues.length != getItems().size()) {
            eqValues = new float[getItems().size()];
            for (int i = 0; i < eqValues.length; i++) {
                eqValues[i] = getItems().get(i).getWeight();
            }
        }
        // Detaching first stops setProgress from running a recycled row's old listener, which
        // would write this item's gain into the old row's slot and notify the listener.
        viewHolder.seekBarEQItem.setOnSeekBarChangeListener(null);
        viewHolder.seekBarEQItem.setProgress(dbToProgress(item.getWeight()));
        // A new listener is made on each bind, so the position it captures is the row's current
        // one.
        viewHolder.seekBarEQItem.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                eqValues[position] = progressToDb(progress);
                if (listener != null) {
                    listener.onEqEnabledChanged(fromUser, eqValues);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                EqPresetManager.getInstance().saveCustomEq(eqValues);
                if (listener != null) {
                    listener.onBandGainsChanged(position, eqValues);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    // maps seek bar progress 0..100 to a gain of -12..12 dB
    private float progressToDb(int progress) {
        // Example: progress 25 gives -12 + 0.25 * 24 = -6 dB, and 50 gives 0 dB.
        float gain = -12.0f
                + (float) progress / 100.0f * 24.0f;
        return gain;
    }

    /**
     * Inverse of progressToDb, clamping to -12..12 dB first; 6 dB gives (6 + 12) / 24 * 100 = 75,
     * 20 dB is clamped to 12 and gives 100. The cast truncates, so -11.9 dB gives 0.
     */
    private int dbToProgress(float db) {
        if (db < -12.0f) {
            db = -12.0f;
        }
        if (db > 12.0f) {
            db = 12.0f;
        }
        return (int) ((db - -12.0f) / 24.0f * 100);
    }

    /**
     * Protected, and hands null to the base adapter constructor, so it can be built only from this
     * package or a subclass.
     */
    protected EQCustomItemAdapter() {
        super(null);
    }

    public class EffectHolderView extends RecyclerView.ViewHolder {
        @BindView(R.id.seekbarEQItem)
        VerticalSeekBar seekBarEQItem;
        @BindView(R.id.tvNameEQItem)
        TextView tvNameEQItem;

        public EffectHolderView(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
