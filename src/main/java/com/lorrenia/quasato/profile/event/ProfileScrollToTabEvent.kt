package com.lorrenia.quasato.profile.event

/**
 * Asks the profile page to collapse its header so that the products' tabs come into view.
 */
class ProfileScrollToTabEvent
