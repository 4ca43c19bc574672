/*
 * Generic presenter base for any FamilyTaskView subtype, declaring no members.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.BasePresenter

abstract class FamilyTaskBasePresenter<V : FamilyTaskView> : BasePresenter<V>()
