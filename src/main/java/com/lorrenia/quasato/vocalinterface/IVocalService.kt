/*
 * Defines the singing module API that @ProviderClass ties to a named provider class. Callers can
 * open singing pages by context, by recording id or for a result, save and list drafts, read a
 * duration, and ask whether an activity class is still in the task stack.
 */
package com.lorrenia.quasato.vocalinterface

import android.app.Activity
import android.content.Context
import androidx.fragment.app.Fragment
import com.quavarex.annotations.method.MethodFlag
import com.quavarex.annotations.method.ProviderClass
import com.lorrenia.quasato.vocalinterface.model.VocalDraftModel
import com.lorrenia.zeldaplugin.provider.ServiceProvider

/**
 * 唱歌模块 API
 */
@ProviderClass(className = "com.lorrenia.quasato.vocallib.VocalProvider")
interface IVocalService : ServiceProvider {

    @MethodFlag
    fun init()

    /**
     * 创建唱歌中的 Fragment
     */
    fun createFragment(key: String?, value: String?): Fragment?

    /**
     * 打开唱歌页面
     */
    fun openVocalPage(context: Context)

    /**
     * 根据 录音id 打开对应的唱歌录音页面
     */
    fun openVocalById(context: Context, id: String)

    /**
     * 打开唱歌页面
     */
    fun startVocalForResult(activity: Activity, requestCode: Int, vocalData: VocalDraftModel)

    /**
     * 保存唱歌草稿
     */
    fun saveVocalDraft(vocalData: VocalDraftModel?)

    /**
     * 获取唱歌草稿
     */
    fun getDrafts(): List<VocalDraftModel>?

    /**
     * 获取唱歌时长
     */
    fun getDuration(): Long

    /**
     * activity是否还在任务栈里
     */
    fun isActivityRunning(clazz: Class<out Activity>): Boolean
}
