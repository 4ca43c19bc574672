/*
 * Declares the family features that ServiceProvider.lookup resolves, with @ProviderClass giving
 * the implementing class by its fully qualified name. Callers reach it through FamilyServiceProxy,
 * which tolerates a missing implementation.
 */
package com.lorrenia.quasato.familyinterface

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.quavarex.annotations.method.MethodFlag
import com.quavarex.annotations.method.ProviderClass
import com.lorrenia.quasato.familyinterface.bean.CreateFamilyInfo
import com.lorrenia.quasato.familyinterface.bean.PatchJoinFamilyRequest
import com.lorrenia.zeldaplugin.provider.ServiceProvider

@ProviderClass("com.lorrenia.quasato.familylib.FamilyProvider")
interface IFamilyService : ServiceProvider {

    /**
     * Returns an untyped value, leaving callers to cast it.
     */
    fun getCurrentFamily(): Any?

    fun openFamilyList(context: Context)

    fun openFamilyHome(context: Context)

    fun openFamilyDetail(context: Context, familyId: String)

    /**
     * Default values live on the interface; an implementing override cannot redeclare them, and
     * callers using this type get them.
     */
    fun openFamilyHomePage(context: Context, familyName: String?, source: String? = null, isOpen: Boolean? = false, level: Int? = 0)

    fun openFamilyWithTags(context: Context, familyName: String?, tags: ArrayList<CreateFamilyInfo.FamilyTag>?)

    /**
     * Declared non-null, unlike patchJoinFamily, which may return null.
     */
    fun joinFamily(familyId: String?, source: String?, isCheckApply: Boolean, successCall: Runnable?, failCall: Runnable?): Any

    fun patchJoinFamily(request: PatchJoinFamilyRequest, isCheckApply: Boolean, successCall: Runnable?, failCall: Runnable?) : Any?

    fun queryFamily(familyId: String?, isShowLoading: Boolean, callBack: Runnable?): Any

    fun showFamilyFragment(supportFragmentManager: FragmentManager, groupId: String)

    @MethodFlag
    fun init()

}
