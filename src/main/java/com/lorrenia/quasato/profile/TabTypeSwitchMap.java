/*
 * Lookup table indexed by TabType ordinal where PLAYS maps to 1 and every other ordinal stays 0.
 */
package com.lorrenia.quasato.profile;

import com.lorrenia.quasato.general.bean.TabType;

public final class TabTypeSwitchMap {
    public static final int[] $SwitchMap$com$lorrenia$quasato$general$bean$TabType = new int[TabType.values().length];

    static {
        $SwitchMap$com$lorrenia$quasato$general$bean$TabType[TabType.PLAYS.ordinal()] = 1;
    }
}
