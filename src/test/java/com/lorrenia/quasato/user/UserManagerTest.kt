package com.lorrenia.quasato.user

import android.app.Application
import com.lorrenia.framework.App
import com.lorrenia.quasato.user.model.UserModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserManagerTest {

    @Test
    fun theLoggedInUserIsKeptUntilLogoutClearsItAndTellsListeners() {
        App.INSTANCE = RuntimeEnvironment.getApplication()
        UserManager.setCurrentUser(UserModel().apply { userID = "42"; anonymous = false; userLevel = 2 })
        UserManager.setCurrentUser(UserModel().apply { userID = "42"; anonymous = false; userLevel = 5 })

        assertTrue(UserManager.isRegisteredUser())
        assertEquals("42", UserManager.getCurrentUserId())
        assertEquals(5, UserManager.getCurrentUser()?.userLevel)
        assertTrue(UserPreferences.userShowLevelUpDialog)

        val events = UserManager.observeLogout().test()
        UserManager.logout(true)

        assertFalse(UserManager.isLoggedIn())
        assertNull(UserManager.getCurrentUser())
        assertEquals("42", events.values().single().user?.userID)
    }
}
