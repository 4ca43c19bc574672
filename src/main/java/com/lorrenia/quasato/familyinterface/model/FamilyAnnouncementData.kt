/*
 * Wraps one announcement string kept private to the class.
 */
package com.lorrenia.quasato.familyinterface.model

class FamilyAnnouncementData(private val announcement: String)
