/*
 * Holds one MessageModel reference that is fixed at construction, since the field is final.
 */
package com.lorrenia.chatlib.event;

import com.lorrenia.chatlib.chat.model.MessageModel;

public class MessageWrapper {

    public MessageWrapper(MessageModel message) {
        this.message = message;
    }

    public final MessageModel message;
}
