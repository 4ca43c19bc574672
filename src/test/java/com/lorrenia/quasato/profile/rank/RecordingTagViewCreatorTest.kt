package com.lorrenia.quasato.profile.rank

import android.app.Application
import android.widget.TextView
import com.lorrenia.framework.App
import com.lorrenia.framework.view.flow.TagGroup
import com.lorrenia.quasato.general.bean.RecordingRankTagBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The rank tags of a recording, laid out by the tag flow with this creator as its adapter. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RecordingTagViewCreatorTest {

    @Test
    fun eachModelBecomesALabelAndOnlyRankTagsGetText() {
        App.INSTANCE = RuntimeEnvironment.getApplication()
        val group = TagGroup(App.INSTANCE)
        val creator = RecordingTagViewCreator()
        group.setAdapter(creator)
        val tag = RecordingRankTagBean().apply { desc = "Top 3 solo" }

        creator.setModels(listOf(tag, "other"))

        assertEquals(2, group.childCount)
        assertEquals("Top 3 solo", (group.getChildAt(0) as TextView).text.toString())
        assertEquals("", (group.getChildAt(1) as TextView).text.toString())
    }
}
