/*
 * Shows a pitch value with lower and raise buttons, a PitchProgressView indicator and a numeric
 * label, and reports each change to an optional PitchChangeListener. The constructors inflate the
 * layout and bind the views. After that, the buttons step currentPitch by one, clamping at
 * maxPitch when raising and at minPitch when lowering. setPitchValue instead sets the value from
 * outside and refreshes the display after a delay. Both paths notify the listener before the
 * display is updated, and setPitchRange also passes the bounds on to the indicator.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.quasato.general.R;

public class PitchTrayView extends RelativeLayout implements View.OnClickListener {

    @BindView(R.id.trayTitle)
    TextView trayTitle;
    @BindView(R.id.img_lower_pitch)
    ImageView imgLowerPitch;
    @BindView(R.id.pitchTrayProgressBar)
    PitchProgressView pitchTrayProgressBar;
    @BindView(R.id.img_raise_pitch)
    ImageView imgRaisePitch;
    @BindView(R.id.rl_pitch_progress_bar)
    RelativeLayout rlPitchProgressBar;
    @BindView(R.id.activity_fragment_content)
    RelativeLayout activityFragmentContent;
    //当前音调的数值显示
    @BindView(R.id.tv_pitch_content)
    AppCompatTextView pitchContent;
    /**
     * Default bounds of -12 to 12, used only by the button clamping; setPitchRange replaces them.
     */
    private int minPitch = -12;
    private int maxPitch = 12;

    public PitchTrayView(Context context) {
        super(context);
        initView();
    }

    public PitchTrayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PitchTrayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Starts at 0 until setPitchValue or a button click changes it.
     */
    private int currentPitch;//当前音调值
    private PitchChangeListener pitchListener;


    public void setOnPitchChangeListener(PitchChangeListener pitchChangeListener) {
        this.pitchListener = pitchChangeListener;
    }

    /**
     * Stores the value as given, with no clamping to the range, and notifies the listener at once.
     * The indicator and label are updated 100 ms later by refreshPitchView, which reads
     * currentPitch when it runs, so several calls within that delay all show the last value.
     */
    public void setPitchValue(int pitchValue) {
        currentPitch = pitchValue;
        LogUtils.warn("jdoe====setPitchValue==" + currentPitch);
        if (pitchListener != null) {
            pitchListener.onPitchChanged(currentPitch);
        }

        if (pitchTrayProgressBar != null) {
            pitchTrayProgressBar.invalidate();
            postDelayed(this::refreshPitchView, 100);
        }
    }

    private void refreshPitchView() {
        pitchTrayProgressBar.updateIndicator(currentPitch);
        pitchContent.setText(String.valueOf(currentPitch));
    }

    private void initView() {
        // Inflation must come before binding, because binding looks up the child views inside this
        // layout; the click listeners can only be set once binding has filled the fields.
        LayoutInflater.from(getContext()).inflate(R.layout.pitch_tray_layout, this);
        ButterKnife.bind(this,this);

        imgLowerPitch.setOnClickListener(this);
        imgRaisePitch.setOnClickListener(this);
    }

    public void setPitchRange(int minPitchValue, int maxPitchValue) {
        minPitch = minPitchValue;
        maxPitch = maxPitchValue;
        pitchTrayProgressBar.setPitchRange(minPitchValue, maxPitchValue);
    }

    public int getPitchValue() {
        return currentPitch;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.img_raise_pitch) {
            currentPitch += 1;
            // Clamps after the step: with maxPitch 12 and currentPitch 12 the step gives 13, which
            // is set back to 12, and the listener is still called with 12.
            if (currentPitch >= maxPitch) {
                currentPitch = maxPitch;
            }
            if (pitchListener != null) {
                pitchListener.onPitchChanged(currentPitch);
            }
            pitchTrayProgressBar.updateIndicator(currentPitch);
            pitchContent.setText(String.valueOf(currentPitch));
        } else if (v.getId() == R.id.img_lower_pitch) {
            currentPitch -= 1;
            if (currentPitch <= minPitch) {
                currentPitch = minPitch;
            }
            if (pitchListener != null) {
                pitchListener.onPitchChanged(currentPitch);
            }
            pitchTrayProgressBar.updateIndicator(currentPitch);
            pitchContent.setText(String.valueOf(currentPitch));
        }
    }

    public void setTitleVisible(boolean isVisible) {
        trayTitle.setVisibility(isVisible ? VISIBLE : GONE);
    }

    public interface PitchChangeListener {
        void onPitchChanged(int pitch);
    }

}
