/*
 * Marker interface shared by MessageContent2 and its Builder, adding no methods.
 */
package com.lorrenia.imsdk.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface MessageContentOrBuilder extends MessageLiteOrBuilder {
}
