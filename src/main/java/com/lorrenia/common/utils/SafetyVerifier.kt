/*
 * Chooses a human-verification service and returns an Observable of its result; for Tencent and
 * Google the check starts only when subscribed. verify resolves an Activity and reads the
 * configured type. It downgrades Google to Tencent when Play services is unavailable, then hands a
 * TextFieldConfig and the shared holders to the chosen emitter. Each subscription starts a new
 * check but writes into the same config object. The emitters call reportVerifyResult to log every
 * outcome.
 */
package com.lorrenia.common.utils

import android.app.Activity
import android.content.Context
import com.google.android.gms.common.ConnectionResult
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.state.StateManager
import io.reactivex.Observable
import kotlin.jvm.internal.Ref

/**
 * 该类主要用于人机验证
 * 请使用[verify]来验证人机
 *
 */
object SafetyVerifier {

    /**
     * 执行人机验证 且 上报验证结果接口
     * 注意, 该接口并不校验人机验证是否成功
     * 请使用[TextFieldConfig]去进行业务层的成功与失败的区别
     * @param enabled true 表示执行人机校验， false 直接返回类型为 99 的 TextFieldConfig
     * @param context Context
     *
     * @return Observable<TextFieldConfig> 返回 验证结果, 其中 maxLines 代表了 验证的服务 1=腾讯    2=google 99=不需要验证
     */
    fun verify(context: Context, enabled: Boolean): Observable<TextFieldConfig> {

        // Disabled verification returns before any Activity lookup, so it works from any Context.
        if (!enabled) {
            return Observable.just(
                TextFieldConfig(
                    99
                )
            )
        }
        val ref: Ref.ObjectRef<Context> = Ref.ObjectRef<Context>()
        ref.element = context
        val result: TextFieldConfig
        // A non-Activity context is swapped for the current Activity when one exists, since the
        // Google emitter casts ref.element to Activity.
        if (context !is Activity) {
            if (StateManager.getInstance().getCurrentActivity() != null) {
                ref.element = StateManager.getInstance().getCurrentActivity()
            }
        }

        if(ref.element !is Activity){
            return Observable.error(IllegalArgumentException("context is not activity"))
        }


        //读取配置的验证服务类型: 1=腾讯 2=google 99=不需要验证

        val safetyType = Ref.IntRef()
        safetyType.element = AppPreferences2.useVerifyType

        //当使用 google 但发现用户的机型不支持就立刻转成腾讯的
        if (safetyType.element == 2
            && com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context, 13000000) != ConnectionResult.SUCCESS
        ) {
            // Example: a stored type of 2 on a device without suitable Play services becomes 1, so
            // both the emitter and result.maxLines use Tencent.
            safetyType.element = 1
        }
        result = TextFieldConfig().apply { this.maxLines = safetyType.element }

        when (safetyType.element) {
            1 -> {
                //腾讯验证
                return Observable.create(
                    TencentVerifyEmitter(
                        result,
                        safetyType,
                        ref
                    )
                )
            }
            2 -> {
                //google验证
                return Observable.create(GoogleVerifyEmitter(ref, result, safetyType))
            }
            99 -> {
                //跳过
                return Observable.just(
                    TextFieldConfig(
                        99
                    )
                )
            }
        }
        // Any other stored type, such as 0, falls back to Tencent while result.maxLines keeps that
        // unrecognized value.
        return Observable.create(TencentVerifyEmitter(result, safetyType, ref))
    }


    /**
     * 上报验证结果
     * @param result String
     * @param resultCode Int
     * @param verifyUsedServiceType Int 本次验证使用的服务类型 1= 腾讯  2= google
     *
     */
    internal fun reportVerifyResult(result: String, resultCode: Int, verifyUsedServiceType: Int) {
        // Keys keep insertion order: service type, result text, then code; success is reported as
        // "success" with code 0.
        val safeResultInfo: MutableMap<String?, Any?> =
            LinkedHashMap()
        // 采用的验证服务
        safeResultInfo["verify_service_type"] = verifyUsedServiceType
        // 验证结果
        safeResultInfo["result"] = result
        // 错误编码
        safeResultInfo["code"] = resultCode
        EventLogger.getInstance()
            .logEvent("validation", "result", "safe_verify", StateManager.getInstance().getCurrentPageName(), safeResultInfo)
    }

}
