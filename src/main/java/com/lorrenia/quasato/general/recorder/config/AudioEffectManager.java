/*
 * Singleton that maps localized effect display names to StreamConfig entries and keeps the subset
 * the recording screen may show. The constructor fills effectMap once from string resources and
 * skips AUTOTUNE on x86 devices. setValidEffects and setValidEffectsFromString then pick entries
 * by display name, in the order given, and record each entry's list position under its EffectType,
 * which getEffectIndex reads back. getEffectByName2 works apart from these tables, mapping enum
 * names plus a few alias names to EffectType.
 */
package com.lorrenia.quasato.general.recorder.config;

import android.text.TextUtils;

import com.lorrenia.framework.utils.DeviceUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.audio.StreamConfig;
import com.lorrenia.quasato.audio.effect.EffectType;
import com.lorrenia.quasato.general.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 录制界面的音效管理
 */
public class AudioEffectManager {
    private static final String LOG_TAG = AudioEffectManager.class.getSimpleName();

    // 音效名字映射表
    private HashMap<String, StreamConfig> effectMap = new HashMap<>();

    /**
     * Ordered subset of effectMap values chosen by the last successful setValidEffects call;
     * getValidEffects hands out this same list.
     */
    private ArrayList<StreamConfig> validEffects;

    /**
     * Maps each chosen effect's EffectType to its position in validEffects; if the same name is
     * listed twice, the later position wins.
     */
    private HashMap<EffectType, Integer> effectIndexMap;

    /**
     * The holder idiom builds INSTANCE on the first call, which runs the constructor and its
     * resource lookups.
     */
    public static AudioEffectManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 设置有效的Effects.
     *
     * @param availableEffectsStr 有效的Effect列表串 逗号分隔: NONE,CUSTOM,STUDIO...
     * @return 解析ok第返回true
     */
    public boolean setValidEffectsFromString(String availableEffectsStr) {
        // Null or empty input returns false and leaves the previous selection untouched.
        if(TextUtils.isEmpty(availableEffectsStr)){
            return false;
        }
        // Pieces are not trimmed, so in "A, B" the second lookup key is " B" with its leading
        // space.
        String[] effectsStr = availableEffectsStr.split(",");
        // split never returns null; for input "," it returns an empty array, so the length check
        // is what rejects it.
        if (effectsStr == null || effectsStr.length <= 0) {
            return false;
        }
        return setValidEffects(Arrays.asList(effectsStr));
    }

    /**
     * Names absent from effectMap are skipped without leaving gaps: for ["A","X","B"] with X
     * unknown, A gets index 0 and B index 1. Returns true even when no name matched, leaving both
     * collections empty.
     */
    public boolean setValidEffects(List<String> enableList) {
        if (enableList == null || enableList.size() <= 0) {
            return false;
        }
        // effectIndexMap is cleared together with the list so no stale positions remain.
        validEffects.clear();
        effectIndexMap.clear();
        // count is the position in validEffects, not in enableList.
        int count = 0;
        for (int i = 0; i < enableList.size(); i++) {
            String name = enableList.get(i);
            StreamConfig config = effectMap.get(name);
            if (config != null) {
                validEffects.add(config);
                effectIndexMap.put(config.getSource(), count);
                count++;
            }
        }
        LogUtils.warn(LOG_TAG, "updateValidEffectList: " + validEffects);
        return true;
    }

    public ArrayList<StreamConfig> getValidEffects() {
        return validEffects;
    }

    public int getEffectIndex(EffectType type) {
        return getEffectIndexOrFallback(type, EffectType.NONE);
    }

    /**
     * Falls back in order: the type's position, then the fallback's position, then 0. With neither
     * selected, 0 is returned even when validEffects is empty.
     */
    public int getEffectIndexOrFallback(EffectType type, EffectType fallback) {
        Integer value = effectIndexMap.get(type);
        if (value == null) {
            Integer fallbackIndex = effectIndexMap.get(fallback);
            if (fallbackIndex == null) {
                return 0;
            } else {
                return fallbackIndex;
            }
        }
        return value;
    }

    /**
     * 根据音效名获取EffectType
     */
    public EffectType getEffectByName2(String effectName) {
        LogUtils.warn("Robin42", "getEffectByName()--->>effectName = " + effectName);
        // PARTY is the result when the name is neither an enum constant nor a known alias;
        // valueOf(null) throws NullPointerException, which the generic catch absorbs, also leaving
        // PARTY.
        EffectType audioEffect = EffectType.PARTY;
        try {
            // valueOf is exact and case-sensitive, so "hall" fails here and, matching no alias,
            // ends as PARTY.
            audioEffect = EffectType.valueOf(effectName);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            // Aliases compare ignoring case, so "dizzy" becomes PSY.
            if ("KTV".equalsIgnoreCase(effectName)) {
                audioEffect = EffectType.PARTY;
            } else if ("PHONOGRAPH".equalsIgnoreCase(effectName)) {
                audioEffect = EffectType.VINYL;
            } else if ("MAGNETIC".equalsIgnoreCase(effectName)) {
                audioEffect = EffectType.FASCINATING;
            } else if ("ETHEREAL".equalsIgnoreCase(effectName)) {
                audioEffect = EffectType.DREAMLIKE;
            } else if ("DIZZY".equalsIgnoreCase(effectName)) {
                audioEffect = EffectType.PSY;
            } else if ("NEW_DISTANT".equalsIgnoreCase(effectName)) {
                audioEffect = EffectType.HALL;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.warn("Robin42", "getEffectByName()--->>final-->>audioEffect = " + audioEffect.name());
        return audioEffect;
    }

    /**
     * Keys are display strings from resources, so which names setValidEffects accepts follows the
     * current locale's text; two resources with equal text would collide, the later put replacing
     * the earlier. CUSTOM is the only entry given a second drawable.
     */
    private AudioEffectManager() {
        effectMap.put(ResourceUtils.getString(R.string.sm_audio_effect_none), new StreamConfig(EffectType.NONE, ResourceUtils.getString(R.string.sm_audio_effect_none), R.drawable.icon_effect_none));
        effectMap.put(ResourceUtils.getString(R.string.sm_audio_effect_ktv), new StreamConfig(EffectType.PARTY, ResourceUtils.getString(R.string.sm_audio_effect_ktv), R.drawable.icon_effect_ktv));
        // On x86 AUTOTUNE is never registered, so its name is dropped from any valid list there.
        if (!DeviceUtils.isX86()) {
            effectMap.put(ResourceUtils.getString(R.string.sm_audio_effect_autotune), new StreamConfig(EffectType.AUTOTUNE, ResourceUtils.getString(R.string.sm_audio_effect_autotune), R.drawable.icon_effect_autotune));
        }
        effectMap.put(ResourceUtils.getString(R.string.sm_audio_effect_hall), new StreamConfig(EffectType.HALL, ResourceUtils.getString(R.string.sm_audio_effect_hall), R.drawable.icon_effect_hall));
        effectMap.put(ResourceUtils.getString(R.string.sm_audio_effect_old_distant), new StreamConfig(EffectType.DISTANT, ResourceUtils.getString(R.string.sm_audio_effect_old_distant), R.drawable.icon_effect_distant));
        effectMap.put(ResourceUtils.getString(R.string.sm_audio_effect_warm), new StreamConfig(EffectType.WARM, ResourceUtils.getString(R.string.sm_audio_effect_warm), R.drawable.icon_effect_warm));
        effectMap.put(ResourceUtils.getString(R.string.sm_audio_effect_vinyl), new StreamConfig(EffectType.VINYL, ResourceUtils.getString(R.string.sm_audio_effect_vinyl), R.drawable.icon_effect_vinyl));
        effectMap.put(ResourceUtils.getString(R.string.sm_audio_effect_magnetic), new StreamConfig(EffectType.FASCINATING, ResourceUtils.getString(R.string.sm_audio_effect_magnetic), R.drawable.icon_effect_magnetic));
        effectMap.put(ResourceUtils.getString(R.string.sm_audio_effect_ethereal), new StreamConfig(EffectType.DREAMLIKE, ResourceUtils.getString(R.string.sm_audio_effect_ethereal), R.drawable.icon_effect_ethereal));
        effectMap.put(ResourceUtils.getString(R.string.sm_audio_effect_dizzy), new StreamConfig(EffectType.PSY, ResourceUtils.getString(R.string.sm_audio_effect_dizzy), R.drawable.icon_effect_dizzy));
        effectMap.put(ResourceUtils.getString(R.string.sm_audio_effect_custom), new StreamConfig(EffectType.CUSTOM, ResourceUtils.getString(R.string.sm_audio_effect_custom), R.drawable.icon_effect_custom, R.drawable.icon_effect_custom_edit));
        effectMap.put(ResourceUtils.getString(R.string.sm_audio_effect_karaoke), new StreamConfig(EffectType.KARAOKE, ResourceUtils.getString(R.string.sm_audio_effect_karaoke), R.drawable.icon_effect_karaoke));

        effectMap.put(ResourceUtils.getString(R.string.sm_audio_effect_pop), new StreamConfig(EffectType.SAE_POP, ResourceUtils.getString(R.string.sm_audio_effect_pop), R.drawable.icon_effect_pop));
        effectMap.put(ResourceUtils.getString(R.string.sm_audio_effect_studio), new StreamConfig(EffectType.SAE_STUDIO, ResourceUtils.getString(R.string.sm_audio_effect_studio), R.drawable.icon_effect_studio));
        // These start empty and are filled only by setValidEffects; before that getValidEffects is
        // empty and getEffectIndex returns 0.
        validEffects = new ArrayList<>();
        effectIndexMap = new HashMap<>();

        LogUtils.warn(LOG_TAG, "effect_list:NONE,CUSTOM,STUDIO,PARTY,POP,KARAOKE,HALL,DISTANT,AUTO TUNE,FASCINATING,WARM,VINYL,PSY,DREAMLIKE");
        LogUtils.warn(LOG_TAG, "record_effect_list:NONE,CUSTOM,STUDIO,PARTY,POP,KARAOKE,HALL,DISTANT,AUTO TUNE,FASCINATING,WARM,VINYL,PSY,DREAMLIKE");
    }

    private static class InstanceHolder {
        private static AudioEffectManager INSTANCE = new AudioEffectManager();
    }
}
