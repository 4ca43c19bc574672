/*
 * Adds no members; it only gives MediaPlayer2 a name in this package.
 */
package com.lorrenia.quasato.player;

public interface PlayerContract extends MediaPlayer2 {
}
