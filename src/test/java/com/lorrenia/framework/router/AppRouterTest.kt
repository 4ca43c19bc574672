package com.lorrenia.framework.router

import android.app.Application
import android.net.Uri
import com.lorrenia.framework.byte_.route.ModuleRouter
import com.lorrenia.framework.router.provider.RouteProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppRouterTest {

    private class AppModule : RouteProvider {
        val calls = mutableListOf<String>()
        var initialized = false

        override fun call(uri: Uri, vararg params: Any?): Any? {
            calls.add("${uri.path} ${params.joinToString(",")}")
            return if (uri.path == "/app/isAppInForeground") true else null
        }

        override fun init() {
            initialized = true
        }

        override fun getName() = "app"
    }

    @Test
    fun callsReachTheAppModuleUnderTheirPaths() {
        val app = AppModule()
        ModuleRouter.register(app)
        val context = RuntimeEnvironment.getApplication()

        AppRouter.jumpToDiamonds(context, 5)
        AppRouter.reportErrorWithDetail("E42", "timeout", mapOf("room" to "7"))

        assertTrue(app.initialized)
        assertTrue(AppRouter.isAppInForeground())
        assertEquals("/jumpToDiamondsActivity $context,5", app.calls[0])
        assertEquals("/errorReport E42,timeout,{\"room\":\"7\"}", app.calls[1])
    }
}
