package com.lorrenia.imsdk.proto;

import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-side contract for MessageInfo messages.
 */
public interface MessageInfoOrBuilder extends MessageLiteOrBuilder {
}
