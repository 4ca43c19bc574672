/*
 * Array indexed by a Message.SentStatus ordinal that yields 1 for SENT, 2 for FAILED and 0 for
 * every other status.
 */
package com.lorrenia.chatlib.route;

import io.rong.imlib.model.Message;

// Switch lookup table for Message.SentStatus values.
public final class SentStatusMap {
    /**
     * Sized from values().length so every status has a slot.
     */
    public static final int[] $SwitchMap$io$rong$imlib$model$Message$SentStatus = new int[Message.SentStatus.values().length];

    static {
        $SwitchMap$io$rong$imlib$model$Message$SentStatus[Message.SentStatus.SENT.ordinal()] = 1;
        $SwitchMap$io$rong$imlib$model$Message$SentStatus[Message.SentStatus.FAILED.ordinal()] = 2;
    }
}
