package com.lorrenia.quasato.general.event

/**
 * Asks the family home page to reload its task list (the page debounces a burst of these).
 */
class MissionRefreshEvent
