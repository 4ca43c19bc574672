package com.lorrenia.quasato.profile

import android.os.Looper
import android.widget.FrameLayout
import com.lorrenia.framework.db.DaoManager
import com.lorrenia.standin.StartApp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** The profile's recommended-user cards: what each card logs, and its follow button. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = [StartApp.BeforeOnCreate::class])
class RecommendItemDelegateTest {

    private fun card(userId: String) = RecommendItemDelegate.RecommendItemModel().apply { this.userId = userId }

    /** The type of the stored user_item event of the user (LogUploader writes on its own thread). */
    private fun loggedType(userId: String): String {
        for (i in 0 until 300) {
            DaoManager.logsDao().loadAll().map { JSONObject(it.title) }
                .firstOrNull { it.optString("obj") == "user_item" && it.optJSONObject("params")?.optString("user_id") == userId }
                ?.let { return it.getString("type") }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        throw AssertionError("no user_item event of $userId stored")
    }

    @Test
    fun aCardFirstSeenIsLoggedAsShown() {
        val app = StartApp.createApplication()
        val delegate = RecommendItemDelegate()
        delegate.onItemVisible(delegate.f(FrameLayout(app)), card("7002"))
        assertEquals("show", loggedType("7002"))
    }

    @Test
    fun aTapOnTheAvatarIsLoggedAsAClick() {
        val app = StartApp.createApplication()
        val delegate = RecommendItemDelegate()
        val holder = delegate.f(FrameLayout(app))
        delegate.f(holder, card("7003"))
        holder.avatarView.performClick()
        assertEquals("click", loggedType("7003"))
    }

    @Test
    fun followWorksOnACardThatShowedFollowingBefore() {
        val app = StartApp.createApplication()
        val followed = mutableListOf<String?>()
        val delegate = RecommendItemDelegate()
        delegate.listener = object : RecommendItemDelegate.RecommendItemListener {
            override fun onItemClick(userId: String?) {}
            override fun onFollowClick(userId: String?) { followed.add(userId) }
            override fun onAvatarClick(userId: String?) {}
        }
        val holder = delegate.f(FrameLayout(app))
        delegate.f(holder, card("7004").apply { following = true })
        delegate.f(holder, card("7005"))
        holder.followView.performClick()
        assertEquals(listOf("7005"), followed)
    }
}
