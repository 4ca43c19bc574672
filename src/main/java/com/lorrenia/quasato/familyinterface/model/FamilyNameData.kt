/*
 * Holds a single nullable name value, fixed at construction.
 */
package com.lorrenia.quasato.familyinterface.model

class FamilyNameData(val value: String?)
