package com.lorrenia.quasato.player.media

/**
 * Joins the PlayQueue and PlayerSettings contracts so one object serves both.
 */
interface PlayerController : PlayQueue, PlayerSettings
