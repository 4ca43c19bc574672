/*
 * Marker view interface extending Viewer with no members of its own.
 */
package com.lorrenia.quasato.online.ktvfamilyroom

import com.lorrenia.framework.base.mvp.Viewer

interface FamilyRoomView : Viewer {
}
