/*
 * A stateless class, so only its type tells instances apart from other events.
 */
package com.lorrenia.ktvlib.event

class BlankEvent
