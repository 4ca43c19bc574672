/*
 * Hosts ten settings trays inflated from one layout and shows one of them at a time inside a
 * single panel. initViews reads saved recording settings from RecordDataUtils, seeds each tray and
 * routes each tray's callback to a private handler. Each handler forwards to one
 * ControlTrayListener and, for effect, EQ, guide volume, reverb and latency, writes the value back
 * to config. Most handlers neither forward nor save while no listener is set, so
 * setControlTrayListener has to be called before user input counts. The custom-effect and EQ guide
 * popups appear only while their config flags are set, close themselves after 3000 ms, and are
 * also dismissed when the view is detached.
 */
package com.lorrenia.quasato.general.recorder.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.florent37.viewanimator.ViewAnimator;
import com.lorrenia.quasato.general.recorder.config.EqPresetManager;
import com.lorrenia.quasato.audio.StreamConfig;
import com.lorrenia.quasato.audio.effect.EffectType;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.recorder.config.AudioEffectManager;
import com.lorrenia.quasato.general.recorder.config.EffectManager;
import com.lorrenia.quasato.general.recorder.config.RecordDataUtils;
import com.lorrenia.quasato.general.recorder.ui.adapter.MicrophoneAdapter;

import java.util.ArrayList;
import java.util.List;

public class SMControlTrayView extends RelativeLayout {

    private RecordDataUtils config;

    private ControlTrayListener controlListener;

    public EQEffectsTrayView eqEffectsTray;

    public RecordModeTrayView recordModeTray;

    public PitchTrayView pitchTray;

    public VolumeTrayView volumeTray;

    public AudioEffectsTrayView audioEffectsTray;

    public LatencyAdjustTrayView latencyAdjustTray;

    public RecordGuideTrayView recordGuideTray;

    public CustomEffectTrayView customEffectTray;

    public VoiceRepairTrayView voiceRepairTray;

    public MicrophoneChooseTrayView microphoneTray;

    /**
     * 0 keeps the default layout. 1 hides the titles, shows a close button on the custom-effect
     * tray, and shortens the effect-guide delay from 500 ms to 100 ms.
     */
    private int viewLocation = 0;

    /**
     * The set that showOnlyTray switches between; a tray missing from this list is never hidden by
     * it.
     */
    private List<View> trayViews = new ArrayList();

    private TextView doneText;

    public View emptyView;

    /**
     * True when the chosen audio effect is CUSTOM. It is set from the saved effect at init and
     * otherwise changes only in onEffectSelected, which runs only while a listener is set.
     */
    private boolean customEffectSelected = false;

    /**
     * Replaced in initViews by the effect resolved from the saved default effect name, then passed
     * as the fallback whenever an effect is mapped to a tray index.
     */
    private EffectType currentEffect = EffectType.PARTY;

    private RelativeLayout titleLayout;

    /**
     * Created again on every showCustomGuide call.
     */
    private CustomEffectGuidePopup customPopup;

    /**
     * Created on first use and reused afterwards.
     */
    private EqEffectGuidePopup guidePopup;

    public SMControlTrayView(Context context) {
        super(context);
        initViews();
    }

    public SMControlTrayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SMControlTrayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * trayViews must be filled before any showOnlyTray call. Listeners are attached before the
     * initial values are pushed into the trays; because controlListener is still null during
     * construction, any callback those setters trigger is neither forwarded nor saved.
     */
    private void initViews() {
        config = RecordDataUtils.getInstance();
        LayoutInflater.from(getContext()).inflate(R.layout.sm_control_tray_layout, this);
        emptyView = (View) findViewById(R.id.v_empty_sm_control_tray_layout);
        audioEffectsTray = (AudioEffectsTrayView) findViewById(R.id.audioEffectTray);
        eqEffectsTray = (EQEffectsTrayView) findViewById(R.id.eqEffectsTrayView);
        recordModeTray = (RecordModeTrayView) findViewById(R.id.recordModeTray);
        pitchTray = (PitchTrayView) findViewById(R.id.recordPitchTray);
        volumeTray = (VolumeTrayView) findViewById(R.id.volumeTray);
        latencyAdjustTray = (LatencyAdjustTrayView) findViewById(R.id.adjustTray);
        recordGuideTray = (RecordGuideTrayView) findViewById(R.id.recordGuideTray);
        customEffectTray = (CustomEffectTrayView) findViewById(R.id.customEffectTrayView);
        doneText = (TextView) findViewById(R.id.done_tv);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_sm_control_tray_layout);
        voiceRepairTray = (VoiceRepairTrayView) findViewById(R.id.vrtv_repair_voice_sm_control_tray_layout);
        microphoneTray = (MicrophoneChooseTrayView) findViewById(R.id.mctv_choose_microphone_sm_control_tray_layout);
        trayViews.add(audioEffectsTray);
        trayViews.add(eqEffectsTray);
        trayViews.add(recordModeTray);
        trayViews.add(pitchTray);
        trayViews.add(volumeTray);
        trayViews.add(latencyAdjustTray);
        trayViews.add(recordGuideTray);
        trayViews.add(customEffectTray);
        trayViews.add(voiceRepairTray);
        trayViews.add(microphoneTray);
        bindTrackers();
        // 初始化效果选择
        audioEffectsTray.addEffect(config.getAudioEffects());
        // 初始化EQ配置列表
        eqEffectsTray.applyType(config.getEqTypes());
        // Volume slot 2 holds the voice level and slot 1 the music level; -1 counts as unset and
        // falls back to 70 and 50.
        int voice = config.getVolume(2);
        if (voice == -1) {
            voice = 70;
        }
        int music = config.getVolume(1);
        if (music == -1) {
            music = 50;
        }
        // The saved effect name resolves to typeEffect, and its tray index is looked up with the
        // default effect as the fallback. customEffectSelected then records whether the saved
        // effect is CUSTOM.
        currentEffect = AudioEffectManager.getInstance().getEffectByName2(config.getDefaultEffectName());
        EffectType typeEffect = AudioEffectManager.getInstance().getEffectByName2(config.getEffectName());
        int index = AudioEffectManager.getInstance().getEffectIndexOrFallback(typeEffect, currentEffect);
        // 初始化自定义效果状态
        if (typeEffect == EffectType.CUSTOM) {
            customEffectSelected = true;
        } else {
            customEffectSelected = false;
        }
        int reverveValue = config.getCustomReverb();
        int roomSizeValue = config.getCustomRoomsize();
        // Each lambda only hands its arguments to the matching private handler below.
        recordModeTray.setOnSelectListener((integer, callback) -> onModeSelected(integer, callback));
        pitchTray.setOnPitchChangeListener(value -> onPitchChanged(value));
        volumeTray.setOnVolumeChangeListener((type, volume) -> onVolumeChanged(type, volume));
        audioEffectsTray.setOnSelectListener((effectType, integer) -> onEffectSelected(effectType, integer));
        eqEffectsTray.setOnEQSelectListener((type, isChecked) -> onEqTypeSelected(type, isChecked));
        // Live latency values are forwarded and saved only while a listener exists, whereas
        // committing always marks the latency as adjusted in config.
        latencyAdjustTray.setOnValueChangeListener(new LatencyAdjustTrayView.ValueChangeListener() {

            @Override
            public void onValueChanged(int latency) {
                if (controlListener != null) {
                    controlListener.onLatencyChanged(latency);
                    config.setLatencyAdjust(latency);
                }
            }

            @Override
            public void onValueCommitted() {
                if (controlListener != null) {
                    controlListener.onLatencyTestEnd();
                }
                config.setLatencyAdjusted(true);
            }

            @Override
            public void onTrackingStarted() {
                if (controlListener != null) {
                    controlListener.onLatencyTestStart();
                }
            }

            @Override
            public void onAutoClicked(View v) {
                if (controlListener != null) {
                    controlListener.onAutoLatencyClicked(v);
                }
            }
        });
        recordGuideTray.setOnGuideChangeListener(value -> onGuideVolumeChanged(value));
        customEffectTray.setOnValueChangeListener((type, value) -> onReverbChanged(type, value));
        doneText.setOnClickListener(view -> onCustomEffectButtonClick(view));
        emptyView.setOnClickListener(view -> onEmptyAreaClick(view));
        // 设置初始值
        volumeTray.setCurrentVoiceVolume(voice);
        volumeTray.setCurrentMusicVolume(music);
        audioEffectsTray.setSelectIndex(index);
        // The guide volume always starts at 0 here, even though onGuideVolumeChanged saves it to
        // volume slot 3.
        recordGuideTray.setCurrentGuideVolume(0);
        customEffectTray.setCurrentReverbValue(reverveValue);
        customEffectTray.setCurrentRoomsizeValue(roomSizeValue);
    }

    private void onModeSelected(int position, RecordModeTrayView.ModeSelectionCallback callback) {
        if (controlListener != null) {
            controlListener.onModeChanged(position, callback);
        }
    }

    private void onPitchChanged(int value) {
        if (controlListener != null) {
            controlListener.onPitchChanged(value);
        }
    }

    private void onVolumeChanged(int type, int volume) {
        if (controlListener != null) {
            controlListener.onVolumeChanged(type, volume);
        }
    }

    /**
     * The effect is stored by its enum name, which initViews later resolves back through
     * getEffectByName2.
     */
    private void onEffectSelected(EffectType type, int index) {
        if (controlListener != null) {
            // Check if this is the custom effect selected
            customEffectSelected = (type == EffectType.CUSTOM);
            controlListener.onEffectChanged(type);
            config.setEffectName(type.name());
        }
    }

    private void onEqTypeSelected(String type, boolean isChecked) {
        if (controlListener != null) {
            controlListener.onEqTypeChanged(type);
            config.setEqType(type);
        }
    }

    private void onGuideVolumeChanged(int volume) {
        if (controlListener != null) {
            controlListener.onGuideChanged(volume);
            // Slot 3 sits next to the music (1) and voice (2) slots read in initViews.
            config.setVolume(3, volume);
        }
    }

    private void onReverbChanged(int type, int value) {
        if (controlListener != null) {
            controlListener.onReverbChanged(type, value);
            // 保存自定义混响配置
            // type: 0 = reverb(混响), 1 = roomsize(空间感)
            if (type == 0) {
                config.setCustomReverb(value);
            } else if (type == 1) {
                config.setCustomRoomsize(value);
            }
        }
    }

    /**
     * Works as a back button while the custom-effect panel is open; otherwise it closes the whole
     * panel, which also triggers onTrayHidden.
     */
    private void onCustomEffectButtonClick(View view) {
        // 自定义效果面板可见时返回音效托盘
        if (customEffectTray.getVisibility() == VISIBLE) {
            customEffectTray.setVisibility(GONE);
            showOnlyTray(audioEffectsTray);
        } else {
            // 隐藏控制面板
            hideTray();
        }
    }

    /**
     * Covers taps that land outside every tray.
     */
    private void onEmptyAreaClick(View view) {
        // 点击空白部分，隐藏控制面板
        hideTray();
    }

    /**
     * Registers the view ids of the effect, pitch and volume trays with EffectManager under fixed
     * keys.
     */
    private void bindTrackers() {
        EffectManager.INSTANCE.putEffectLevel("audio_effect", audioEffectsTray.getId());
        EffectManager.INSTANCE.putEffectLevel("pitch_effect", pitchTray.getId());
        EffectManager.INSTANCE.putEffectLevel("volume", volumeTray.getId());
    }

    public void setVoiceRepairSelectorListener(VoiceRepairSelectorListener l) {
        if (voiceRepairTray != null) {
            voiceRepairTray.setVoiceRepairSelectorListener(l);
        }
    }

    public void setOnRepairBySentencesClickListener(VoiceRepairTrayView.RepairBySentencesClickListener l) {
        if (voiceRepairTray != null) {
            voiceRepairTray.setOnRepairBySentencesClickListener(l);
        }
    }

    public void setVoiceRepairParams(int level, int progress) {
        if (voiceRepairTray != null) {
            voiceRepairTray.updateProgress(level, progress);
        }
    }

    public void setMicrophoneSelectListener(MicrophoneChooseTrayView.SelectListener l) {
        if (microphoneTray != null) {
            microphoneTray.setMicrophoneSelectListener(l);
        }
    }

    public void setMicrophoneData(List<MicrophoneAdapter.ItemModel> data) {
        if (microphoneTray != null) {
            microphoneTray.setItems(data);
        }
    }

    /**
     * Selects the tray index for type, using the default effect as the fallback. Neither
     * customEffectSelected nor the saved effect name changes here.
     */
    public void setCurrentEffect(EffectType type) {
        int index = AudioEffectManager.getInstance().getEffectIndexOrFallback(type, this.currentEffect);
        audioEffectsTray.setSelectIndex(index);
    }

    public void setPitchParams(int min, int max) {
        pitchTray.setPitchRange(min, max);
    }

    public int getPitchValue() {
        return pitchTray.getPitchValue();
    }

    /**
     * Maps the tray's selected index into AudioEffectManager's list of valid effects, so the tray
     * and that list must share one order. An index outside the list returns NONE; for example,
     * index 5 with three valid effects.
     */
    public EffectType getCurrentEffect() {
        ArrayList<StreamConfig> effects = AudioEffectManager.getInstance().getValidEffects();
        try {
            return effects.get(audioEffectsTray.getSelectIndex()).getSource();
        } catch (IndexOutOfBoundsException ignored) {
            return EffectType.NONE;
        }
    }

    public void setCurrentMode(int mode) {
        recordModeTray.setSelectIndex(mode);
    }

    public int getCurrentMode() {
        return recordModeTray.getSelectIndex();
    }

    public int getCurrentRepairLevel() {
        return voiceRepairTray.getCurrentSelectLevel();
    }

    public void setCurrentRepairLevel(int level) {
        voiceRepairTray.setCurrentSelectLevel(level);
    }

    public void setCurrentMusicVolume(int volume) {
        volumeTray.setCurrentMusicVolume(volume);
    }

    public int getCurrentMusicVolume() {
        return volumeTray.getCurrentMusicVolume();
    }

    public void setCurrentVoiceVolume(int volume) {
        volumeTray.setCurrentVoiceVolume(volume);
    }

    public int getCurrentVoiceVolume() {
        return volumeTray.getCurrentVoiceVolume();
    }

    public int getCurrentGuideVolume() {
        return recordGuideTray.getCurrentGuideVolume();
    }

    public void setCurrentLatencyAdjust(int latency) {
        latencyAdjustTray.setCurrentLatencyAdjust(latency);
    }

    public void setLatencyTestResult(int latency) {
        latencyAdjustTray.setLatencyTestResult(latency);
    }

    public int getCurrentLatencyAdjust() {
        return latencyAdjustTray.getCurrentLatencyAdjust();
    }

    /**
     * 只显示指定的托盘，隐藏其他所有托盘
     *
     * @param tray 要显示的托盘View
     */
    private void showOnlyTray(View tray) {
        // A null tray leaves every tray's visibility unchanged.
        if (tray == null) {
            return;
        }
        // Matches by view id, so trays need distinct ids. showOnlyTray(pitchTray) leaves pitchTray
        // visible and the other nine gone. The panel's own visibility is not touched here.
        for (View trayView : trayViews) {
            trayView.setVisibility(trayView.getId() == tray.getId() ? VISIBLE : GONE);
        }
    }

    /**
     * The guide is posted rather than shown at once, so its anchor item is looked up after the
     * tray has been made visible.
     */
    public void showEffectTray() {
        showOnlyTray(audioEffectsTray);
        if (config.isShowCustomEffectGuide()) {
            // 100 ms when viewLocation is 1, 500 ms for any other value.
            long delay = viewLocation == 1 ? 100 : 500;
            audioEffectsTray.postDelayed(() -> showEffectTrayDelayed(), delay);
        }
    }

    private void showEffectTrayDelayed() {
        showCustomGuide();
    }

    public void showEqTray() {
        showOnlyTray(eqEffectsTray);
        if (config.isShowEqGuide()) {
            eqEffectsTray.postDelayed(() -> showEqTrayDelayed(), 100);
        }
    }

    private void showEqTrayDelayed() {
        showEqGuide();
    }

    /**
     * When the anchor item view is missing, the method returns before clearing the flag, so the
     * guide is tried again the next time the EQ tray opens.
     */
    public void showEqGuide() {
        if (guidePopup == null) {
            guidePopup = new EqEffectGuidePopup(getContext());
        }
        View view = eqEffectsTray.getGuideEffectItemView();
        if (view == null) {
            return;
        }
        guidePopup.show(view);
        // Clearing the flag after the popup shows makes the guide appear once; it then closes
        // itself after 3000 ms if still showing.
        config.setShowEqGuide(false);
        eqEffectsTray.postDelayed(() -> dismissEqGuide(), 3000);
    }

    private void dismissEqGuide() {
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
    }

    public void showModeTray() {
        showOnlyTray(recordModeTray);
    }

    public void showVoiceRepairTray() {
        showOnlyTray(voiceRepairTray);
    }

    public void showMicrophoneTray() {
        showOnlyTray(microphoneTray);
    }

    public void showPitchTray() {
        showOnlyTray(pitchTray);
    }

    public void showVolumeTray() {
        showOnlyTray(volumeTray);
    }

    public void showLatencyTray() {
        showOnlyTray(latencyAdjustTray);
    }

    public void showGuideTray() {
        showOnlyTray(recordGuideTray);
        // The guide tray is made visible first, and the animation then runs on it.
        ViewAnimator.animate(recordGuideTray).z().f(1000L);
    }

    /**
     * Reflects the saved effect at init plus later selections made while a listener was set.
     */
    public boolean isCustomEffectSelected() {
        return customEffectSelected;
    }

    /**
     * Delegates to the EQ tray's custom-selection state.
     */
    public boolean isEqEnabled() {
        return eqEffectsTray.isCustomSelected();
    }

    public boolean isEqTypeActive(String code) {
        return eqEffectsTray.isSelectedType(code);
    }

    /** An EQ preset that the custom EQ panel adjusts: every preset but none. */
    public boolean isCustomizableEQ(String code) {
        return !EqPresetManager.EQ_NONE.equals(code);
    }

    public void setSelectedEQType(String code) {
        eqEffectsTray.setSelectedEQType(code);
    }

    public String getSelectedEQType() {
        return eqEffectsTray.getSelectedEQType();
    }

    public void showCustomEffectTray() {
        showOnlyTray(customEffectTray);
    }

    private void showSelf() {
        setVisibility(VISIBLE);
    }

    public void showWithAnimation() {
        ViewAnimator.animate(this).z().f(1000L)
                .f((com.github.florent37.viewanimator.c.f) () -> showSelf()).a();
    }

    /**
     * Notifies the listener before the panel is hidden. The done button, an empty-area tap and
     * outside callers all reach here.
     */
    public void hideTray() {
        if (controlListener != null) {
            controlListener.onTrayHidden();
        }
        setVisibility(GONE);
    }

    public void setControlTrayListener(ControlTrayListener l) {
        controlListener = l;
    }

    public void setHasHookMode(boolean has) {
        if (recordModeTray != null) {
            recordModeTray.setHasHookMode(has);
        }
    }

    public void setHasChorusMode(boolean has) {
        if (recordModeTray != null) {
            recordModeTray.setHasChorusMode(has);
        }
    }

    public void setHasGuide(boolean has) {
        if (recordGuideTray != null) {
            recordGuideTray.setHasGuide(has);
        }
    }

    /**
     * Returns false when the guide tray is absent.
     */
    public boolean isGuideEnabled() {
        return recordGuideTray != null ? recordGuideTray.getHasGuide() : false;
    }

    /**
     * The value is stored and passed to the effects tray in every case, but only 1 changes layout.
     * The changes made for 1 are not undone by a later call with 0.
     */
    public void setViewLocation(int viewLocation) {
        this.viewLocation = viewLocation;
        audioEffectsTray.setViewLocation(viewLocation);
        if (this.viewLocation == 0) {
        } else if (this.viewLocation == 1) {
            titleLayout.setVisibility(GONE);
            // 是否影藏标题
            volumeTray.setTitleVisibility(GONE);
            audioEffectsTray.setTitleVisibility(GONE);
            latencyAdjustTray.setTitleVisibility(GONE);
            customEffectTray.setCloseTvVisibility(VISIBLE);
            // The close button gets its click handler only in location 1, matching the visibility
            // set just above.
            customEffectTray.setOnCloseClickListener(view -> onCustomEffectClose(view));
        }
    }

    /**
     * Does the same as the done button's first branch, but does nothing when the custom panel is
     * already hidden.
     */
    private void onCustomEffectClose(View view) {
        // 隐藏自定义效果面板并显示音效托盘
        if (customEffectTray.getVisibility() == VISIBLE) {
            customEffectTray.setVisibility(GONE);
            showOnlyTray(audioEffectsTray);
        }
    }

    public void setIsHaveEffectForbidden(boolean haveEffectForbidden) {
        this.audioEffectsTray.setIsHaveEffectForbidden(haveEffectForbidden);
    }

    /**
     * Any previous popup is dismissed and a fresh one is built on each call. The flag is cleared
     * only after a popup is shown, and the popup closes itself after 3000 ms.
     */
    public void showCustomGuide() {
        dismissCustomGuide();
        customPopup = new CustomEffectGuidePopup(getContext());
        View view = audioEffectsTray.getCustomEffectItemView();
        if (view == null) {
            return;
        }
        customPopup.show(view);
        config.setShowCustomEffectGuide(false);
        audioEffectsTray.postDelayed(() -> dismissCustomGuide(), 3000);
    }

    private void dismissCustomGuide() {
        if (customPopup != null && customPopup.isShowing()) {
            customPopup.dismiss();
        }
    }

    public int getCurrentCustomReverb() {
        return customEffectTray.getCurrentReverbValue();
    }

    public int getCurrentCustomRoomsize() {
        return customEffectTray.getCurrentRoomsizeValue();
    }

    /**
     * Both popups are dismissed here so neither outlives the window; a pending 3000 ms dismissal
     * then finds them not showing and does nothing.
     */
    @Override
    protected void onDetachedFromWindow() {
        // 确保窗口分离时隐藏所有弹窗
        if (customPopup != null && customPopup.isShowing()) {
            customPopup.dismiss();
        }
        if (guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Only onPitchChanged and onTrayHidden must be implemented; the rest default to no-ops.
     */
    public interface ControlTrayListener {

        void onPitchChanged(int value);

        void onTrayHidden();

        default void onAutoLatencyClicked(View v) {
        }

        default void onEqTypeChanged(String code) {
        }

        default void onVolumeChanged(int type, int volume) {
        }

        default void onModeChanged(int mode, RecordModeTrayView.ModeSelectionCallback callback) {
        }

        default void onEffectChanged(EffectType type) {
        }

        default void onGuideChanged(int guide) {
        }

        default void onReverbChanged(int type, int value) {
        }

        default void onLatencyChanged(int value) {
        }

        default void onLatencyTestStart() {
        }

        default void onLatencyTestEnd() {
        }
    }
}
