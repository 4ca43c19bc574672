package com.lorrenia.quasato.online.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatDialogFragment;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.audio.effect.EffectType;
import com.lorrenia.quasato.audio.parms.effect.AEParam;
import com.lorrenia.quasato.audio.parms.effect.AEToneShiftParam;
import com.lorrenia.quasato.general.recorder.ui.AudioEffectsTrayView;
import com.lorrenia.quasato.general.recorder.ui.PitchTrayView;

/**
 * The room's audio effect tray, shown from the bottom: the effect list, the accompaniment pitch
 * and the music and vocal volumes. Choices go to the EffectListener; the vocal volume is offered
 * only when the song has a vocal track.
 */
public class KTVAudioEffectTrayFragmentDialog extends AppCompatDialogFragment {

    /** The pitch chosen in the room; it stays for the next opening until the room resets it. */
    public static int toneShift = 0;

    public interface EffectListener {
        void onEffectSelected(EffectType type, int position, AEParam deviceType);

        void onVolumeChanged(int musicVolume, int voiceVolume);
    }

    protected AudioEffectsTrayView effectsTrayView;
    protected PitchTrayView pitchTrayView;
    private SeekBar musicVolumeBar;
    private SeekBar voiceVolumeBar;
    private EffectListener effectListener;
    private boolean hasVocal;

    public void setEffectListener(EffectListener effectListener) {
        this.effectListener = effectListener;
    }

    public void setHasVocal(boolean hasVocal) {
        this.hasVocal = hasVocal;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.live_bottom_dialog);
        View contentView = LayoutInflater.from(requireContext()).inflate(R.layout.ktv_audio_effect_tray_dialog, null);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        initViews(contentView);
        return dialog;
    }

    protected void initViews(View contentView) {
        effectsTrayView = contentView.findViewById(R.id.ktv_effect_tray_effects);
        pitchTrayView = contentView.findViewById(R.id.ktv_effect_tray_pitch);
        musicVolumeBar = contentView.findViewById(R.id.ktv_effect_tray_music_volume);
        voiceVolumeBar = contentView.findViewById(R.id.ktv_effect_tray_vocal_volume);

        effectsTrayView.setOnSelectListener((type, position) -> {
            if (effectListener != null) {
                effectListener.onEffectSelected(type, position, null);
            }
        });
        pitchTrayView.setPitchValue(toneShift);
        pitchTrayView.setOnPitchChangeListener(pitch -> {
            toneShift = pitch;
            if (effectListener != null) {
                effectListener.onEffectSelected(EffectType.TONESHIFT, effectsTrayView.getSelectIndex(), new AEToneShiftParam(pitch));
            }
        });

        musicVolumeBar.setProgress(musicVolumeBar.getMax());
        voiceVolumeBar.setProgress(voiceVolumeBar.getMax());
        int vocalVisibility = hasVocal ? View.VISIBLE : View.GONE;
        voiceVolumeBar.setVisibility(vocalVisibility);
        contentView.findViewById(R.id.ktv_effect_tray_vocal_title).setVisibility(vocalVisibility);
        SeekBar.OnSeekBarChangeListener volumeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && effectListener != null) {
                    effectListener.onVolumeChanged(musicVolumeBar.getProgress(), voiceVolumeBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        musicVolumeBar.setOnSeekBarChangeListener(volumeListener);
        voiceVolumeBar.setOnSeekBarChangeListener(volumeListener);
    }

    public void setTrayTitle(String title) {
        effectsTrayView.setTrayTitle(title);
    }
}
