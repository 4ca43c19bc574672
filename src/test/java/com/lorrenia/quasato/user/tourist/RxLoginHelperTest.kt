package com.lorrenia.quasato.user.tourist

import android.app.Application
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.lorrenia.framework.App
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.login.LoginDialogActivity
import com.lorrenia.quasato.user.model.UserModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RxLoginHelperTest {

    @Test
    fun anAnonymousUserGetsTheLoginDialogWhileARegisteredOneIsLetThrough() {
        App.INSTANCE = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UserManager.logout()

        val waiting = RxLoginHelper(activity).requestLogin().test()
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LoginDialogActivity::class.java.name, started.intent.component?.className)
        waiting.assertNoValues()

        UserManager.setCurrentUser(UserModel().apply { userID = "9"; anonymous = false })
        RxLoginHelper(activity).requestLogin().test().assertValue(true)
    }
}
