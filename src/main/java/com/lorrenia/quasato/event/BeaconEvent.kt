/*
 * Declares a class with no state, so its instances carry no data.
 */
package com.lorrenia.quasato.event

class BeaconEvent
