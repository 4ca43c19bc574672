package com.lorrenia.quasato.general.event

/**
 * Emitted when the family moments' sort mode (UserPreferences.familyMomentSortMode) changes.
 */
class MomentSortChangedEvent
