package com.quavarex.lego.util

import android.app.Activity
import android.app.Application
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.items.SeparatorAdapter
import com.lorrenia.framework.App
import com.lorrenia.common.items.TextItemBinder
import com.quavarex.lego.LegoAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StickyHeaderRecyclerViewContainerTest {

    @Test
    fun theSectionAboveTheFirstVisibleRowSticksAtTheTop() {
        App.INSTANCE = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        val adapter = LegoAdapter()
        adapter.f(SeparatorAdapter())
        adapter.f(TextItemBinder())
        list.adapter = adapter
        adapter.c(listOf(SeparatorAdapter.SeparatorItem("Friends")) + (1..30).map { TextItemBinder.TextModel("f$it") } +
                SeparatorAdapter.SeparatorItem("Contacts") + (1..30).map { TextItemBinder.TextModel("c$it") })
        val container = StickyHeaderRecyclerViewContainer(activity)
        container.addView(list)
        container.f(SeparatorAdapter())
        activity.setContentView(container)

        fun header(): View = container.getChildAt(1)
        fun layout() {
            container.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            container.layout(0, 0, 480, 800)
        }
        layout()
        assertEquals(View.VISIBLE, header().visibility)
        assertEquals("Friends", header().findViewById<TextView>(com.lorrenia.common.R.id.tv_title)!!.text.toString())

        (list.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(40, 0)
        layout()
        assertEquals("Contacts", header().findViewById<TextView>(com.lorrenia.common.R.id.tv_title)!!.text.toString())
    }
}
