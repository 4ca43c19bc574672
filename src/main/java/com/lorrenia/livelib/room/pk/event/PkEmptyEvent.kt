/*
 * Event class with no fields; receivers tell it apart only by type.
 */
package com.lorrenia.livelib.room.pk.event

class PkEmptyEvent
