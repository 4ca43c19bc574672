/*
 * Lookup table from a SingCutTime ordinal to a case number: MINS4 gives 1, MINS3 gives 2 and MINS2
 * gives 3, while any other constant keeps 0, the default for an int array.
 */
package com.lorrenia.ktvlib.presenter;

import com.lorrenia.quasato.ktv.bean.SingCutTime;

public final class SingCutTimeSwitchMap {
    public static final int[] $SwitchMap$com$lorrenia$quasato$ktv$bean$SingCutTime = new int[SingCutTime.values().length];

    static {
        $SwitchMap$com$lorrenia$quasato$ktv$bean$SingCutTime[SingCutTime.MINS4.ordinal()] = 1;
        $SwitchMap$com$lorrenia$quasato$ktv$bean$SingCutTime[SingCutTime.MINS3.ordinal()] = 2;
        $SwitchMap$com$lorrenia$quasato$ktv$bean$SingCutTime[SingCutTime.MINS2.ordinal()] = 3;
    }
}
