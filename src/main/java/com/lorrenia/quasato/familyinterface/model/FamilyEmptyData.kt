/*
 * Empty type with no state, distinguished only by its class.
 */
package com.lorrenia.quasato.familyinterface.model

class FamilyEmptyData
