/*
 * Stateless placeholder type whose instances carry nothing beyond their class.
 */
package com.lorrenia.quasato.familyinterface.model

class FamilyPlaceholderData
