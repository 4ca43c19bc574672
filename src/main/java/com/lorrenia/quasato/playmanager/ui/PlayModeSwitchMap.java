/*
 * Three lookup tables indexed by PlayDataManager.RepeatMode ordinal, each mapping SEQUENCE to 1,
 * SINGLE_REPEAT to 2 and SHUFFLE to 3. Any other ordinal keeps the array default of 0, so 0 marks
 * a mode outside these three. All three tables end up with identical contents.
 */
package com.lorrenia.quasato.playmanager.ui;

import com.lorrenia.quasato.player.media.PlayDataManager;

public final class PlayModeSwitchMap {
    /**
     * Sized from RepeatMode.values().length, giving one slot per constant; entries are placed by
     * ordinal, so they follow the enum's order whatever it is.
     */
    public static final int[] $SwitchMap$com$lorrenia$quasato$player$model$PlayerSettings$PlayMode = new int[PlayDataManager.RepeatMode.values().length];
    /**
     * Final but assigned in the static block below, which runs once on first use of the class, so
     * it is filled before any read.
     */
    public static final int[] $SwitchMap$com$lorrenia$quasato$player$model$PlayerSettings$PlayMode$;
    public static final int[] $SwitchMap$com$lorrenia$quasato$player$model$PlayerSettings$PlayMode$$;

    static {
        $SwitchMap$com$lorrenia$quasato$player$model$PlayerSettings$PlayMode[PlayDataManager.RepeatMode.SEQUENCE.ordinal()] = 1;
        $SwitchMap$com$lorrenia$quasato$player$model$PlayerSettings$PlayMode[PlayDataManager.RepeatMode.SINGLE_REPEAT.ordinal()] = 2;
        $SwitchMap$com$lorrenia$quasato$player$model$PlayerSettings$PlayMode[PlayDataManager.RepeatMode.SHUFFLE.ordinal()] = 3;
        // Built exactly like the first table.
        $SwitchMap$com$lorrenia$quasato$player$model$PlayerSettings$PlayMode$ = new int[PlayDataManager.RepeatMode.values().length];
        $SwitchMap$com$lorrenia$quasato$player$model$PlayerSettings$PlayMode$[PlayDataManager.RepeatMode.SEQUENCE.ordinal()] = 1;
        $SwitchMap$com$lorrenia$quasato$player$model$PlayerSettings$PlayMode$[PlayDataManager.RepeatMode.SINGLE_REPEAT.ordinal()] = 2;
        $SwitchMap$com$lorrenia$quasato$player$model$PlayerSettings$PlayMode$[PlayDataManager.RepeatMode.SHUFFLE.ordinal()] = 3;
        $SwitchMap$com$lorrenia$quasato$player$model$PlayerSettings$PlayMode$$ = new int[PlayDataManager.RepeatMode.values().length];
        $SwitchMap$com$lorrenia$quasato$player$model$PlayerSettings$PlayMode$$[PlayDataManager.RepeatMode.SEQUENCE.ordinal()] = 1;
        $SwitchMap$com$lorrenia$quasato$player$model$PlayerSettings$PlayMode$$[PlayDataManager.RepeatMode.SINGLE_REPEAT.ordinal()] = 2;
        $SwitchMap$com$lorrenia$quasato$player$model$PlayerSettings$PlayMode$$[PlayDataManager.RepeatMode.SHUFFLE.ordinal()] = 3;
    }
}
