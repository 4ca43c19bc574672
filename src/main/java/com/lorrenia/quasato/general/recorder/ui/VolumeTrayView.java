/*
 * Presents a titled tray with a voice seek bar and a music seek bar, each paired with a text
 * showing its value. Changes are reported to one listener, tagged by type. The same tags select a
 * bar in setVolumeByType and key the saved and default volumes read from RecordDataUtils. The bars
 * start at 70 for voice and 50 for music, and the restore methods use fallback values when the
 * store returns -1.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils;

// Volume tags: 1 is music, 2 is voice
public class VolumeTrayView extends RelativeLayout {


    public TextView titleText;
    public SeekBar voiceSeekBar, musicSeekBar;
    public TextView voiceValueText, musicValueText;
    private VolumeChangeListener volumeChangeListener;
    public void setOnVolumeChangeListener(VolumeChangeListener listener){
        this.volumeChangeListener = listener;
    }

    public VolumeTrayView(Context context) {
        super(context);

        initViews();
    }

    public VolumeTrayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public VolumeTrayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews(){
        LayoutInflater.from(getContext()).inflate(R.layout.volume_tray_layout, this);

        titleText = (TextView) findViewById(R.id.trayTitle);
        voiceSeekBar = (SeekBar) findViewById(R.id.volumeTrayVoiceSeekbar);
        musicSeekBar = (SeekBar) findViewById(R.id.volumeTrayMusicSeekbar);
        voiceValueText = (TextView) findViewById(R.id.tv_num_voice_volume_tray_layout);
        musicValueText = (TextView) findViewById(R.id.tv_num_music_volume_tray_layout);

        titleText.setText(getContext().getString(R.string.record_volume_title));

        // These starting values match the fallbacks in restoreVolumes. restoreDefaultVolumes
        // instead falls back to 50 for voice.
        voiceSeekBar.setProgress(70);
        musicSeekBar.setProgress(50);

        voiceValueText.setText(String.valueOf(70));
        musicValueText.setText(String.valueOf(50));

        voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(volumeChangeListener != null){
                    // fromUser is not checked, so programmatic changes also notify the listener:
                    // setCurrentVoiceVolume and both restore methods trigger it whenever the value
                    // changes. The label here updates only while a listener is set.
                    volumeChangeListener.onProgressChanged(2, progress);
                    voiceValueText.setText(String.valueOf(progress));
                }
            }
        });

        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(volumeChangeListener != null){
                    // Same pattern as the voice bar, reporting tag 1.
                    volumeChangeListener.onProgressChanged(1, progress);
                    musicValueText.setText(String.valueOf(progress));
                }
            }
        });
    }

    public int getCurrentVoiceVolume() {
        return voiceSeekBar.getProgress();
    }

    public int getCurrentMusicVolume() {
        return musicSeekBar.getProgress();
    }

    /**
     * Sets the label directly, so it stays in step even when no listener is registered.
     */
    public void setCurrentVoiceVolume(int progress) {
        voiceSeekBar.setProgress(progress);
        voiceValueText.setText(String.valueOf(progress));
    }

    public void setCurrentMusicVolume(int progress) {
        musicSeekBar.setProgress(progress);
        musicValueText.setText(String.valueOf(progress));
    }

    /**
     * Tags other than 1 and 2 are ignored.
     */
    public void setVolumeByType(int type, int volume) {
        switch (type) {
            case 2:
                setCurrentVoiceVolume(volume);
                break;
            case 1:
                setCurrentMusicVolume(volume);
                break;

        }
    }

    public void setTitleVisibility(int visibility) {
        this.titleText.setVisibility(visibility);
    }

    /**
     * A -1 from the store is treated as missing. Voice then falls back to 70 and music to 50,
     * matching the starting values.
     */
    public void restoreVolumes() {
        int voiceVolume = RecordDataUtils.getInstance().getSavedVolume(2);
        if (voiceVolume == -1) {
            voiceVolume = 70;
        }
        int musicVolume = RecordDataUtils.getInstance().getSavedVolume(1);
        if (musicVolume == -1) {
            musicVolume = 50;
        }

        setCurrentVoiceVolume(voiceVolume);
        setCurrentMusicVolume(musicVolume);
    }

    /**
     * Reads per-type default volumes rather than saved ones. Missing (-1) values fall back to 50
     * for both bars.
     */
    public void restoreDefaultVolumes() {
        int voiceVolume = RecordDataUtils.getInstance().getDefaultVolume(2);
        if (voiceVolume == -1) {
            voiceVolume = 50;
        }
        int musicVolume = RecordDataUtils.getInstance().getDefaultVolume(1);
        if (musicVolume == -1) {
            musicVolume = 50;
        }

        setCurrentVoiceVolume(voiceVolume);
        setCurrentMusicVolume(musicVolume);
    }

    /**
     * Receives the type tag and the new progress from either seek bar.
     */
    public interface VolumeChangeListener{
        public void onProgressChanged(int tag, int progress);
    }
}
