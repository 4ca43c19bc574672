package com.lorrenia.quasato.general.recorder.config;

import android.text.TextUtils;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.general.R;
import com.lorrenia.quasato.general.recorder.ui.effect.EqEffectItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The ten-band EQ presets of the recording screen: each preset's name and gains in dB (bands from
 * 31 Hz to 16 kHz), the user's custom gains (kept in RecordDataUtils), and the list of EQ types the
 * screen offers, in the order given.
 */
public class EqPresetManager {
    public static final String EQ_NONE = "EQ_NONE";
    public static final String EQ_CUSTOM = "EQ_CUSTOM";
    public static final int BANDS = 10;

    private final LinkedHashMap<String, EqEffectItem> presets = new LinkedHashMap<>();
    private final List<String> types = new ArrayList<>();
    private final float[] customGains = new float[BANDS];
    private boolean customLoaded;

    public static EqPresetManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static EqPresetManager get() {
        return getInstance();
    }

    private EqPresetManager() {
    }

    /** Builds the preset table once and reads the saved custom gains once. */
    public synchronized void loadPresets() {
        if (presets.isEmpty()) {
            add(EQ_NONE, R.string.sm_eq_effect_eq_none, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
            add(EQ_CUSTOM, R.string.sm_eq_effect_eq_custom, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
            add("EQ_POP", R.string.sm_eq_effect_eq_pop, -1, 0, 2, 4, 4, 2, 0, -1, -1, -1);
            add("EQ_BLUES", R.string.sm_eq_effect_eq_blues, 2, 3, 2, 0, -1, 0, 1, 2, 2, 1);
            add("EQ_CLASSIC", R.string.sm_eq_effect_eq_classic, 0, 0, 0, 0, 0, 0, -3, -3, -3, -5);
            add("EQ_JAZZ", R.string.sm_eq_effect_eq_jazz, 3, 2, 1, 2, -1, -1, 0, 1, 2, 3);
            add("EQ_ROCK", R.string.sm_eq_effect_eq_rock, 4, 3, -2, -3, -1, 2, 4, 5, 5, 5);
            add("EQ_COUNTRY", R.string.sm_eq_effect_eq_country, 1, 1, 1, 0, -1, 0, 2, 3, 3, 2);
            add("EQ_BASS", R.string.sm_eq_effect_eq_bass, 6, 5, 4, 2, 0, 0, 0, 0, 0, 0);
            add("EQ_TREBLE", R.string.sm_eq_effect_eq_treble, 0, 0, 0, 0, 0, 1, 3, 5, 6, 6);
            add("EQ_ELECTRONIC", R.string.sm_eq_effect_eq_electronic, 4, 3, 1, 0, -2, 2, 1, 1, 4, 5);
            add("EQ_SOFT", R.string.sm_eq_effect_eq_soft, 2, 1, 0, -1, -1, 0, 1, 2, 3, 4);
        }
        if (!customLoaded) {
            customLoaded = true;
            float[] saved = RecordDataUtils.getInstance().getCustomEqParams();
            if (saved != null && saved.length == BANDS) {
                System.arraycopy(saved, 0, customGains, 0, BANDS);
            }
        }
    }

    private void add(String type, int nameRes, float... gains) {
        presets.put(type, new EqEffectItem(type, ResourceUtils.getString(nameRes), presets.size(), gains));
    }

    /** Forgets the offered types. */
    public synchronized void reset() {
        types.clear();
    }

    /**
     * Offers the comma-separated EQ types, in that order; unknown types are left out.
     *
     * @return true when the offered list changed
     */
    public synchronized boolean applyTypes(String typeList) {
        loadPresets();
        List<String> next = new ArrayList<>();
        if (!TextUtils.isEmpty(typeList)) {
            for (String type : typeList.split(",")) {
                String key = type.trim();
                if (presets.containsKey(key) && !next.contains(key)) {
                    next.add(key);
                }
            }
        }
        if (next.isEmpty() || next.equals(types)) {
            return false;
        }
        types.clear();
        types.addAll(next);
        return true;
    }

    /** The strip's entries for the offered types. */
    public synchronized List<com.lorrenia.quasato.general.recorder.ui.model.EqEffectItem> getEffectItems() {
        loadPresets();
        List<com.lorrenia.quasato.general.recorder.ui.model.EqEffectItem> items = new ArrayList<>();
        for (String type : types) {
            int icon = EQ_NONE.equals(type) ? R.drawable.icon_effect_none
                    : EQ_CUSTOM.equals(type) ? R.drawable.icon_effect_custom : R.drawable.icon_effect_studio;
            int customIcon = EQ_CUSTOM.equals(type) ? R.drawable.icon_effect_custom_edit : icon;
            items.add(new com.lorrenia.quasato.general.recorder.ui.model.EqEffectItem(type, getDisplayName(type), icon, customIcon));
        }
        return items;
    }

    /** The name of an EQ type; the type itself when it is unknown. */
    public synchronized String getDisplayName(String type) {
        loadPresets();
        EqEffectItem preset = type == null ? null : presets.get(type);
        return preset == null ? type : preset.getLabel();
    }

    public String getPresetTitle(String presetName) {
        return getDisplayName(presetName);
    }

    /** The gains of an EQ type: the custom gains for EQ_CUSTOM, flat for unknown types. A copy. */
    public synchronized float[] getPresetGains(String presetName) {
        loadPresets();
        if (EQ_CUSTOM.equals(presetName)) {
            return customGains.clone();
        }
        EqEffectItem preset = presetName == null ? null : presets.get(presetName);
        return preset == null ? new float[BANDS] : preset.getValues().clone();
    }

    public float[] getParams(String type) {
        return getPresetGains(type);
    }

    public float[] getEqParams(String type) {
        return getPresetGains(type);
    }

    public synchronized void setCustomGains(float[] gains) {
        loadPresets();
        System.arraycopy(gains, 0, customGains, 0, BANDS);
    }

    public synchronized float[] getCustomParams() {
        loadPresets();
        return customGains.clone();
    }

    /** Takes the gains as the custom EQ and saves them. */
    public void saveCustomEq(float[] gains) {
        setCustomGains(gains);
        RecordDataUtils.getInstance().saveCustomEqParams(getCustomParams());
    }

    private static class InstanceHolder {
        private static final EqPresetManager INSTANCE = new EqPresetManager();
    }
}
