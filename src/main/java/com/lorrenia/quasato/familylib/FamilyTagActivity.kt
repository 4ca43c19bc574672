/*
 * Hosts the family tag screen from its layout. launch passes an optional family id and tag list as
 * extras under "familyId" and "familytag_list", and adds FLAG_ACTIVITY_NEW_TASK for contexts that
 * are not activities.
 */
package com.lorrenia.quasato.familylib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.quasato.familyinterface.bean.CreateFamilyInfo

class FamilyTagActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_tag)
    }

    override fun finish() {
        super.finish()
        // Passing zero for both animations turns off the transition when this screen closes.
        overridePendingTransition(0, 0)
    }

    companion object {
        fun launch(context: Context, familyId: String?, tags: ArrayList<CreateFamilyInfo.FamilyTag>?) {
            val intent = Intent(context, FamilyTagActivity::class.java)
            intent.putExtra("familyId", familyId)
            intent.putParcelableArrayListExtra("familytag_list", tags)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
