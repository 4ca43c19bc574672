/*
 * Fieldless event class; an instance carries meaning only through its type.
 */
package com.lorrenia.livelib.room.pk.event

class PkPlaceholderEvent
