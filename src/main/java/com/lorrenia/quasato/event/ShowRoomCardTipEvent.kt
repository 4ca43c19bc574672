package com.lorrenia.quasato.event

/**
 * Asks the entertainment tab to point at its room card with a tip; kept until that tab takes it.
 */
class ShowRoomCardTipEvent
