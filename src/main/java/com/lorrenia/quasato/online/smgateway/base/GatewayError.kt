/*
 * Exception that carries a gateway error code and message for failed requests.
 */
package com.lorrenia.quasato.online.smgateway.base

class GatewayError(val errCode: Int, msg: String) : Throwable("code=$errCode,msg=$msg") {
    val errMsg: String = msg

    companion object
}
