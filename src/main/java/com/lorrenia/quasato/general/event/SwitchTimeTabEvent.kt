package com.lorrenia.quasato.general.event

/**
 * Asks the family home page to collapse its header and show the tab sorted by time.
 */
class SwitchTimeTabEvent
