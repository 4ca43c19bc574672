/*
 * Data-free marker event; Heartbeat pushes back its next beat on receipt.
 */
package com.lorrenia.framework.smgateway.event

class HeartbeatEvent
