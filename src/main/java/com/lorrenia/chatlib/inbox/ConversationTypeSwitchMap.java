/*
 * Creates two tables indexed by Conversation.ConversationType ordinal, both filled the same way at
 * class load: PRIVATE reads 1, GROUP reads 2 and every other type keeps 0. Sizing from
 * values().length gives each enum constant a slot.
 */
package com.lorrenia.chatlib.inbox;

import io.rong.imlib.model.Conversation;

// Two switch maps over conversation type ordinals, one per switch statement.
public final class ConversationTypeSwitchMap {
    public static final int[] $SwitchMap$io$rong$imlib$model$Conversation$ConversationType = new int[Conversation.ConversationType.values().length];
    public static final int[] $SwitchMap$io$rong$imlib$model$Conversation$ConversationType$;

    static {
        $SwitchMap$io$rong$imlib$model$Conversation$ConversationType[Conversation.ConversationType.PRIVATE.ordinal()] = 1;
        $SwitchMap$io$rong$imlib$model$Conversation$ConversationType[Conversation.ConversationType.GROUP.ordinal()] = 2;
        // Because this field is final but not initialised where it is declared, it has to be
        // assigned here before its entries can be set.
        $SwitchMap$io$rong$imlib$model$Conversation$ConversationType$ = new int[Conversation.ConversationType.values().length];
        $SwitchMap$io$rong$imlib$model$Conversation$ConversationType$[Conversation.ConversationType.PRIVATE.ordinal()] = 1;
        $SwitchMap$io$rong$imlib$model$Conversation$ConversationType$[Conversation.ConversationType.GROUP.ordinal()] = 2;
    }
}
