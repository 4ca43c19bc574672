/*
 * Marker type for TokenResponse and its builder; it declares no methods.
 */
package com.lorrenia.imsdk.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface TokenResponseOrBuilder extends MessageLiteOrBuilder {
}
