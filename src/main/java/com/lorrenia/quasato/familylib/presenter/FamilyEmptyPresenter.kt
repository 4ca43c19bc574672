/*
 * Subclass of FamilyBasePresenter with no members or overrides of its own.
 */
package com.lorrenia.quasato.familylib.presenter

import com.lorrenia.quasato.familylib.contract.FamilyBasePresenter

class FamilyEmptyPresenter : FamilyBasePresenter()
