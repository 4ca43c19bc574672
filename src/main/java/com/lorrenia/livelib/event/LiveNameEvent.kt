/*
 * Holds one nullable name. Instances compare by identity, not by name.
 */
package com.lorrenia.livelib.event

class LiveNameEvent(val name: String?)
