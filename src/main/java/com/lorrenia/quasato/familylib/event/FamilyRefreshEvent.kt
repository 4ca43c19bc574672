/*
 * Holds an optional name together with a FamilyTitle, both fixed at construction.
 */
package com.lorrenia.quasato.familylib.event

import com.lorrenia.quasato.user.model.FamilyTitle

class FamilyRefreshEvent(val name:String?,val title:FamilyTitle){
}
