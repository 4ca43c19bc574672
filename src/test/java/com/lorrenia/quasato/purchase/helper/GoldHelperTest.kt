package com.lorrenia.quasato.purchase.helper

import android.app.Application
import android.net.Uri
import com.lorrenia.framework.byte_.route.ModuleRouter
import com.lorrenia.framework.router.provider.RouteProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The gold balance lives in the app module's wallet; GoldHelper reads and writes it there. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GoldHelperTest {

    private class Module(private val name: String, private val answers: Map<String, Any>) : RouteProvider {
        val calls = mutableListOf<String>()
        override fun call(uri: Uri, vararg params: Any?): Any? {
            calls.add("${uri.path} ${params.joinToString(",")}")
            return answers[uri.path]
        }
        override fun init() {}
        override fun getName() = name
    }

    @After
    fun tearDown() {
        // ModuleRouter loads a module only when its name is first registered: leave none behind.
        val field = ModuleRouter::class.java.getDeclaredField("providers").apply { isAccessible = true }
        (field.get(null) as MutableMap<*, *>).clear()
    }

    @Test
    fun goldGoesThroughTheAppModuleAndTheTokenIsTheUserId() {
        val app = Module("app", mapOf("/getGold" to 120L))
        ModuleRouter.register(app)
        ModuleRouter.register(Module("user", emptyMap()))
        assertEquals("", GoldHelper.token)

        GoldHelper.gold = 5L
        assertEquals(120L, GoldHelper.gold)
        assertEquals(listOf("/setGold 5", "/getGold "), app.calls)

        ModuleRouter.register(Module("user", mapOf("/getUserId" to "u1")))
        assertEquals("u1", GoldHelper.token)
    }
}
