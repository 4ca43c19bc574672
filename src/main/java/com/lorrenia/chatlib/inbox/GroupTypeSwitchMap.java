/*
 * Builds a table indexed by Conversation.ConversationType ordinal at class load, in which only
 * GROUP holds 1; PRIVATE and all other types read 0.
 */
package com.lorrenia.chatlib.inbox;

import io.rong.imlib.model.Conversation;

// Maps conversation type ordinals to switch case indexes.
public final class GroupTypeSwitchMap
{
    public static final int[] $SwitchMap$io$rong$imlib$model$Conversation$ConversationType = new int[Conversation.ConversationType.values().length];

    static {
        $SwitchMap$io$rong$imlib$model$Conversation$ConversationType[Conversation.ConversationType.GROUP.ordinal()] = 1;
    }
}
