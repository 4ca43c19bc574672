/*
 * Sets up local DBFlow storage through one static call. The call builds a single chain over
 * App.INSTANCE, generalGeneratedDatabaseHolder and DatabaseHolder under the name "general", then
 * passes the result to FlowManager.
 */
package com.lorrenia.quasato.general.database

import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.config.b
import com.raizlabs.android.dbflow.config.d
import com.raizlabs.android.dbflow.config.generalGeneratedDatabaseHolder
import com.lorrenia.framework.App

/**
 * 本地数据库初始化类
 */
object DatabaseInitializer {

    /**
     * JvmStatic lets Java callers use DatabaseInitializer.init() without going through INSTANCE.
     */
    @JvmStatic
    fun init() {
        FlowManager.f(
            b.f(App.INSTANCE)
                .f(generalGeneratedDatabaseHolder::class.java)
                .f(d.f(DatabaseHolder::class.java)
                    .f("general")
                    .f())
                .f()
        )
    }
}
