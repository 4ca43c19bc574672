package com.lorrenia.common.view.floating

import android.app.Activity
import android.view.View
import com.lorrenia.quasato.playmanager.FloatWindowManager
import com.lorrenia.quasato.playmanager.ui.floatview.FloatViewListener
import com.lorrenia.standin.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** The floating player view, shown over a screen as the player's floating-window setting (read through the app module) allows. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = [StartApp.BeforeOnCreate::class])
class FloatViewManagerTest {

    private class Recorder : FloatViewListener {
        val calls = mutableListOf<String>()
        override fun onShow(floatView: FloatView) { calls.add("show") }
        override fun onHide(floatView: FloatView, isDropped: Boolean) { calls.add("hide $isDropped") }
        override fun onCollapse(floatView: FloatView) { calls.add("collapse") }
        override fun onDragStart(floatView: FloatView) { calls.add("dragStart") }
        override fun onDragEnd(floatView: FloatView) { calls.add("dragEnd") }
        override fun onRelease(floatView: FloatView) { calls.add("release") }
        override fun onDetach(floatView: FloatView) { calls.add("detach") }
        override fun onClick(floatView: FloatView) { calls.add("click") }
    }

    private fun floatView(activity: Activity): FloatView = object : FloatView(activity) {
        val head = View(activity).also { addView(it) }
        override fun getMagnetView() = head
        override fun getContentView() = head
    }

    @Test
    fun theViewIsShownInTheActivityHiddenAndRemoved() {
        StartApp.createApplication()
        FloatWindowManager.setFloatWindowEnabled(true)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val listener = Recorder()
        val view = floatView(activity)

        FloatViewManager.setFloatViewListener(listener)
        FloatViewManager.addFloatView(view)
        FloatViewManager.attachToActivity(activity)

        assertSame(activity.findViewById(android.R.id.content), view.parent)
        assertTrue(FloatViewManager.isShowing)
        FloatViewManager.hide(true)
        FloatViewManager.removeFloatView()

        assertNull(view.parent)
        assertFalse(FloatViewManager.isShowing)
        assertEquals(listOf("dragEnd", "show", "hide true", "detach"), listener.calls)
        FloatViewManager.detachFromActivity(activity)
        FloatViewManager.setEnabled(false)
    }

    @Test
    fun aClosedPlayerWindowKeepsTheViewOutAndTellsTheListenerItIsHidden() {
        StartApp.createApplication()
        FloatWindowManager.setFloatWindowEnabled(false)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val listener = Recorder()
        val view = floatView(activity)
        FloatViewManager.setFloatViewListener(listener)
        FloatViewManager.addFloatView(view)

        FloatViewManager.attachToActivity(activity)

        assertNull(view.parent)
        assertFalse(FloatViewManager.isShowing)
        assertEquals(listOf("hide false"), listener.calls)
        FloatViewManager.detachFromActivity(activity)
        FloatViewManager.setEnabled(false)
    }
}
