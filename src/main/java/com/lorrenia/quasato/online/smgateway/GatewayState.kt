/*
 * Holds three process-wide gateway flags in one singleton: setState overwrites all three together,
 * resetState sets each back to false, and isActive reads the active flag.
 */
package com.lorrenia.quasato.online.smgateway

/**
 * 网关状态
 */
object GatewayState {
    private var sStopGateway = false

    private var sConnectedState = false

    private var sActiveState = false

    fun isActive() = sActiveState

    fun setState(stopGateway: Boolean, connected: Boolean, isActive: Boolean) {
        sStopGateway = stopGateway
        sConnectedState = connected
        sActiveState = isActive
    }

    fun resetState() {
        sStopGateway = false
        sConnectedState = false
        sActiveState = false
    }
}
