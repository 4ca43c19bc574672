/*
 * Shows a custom effect panel with two seek bars, reverb and room size, each beside a text label
 * of its value. Moves on either bar are reported to an OnValueChangeListener, with index 0 for
 * reverb and 1 for room size. The done text calls the close listener. Callers can read or set both
 * values and hide the title, the done text or the whole title row.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrenia.quasato.general.R;

public class CustomEffectTrayView extends RelativeLayout {
    public TextView titleView;
    public SeekBar reverbSeekBar;
    public SeekBar roomsizeSeekBar;
    public TextView reverbValueView;
    public TextView roomsizeValueView;
    public TextView doneView;
    public View titleRow;

    /**
     * Receives the bar index and its progress. While it is null, bar moves also leave the value
     * labels unchanged.
     */
    private OnValueChangeListener valueListener;
    private View.OnClickListener closeListener;

    public interface OnValueChangeListener {
        void onValueChanged(int index, int value);
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        valueListener = listener;
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        closeListener = listener;
    }

    public CustomEffectTrayView(Context context) {
        super(context);
        initViews();
    }

    public CustomEffectTrayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomEffectTrayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.custom_effect_tray_layout, this);
        titleView = findViewById(R.id.tv_tray_title);
        doneView = findViewById(R.id.done_tv);
        reverbSeekBar = findViewById(R.id.sb_custom_effect_tray_reverb);
        roomsizeSeekBar = findViewById(R.id.sb_custom_effect_tray_roomsize);
        reverbValueView = findViewById(R.id.sb_value_custom_effect_tray_reverb);
        roomsizeValueView = findViewById(R.id.sb_value_custom_effect_tray_roomsize);
        titleRow = findViewById(R.id.rl_title);
        titleView.setText(getContext().getString(R.string.custom_effect_tray_title));
        // Default values are set before the change listeners are attached, so they are not
        // reported. The labels are filled by hand to match.
        reverbSeekBar.setProgress(75);
        roomsizeSeekBar.setProgress(64);
        reverbValueView.setText(String.valueOf(75));
        roomsizeValueView.setText(String.valueOf(64));
        doneView.setOnClickListener(this::onDoneClick);
        roomsizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (valueListener != null) {
                    valueListener.onValueChanged(1, i);
                    roomsizeValueView.setText(String.valueOf(i));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        reverbSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (valueListener != null) {
                    valueListener.onValueChanged(0, i);
                    reverbValueView.setText(String.valueOf(i));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void onDoneClick(View v) {
        if (closeListener != null) {
            closeListener.onClick(v);
        }
    }

    /**
     * Reads the bar directly, so it returns whatever the user or a setter last put there.
     */
    public int getCurrentReverbValue() {
        return reverbSeekBar.getProgress();
    }

    public int getCurrentRoomsizeValue() {
        return roomsizeSeekBar.getProgress();
    }

    public void setCurrentReverbValue(int value) {
        // setProgress also reaches onProgressChanged when the value changes, so a set listener is
        // told about it. The label is set here so it matches even without a listener.
        reverbSeekBar.setProgress(value);
        reverbValueView.setText(String.valueOf(value));
    }

    public void setCurrentRoomsizeValue(int value) {
        roomsizeSeekBar.setProgress(value);
        roomsizeValueView.setText(String.valueOf(value));
    }

    public void setTitleVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setCloseTvVisibility(int visibility) {
        doneView.setVisibility(visibility);
    }

    /**
     * false uses GONE, so the row frees its space in the layout.
     */
    public void setTitleRowVisible(boolean bl) {
        titleRow.setVisibility(bl ? View.VISIBLE : View.GONE);
    }
}
