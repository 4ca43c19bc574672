/*
 * Holds a single nullable text value, fixed at construction.
 */
package com.lorrenia.quasato.familyinterface.model

class FamilyTextData(val value: String?)
