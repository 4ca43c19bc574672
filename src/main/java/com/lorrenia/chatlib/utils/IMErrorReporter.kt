/*
 * Reports IM SDK errors by mapping them to a reporting code. It then sends the code and error text
 * through AppRouter, and posts the throwable to Bugly's CrashReport.
 */
package com.lorrenia.chatlib.utils

import com.tencent.bugly.crashreport.CrashReport
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.imsdk.IMSdk.ErrorHandler
import com.lorrenia.imsdk.internal.IMException

object IMErrorReporter : ErrorHandler {
    override fun handle(error: Throwable) {
        // Fallback code for non-IMException errors and for IM codes not listed below.
        var code = "109100000"
        if (error is IMException) {
            // 将 IM 错误码映射为上报用的错误码
            when (error.code) {
                10050000 -> code = "109104000"
                10020000 -> code = "109101000"
                10020001 -> code = "109101001"
                10020002 -> code = "109101002"
                10020003 -> code = "109101003"
                10020004 -> code = "109101004"
                10020005 -> code = "109101005"
                10030003 -> code = "109102001"
                10030004 -> code = "109102002"
                10030005 -> code = "109102003"
                10030006 -> code = "109102004"
                10040000 -> code = "109103000"
                10040001 -> code = "109103001"
                10040002 -> code =
                    "109103002"
                10040003 -> code = "109103003"
                10060000 -> code = "109105000"
                10060001 -> code = "109105001"
            }
        }
        // The error's toString() is the message, and the third argument is always an empty string.
        AppRouter.reportError(
            code,
            error.toString(),
            ""
        )
        CrashReport.postCatchedException(error)
    }
}
