package com.lorrenia.imsdk.internal

import android.app.Application
import android.os.Parcel
import android.util.Base64
import com.lorrenia.imsdk.IimClient
import com.lorrenia.imsdk.MissiveEventType
import com.lorrenia.imsdk.callback.ITransmitCallback
import com.lorrenia.imsdk.entity.Category2
import com.lorrenia.imsdk.entity.ControlEntity
import com.lorrenia.imsdk.entity.DeviceInfo
import com.lorrenia.imsdk.entity.MissiveEntity
import com.lorrenia.imsdk.entity.UploadStatus
import com.lorrenia.imsdk.entity.UserEntity
import com.lorrenia.imsdk.entity.content.ImageContentEntity
import com.lorrenia.imsdk.proto.AckContent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.lang.ref.WeakReference

/**
 * The server's controls on the stub: acknowledgement, error and farewell.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IMStubTest {

    private val events = mutableListOf<String>()

    private val client = object : IimClient {
        override var appId = 0
        override var timeout = 0
        override var userId: String? = null
        override fun connect() { events += "connect" }
        override fun disconnect() { events += "disconnect" }
        override fun sendMessages(list: List<MissiveEntity>) { events += "missives ${list.size}" }
        override fun sendControl(control: ControlEntity) { events += "control ${control.type}" }
        override fun updateExtras(map: Map<String, Any>) {}
        override fun removeChannel(code: Int) { events += "removeChannel $code" }
    }

    private val callback = object : ITransmitCallback {
        override fun onSuccess(missive: MissiveEntity) { events += "success ${missive.serverId}" }
        override fun onStatusChanged(missive: MissiveEntity?, code: Int) { events += "failed ${missive?.sendStatus} $code" }
    }

    private val stub = IMStub(RuntimeEnvironment.getApplication(), object : IMStub.Delegate {
        override fun getDeviceInfo() = DeviceInfo("35", "dev", "1.0", "pkg", "en", "en", "WIFI")
    }).also {
        it.selectUser(1L)
        it.registerClient(client)
    }

    /** A missive being sent with clientId 77, and its callback waiting. */
    private fun sending(): MissiveEntity {
        val image = ImageContentEntity(null, "file:///a.jpg", -1, 10, 20, null)
        val missive = MissiveEntity(9L, Category2.SINGLE, UserEntity(1L, null, null), "image", image)
        stub.missiveStore().insert(missive.copy(clientId = 77L, sendStatus = UploadStatus.PROCEED))
        stub.callbacks()[77L] = WeakReference(callback)
        return missive
    }

    private fun control(type: String, content: ByteArray) = ("{\"server_id\":900,\"client_id\":77,\"target_id\":9,\"type\":\"$type\"," +
            "\"content\":\"${Base64.encodeToString(content, Base64.NO_WRAP)}\",\"client_stamp\":1,\"server_stamp\":500}").toByteArray()

    @Test
    fun anAcknowledgementMarksTheMissiveSentWithItsServerIdAndUrl() {
        sending()
        stub.onArrived("control", control("ack", AckContent.newBuilder().setAck("https://cdn/a.jpg").build().toByteArray()))

        val stored = stub.missiveStore().query(77L)!!
        assertEquals(UploadStatus.SUCCEED, stored.sendStatus)
        assertEquals(900L, stored.serverId)
        assertEquals(500L, stored.serverStamp)
        assertEquals("https://cdn/a.jpg", (stored.content as ImageContentEntity).mediaUrl)
        assertEquals(listOf("success 900", "control ack"), events)
        assertTrue(stub.callbacks().isEmpty())
    }

    @Test
    fun anErrorMarksTheMissiveFailedWithTheServerCode() {
        sending()
        stub.onArrived("control", control("error", "{\"code\":1500001,\"text\":\"blocked\"}".toByteArray()))

        assertEquals(UploadStatus.FAILURE, stub.missiveStore().query(77L)!!.sendStatus)
        assertEquals(listOf("failed FAILURE 1500001", "control error"), events)
        assertTrue(stub.callbacks().isEmpty())
    }

    @Test
    fun aFarewellEndsTheConnectionForGood() {
        stub.onArrived("control", control("farewell", "{\"code\":3,\"text\":\"signed in elsewhere\"}".toByteArray()))

        assertEquals(MissiveEventType.FAREWELL, stub.eventType())
        assertEquals(listOf("removeChannel 3", "control farewell"), events)
        stub.onNetworkConnected()
        assertEquals(MissiveEventType.FAREWELL, stub.eventType())
        assertEquals(2, events.size)
    }

    @Test
    fun aMissiveSurvivesAParcelWithItsContentClass() {
        val missive = sending().copy(id = 4L, serverId = 8L)
        val parcel = Parcel.obtain()
        missive.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val back = MissiveEntity.createFromParcel(parcel)

        assertEquals(missive.content, back.content)
        assertEquals(4L, back.id)
        assertEquals(missive.user?.contactId, back.user?.contactId)
        assertNull(back.group)
    }
}
