/*
 * Shows the family member screen from its layout, leaves everything else to BaseActivity2, and
 * reports the page name family_member.
 */
package com.lorrenia.quasato.familylib

import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity2

class FamilyMembersActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_members)
    }

    override fun getCurrentPageName(): String {
        return "family_member"
    }
}
