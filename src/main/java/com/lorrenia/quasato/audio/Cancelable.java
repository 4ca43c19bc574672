/*
 * Single-method interface; each implementer decides what cancel stops.
 */
package com.lorrenia.quasato.audio;

public interface Cancelable {
	void cancel();
}
