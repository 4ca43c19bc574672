/*
 * Gives other modules access to the ktvlib party room: its room queries, feed and rank fragments,
 * navigation and error reporting. Every method except profile navigation calls
 * ProviderManager.invokeModule with "ktvlib" and a route path, passing its arguments straight
 * through. Methods that return a value cast the untyped result to their declared type. Profile
 * navigation goes through ModuleRouter to the "app" module instead. The object keeps no state, so
 * its calls need no set-up order, and @JvmStatic lets Java code call most methods statically.
 */
package com.lorrenia.quasato.ktvinterfacelib

import android.content.Context
import androidx.fragment.app.Fragment
import com.lorrenia.framework.byte_.route.ModuleRouter
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.zeldaplugin.provider.ProviderManager

object KtvRoomRouter {

    @JvmStatic
    fun isLoginPartyRoom() : Boolean {
        // A null result from the provider becomes false.
        return ProviderManager.invokeModule("ktvlib", "/isLoginPartyRoom") as Boolean? ?: false
    }

    @JvmStatic
    fun getRoomPeopleCount() : Int {
        return ProviderManager.invokeModule("ktvlib", "/getRoomPeopleCount") as Int
    }

    @JvmStatic
    fun isRoomChorusEnable() : Boolean {
        return ProviderManager.invokeModule("ktvlib", "/isRoomChorusEnable") as Boolean
    }

    @JvmStatic
    fun getRoomId() : Long {
        return ProviderManager.invokeModule("ktvlib", "/getRoomId") as Long
    }

    @JvmStatic
    fun getRoomName() : String {
        return ProviderManager.invokeModule("ktvlib", "/getRoomName") as String
    }

    @JvmStatic
    fun getRoomCoverImage() : String {
        return ProviderManager.invokeModule("ktvlib", "/getRoomCoverImage") as String
    }

    /**
     * 单人演唱
     */
    @JvmStatic
    fun getPartyFeedSoloFragment() : Fragment {
        return ProviderManager.invokeModule("ktvlib", "/getPartyFeedSoloFragment") as Fragment
    }

    /**
     * 多人合唱
     */
    @JvmStatic
    fun getPartyFeedMultiVoiceFragment() : Fragment {
        return ProviderManager.invokeModule("ktvlib", "/getPartyFeedMultiVoiceFragment") as Fragment
    }

    /**
     * 唱聚房
     */
    fun searchPartyRoom() {
        // Without @JvmStatic, Java callers reach this through KtvRoomRouter.INSTANCE.
        ProviderManager.invokeModule("ktvlib", "/searchPartyRoom")
    }

    @JvmStatic
    fun resumePartyRoom() {
        ProviderManager.invokeModule("ktvlib", "/resumePartyRoom")
    }

    @JvmStatic
    fun jump2KtvRoomAndQueue(context: Context, roomId: String, mediaBean: SMMediaBean, source: LogRecordBean) {
        ProviderManager.invokeModule("ktvlib", "/jump2KtvRoomAndQueue", context, roomId, mediaBean, source)
    }

    fun launchPartyHistoryForShareToChat(context: Context, type: Int) {
        ProviderManager.invokeModule("ktvlib", "/launchPartyHistoryForShareToChat", context, type)
    }

    fun getKtvRoomRankFragment(): Fragment {
        return ProviderManager.invokeModule("ktvlib", "/getKtvRoomRankFragment") as Fragment
    }

    @JvmStatic
    fun reportKtvGatewayError(reportParams: Map<String, Any>) {
        // The route path here is "/ktvGatewayErrorReport", not the method name, and the map is
        // passed unchanged.
        ProviderManager.invokeModule("ktvlib", "/ktvGatewayErrorReport", reportParams)
    }

    @JvmStatic
    fun jump2ProfileActivity(context: android.content.Context, userId: String,bean: LogRecordBean) {
        // This is the only method that goes to the "app" module through ModuleRouter rather than
        // to ktvlib.
        ModuleRouter.open("app", "/jump2ProfileActivity", context, userId,bean)
    }

    /**
     * 返回 PartyActivity 对应的 className，PartyActivity 在 ktvlib
     */
    @JvmStatic
    fun getPartyActivityClassName(): String? {
        // A null result is returned as null rather than replaced with a default.
        return ProviderManager.invokeModule("ktvlib", "/getPartyActivityClassName") as String?
    }

    @JvmStatic
    fun openPartyChatHistory(context: Context) {
        // Invokes the "/getPartyChatHistory" route and ignores its result.
        ProviderManager.invokeModule("ktvlib", "/getPartyChatHistory", context)
    }

    @JvmStatic
    fun isSingingInKtv(): Boolean {
        return ProviderManager.invokeModule("ktvlib", "/isSingingInKtv") as Boolean
    }

}
