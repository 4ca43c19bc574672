package com.lorrenia.config

/**
 * Environment switches that screens query at run time.
 */
object MasterConfig {
    /** A debug build talks to the test environment. */
    fun IsTestEnv(): Boolean = AppConfig.isDebug()
}
