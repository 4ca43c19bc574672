/*
 * Shows the family-info editing layout and lets registered fragments handle the back press before
 * the activity does. Fragments register through FragmentRegistry and are held by weak reference,
 * so this list never keeps them alive.
 */
package com.lorrenia.quasato.familylib

import android.content.Intent
import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.base.BaseFragment3
import com.lorrenia.framework.base.FragmentRegistry
import com.lorrenia.quasato.familylib.ui.FamilyModifyFragment
import java.lang.ref.WeakReference

/**
 * 修改家族
 */
class FamilyModifyActivity : BaseActivity2(), FragmentRegistry {

    private val fragments = mutableListOf<WeakReference<BaseFragment3>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_modify)
    }

    override fun onBackPressed() {
        // Walks from the newest registration to the oldest, and the first attached fragment that
        // returns true consumes the press. Cleared or detached entries are dropped along the way.
        // The indices were fixed before the loop, and a removal only shifts entries already
        // passed, so the indices still to visit stay valid.
        fragments.indices.reversed().forEach {
            val item = fragments[it]
            val f = item.get()
            if (f != null && f.isAdded) {
                if (f.onBackPressed()) {
                    return
                }
            } else {
                fragments.remove(item)
            }
        }
        super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragment = supportFragmentManager.findFragmentById(R.id.fm_family_modify) as? FamilyModifyFragment
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun registerFragment(fragment: BaseFragment3) {
        fragments.add(WeakReference(fragment))
    }

    override fun getCurrentPageName(): String {
        return "family_info"
    }

    override fun onBaseInit() {
    }
}
