package com.lorrenia.imsdk.proto;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-side contract for TextMessage messages.
 */
public interface TextMessageOrBuilder extends MessageLiteOrBuilder {
}
