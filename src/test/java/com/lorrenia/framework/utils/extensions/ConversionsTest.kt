package com.lorrenia.framework.utils.extensions

import android.app.Activity
import android.app.Application
import android.os.Parcel
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConversionsTest {

    @Test
    fun idsAndCountsReadAsNumbersWithZeroForUnreadableText() {
        assertEquals(42L, "42".parseLong())
        // The follow card's fallback id "0L" must read as 0, not throw.
        assertEquals(0L, "0L".parseLong())
        assertEquals(0L, (null as String?).toLong())
        assertEquals("1.2K", 1250.formatNum())
    }

    @Test
    fun nullIfEmptyGivesTextOnlyWhenThereIsSome() {
        assertNull((null as Long?).nullIfEmpty())
        assertNull("".nullIfEmpty())
        assertEquals("12", 12L.nullIfEmpty())
    }

    @Test
    fun removeMatchingRemovesEveryMatchAndTellsWhetherOneWent() {
        val songs = mutableListOf(1, 2, 3, 2)
        assertTrue(songs.removeMatching { it == 2 })
        assertEquals(listOf(1, 3), songs)
        assertFalse(songs.removeMatching { it == 2 })
    }

    @Test
    fun castsGiveNullForAnotherType() {
        val context: Any = RuntimeEnvironment.getApplication()
        assertNull(context.castAs<Activity>())
        assertSame(context, context.castAs<Application>())

        val plain = RecyclerView.LayoutParams(1, 1)
        val staggered = StaggeredGridLayoutManager.LayoutParams(1, 1)
        assertNull(plain.safeCast(StaggeredGridLayoutManager.LayoutParams::class.java))
        assertSame(staggered, staggered.castTo(StaggeredGridLayoutManager.LayoutParams::class.java))
    }

    @Test
    fun booleansWrittenToAParcelReadBackInOrder() {
        val parcel = Parcel.obtain()
        parcel.writeBooleanCompat(true)
        parcel.writeBooleanCompat(false)
        parcel.setDataPosition(0)
        assertTrue(parcel.readBooleanCompat())
        assertFalse(parcel.readBooleanCompat())
        parcel.recycle()
    }
}
