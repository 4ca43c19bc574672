/*
 * Hosts the family home page and stores the family id read by FamilyRouter from the intent. Back
 * handling sends the press to registered fragments, newest first, then to onInvite of a
 * FamilyBuildFragment at fm_family_build, and uses the default back only when that fragment is
 * absent. When the preference read at construction enables it, the first onResume records whether
 * background playback through RecorderRouter is running, and every later resume pauses background
 * playback if that first reading was false. The companion starters do nothing for a null or empty
 * id and pass it under the key "id".
 */
package com.lorrenia.quasato.familylib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.base.BaseFragment3
import com.lorrenia.framework.base.FragmentRegistry
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.router.RecorderRouter
import com.lorrenia.quasato.familyinterface.FamilyRouter
import com.lorrenia.quasato.familylib.ui.FamilyBuildFragment
import java.lang.ref.WeakReference

class FamilyHomeActivity : BaseActivity2(), FragmentRegistry {

    private val fragmentRefs = mutableListOf<WeakReference<BaseFragment3>>()
    /**
     * Read once when the activity object is created, so a preference change applies only to later
     * instances.
     */
    private val shouldRunCheck = AppPreferences2.getFamilyBackgroundPlayControl2()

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
        val fragment = supportFragmentManager.findFragmentById(R.id.fm_family_build)
        val buildFragment = fragment as? FamilyBuildFragment
        buildFragment?.apply {
            onInvite()
        } ?: super.onBackPressed()
    }

    override fun registerFragment(fragment: BaseFragment3) {
        fragmentRefs.add(WeakReference(fragment))
    }

    /**
     * null means background playback has not been sampled yet; after the first resume it holds
     * that first reading.
     */
    private var pendingCheck: Boolean? = null
    private var familyId: String? = null

    override fun getCurrentPageName(): String {
        return "family_main"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before the base onCreate runs, so the id is available during base initialization.
        this.familyId = FamilyRouter.getPushRInfo(intent)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_home)
    }

    override fun onPause() {
        // Notifies FamilyRouter before the base pause runs.
        FamilyRouter.onPagePause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        applyCheck()
    }

    private fun applyCheck() {
        if (shouldRunCheck) {
            // Example: playing on first resume stores true and later resumes do nothing; not
            // playing stores false and each later resume calls backgroundPlayPause.
            if (pendingCheck == null) {
                pendingCheck = RecorderRouter.isBackgroundPlaying()
            } else {
                if (pendingCheck != true) {
                    RecorderRouter.backgroundPlayPause()
                }
            }
        }
    }

    companion object {

        fun start(context: Context, id: String?) {
            // A null or empty id starts nothing.
            if (id.isNullOrEmpty()) return
            val intent = Intent(context, FamilyHomeActivity::class.java)
            intent.putExtra("id", id)
            if (context !is Activity) {
                // Starting an activity from a non-Activity context needs NEW_TASK on Android.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        fun startWithOptions(context: Context, id: String?, fromPage: String?,
                             isMomentUpdateHot: Boolean?, subPageValue: Int?) {
            if (id.isNullOrEmpty()) return
            val intent = Intent(context, FamilyHomeActivity::class.java)
            intent.putExtra("id", id)
            // The fromPage string is stored under the key "isSrcollToMenu", spelled as shown;
            // readers must use that exact key.
            intent.putExtra("isSrcollToMenu", fromPage)
            intent.putExtra("isMomentUpdate", isMomentUpdateHot)
            intent.putExtra("sub_page", subPageValue)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
