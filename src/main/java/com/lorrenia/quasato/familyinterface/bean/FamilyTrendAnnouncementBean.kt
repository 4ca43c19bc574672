/*
 * Mutable announcement state with admin and membership flags, empty-string defaults.
 */
package com.lorrenia.quasato.familyinterface.bean

class FamilyTrendAnnouncementBean(
    var isAdmin: Boolean = false,
    var announcement: String = "",
    var id: String = "",
    var isInFamily: Boolean = false,
)
