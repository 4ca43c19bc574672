/*
 * Read-only pairing of a nullable title and a URL string.
 */
package com.lorrenia.quasato.familyinterface.model

class FamilyLinkPair(val title: String?, val url: String?)
