/*
 * Marker type for SendMessageReq and its builder; it declares no methods.
 */
package com.lorrenia.imsdk.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface SendMessageReqOrBuilder extends MessageLiteOrBuilder {
}
