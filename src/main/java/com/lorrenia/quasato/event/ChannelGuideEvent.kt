package com.lorrenia.quasato.event

/**
 * A guide of a channel page was asked for by the link that opened the main screen (show_guide=1); nothing carries data.
 */
class ChannelGuideEvent
