package com.lorrenia.imsdk.internal

import android.app.Application
import com.lorrenia.imsdk.api.ApiService
import com.lorrenia.imsdk.api.model.MissiveList
import com.lorrenia.imsdk.api.model.ServerList
import com.lorrenia.imsdk.api.model.ServerModel
import com.lorrenia.imsdk.api.model.SessionList
import io.reactivex.Observable
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Which servers a connect tries: the dispatcher's list as URIs, kept for the next start.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ServerProviderTest {

    private var servers = ServerList(null, listOf(ServerModel("im1.local", 1883, false), ServerModel("im2.local", 8883, true)))

    private val api = object : ApiService {
        override fun getServerList(): Single<ServerList> = Single.just(servers)
        override fun getOfflineSessionList(): Observable<SessionList> = Observable.empty()
        override fun getOfflineMissiveList(url: String): Observable<MissiveList> = Observable.empty()
    }

    private val provider = ServerProvider(RuntimeEnvironment.getApplication()) { api }

    @Test
    fun theDispatchedServersBecomeUrisAndAreKept() {
        val expected = 60 to listOf("tcp://im1.local:1883", "ssl://im2.local:8883")
        assertEquals(expected, provider.remoteServers().blockingGet())
        assertEquals(expected, provider.cachedServers().blockingGet())
    }

    @Test(expected = NoSuchElementException::class)
    fun anEmptyDispatchFails() {
        servers = ServerList(30, emptyList())
        provider.remoteServers().blockingGet()
    }

    @Test(expected = NoSuchElementException::class)
    fun nothingIsCachedBeforeADispatch() {
        provider.cachedServers().blockingGet()
    }
}
