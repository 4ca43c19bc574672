/*
 * Marker interface for ChatEventDetailMessage and its Builder, declaring no methods of its own.
 */
package com.lorrenia.chatlib.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ChatEventDetailMessageOrBuilder extends MessageLiteOrBuilder {
}
