package com.lorrenia.framework.crash

import com.tencent.bugly.crashreport.CrashReport

/** Reports an exception that was caught, so it shows beside the crashes. */
fun postCatchedException(throwable: Throwable) = CrashReport.postCatchedException(throwable)
