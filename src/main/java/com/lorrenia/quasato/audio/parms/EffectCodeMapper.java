/*
 * Translates an EffectType into an integer code through a single switch. The effect presets map to
 * 1 through 14. EQ_CUSTOM maps to 20000 and EQ_NONE to 10000. Any type not listed falls through to
 * 0.
 */
package com.lorrenia.quasato.audio.parms;

import com.lorrenia.quasato.audio.effect.EffectType;

public class EffectCodeMapper {
    /**
     * A null effectType throws NullPointerException at the switch, because switching on an enum
     * reads its ordinal.
     */
    public static int getEffectCode(EffectType effectType) {
        int code = 0;
        switch (effectType) {
            case PARTY:
                code = 1;
                break;
            case AUTOTUNE:
                code = 2;
                break;
            case DISTANT:
                code = 3;
                break;
            case WARM:
                code = 4;
                break;
            case VINYL:
                code = 5;
                break;
            case FASCINATING:
                code = 6;
                break;
            case DREAMLIKE:
                code = 7;
                break;
            case PSY:
                code = 8;
                break;
            case HALL:
                code = 9;
                break;
            case TONESHIFT:
                code = 10;
                break;
            case CUSTOM:
                code = 11;
                break;
            case SPEEDSHIFT:
                code = 12;
                break;
            // KARAOKE and SAE_STUDIO share code 13, so the code alone cannot tell them apart.
            case KARAOKE:
            case SAE_STUDIO:
                code = 13;
                break;
            case SAE_POP:
                code = 14;
                break;
            case EQ_CUSTOM:
                code = 20000;
                break;
            case EQ_NONE:
                code = 10000;
                break;
            // Unlisted types keep the initial 0 from the code variable.
            default:
                break;
        }
        return code;
    }
}
