/*
 * Shows a latency slider whose progress 0..1000 maps linearly to an adjustment from 0 to -1000,
 * with step buttons, a text label and an auto-adjust link. Every progress change rewrites the
 * label. Button taps and test results report tracking start, value changed and commit in that
 * order; a drag commits on each move and reports the value only on release. The step buttons turn
 * off at the ends of the range, and the slider starts from the latency saved in RecordDataUtils.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils;

public class LatencyAdjustTrayView extends LinearLayout {
    
    public interface ValueChangeListener {
        // 手动调节的时候手指按下和抬起时间
        void onTrackingStarted();
        void onValueChanged(int adjustedValue);
        void onAutoClicked(View view);
        void onValueCommitted(); //不会传递adjustedValue，从getter获取
    }
    
    private ValueChangeListener valueListener;
    
    public void setOnValueChangeListener(ValueChangeListener listener) {
        this.valueListener = listener;
    }
    
    public TextView titleText;
    public TextView progressText;
    public TextView autoAdjustText;
    public ImageButton backwardButton;
    public ImageButton forwardButton;
    public SeekBar seekBar;
    
    public LatencyAdjustTrayView(Context context) {
        this(context, null);
    }

    public LatencyAdjustTrayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LatencyAdjustTrayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.latency_adjust_tray_layout, this);
        setupViews();
    }

    private void setupViews() {
        titleText = (TextView) findViewById(R.id.latencyAdjustTrayText);
        progressText = (TextView) findViewById(R.id.txt_progress);
        backwardButton = (ImageButton) findViewById(R.id.imb_backward);
        forwardButton = (ImageButton) findViewById(R.id.imb_forward);
        seekBar = (SeekBar) findViewById(R.id.latencyskb_progress);
        autoAdjustText = (TextView) findViewById(R.id.tv_auto_latency_adjust_tray_layout);

        // Math.abs(-1000) makes the range 0..1000, so each progress step is one unit of
        // adjustment.
        seekBar.setMax(Math.abs(-1000));
        seekBar.setProgress(0);

        titleText.setText(getContext().getString(R.string.latency_adjust_title));

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress 250 of max 1000 gives 250 / 1000 * -1000 = -250, and the label
                // shows its absolute value 250.
                int value = (int) (progress / ((float) ((SeekBar) seekBar).getMax()) * -1000.0F);

                // The mask drops the alpha byte and leaves the 24-bit RGB color for the formatted
                // string; a value of 0 uses a separate string with no color.
                String textHint = (value == 0) ? ResourceUtils.getString(R.string.recording_latency_0)
                        : ResourceUtils.getFormattedString(R.string.recording_latency_tips_negative,
                                ResourceUtils.getColor(R.color.st_pink) & 0x00ffffff, Math.abs(value));

                progressText.setText(Html.fromHtml(textHint));

                // Changes made in code only update the label; during a drag this commit runs on
                // every move, before onStopTrackingTouch reports the value.
                if (fromUser) {
                    commitValue();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startTracking();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                stopTracking();
            }
        });

        backwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One step wrapped in the same start and stop calls as a drag, so listeners see a
                // full change and then a commit; incrementProgressBy stays within 0 and the max.
                startTracking();
                seekBar.incrementProgressBy(-1);
                stopTracking();
                commitValue();
            }
        });

        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTracking();
                seekBar.incrementProgressBy(1);
                stopTracking();
                commitValue();
            }
        });

        autoAdjustText.setOnClickListener(this::handleAutoClick);

        loadSavedLatency();
    }
    
    private void handleAutoClick(View view) {
        if(valueListener != null) {
            valueListener.onAutoClicked(view);
        }
    }
    
    /**
     * Same sequence as a button tap, but moves straight to the tested value.
     */
    public void setLatencyTestResult(int latencyMillis) {
        startTracking();
        setCurrentLatencyAdjust(latencyMillis);
        stopTracking();
        commitValue();
    }
    
    public void setCurrentLatencyAdjust(int adjustedLatencyMillis) {
        // Inverse of the label mapping: -250 gives 1000 * 0.25 = 250. A positive input gives
        // negative progress, which the seek bar clamps to 0.
        int progress = (int) (seekBar.getMax() * (adjustedLatencyMillis / -1000.0F));
        seekBar.setProgress(progress);
    }
    
    /**
     * Computed from the current progress each time, so it matches the bar: progress 1000 gives
     * -1000.
     */
    public int getCurrentLatencyAdjust() {
        int width = seekBar.getMax();
        float progressRatio = (float) seekBar.getProgress() / width;
        int adjust = (int) (progressRatio * -1000.0F);
        return adjust;
    }
    
    protected void startTracking() {
        if(valueListener != null) {
            valueListener.onTrackingStarted();
        }
    }
    
    protected void stopTracking() {
        int width = seekBar.getMax();
        int progress = seekBar.getProgress();

        // Backward is off at progress 0 and forward at the max, so neither button can push past an
        // end.
        backwardButton.setEnabled(progress != 0);
        forwardButton.setEnabled(progress != width);

        if(valueListener != null) {
            // Same mapping as getCurrentLatencyAdjust, so onValueChanged and the getter agree.
            float progressRatio = (float)progress / width;
            int adjust = (int)(progressRatio * -1000.0F);
            valueListener.onValueChanged(adjust);
        }
    }
    
    protected void commitValue() {
        if(valueListener != null) {
            valueListener.onValueCommitted();
        }
    }
    
    public void setTitleVisibility(int value) {
        titleText.setVisibility(value);
    }
    
    public void loadSavedLatency() {
        // Also called during setup; if the saved value maps to progress 0, the bar does not change
        // and the label is not rewritten.
        int latencyAdjust = RecordDataUtils.getInstance().getLatencyAdjust();
        setCurrentLatencyAdjust(latencyAdjust);
    }
}
