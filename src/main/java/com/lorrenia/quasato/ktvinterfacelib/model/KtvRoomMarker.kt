/*
 * Declares an empty class that has no members, state or behavior.
 */
package com.lorrenia.quasato.ktvinterfacelib.model

class KtvRoomMarker
