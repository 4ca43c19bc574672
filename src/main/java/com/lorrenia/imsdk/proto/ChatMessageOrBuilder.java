/*
 * Marker interface shared by ChatMessage and its Builder, adding nothing to MessageLiteOrBuilder.
 */
package com.lorrenia.imsdk.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface ChatMessageOrBuilder extends MessageLiteOrBuilder {
}
