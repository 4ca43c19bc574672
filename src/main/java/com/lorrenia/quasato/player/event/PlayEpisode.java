/*
 * Declares no fields or methods; instances carry only their type.
 */
package com.lorrenia.quasato.player.event;

public class PlayEpisode {
}
