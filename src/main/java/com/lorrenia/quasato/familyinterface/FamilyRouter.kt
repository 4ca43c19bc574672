/*
 * Forwards each call to ModuleRouter.open with module "app", a path string and the arguments in
 * order, so the handler registered for that path does the work. Methods that return a value cast
 * the router's result: the Fragment casts throw when the result is null or of another type, while
 * the String? casts accept null.
 */
package com.lorrenia.quasato.familyinterface

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.lorrenia.framework.byte_.route.ModuleRouter
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean

object FamilyRouter {

    fun getFamilyMomentFragment(familyId: String?, isSimpleVersion: Boolean?): Fragment =
            ModuleRouter.open("app", "/getFamilyMomentFragment", familyId, isSimpleVersion) as Fragment

    fun getFamilySingFragment(familyId: String?, isSimpleVersion: Boolean?): Fragment =
            ModuleRouter.open("app", "/getFamilySingFragment", familyId, isSimpleVersion) as Fragment

    fun getFamilyCoverFragment(familyId: String?, isSimpleVersion: Boolean?): Fragment =
            ModuleRouter.open("app", "/getFamilyCoverFragment", familyId, isSimpleVersion) as Fragment

    fun jump2ProfileActivity(context: Context, userId: String?) {
        // A null userId skips routing entirely; a trailing null is always passed as the last
        // argument.
        if (userId != null)
            ModuleRouter.open("app", "/jump2ProfileActivity", context, userId, null)
    }

    /**
     * used defaults to null and is forwarded as null.
     */
    fun shareFamily(bean: FamilyInfoBean?, used: List<Int>? = null) {
        ModuleRouter.open("app", "/shareFamily", bean, used)
    }

    /**
     * Optional arguments that are left unset are still passed, as null, keeping the positions
     * fixed.
     */
    fun downloadPicture(coverUrl: String?, title: String?, source: String? = null, omitMidPositionRatio: Int? = null): String? =
            ModuleRouter.open("app", "/downloadPicture", coverUrl, title, source, omitMidPositionRatio) as String?

    fun getPushRInfo(intent: Intent): String? =
            ModuleRouter.open("app", "/getPushRInfo", intent) as String?

    fun onPagePause() {
        // Sends no arguments beyond the path.
        ModuleRouter.open("app", "/onPagePause")
    }

    fun startSelectAreaActivityWithResult(context: Context, isCover: Boolean, requestCode: Int, regionId: String?) {
        ModuleRouter.open("app", "/startSelectAreaActivityWithResult", context, isCover, requestCode, regionId)
    }

}
