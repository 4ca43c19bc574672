/*
 * Holds a single nullable value string, fixed at construction.
 */
package com.lorrenia.quasato.familyinterface.model

class FamilyValueData(val value: String?)
