/*
 * Marker view interface with no members beyond Viewer, used by FamilyBasePresenter.
 */
package com.lorrenia.quasato.familylib.contract

import com.lorrenia.framework.base.mvp.Viewer

interface FamilyBaseView : Viewer
