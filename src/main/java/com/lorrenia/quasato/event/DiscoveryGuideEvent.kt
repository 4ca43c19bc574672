package com.lorrenia.quasato.event

/**
 * The party tab's guide was asked for by the link that opened the main screen (show_guide=1).
 */
class DiscoveryGuideEvent
