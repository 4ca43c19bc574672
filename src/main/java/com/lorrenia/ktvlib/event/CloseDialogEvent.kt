package com.lorrenia.ktvlib.event

/**
 * Posted on the cache bus to close the room's open dialogs; TaskProgressDialogFragment dismisses
 * itself on it.
 */
class CloseDialogEvent
