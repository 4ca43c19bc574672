/*
 * Mutable holder for a single on/off flag, off by default.
 */
package com.lorrenia.quasato.playdetail.adapter;

public class ToggleState {
	public boolean enabled = false;
}
