/*
 * Read-only nullable title and subtitle strings held together.
 */
package com.lorrenia.quasato.familyinterface.model

class FamilyTextPair(
    val title: String?,
    val subtitle: String?
)
