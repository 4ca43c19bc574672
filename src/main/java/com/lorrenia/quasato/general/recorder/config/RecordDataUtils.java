package com.lorrenia.quasato.general.recorder.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.quasato.general.bean.LatencyInfo;
import com.lorrenia.quasato.utils.NativeLibLoader;
import com.lorrenia.quasato.video.model.RecordFilterBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The recording settings, kept in the "record_data" preferences file: the device's latency
 * calibration and audio configuration, volumes per track (1 music, 2 voice, 3 guide), the chosen
 * effect, EQ, filters and microphone, and which guides were shown.
 * -9999 marks a latency the user never set; -1 a volume or sample rate never stored.
 */
public class RecordDataUtils {

    public static final int LATENCY_NOT_SET = -9999;

    private static final String PREFS = "record_data";
    private static final String KEY_LATENCY = "latency";
    private static final String KEY_LATENCY_ADJUSTED = "latency_adjusted";
    private static final String KEY_DEFAULT_LATENCY = "default_latency";
    private static final String KEY_LATENCY_PLUG = "latency_info_plug";
    private static final String KEY_LATENCY_DEFAULT = "latency_info_default";
    private static final String KEY_LATENCY_TIME = "latency_info_time";
    private static final String KEY_SAMPLE_RATE = "sample_rate";
    private static final String KEY_CHANNEL_COUNT = "channel_count";
    private static final String KEY_STREAM_TYPE = "stream_type";
    private static final String KEY_ADAPTATION_TYPE = "adaptation_type";
    private static final String KEY_VALID_ADAPTATION_TYPES = "valid_adaptation_types";
    private static final String KEY_DISTORTION_CHECKED = "distortion_checked";
    private static final String KEY_EAR_BACK_FEATURE = "ear_back_feature";
    private static final String KEY_EAR_BACK_OPEN = "ear_back_open";
    private static final String KEY_MONITORING = "monitoring";
    private static final String KEY_VOLUME = "volume_";
    private static final String KEY_SAVED_VOLUME = "saved_volume_";
    private static final String KEY_ADAPTATION_VOLUME = "adaptation_volume_";
    private static final String KEY_GUIDE_VOLUME = "guide_volume";
    private static final String KEY_PITCH = "pitch";
    private static final String KEY_EFFECT = "effect_name";
    private static final String KEY_DEFAULT_EFFECT = "default_effect";
    private static final String KEY_EFFECT_LIST = "audio_effect_list";
    private static final String KEY_SEEN_EFFECTS = "seen_effects";
    private static final String KEY_EQ = "eq_type";
    private static final String KEY_DEFAULT_EQ = "default_eq";
    private static final String KEY_EQ_LIST = "eq_effect_list";
    private static final String KEY_REVERB = "custom_reverb";
    private static final String KEY_ROOM_SIZE = "custom_roomsize";
    private static final String KEY_FILTER = "filter";
    private static final String KEY_SUB_FILTER = "sub_filter";
    private static final String KEY_BEAUTY_FILTER = "beauty_filter";
    private static final String KEY_MICROPHONE = "microphone_model";
    private static final String KEY_ST_MICROPHONE = "st_microphone";
    private static final String KEY_MICROPHONE_LIST = "microphone_list";
    private static final String KEY_MIC_MODE = "mic_mode";
    private static final String KEY_SESSION = "session_key";
    private static final String KEY_CAMERA_TYPE = "camera_type";
    private static final String KEY_AUDIO_FILE = "audio_file_path";
    private static final String KEY_EQ_GUIDE = "show_eq_guide";
    private static final String KEY_CUSTOM_EQ = "custom_eq_params";
    private static final String KEY_CUSTOM_EFFECT_GUIDE = "show_custom_effect_guide";

    /** What reset() clears: the choices of one recording, not the device's calibration. */
    private static final String[] SESSION_KEYS = {KEY_VOLUME + 1, KEY_VOLUME + 2, KEY_VOLUME + 3,
            KEY_SAVED_VOLUME + 1, KEY_SAVED_VOLUME + 2, KEY_SAVED_VOLUME + 3, KEY_GUIDE_VOLUME,
            KEY_PITCH, KEY_EFFECT, KEY_EQ, KEY_MONITORING};

    private static RecordDataUtils instance;

    public static synchronized RecordDataUtils getInstance() {
        if (instance == null) {
            instance = new RecordDataUtils();
        }
        return instance;
    }

    public static RecordDataUtils get() {
        return getInstance();
    }

    protected SharedPreferences prefs() {
        return App.INSTANCE.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    private void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    private boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    private void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    private String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    private void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void reset() {
        SharedPreferences.Editor editor = prefs().edit();
        for (String key : SESSION_KEYS) {
            editor.remove(key);
        }
        editor.apply();
    }

    // ---- latency ----

    /** The latency the user set, or LATENCY_NOT_SET. */
    public int getLatency() {
        return getInt(KEY_LATENCY, LATENCY_NOT_SET);
    }

    public int getRecordDelay() {
        return getLatency();
    }

    public void setLatencyAdjust(int latency) {
        putInt(KEY_LATENCY, latency);
    }

    /** The user's latency, or the default latency while the user set none. */
    public int getLatencyAdjust() {
        int latency = getLatency();
        return latency == LATENCY_NOT_SET ? (int) getDefaultLatency() : latency;
    }

    public int getAdjustLatency() {
        return getLatencyAdjust();
    }

    public int getUserAdjustLatency() {
        return getLatencyAdjust();
    }

    /** A latency measured for one adaptation type: it becomes the latency and type in use. */
    public void setAdaptationLatency(int adaptationType, int latency) {
        prefs().edit().putInt(KEY_ADAPTATION_TYPE, adaptationType).putInt(KEY_LATENCY, latency).apply();
    }

    public void setLatencyAdjusted(boolean adjusted) {
        putBoolean(KEY_LATENCY_ADJUSTED, adjusted);
    }

    /** 1 when the user tested the latency by hand, else 0. */
    public int getLatencyType() {
        return getBoolean(KEY_LATENCY_ADJUSTED, false) ? 1 : 0;
    }

    public boolean isDefaultLatencySet() {
        return prefs().contains(KEY_DEFAULT_LATENCY);
    }

    public void setDefaultLatency(int latency) {
        putInt(KEY_DEFAULT_LATENCY, latency);
    }

    public long getDefaultLatency() {
        return getInt(KEY_DEFAULT_LATENCY, 0);
    }

    public long getLatencyMs() {
        return getDefaultLatency();
    }

    public long getDefaultRecordDelay() {
        return getDefaultLatency();
    }

    /** The output latency of the device's audio buffer. */
    public long getHardwareLatency() {
        return NativeLibLoader.getAudioInfo(App.INSTANCE).latency;
    }

    public long getAudioLatency() {
        return getHardwareLatency();
    }

    /** Bytes of one output buffer of 16-bit stereo. */
    public long getAudioBufferSize() {
        return NativeLibLoader.getSystemAudioInfo(App.INSTANCE).getBufferSize() * 4L;
    }

    public void setLatencyInfo(LatencyInfo info) {
        prefs().edit().putInt(KEY_LATENCY_PLUG, info.getLatencyPlug())
                .putInt(KEY_LATENCY_DEFAULT, info.getLatencyDefault())
                .putLong(KEY_LATENCY_TIME, info.getLastUpdateTime()).apply();
    }

    /** The stored latency info, or null when none was stored. */
    public LatencyInfo getLatencyInfo() {
        SharedPreferences prefs = prefs();
        if (!prefs.contains(KEY_LATENCY_DEFAULT)) {
            return null;
        }
        LatencyInfo info = new LatencyInfo();
        info.setLatencyPlug(prefs.getInt(KEY_LATENCY_PLUG, 0));
        info.setLatencyDefault(prefs.getInt(KEY_LATENCY_DEFAULT, 0));
        info.setLastUpdateTime(prefs.getLong(KEY_LATENCY_TIME, 0L));
        return info;
    }

    // ---- audio configuration ----

    public void setSampleRate(int sampleRate) {
        putInt(KEY_SAMPLE_RATE, sampleRate);
    }

    public int getSampleRate() {
        return getInt(KEY_SAMPLE_RATE, -1);
    }

    public int getServerSamplerate() {
        return getSampleRate();
    }

    public int getCompatibleSampleRate() {
        int sampleRate = getSampleRate();
        return sampleRate == -1 ? 44100 : sampleRate;
    }

    public void setChannelCount(int channelCount) {
        putInt(KEY_CHANNEL_COUNT, channelCount);
    }

    public int getChannelCount() {
        return getInt(KEY_CHANNEL_COUNT, 1);
    }

    public int getCompatibleChannelCount() {
        return getChannelCount();
    }

    public void setStreamType(int streamType) {
        putInt(KEY_STREAM_TYPE, streamType);
    }

    public int getStreamType() {
        return getInt(KEY_STREAM_TYPE, 0);
    }

    public int getAdaptationType() {
        return getInt(KEY_ADAPTATION_TYPE, -1);
    }

    /** 1 the sample rate, 2 the stream type, 3 the channel count. */
    public int getRecordConfig(int which) {
        switch (which) {
            case 1:
                return getCompatibleSampleRate();
            case 2:
                return getStreamType();
            case 3:
                return getChannelCount();
            default:
                return -1;
        }
    }

    public void setValidAdaptationTypes(List<Integer> types) {
        putString(KEY_VALID_ADAPTATION_TYPES, types == null ? null : TextUtils.join(",", types));
    }

    /** The valid adaptation types, comma separated; "0" (the plain type) until the server sent some. */
    public String getValidAdaptationTypes() {
        String types = getString(KEY_VALID_ADAPTATION_TYPES, null);
        return TextUtils.isEmpty(types) ? "0" : types;
    }

    /** Set once the distortion tool found a mode that records cleanly: that mode is then used. */
    public void setDistortionChecked(boolean checked) {
        putBoolean(KEY_DISTORTION_CHECKED, checked);
    }

    public boolean isCompatibleMode() {
        return getBoolean(KEY_DISTORTION_CHECKED, false);
    }

    public int getMicMode() {
        return getInt(KEY_MIC_MODE, 0);
    }

    public String getSessionKey() {
        return getString(KEY_SESSION, "");
    }

    public int getType() {
        return getInt(KEY_CAMERA_TYPE, 0);
    }

    public String getAudioFilePath() {
        return getString(KEY_AUDIO_FILE, null);
    }

    // ---- ear back (monitoring) ----

    public void setHasEarBackFeature(boolean has) {
        putBoolean(KEY_EAR_BACK_FEATURE, has);
    }

    /** The user's own monitoring choice counts over the server's ear back default. */
    public boolean isEarBackUserSet() {
        return prefs().contains(KEY_MONITORING);
    }

    public void setEarBackOpen(boolean open) {
        putBoolean(KEY_EAR_BACK_OPEN, open);
    }

    public boolean isEarBackEnabled() {
        return getBoolean(KEY_EAR_BACK_FEATURE, false) && getBoolean(KEY_EAR_BACK_OPEN, false);
    }

    public void setMonitoring(boolean monitoring) {
        putBoolean(KEY_MONITORING, monitoring);
    }

    public boolean isMonitoring() {
        return getBoolean(KEY_MONITORING, getBoolean(KEY_EAR_BACK_OPEN, false));
    }

    // ---- volumes: 1 music, 2 voice, 3 guide ----

    /** The volume a microphone or a song mode suggests for the track. */
    public void setVolume(int type, int volume) {
        putInt(KEY_VOLUME + type, volume);
    }

    public void setValue(int type, int volume) {
        setVolume(type, volume);
    }

    public int getDefaultVolume(int type) {
        return getInt(KEY_VOLUME + type, -1);
    }

    /** The volume the user moved the track to. */
    public void saveVolume(int type, int volume) {
        putInt(KEY_SAVED_VOLUME + type, volume);
    }

    public void saveVolume(int voiceVolume) {
        saveVolume(2, voiceVolume);
    }

    public void setVoiceVolume(int voiceVolume) {
        saveVolume(2, voiceVolume);
    }

    public void saveTrackVolume(int type, int volume) {
        saveVolume(type, volume);
    }

    public int getSavedVolume(int type) {
        return getInt(KEY_SAVED_VOLUME + type, -1);
    }

    /** The user's volume, else the suggested one, else -1. */
    public int getVolume(int type) {
        int saved = getSavedVolume(type);
        return saved != -1 ? saved : getDefaultVolume(type);
    }

    public void saveAdaptationVolume(int adaptationType, int volume) {
        putInt(KEY_ADAPTATION_VOLUME + adaptationType, volume);
    }

    public int getGuideVolume() {
        return getInt(KEY_GUIDE_VOLUME, 0);
    }

    public void setGuideVolume(int volume) {
        putInt(KEY_GUIDE_VOLUME, volume);
    }

    public int getPitchValue() {
        return getInt(KEY_PITCH, 0);
    }

    // ---- audio effect ----

    public void setDefaultEffect(String name) {
        putString(KEY_DEFAULT_EFFECT, name);
    }

    public String getDefaultEffectName() {
        return getString(KEY_DEFAULT_EFFECT, null);
    }

    public String getFallbackEffectName() {
        return getDefaultEffectName();
    }

    public void setEffectName(String name) {
        putString(KEY_EFFECT, name);
    }

    /** The chosen effect, or the default effect while none was chosen. */
    public String getEffectName() {
        return getString(KEY_EFFECT, getDefaultEffectName());
    }

    public String getSelectedEffectName() {
        return getEffectName();
    }

    public String getAudioEffect() {
        return getEffectName();
    }

    public String getKtvAudioEffect() {
        return getEffectName();
    }

    public String getAudioEffectName() {
        return getEffectName();
    }

    public void setAudioEffectName(String name) {
        setEffectName(name);
    }

    public void setAudioEffectList(List<String> effects) {
        putString(KEY_EFFECT_LIST, effects == null ? null : TextUtils.join(",", effects));
    }

    public List<String> getAudioEffectList() {
        return split(getAudioEffects());
    }

    /** The effects the server offers, comma separated. */
    public String getAudioEffects() {
        return getString(KEY_EFFECT_LIST, "");
    }

    public boolean isNewAudioEffect(String name) {
        return !prefs().getStringSet(KEY_SEEN_EFFECTS, Collections.<String>emptySet()).contains(name);
    }

    public void markAudioEffectSeen(String name) {
        Set<String> seen = new HashSet<>(prefs().getStringSet(KEY_SEEN_EFFECTS, Collections.<String>emptySet()));
        seen.add(name);
        prefs().edit().putStringSet(KEY_SEEN_EFFECTS, seen).apply();
    }

    public int getCustomReverb() {
        return getInt(KEY_REVERB, 50);
    }

    public void setCustomReverb(int value) {
        putInt(KEY_REVERB, value);
    }

    public int getCustomRoomsize() {
        return getInt(KEY_ROOM_SIZE, 50);
    }

    public void setCustomRoomsize(int value) {
        putInt(KEY_ROOM_SIZE, value);
    }

    public int getReverbValue() {
        return getCustomReverb();
    }

    public void setReverbValue(int value) {
        setCustomReverb(value);
    }

    public int getRoomsizeValue() {
        return getCustomRoomsize();
    }

    public void setRoomsizeValue(int value) {
        setCustomRoomsize(value);
    }

    public int getReverbWet() {
        return getCustomReverb();
    }

    public int getRoomSize() {
        return getCustomRoomsize();
    }

    // ---- EQ ----

    public void setDefaultEQEffect(String eq) {
        putString(KEY_DEFAULT_EQ, eq);
    }

    public String getDefaultEQEffect() {
        return getString(KEY_DEFAULT_EQ, "");
    }

    public String getSelectedEqType() {
        return getEQType();
    }

    public void setEqType(String eq) {
        putString(KEY_EQ, eq);
    }

    public void saveEqType(String eq) {
        setEqType(eq);
    }

    /** The chosen EQ, or the default EQ while none was chosen. */
    public String getEQType() {
        return getString(KEY_EQ, getDefaultEQEffect());
    }

    public String getEqName() {
        return getEQType();
    }

    public void setEqEffectList(List<String> eqs) {
        putString(KEY_EQ_LIST, eqs == null ? null : TextUtils.join(",", eqs));
    }

    public List<String> getEqEffectList() {
        return split(getEqTypes());
    }

    /** The EQs the server offers, comma separated. */
    public String getEqTypes() {
        return getString(KEY_EQ_LIST, "");
    }

    /** The custom EQ's ten band gains, saved comma separated. */
    public void saveCustomEqParams(float[] gains) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; gains != null && i < gains.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(gains[i]);
        }
        putString(KEY_CUSTOM_EQ, sb.toString());
    }

    /** The saved custom EQ gains; null while none were saved or the saved text is unreadable. */
    public float[] getCustomEqParams() {
        List<String> parts = split(getString(KEY_CUSTOM_EQ, ""));
        if (parts.isEmpty()) {
            return null;
        }
        float[] gains = new float[parts.size()];
        try {
            for (int i = 0; i < gains.length; i++) {
                gains[i] = Float.parseFloat(parts.get(i));
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return gains;
    }

    // ---- guides: shown once, then switched off ----

    public boolean shouldShowEqGuide() {
        return getBoolean(KEY_EQ_GUIDE, true);
    }

    public boolean isShowEqGuide() {
        return shouldShowEqGuide();
    }

    public void setEqGuideShown(boolean show) {
        putBoolean(KEY_EQ_GUIDE, show);
    }

    public void setShowEqGuide(boolean show) {
        setEqGuideShown(show);
    }

    public boolean isCustomEffectGuideEnabled() {
        return getBoolean(KEY_CUSTOM_EFFECT_GUIDE, true);
    }

    public boolean isShowCustomEffectGuide() {
        return isCustomEffectGuideEnabled();
    }

    public void setCustomEffectGuideEnabled(boolean show) {
        putBoolean(KEY_CUSTOM_EFFECT_GUIDE, show);
    }

    public void setShowCustomEffectGuide(boolean show) {
        setCustomEffectGuideEnabled(show);
    }

    // ---- filters ----

    public void setFilter(RecordFilterBean filter) {
        putString(KEY_FILTER, filter == null ? null : JsonUtils.toJson(filter));
    }

    public RecordFilterBean getFilter() {
        return JsonUtils.fromJsonOrNull(getString(KEY_FILTER, null), RecordFilterBean.class);
    }

    public void setSubFilter(RecordFilterBean filter) {
        putString(KEY_SUB_FILTER, filter == null ? null : JsonUtils.toJson(filter));
    }

    public RecordFilterBean getSubFilter() {
        return JsonUtils.fromJsonOrNull(getString(KEY_SUB_FILTER, null), RecordFilterBean.class);
    }

    public void setBeautyFilter(RecordFilterBean filter) {
        putString(KEY_BEAUTY_FILTER, filter == null ? null : JsonUtils.toJson(filter));
    }

    // ---- microphone ----

    public void setMicrophoneModel(String model) {
        putString(KEY_MICROPHONE, model);
    }

    public String getMicrophoneModel() {
        return getString(KEY_MICROPHONE, null);
    }

    public String getSelectedMicrophone() {
        return getMicrophoneModel();
    }

    public void setSelectedMicrophone(String model) {
        setMicrophoneModel(model);
    }

    public String getSelectedMicrophoneId() {
        return getMicrophoneModel();
    }

    public void setSTMicrophone(boolean isSTMicrophone) {
        putBoolean(KEY_ST_MICROPHONE, isSTMicrophone);
    }

    /** The microphones the server offers, as JSON. */
    public void setMicrophoneConfig(String json) {
        putString(KEY_MICROPHONE_LIST, json);
    }

    public void saveMicrophoneList(String json) {
        setMicrophoneConfig(json);
    }

    public String getMicrophoneListJson() {
        return getString(KEY_MICROPHONE_LIST, null);
    }

    private static List<String> split(String joined) {
        return TextUtils.isEmpty(joined) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(joined.split(",")));
    }
}
