/*
 * Declares GatewayCallback, an interface that has no members.
 */
package com.lorrenia.quasato.online.smgateway.dispatch

interface GatewayCallback {

}
