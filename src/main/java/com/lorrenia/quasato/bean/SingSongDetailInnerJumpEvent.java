package com.lorrenia.quasato.bean;

/**
 * Event that brings the song detail screen to its last page.
 */
public class SingSongDetailInnerJumpEvent {
}
