/*
 * Carries the number of items migrated so far; equality and hash depend only on countMigrated.
 */
package com.lorrenia.chatlib.view

class MigrateProgressEvent(val countMigrated: Int) {

    override fun equals(other: Any?): Boolean {
        return this === other || other is MigrateProgressEvent && this.countMigrated == other.countMigrated
    }

    override fun hashCode(): Int {
        return countMigrated.hashCode()
    }

    override fun toString(): String {
        return "MigrateProgressEvent(countMigrated=$countMigrated)"
    }


}
