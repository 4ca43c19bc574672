/*
 * Read-only pairing of a nullable title and subtitle.
 */
package com.lorrenia.quasato.familyinterface.model

class FamilyNamePair(val title: String?, val subtitle: String?)
