package com.lorrenia.quasato.event;

/**
 * Event emitted by the song detail's collab page to bring the song detail screen to its trial
 * page.
 */
public class PlaceholderAd {
}
