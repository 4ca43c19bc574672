/*
 * Pairs a public title with a subtitle visible only inside.
 */
package com.lorrenia.quasato.familyinterface.model

class FamilyTitleSubtitleData(val title: String?, private val subtitle: String?)
