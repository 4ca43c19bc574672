/*
 * Decodes the change-scene response as a CharMessages.HeaderEnvelope. The bytes go to the
 * SMGatewayResponse base, parseData turns them into the message, and getBaseResponse returns its
 * header, or null for a null message. No other data is kept, because handleResponseData is empty.
 */
package com.lorrenia.quasato.online.smgateway.bean.vocal

import com.google.protobuf.InvalidProtocolBufferException
import com.lorrenia.framework.smgateway.chat.CharMessages
import com.lorrenia.framework.smgateway.chat.CharProto
import com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse

class VocalPrepareChangeSceneRes @Throws(InvalidProtocolBufferException::class) constructor(byte: ByteArray) : SMGatewayResponse<CharMessages.HeaderEnvelope>(byte) {
	@Throws(InvalidProtocolBufferException::class)
	override fun parseData(byteData: ByteArray): CharMessages.HeaderEnvelope {
		val parseData = CharMessages.HeaderEnvelope.parseFrom(byteData)
		return parseData
	}

	override fun getBaseResponse(data: CharMessages.HeaderEnvelope?): CharProto.Header3? {
		return data?.header
	}

	override fun handleResponseData(data: CharMessages.HeaderEnvelope?) {
	}
}
