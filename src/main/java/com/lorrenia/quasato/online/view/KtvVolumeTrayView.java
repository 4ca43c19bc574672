/*
 * Builds a volume tray with three sliders, for voice, music and guide, each paired with a number
 * label. Construction inflates the layout into this view and finds the child views. It then sets
 * starting values of voice 70, music 50 and guide 50, and only after that attaches the slider
 * listeners. Each slider change goes to one VolumeChangeListener with a type code and the new
 * value, and its label is updated. The setters move a slider and its label together, and the
 * getters read the slider's progress.
 */
package com.lorrenia.quasato.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrenia.quasato.onlinelib.R;

public class KtvVolumeTrayView extends RelativeLayout {


    /**
     * These child views are public, so callers can reach them directly. They are filled by
     * initViews during construction.
     */
    public TextView titleText;
    public SeekBar musicSeekBar;
    public SeekBar voiceSeekBar;
    public SeekBar guideSeekBar;
    public TextView voiceVolumeText;
    public TextView musicVolumeText;
    public TextView guideVolumeText;
    public RelativeLayout guideContainer;

    // 音量改变监听器接口
    public interface VolumeChangeListener {
        /**
         * type is 1 for music, 2 for voice and 3 for guide, matching the slider listeners below,
         * and volume is that slider's progress.
         */
        void onVolumeChanged(int type, int volume);
    }

    /**
     * Only one listener is held, and a new call to setOnVolumeChangeListener replaces it.
     */
    private VolumeChangeListener volumeChangeListener;

    // 设置音量改变监听器
    public void setOnVolumeChangeListener(VolumeChangeListener listener) {
        this.volumeChangeListener = listener;
    }

    public KtvVolumeTrayView(Context context) {
        super(context);
        initViews();
    }

    public KtvVolumeTrayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public KtvVolumeTrayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // 加载布局
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With this view as root, the layout's children are attached to this RelativeLayout, so
        // the findViewById calls below can find them. The inflate must run before those lookups.
        inflater.inflate(R.layout.ktv_volume_tray_layout, this);

        // 初始化控件
        titleText = findViewById(R.id.trayTitle);
        musicSeekBar = findViewById(R.id.volumeTrayMusicSeekbar);
        voiceSeekBar = findViewById(R.id.volumeTrayVoiceSeekbar);
        guideSeekBar = findViewById(R.id.sb_volume_guide_tray_layout);
        voiceVolumeText = findViewById(R.id.tv_num_voice_volume_tray_layout);
        musicVolumeText = findViewById(R.id.tv_num_music_volume_tray_layout);
        guideVolumeText = findViewById(R.id.tv_num_guide_tray_layout);
        guideContainer = findViewById(R.id.sb_volume_guide_tray_layout_container);

        titleText.setText(getContext().getString(R.string.recorder_preview_tray_volume));
        // These starting values are set before any slider listener is attached, so they never
        // reach the volume listener. The labels are filled by hand for the same reason.
        voiceSeekBar.setProgress(70);
        musicSeekBar.setProgress(50);
        guideSeekBar.setProgress(50);

        voiceVolumeText.setText(String.valueOf(70));
        musicVolumeText.setText(String.valueOf(50));
        guideVolumeText.setText(String.valueOf(50));

        voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (volumeChangeListener != null) {
                    // Voice reports type 2. The progress is also written to the voice label.
                    volumeChangeListener.onVolumeChanged(2, progress);
                    voiceVolumeText.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // 可以添加开始滑动时的处理
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 可以添加停止滑动时的处理
            }
        });

        musicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (volumeChangeListener != null) {
                    // Music reports type 1.
                    volumeChangeListener.onVolumeChanged(1, progress);
                    musicVolumeText.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        guideSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (volumeChangeListener != null) {
                    // Guide reports type 3.
                    volumeChangeListener.onVolumeChanged(3, progress);
                    guideVolumeText.setText(String.valueOf(progress));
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

        // 获取当前音量值
    public int getCurrentVoiceVolume() {
        // Reads the slider, not the label, so the value is what the slider holds now.
        return voiceSeekBar.getProgress();
    }
    
    // 获取当前背景音量值
    public int getCurrentMusicVolume() {
        return musicSeekBar.getProgress();
    }
    
    // 设置音量值
    public void setCurrentVoiceVolume(int volume) {
        // On Android, setProgress calls onProgressChanged when the value actually changes. So a
        // registered listener also hears changes made from code, with fromUser false, which these
        // listeners do not check.
        voiceSeekBar.setProgress(volume);
        voiceVolumeText.setText(String.valueOf(volume));
    }
    
    // 设置音量值
    public void setCurrentMusicVolume(int volume) {
        musicSeekBar.setProgress(volume);
        musicVolumeText.setText(String.valueOf(volume));
    }


    public void setCurrentGuideVolume(int volume) {
        guideSeekBar.setProgress(volume);
        guideVolumeText.setText(String.valueOf(volume));
    }

    public void setHasGuide(boolean hasGuide) {
        // Hiding the container with GONE also frees its space in the layout. The guide slider
        // keeps its value while hidden.
        if (guideContainer != null)
            guideContainer.setVisibility(hasGuide ? VISIBLE : GONE);
    }

    public int getCurrentGuideVolume() {
        return guideSeekBar.getProgress();
    }

    /**
     * Takes a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setTitleVisibility(int visibility) {
        titleText.setVisibility(visibility);
    }
}
