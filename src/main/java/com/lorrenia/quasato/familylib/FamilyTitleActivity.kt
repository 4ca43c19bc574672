package com.lorrenia.quasato.familylib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.quasato.familylib.ui.FamilyTitleFragment

/**
 * Family titles screen: hosts FamilyTitleFragment, which reads the "familyId" extra.
 */
class FamilyTitleActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, FamilyTitleFragment()).commit()
        }
    }

    override fun getCurrentPageName(): String {
        return "family_title"
    }

    companion object {
        fun start(context: Context, familyId: String?) {
            val intent = Intent(context, FamilyTitleActivity::class.java)
            intent.putExtra("familyId", familyId)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
