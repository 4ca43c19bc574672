package com.lorrenia.quasato.familylib

import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.quasato.familylib.ui.FamilyReportFragment

/**
 * Family task report screen (route /family_report): hosts FamilyReportFragment, whose presenter
 * reads the route's intent.
 */
class FamilyTaskReportActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, FamilyReportFragment()).commit()
        }
    }

    override fun getCurrentPageName(): String {
        return "family_report"
    }
}
