/*
 * Lazily creates and holds the audio effect parameters for KTV: one custom-effect object, one
 * default-effect object and one tone-shift object.
 */
package com.lorrenia.quasato.online.bean;

import com.lorrenia.quasato.audio.effect.EffectType;
import com.lorrenia.quasato.audio.parms.effect.AECustomParam;
import com.lorrenia.quasato.audio.parms.effect.AEParam;
import com.lorrenia.quasato.audio.parms.effect.AEToneShiftParam;

import java.io.Serializable;

/**
 * KTV音效的参数
 */
public class KTVEffectParam implements Serializable {

    private AEParam defaultEffectParam;

    private AECustomParam customEffectParam;

    private AEToneShiftParam toneShiftParam;

    public AEParam getEffectParam(EffectType type){
        // CUSTOM gets AECustomParam; every other type shares the single defaultEffectParam, so a
        // change made under one non-custom type is seen under all the others.
        if (type == EffectType.CUSTOM) {
            if (customEffectParam == null) {
                customEffectParam = new AECustomParam();
            }
            return customEffectParam;
        }else {
            if (defaultEffectParam == null) {
                defaultEffectParam = new AEParam();
            }
            return defaultEffectParam;
        }
    }


    public AEToneShiftParam getToneShiftParam(){
        // Created on the first request and reused after that.
        if (toneShiftParam == null) {
            toneShiftParam = new AEToneShiftParam();
        }

        return toneShiftParam;
    }
}
