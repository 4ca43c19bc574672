/*
 * Receives MiPush SDK callbacks and sends each kind onward. Pass-through payloads go to
 * MiMessageService. A successful registration id goes to RegisterResultTask on the RxJava io
 * scheduler and is also logged as a register event. Notification arrivals and clicks are parsed
 * from JSON into NotificationBean, either to track receive and show events or to launch
 * SplashActivity. SDK permission requests open PermissionActivity on Android 6.0 and later.
 */
package com.lorrenia.quasato.push.miuipush

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.lorrenia.common.bean.NotificationBean
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.quasato.QuasaToApplication
import com.lorrenia.quasato.activity.SplashActivity
import com.lorrenia.quasato.api.ApiClient
import com.lorrenia.quasato.push.RegisterResultTask
import com.xiaomi.mipush.sdk.MiPushClient
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

class MiMessageReceiver : PushMessageReceiver() {

    private val TAG = MiMessageReceiver::class.java.simpleName
    private var DEG = false
    private val httpClient: ApiClient by lazy {
        QuasaToApplication.getAppComponent().apiService
    }

    override fun onReceivePassThroughMessage(context: Context?, message: MiPushMessage?) {
        if (DEG) Log.d(TAG, "onReceivePassThroughMessage")
        message?.content?.let { data ->
            val intent = Intent(context, MiMessageService::class.java).apply {
                putExtra("key_data", data)
            }
            context?.startService(intent)
        }
    }

    override fun onReceiveRegisterResult(context: Context?, message: MiPushCommandMessage) {
        if (DEG) Log.d(TAG, "onReceiveRegisterResult")
        val command = message.command
        val commandArguments = message.commandArguments
        // Work is scheduled here only for a register command with result code 0. onCommandResult
        // logs the failures.
        if (MiPushClient.COMMAND_REGISTER == command) {
            if (message.resultCode == 0L) {
                // The first command argument is passed on. If the list is empty or context is
                // null, return@let leaves the lambda and nothing is scheduled.
                commandArguments.getOrNull(0)?.let {
                    // scheduleDirect runs the task once on the RxJava io pool, off the receiver's
                    // thread.
                    io.reactivex.schedulers.Schedulers.io().scheduleDirect(RegisterResultTask(it, context ?: return@let))
                }
            }
        }
    }

    override fun onRequirePermissions(context: Context, permissions: Array<out String>?) {
        super.onRequirePermissions(context, permissions)
        if (DEG) Log.d(TAG, "onRequirePermissions")
        // The launch happens only on API 23 and above, where runtime permissions exist. Earlier
        // versions get only the superclass handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val intent = Intent()
            intent.putExtra("permissions", permissions)

            val packageName: String = context.packageName ?: return
            val marketIntent = fun() {
                // Here return exits only the local function, so a null canonical name skips the
                // launch.
                val aimActivityName = PermissionActivity::class.java.canonicalName ?: return
                intent.component = ComponentName(packageName, aimActivityName)
                // NEW_TASK is needed to start an activity from a non-activity context.
                // EXCLUDE_FROM_RECENTS keeps the permission screen out of the recent-apps list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                context.startActivity(intent)
            }
            marketIntent()
        }
    }


    override fun onCommandResult(context: Context?, message: MiPushCommandMessage) {
        val command = message.command
        val commandArguments = message.commandArguments
        // Only the register command is handled, and results for other commands pass through
        // without effect.
        when (command) {
        // 注册结果返回
            MiPushClient.COMMAND_REGISTER ->
                if (message.resultCode == 0L) {
                    if (DEG) Log.d(TAG, "onCommandResult == ${commandArguments[0]}")
                    commandArguments.getOrNull(0)?.let {
                        // A success with an empty argument list logs nothing. Any non-zero result
                        // code logs a failure with an empty token.
                        logMiPushRegister(result = "success", miToken = it)
                    }
                }
                else {
                    logMiPushRegister("failed", "")
                }

        }
    }

    override fun onNotificationMessageArrived(context: Context?, message: MiPushMessage?) {
        if (DEG) Log.d(TAG, "onNotificationMessageArrived")
        message?.content?.let { data ->
            val bean = Gsons.gson.fromJson(data, NotificationBean::class.java)
            // Gson returns null for empty content. In that case only a receive event with no
            // extras is tracked. A parsed bean reports both receive and show with the same map.
            if (bean != null) {
                val pushData = HashMap<String, Any>()
                pushData["push_id"] = bean.id
                pushData["action"] = bean.actionUrl
                pushData["source"] = "mi_message"
                // Null rInfo and uniqueId become empty strings because the map holds non-null Any
                // values.
                pushData["r_info"] = bean.rInfo ?: ""
                pushData["unique_id"] = bean.uniqueId ?: ""

                EventLogger.instance.trackReceive("push", null, null, pushData)
                EventLogger.instance.trackShow("push", null, null, pushData)
            } else {
                EventLogger.instance.trackReceive("push", null, null, null)
            }
        }
    }

    override fun onNotificationMessageClicked(context: Context?, message: MiPushMessage?) {
        if (DEG) Log.d(TAG, "onNotificationMessageClicked")
        message?.content?.let { data ->
            val bean = Gsons.gson.fromJson(data, NotificationBean::class.java)
            val intent = Intent(context, SplashActivity::class.java).apply {
                // NEW_TASK is set because the start comes from a receiver context, not from an
                // activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                putExtra("key_data", bean) // 传递到splash中去
            }
            context?.startActivity(intent)
        }
    }

    /**
     * Records a push register event with result and mi_token. mi_token is empty on failure.
     */
    private fun logMiPushRegister(result: String, miToken: String) {
        val extras = HashMap<String, Any>()
        extras["result"] = result
        extras["mi_token"] = miToken
        EventLogger.instance.trackRegister("push", "mi_token", null, extras)
    }
}
