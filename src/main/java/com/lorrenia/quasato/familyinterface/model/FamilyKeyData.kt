/*
 * Holds a single nullable key string, read-only after construction.
 */
package com.lorrenia.quasato.familyinterface.model

class FamilyKeyData(val value: String?)
