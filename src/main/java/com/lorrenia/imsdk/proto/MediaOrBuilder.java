/*
 * Extends MessageLiteOrBuilder and declares no methods of its own.
 */
package com.lorrenia.imsdk.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface MediaOrBuilder extends MessageLiteOrBuilder {
}
