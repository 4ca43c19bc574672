/*
 * Declares a class with no fields or methods; instances hold no data.
 */
package com.lorrenia.quasato.event

class FlareEvent
