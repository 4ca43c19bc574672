package com.lorrenia.ktvlib

import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import com.lorrenia.framework.log.model.LogRecordBean
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.quasato.general.bean.SMMediaBean
import com.lorrenia.quasato.general.event.MediaLogRecord
import com.lorrenia.ktvlib.comment2.RoomView
import com.lorrenia.ktvlib.fragment.ContentFragment
import com.lorrenia.framework.log.LogBypassBean
import com.lorrenia.ktvlib.log.RoomTraceBean
import com.lorrenia.ktvlib.message.KtvRoomManager
import com.lorrenia.ktvlib.presenter.PartyRoomPresenter
import com.lorrenia.quasato.ktv.bean.RoomBean

/**
 * The party room screen. Its room comes from the intent: a RoomBean ("ktv_room_bean"), or a room
 * id from a route or share link that PartyRoomPresenter fetches. The room state is set, the room
 * joined through KtvRoomManager with this screen's MessageDispatcher as listener, and the room is
 * shown in a ContentFragment, which picks the party or multi-voice fragment by room mode.
 */
class PartyActivity : PartyBaseActivity<PartyRoomPresenter, RoomView>(), RoomView {

    companion object {
        /** The share link that opens this room through the "party_room" route. */
        @JvmStatic
        fun buildRoomLink(roomId: Long): String = "sm://party_room?roomId=$roomId"
    }

    /**
     * Set when this screen closes while the room goes on in the float window: the room is then
     * not left when the screen is destroyed.
     */
    var isTipsShown = false

    private var contentFragment: ContentFragment? = null

    override fun createPresenter(): PartyRoomPresenter = PartyRoomPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        keepScreenOn()
        setContentView(R.layout.activity_party)
        contentFragment = supportFragmentManager.findFragmentById(R.id.party_content) as? ContentFragment
        if (contentFragment == null) {
            val fragment = ContentFragment()
            supportFragmentManager.beginTransaction().replace(R.id.party_content, fragment).commitNow()
            contentFragment = fragment
        }
    }

    /** The room opens once the content fragment has its views (they are made when the screen starts). */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        openRoom(intent)
    }

    /**
     * A room handed in is opened; a song handed in (openPartySong) is sung in this room; the
     * count-down comes back with neither.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        intent.getParcelableExtra<SMMediaBean>("song")?.let {
            CacheManager.getInstance().emit(MediaLogRecord(it, intent.getParcelableExtra("logBean") ?: LogRecordBean("party_room", "", 0)))
        }
        if (intent.hasExtra("ktv_room_bean") || intent.hasExtra("roomId")) {
            setIntent(intent)
            openRoom(intent)
        }
    }

    private fun openRoom(intent: Intent) {
        contentFragment?.showLoading()
        presenter.setIntent(intent)
        presenter.refreshRoomStatus()
    }

    override fun showRoom(room: RoomBean) {
        val trace = RoomTraceBean()
        trace.startTime = SystemClock.elapsedRealtime()
        // the page the room was opened from, as its loggers read it (the room itself where none was handed in)
        trace.pageRecord = intent.getParcelableExtra<LogRecordBean>("logBean") ?: LogRecordBean("party_room", "", 0)
        trace.logRecord = intent.getParcelableExtra<LogBypassBean>("log_bypass_bean")
        chatSelectList.setRoomBean(room, trace)
        // entering a new room drops the last one's listener, so the room's events are heard after it
        KtvRoomManager.enterRoom(room)
        KtvRoomManager.setEventListener(helper)
        KtvRoomManager.reconnect()
        contentFragment?.onRoomBeanChanged(room)
    }

    override fun onBackPressed() {
        val content = contentFragment
        if (content == null || !content.isAdded) {
            super.onBackPressed()
            return
        }
        if (content.shouldInterceptBack()) {
            return
        }
        content.onPostRunnable(Runnable { finish() })
    }

    override fun onDestroy() {
        if (!isTipsShown && isFinishing) {
            KtvRoomManager.exitRoom()
        }
        super.onDestroy()
    }
}
