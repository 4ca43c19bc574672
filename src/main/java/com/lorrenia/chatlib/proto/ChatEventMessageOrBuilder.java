/*
 * Marker interface for ChatEventMessage and its Builder, declaring no methods of its own.
 */
package com.lorrenia.chatlib.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ChatEventMessageOrBuilder extends MessageLiteOrBuilder {
}
