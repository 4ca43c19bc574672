/*
 * Builds a ListPresenter for one family from a FamilyAlbumLoader keyed by familyId, passing each
 * loaded item through unchanged.
 */
package com.lorrenia.quasato.familylib.presenter

import com.lorrenia.quasato.familylib.contract.FamilyLibContract
import com.lorrenia.quasato.familylib.tabs.FamilyAlbumLoader
import com.lorrenia.quasato.general.list.ListPresenter

class FamilyRequestPresenter(private val familyId: String?) : ListPresenter<Any, FamilyLibContract>(
    FamilyAlbumLoader(familyId),
    { it },
    null
)
