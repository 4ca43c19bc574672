/*
 * Opens the invited family's home page on click and passes the family id, which is null when the
 * invite has no family.
 */
package com.lorrenia.chatlib.invite

import android.view.View
import com.lorrenia.chatlib.bean.FamilyInviteInfoBean
import com.lorrenia.quasato.familyinterface.FamilyServiceProxy

/**
 * 进入家族
 */
class OpenFamilyClickListener(private val model: FamilyInviteInfoBean) : View.OnClickListener {
    override fun onClick(v: View) {
        FamilyServiceProxy.openFamilyHomePage(v.context, model.family?.id)
    }
}
