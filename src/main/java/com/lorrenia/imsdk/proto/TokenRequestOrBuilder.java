/*
 * Marker type for TokenRequest and its builder; it declares no methods.
 */
package com.lorrenia.imsdk.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface TokenRequestOrBuilder extends MessageLiteOrBuilder {
}
