/*
 * Shows one equalizer band as a labeled vertical slider, converting its progress to a gain between
 * -12 and +12 dB and back. Every progress change reports the gain with the band index and whether
 * the user caused it. Releasing the slider reports the final gain.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrenia.quasato.general.R;

public class CustomEQItemView extends RelativeLayout {

    private static final float EQ_MIN = -12F;
    private static final float EQ_MAX = 12F;

    private VerticalSeekBar seekBar;
    private TextView nameView;
    private EQItemListener listener;

    /**
     * Band number passed to the listener; it stays 0 until bind sets it.
     */
    private int index = 0;
    /**
     * Last gain computed from progress, reported again when a drag stops.
     */
    private float gain = 0F;

    public CustomEQItemView(Context context) {
        super(context);
        initViews();
    }

    public CustomEQItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomEQItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_eq_custom_tray, this);
        seekBar = findViewById(R.id.seekbarEQItem);
        nameView = findViewById(R.id.tvNameEQItem);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                gain = progressToDb(progress);
                if (listener != null) {
                    listener.onGainChanged(fromUser, index, gain);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onGainChangeStopped(index, gain);
                }
            }
        });
    }

    public void setEQItemListener(EQItemListener listener) {
        this.listener = listener;
    }

    public void bind(int index, String name) {
        this.index = index;
        nameView.setText(name);
    }

    public void setParam(float value) {
        seekBar.setProgress(dbToProgress(value));
    }

    public interface EQItemListener {
        void onGainChanged(boolean isDrag, int index, float value);
        void onGainChangeStopped(int index, float value);
    }

    private float progressToDb(int progress) {
        // Treats progress as 0 to 100, mapped linearly: 0 gives -12 dB, 50 gives 0 dB and 75 gives
        // 6 dB.
        return (float)progress / (float)100 * (EQ_MAX - EQ_MIN) + EQ_MIN;
    }

    private int dbToProgress(float db) {
        // Out-of-range values are clamped first, so -20 dB gives progress 0.
        if (db < EQ_MIN) {
            db = EQ_MIN;
        } else if (db > EQ_MAX) {
            db = EQ_MAX;
        }

        // The cast truncates: 3.3 dB gives 63.75 and so progress 63.
        return (int)((db - EQ_MIN) / (EQ_MAX - EQ_MIN) * (float)100);
    }
}
