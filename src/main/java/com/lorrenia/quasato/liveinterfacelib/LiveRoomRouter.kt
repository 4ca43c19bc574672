/*
 * Forwards live-room queries, navigation and stream settings to the "livelib" module through
 * ProviderManager.invokeModule. Each method names a path string and passes its arguments on
 * unchanged. Results come back as untyped values that are cast here. Only isLoginLiveRoom
 * tolerates a null result. The other casts require the module to return exactly the declared type.
 */
package com.lorrenia.quasato.liveinterfacelib

import android.content.Context
import androidx.fragment.app.Fragment
import com.lorrenia.zeldaplugin.provider.ProviderManager

object LiveRoomRouter {

    /**
     * 是否已进入直播间
     */
    @JvmStatic
    fun isLoginLiveRoom(): Boolean {
        val o = ProviderManager.invokeModule(
            "livelib",
            "/isLoginLiveRoom"
        )
        // A null result becomes false rather than throwing.
        return (o as Boolean?) ?: false
    }

    /**
     * 获取直播广场页
     */
    @JvmStatic
    fun getLiveHallFragment(): Fragment {
        val o = ProviderManager.invokeModule(
            "livelib",
            "/getLiveHallFragment"
        )
        // The non-null cast requires the module to return a Fragment; null or any other type
        // throws here.
        return o as Fragment
    }

    /**
     * 回到当前直播间
     */
    @JvmStatic
    fun resumeLiveRoom() {
        ProviderManager.invokeModule(
            "livelib",
            "/resumeLiveRoom"
        )
    }

    /**
     * 初始化流预加载器
     */
    @JvmStatic
    fun initStreamPreloader() {
        ProviderManager.invokeModule(
            "livelib",
            "/streamPreloaderInit"
        )
    }

    /**
     * 跳转到主播等级页面
     */
    @JvmStatic
    fun jumpToBroadcasterLevel(context: Context, userId: String) {
        ProviderManager.invokeModule(
            "livelib",
            "/jump2BroadcasterLevelActivity",
            context, userId
        )
    }

    /**
     * 跳转到主播等级任务页面
     */
    @JvmStatic
    fun jumpToBroadcasterLevelTask(context: Context, userId: String) {
        ProviderManager.invokeModule(
            "livelib",
            "/jump2BroadcasterLevelTaskActivity",
            context, userId
        )
    }

    /**
     * 转到开始直播界面
     */
    @JvmStatic
    fun jumpToStartLive(context: Context) {
        ProviderManager.invokeModule(
            "livelib",
            "/jump2StartLiveActivity",
            context
        )
    }

    @JvmStatic
    fun reportGatewayError(reportParams: Map<String, Any>) {
        ProviderManager.invokeModule(
            "livelib",
            "/liveGatewayErrorReport",
            reportParams
        )
    }

    @JvmStatic
    fun getSupportedStreamTypes(): List<String> {
        val result = ProviderManager.invokeModule(
            "livelib",
            "/streamTypeSupportAll"
        )
        // The cast is unchecked, so element types are not verified until a caller reads an element
        // as a String.
        return result as List<String>
    }

    @JvmStatic
    fun isValidStreamType(type: String): Boolean {
        val result = ProviderManager.invokeModule(
            "livelib",
            "/isValidStreamType",
            type
        )
        // The result must be a non-null Boolean, or the cast throws.
        return result as Boolean
    }

    @JvmStatic
    fun setStreamTypeSupport(type: String, isSupport: Boolean) {
        ProviderManager.invokeModule(
            "livelib",
            "/setStreamTypeSupport",
            type, isSupport
        )
    }

    @JvmStatic
    fun isStreamPushing(): Boolean {
        // The result must be a non-null Boolean, or the cast throws.
        return ProviderManager.invokeModule(
            "livelib",
            "/isStreamPushing"
        ) as Boolean
    }

    fun forceFinishLive() {
        ProviderManager.invokeModule(
            "livelib",
            "/forceFinishLive"
        )
    }

    /**
     * The status is forwarded as given, including null, and the module's reply must be a non-null
     * Boolean.
     */
    fun isLiveEnd(status: Long?): Boolean {
        return ProviderManager.invokeModule(
            "livelib",
            "/isLiveEnd",
            status
        ) as Boolean
    }


}
