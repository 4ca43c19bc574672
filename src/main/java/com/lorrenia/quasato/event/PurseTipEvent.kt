package com.lorrenia.quasato.event

/**
 * Sticky event asking the popular feed to show the purse reward tip once.
 */
class PurseTipEvent
