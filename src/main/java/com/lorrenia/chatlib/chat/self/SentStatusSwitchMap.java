/*
 * Sizes a table to the SentStatus enum at class load and writes 1 at SENT's ordinal and 2 at
 * FAILED's; the remaining statuses read 0.
 */
package com.lorrenia.chatlib.chat.self;

import io.rong.imlib.model.Message;

// Maps sent status ordinals to switch case indexes.
public final class SentStatusSwitchMap {
    public static final int[] $SwitchMap$io$rong$imlib$model$Message$SentStatus = new int[Message.SentStatus.values().length];

    static {
        $SwitchMap$io$rong$imlib$model$Message$SentStatus[Message.SentStatus.SENT.ordinal()] = 1;
        $SwitchMap$io$rong$imlib$model$Message$SentStatus[Message.SentStatus.FAILED.ordinal()] = 2;
    }
}
