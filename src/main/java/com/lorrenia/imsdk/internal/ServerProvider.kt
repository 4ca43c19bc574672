package com.lorrenia.imsdk.internal

import android.content.Context
import com.lorrenia.imsdk.api.ApiService
import com.lorrenia.imsdk.api.model.ServerModel
import io.reactivex.Single

/**
 * Where the IM servers are: the list the server's dispatcher gives, kept in preferences so that
 * the next start can try it first. Each emits (heartbeat seconds, server URIs) or fails when it
 * has none.
 */
class ServerProvider(private val context: Context, private val api: () -> ApiService) {

    /**
     * Lazy: the service builds its stub before its base context is attached.
     */
    private val prefs by lazy { context.getSharedPreferences("imsdk-servers", Context.MODE_PRIVATE) }

    fun cachedServers(): Single<Pair<Int, List<String>>> = Single.fromCallable {
        val uris = prefs.getString(KEY_SERVERS, null)?.split('\n')?.filter { it.isNotEmpty() }.orEmpty()
        if (uris.isEmpty()) throw NoSuchElementException("no cached server")
        prefs.getInt(KEY_HEARTBEAT, 60) to uris
    }

    fun remoteServers(): Single<Pair<Int, List<String>>> = Single.defer { api().getServerList() }.map { list ->
        val uris = list.items.orEmpty().map { it.toUri() }
        if (uris.isEmpty()) throw NoSuchElementException("no server from dispatcher")
        val heartbeat = list.heartbeat ?: 60
        prefs.edit().putString(KEY_SERVERS, uris.joinToString("\n")).putInt(KEY_HEARTBEAT, heartbeat).apply()
        heartbeat to uris
    }

    private fun ServerModel.toUri() = (if (tls) "ssl" else "tcp") + "://" + host + ":" + port

    private companion object {
        const val KEY_SERVERS = "servers"
        const val KEY_HEARTBEAT = "heartbeat"
    }
}
