/*
 * Builds a table sized to the MessageDirection enum at class load, so every ordinal has a slot.
 * SEND's slot holds 1, RECEIVE's holds 2, and all others stay 0.
 */
package com.lorrenia.chatlib.chat.self;

import io.rong.imlib.model.Message;

// Maps message direction ordinals to switch case indexes.
public final class MessageDirectionSwitchMap {
    public static final int[] $SwitchMap$io$rong$imlib$model$Message$MessageDirection = new int[Message.MessageDirection.values().length];

    static {
        $SwitchMap$io$rong$imlib$model$Message$MessageDirection[Message.MessageDirection.SEND.ordinal()] = 1;
        $SwitchMap$io$rong$imlib$model$Message$MessageDirection[Message.MessageDirection.RECEIVE.ordinal()] = 2;
    }
}
