package com.lorrenia.quasato.share

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.lorrenia.quasato.R
import com.lorrenia.quasato.share.ui.ShareDialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.standin.StartApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import java.time.Duration

/** The share sheet lists one cell a share target that it is given. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = [StartApp.BeforeOnCreate::class])
class ShareDialogFragmentTest {

    @Test
    fun theSheetShowsEachShareTarget() {
        val app = StartApp.createApplication()
        val screen = StartApp.launch(app) as FragmentActivity
        val targets = ArrayList(ShareHelper.getShareItems())
        assertTrue(targets.isNotEmpty())

        val sheet = ShareDialogFragment.newInstance(false, true, "test", targets, null)
        sheet.show(screen.supportFragmentManager, "share")
        for (i in 0 until 20) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

        val row: RecyclerView = sheet.requireView().findViewById(R.id.share_type_rv)!!
        assertEquals(targets.size, row.adapter!!.itemCount)
    }
}
