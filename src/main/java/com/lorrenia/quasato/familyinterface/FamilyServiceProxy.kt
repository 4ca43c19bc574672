/*
 * A static facade over IFamilyService, looked up through ServiceProvider on first use and then
 * reused. Each method forwards its arguments unchanged to the service. When the lookup yields
 * null, every call does nothing and the methods that return values return null. @JvmStatic lets
 * Java callers use these methods without INSTANCE.
 */
package com.lorrenia.quasato.familyinterface

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.lorrenia.quasato.familyinterface.bean.CreateFamilyInfo
import com.lorrenia.quasato.familyinterface.bean.PatchJoinFamilyRequest
import com.lorrenia.zeldaplugin.provider.ServiceProvider

object FamilyServiceProxy {
    /**
     * The lookup runs once on first access; its result is kept even when it is null, so a missing
     * provider is not looked up again.
     */
    private val service: IFamilyService? by lazy {
        ServiceProvider.lookup(IFamilyService::class.java)
    }

    @JvmStatic
    fun getCurrentFamily(): Any?{
        return service?.getCurrentFamily()
    }

    @JvmStatic
    fun openFamilyList(context: Context) {
        service?.openFamilyList(context)
    }

    @JvmStatic
    fun openFamilyHome(context: Context) {
        service?.openFamilyHome(context)
    }

    @JvmStatic
    fun openFamilyDetail(context: Context, familyId: String){
        service?.openFamilyDetail(context, familyId)
    }

    @JvmStatic
    fun openFamilyHomePage(context: Context, familyName: String?, source: String? = null, isOpen: Boolean? = false, level: Int? = 0) {
        service?.openFamilyHomePage(context, familyName, source, isOpen, level)
    }

    @JvmStatic
    fun openFamilyWithTags(context: Context, familyName: String?, tags: ArrayList<CreateFamilyInfo.FamilyTag>?){
        service?.openFamilyWithTags(context, familyName, tags)
    }

    @JvmStatic
    fun joinFamily(familyId: String?, source: String?, isCheckApply: Boolean, successCall: Runnable?, failCall: Runnable?): Any?
            = service?.joinFamily(familyId, source, isCheckApply, successCall, failCall)

    @JvmStatic
    fun patchJoinFamily(request: PatchJoinFamilyRequest, isCheckApply: Boolean, successCall: Runnable?, failCall: Runnable?): Any?
            = service?.patchJoinFamily(request, isCheckApply, successCall, failCall)

    @JvmStatic
    fun queryFamily(familyId: String?, isShowLoading: Boolean, callBack: Runnable?): Any? {
        // Returns null when no service was found, even though the interface promises a non-null
        // result.
        return service?.queryFamily(familyId, isShowLoading, callBack)
    }

    @JvmStatic
    fun showFamilyFragment(supportFragmentManager: FragmentManager, groupId: String) {
        service?.showFamilyFragment(supportFragmentManager, groupId)
    }
}
