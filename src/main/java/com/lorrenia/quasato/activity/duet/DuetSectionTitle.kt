/*
 * Immutable heading text that DuetHistoryTitleAdapter shows in a row.
 */
package com.lorrenia.quasato.activity.duet

class DuetSectionTitle(val title: String) {
}
