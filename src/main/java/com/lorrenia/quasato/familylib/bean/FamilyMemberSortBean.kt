/*
 * Holds a sort id with an optional taskId and dt, both defaulting to null.
 */
package com.lorrenia.quasato.familylib.bean

class FamilyMemberSortBean(val sortId: Int,
                           val taskId: String? = null,
                           val dt: String? = null)
