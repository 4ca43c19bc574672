package com.lorrenia.quasato.event

/**
 * The vocal page's guide was asked for by the link that opened the main screen.
 */
class VocalGuideEvent
