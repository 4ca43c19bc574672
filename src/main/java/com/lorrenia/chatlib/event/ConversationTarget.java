/*
 * Carrier pairing a conversation type and target id with a top flag; every field is public and can
 * change after construction.
 */
package com.lorrenia.chatlib.event;

import io.rong.imlib.model.Conversation;

public class ConversationTarget {

    public ConversationTarget(Conversation.ConversationType conversationType, String targetId, boolean top) {
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.top = top;
    }

    public Conversation.ConversationType conversationType;
    public String targetId;
    public boolean top;
}
