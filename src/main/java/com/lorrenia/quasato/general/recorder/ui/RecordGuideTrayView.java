/*
 * Shows a guide volume as a SeekBar with a numeric label under a title, and forwards slider
 * changes to an optional GuideChangeListener. The views are inflated and looked up in the
 * constructors, and the slider starts at 50. The hasGuide flag is only stored and returned for
 * callers.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrenia.quasato.general.R;

public class RecordGuideTrayView extends RelativeLayout {

    public TextView titleText;
    public SeekBar volumeSeekBar;
    public TextView volumeText;
    private GuideChangeListener guideListener;

    private boolean hasGuide = false;

    public RecordGuideTrayView(Context context) {
        super(context);
        initView();
    }

    public RecordGuideTrayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecordGuideTrayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setHasGuide(boolean hasGuide){
        this.hasGuide = hasGuide;
    }

    public boolean getHasGuide(){
        return this.hasGuide;
    }

    public void setOnGuideChangeListener(GuideChangeListener guideChangeListener) {
        this.guideListener = guideChangeListener;
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.guide_tray_layout, this);
        titleText = findViewById(R.id.tv_title_guide_tray_layout);
        volumeSeekBar = findViewById(R.id.sb_volume_guide_tray_layout);
        volumeText = findViewById(R.id.tv_num_guide_tray_layout);

        titleText.setText(getContext().getString(R.string.record_guide_title));
        // The slider and label are set before the change listener is attached, so this initial 50
        // triggers no callback.
        volumeSeekBar.setProgress(50);
        volumeText.setText(String.valueOf(50));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for user drags and for programmatic setProgress alike; fromUser is not
                // checked, so both reach the listener.
                if (guideListener != null) {
                    guideListener.onProgressChanged(progress);
                    volumeText.setText(String.valueOf(progress));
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

    /**
     * Reads the value from the slider, so it reflects both user drags and setCurrentGuideVolume.
     */
    public int getCurrentGuideVolume(){
        return volumeSeekBar.getProgress();
    }

    /**
     * SeekBar.setProgress calls the attached change listener when the value differs from the
     * current one, so a call here also reaches guideListener with the new value.
     */
    public void setCurrentGuideVolume(int value){
        volumeSeekBar.setProgress(value);
        volumeText.setText(String.valueOf(value));
    }


    public interface GuideChangeListener  {
        void onProgressChanged(int progress);
    }

}
