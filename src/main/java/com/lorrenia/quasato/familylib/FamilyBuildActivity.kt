/*
 * Hosts the family creation screen and is opened only behind a login check: start asks
 * RxLoginHelper for login, and LoginCheckConsumer starts the activity only when that check yields
 * true. Back presses go first to registered fragments, newest first; then, if a
 * FamilyBuildFragment sits at fm_family_build, its onInvite handles the press and the activity
 * stays open, and only without that fragment does the default back run. Activity results are also
 * forwarded to that fragment.
 */
package com.lorrenia.quasato.familylib

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.base.BaseFragment3
import com.lorrenia.framework.base.FragmentRegistry
import com.lorrenia.quasato.familylib.ui.FamilyBuildFragment
import com.lorrenia.quasato.user.LoginTips
import com.lorrenia.quasato.user.tourist.RxLoginHelper
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference

class FamilyBuildActivity : BaseActivity2(), FragmentRegistry {

    companion object {

        fun start(context: Context?) {
            RxLoginHelper(context)
                    .requestLogin(false, LoginTips.loginTipPost)
                    .subscribe(LoginCheckConsumer(context))
        }

        private class LoginCheckConsumer(private val context: Context?) : Consumer<Boolean> {
            override fun accept(t: Boolean) {
                if (t) {
                    // With a null context nothing starts; a false result also starts nothing.
                    context?.startActivity(Intent(context, FamilyBuildActivity::class.java))
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_build)
    }

    private val fragmentRefs = mutableListOf<WeakReference<BaseFragment3>>()

    override fun onBackPressed() {
        for (index in fragmentRefs.size - 1 downTo 0) {
            val ref = fragmentRefs[index]
            val fragment = ref.get()
            if (fragment != null && fragment.isAdded) {
                val handle = fragment.onBackPressed()
                if (handle) {
                    return
                }
            } else {
                fragmentRefs.remove(ref)
            }
        }
        // apply returns the fragment, so the elvis branch runs super.onBackPressed only when no
        // FamilyBuildFragment is found.
        val fragment = supportFragmentManager.findFragmentById(R.id.fm_family_build)
        val buildFragment = fragment as? FamilyBuildFragment
        buildFragment?.apply {
            onInvite()
        } ?: super.onBackPressed()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val fragment = supportFragmentManager.findFragmentById(R.id.fm_family_build)
        val buildFragment = fragment as? FamilyBuildFragment
        // Forwarded explicitly so the build fragment receives results delivered to the activity.
        buildFragment?.onActivityResult(requestCode, resultCode, data)
    }


    override fun registerFragment(fragment: BaseFragment3) {
        fragmentRefs.add(WeakReference(fragment))
    }

    override fun getCurrentPageName(): String {
        return "create_family"
    }

    /**
     * No extra setup beyond the layout set in onCreate.
     */
    override fun onBaseInit() {
    }
}
