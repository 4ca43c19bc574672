/*
 * Sorts saved users by logoutTime in ascending order, putting the oldest logout first.
 */
package com.lorrenia.quasato.user.login.email

class LogoutTimeComparator : Comparator<SavedEmailUser> {
    override fun compare(o1: SavedEmailUser, o2: SavedEmailUser): Int {
        return compareValues(o1.logoutTime, o2.logoutTime)
    }
}
