/*
 * Holds a lookup table indexed by LineApiResponseCode ordinal that yields 1 for SUCCESS, 2 for
 * CANCEL and 0 for every other code, so a switch can branch on small integers.
 */
package com.lorrenia.quasato.user.login;

import com.linecorp.linesdk.LineApiResponseCode;

public final class LineLoginSwitchMap {
    public static final int[] $SwitchMap$com$linecorp$linesdk$LineApiResponseCode = new int[LineApiResponseCode.values().length];

    static {
        $SwitchMap$com$linecorp$linesdk$LineApiResponseCode[LineApiResponseCode.SUCCESS.ordinal()] = 1;
        $SwitchMap$com$linecorp$linesdk$LineApiResponseCode[LineApiResponseCode.CANCEL.ordinal()] = 2;
    }
}
