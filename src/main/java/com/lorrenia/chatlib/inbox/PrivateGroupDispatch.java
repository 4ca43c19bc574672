/*
 * Fills a table over Conversation.ConversationType ordinals at class load, with 1 for PRIVATE and
 * 2 for GROUP; each other type keeps the default 0.
 */
package com.lorrenia.chatlib.inbox;

import io.rong.imlib.model.Conversation;

// Maps conversation type ordinals to switch case indexes.
public final class PrivateGroupDispatch {
    public static final int[] $SwitchMap$io$rong$imlib$model$Conversation$ConversationType = new int[Conversation.ConversationType.values().length];

    static {
        $SwitchMap$io$rong$imlib$model$Conversation$ConversationType[Conversation.ConversationType.PRIVATE.ordinal()] = 1;
        $SwitchMap$io$rong$imlib$model$Conversation$ConversationType[Conversation.ConversationType.GROUP.ordinal()] = 2;
    }
}
