package com.lorrenia.quasato.online.view2

import android.app.Application
import android.provider.Settings
import androidx.fragment.app.FragmentActivity
import com.lorrenia.framework.App
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FloatPermissionManagerTest {

    @Test
    fun aMissingOverlayPermissionOpensItsSettingsAndComingBackGrantedAnswersTrue() {
        App.INSTANCE = RuntimeEnvironment.getApplication()
        ShadowSettings.setCanDrawOverlays(false)
        val controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val activity = controller.get()

        val result = FloatPermissionManager(activity).requestPermission().test()

        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(activity).nextStartedActivity.action)
        result.assertNoValues()
        ShadowSettings.setCanDrawOverlays(true)
        controller.pause().resume()
        result.assertValues(true).assertComplete()
    }
}
