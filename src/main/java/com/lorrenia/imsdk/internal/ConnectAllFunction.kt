/*
 * Subscribes to three sources of heartbeat and server-URI pairs at once (the stub's configured
 * URIs, cached servers and remote servers) and merges the connect results of all three into one
 * stream. Each source runs through the same connect step, which merges the stub's extras with the
 * heartbeat before connecting.
 */
package com.lorrenia.imsdk.internal

import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.Single
import java.util.HashMap
import java.util.concurrent.TimeUnit

internal class ConnectAllFunction(val stub: IMStub) : Function<Triple<String, String, String>, Observable<String>> {
    override fun apply(credentials: Triple<String, String, String>): Observable<String> {
        val (clientId, username, password) = credentials
        // Connects with the given heartbeat and server URIs; disconnects again on failure
        val doConn: (Single<Pair<Int, List<String>>>) -> Observable<String> = {
            it.map(object : Function<Pair<Int, List<String>>, String> {
                override fun apply(serverConfig: Pair<Int, List<String>>): String {
                    val (heartbeat, list) = serverConfig
                    // The stub's extras are copied in first, so the heartbeat entry written next
                    // replaces any value under the same key.
                    val map = HashMap<String, Any?>()
                    stub.extras()?.let {
                        map.putAll(it)
                    }
                    map["aidl_extra_map_key_heartbeat"] = heartbeat

                    // This blocks on the connect call for at most 19 seconds; the outer 33-second
                    // limit covers the whole mapping.
                    return stub.connector().connect(list, clientId, username, password, map).timeout(19, TimeUnit.SECONDS).blockingGet()
                }
            }).timeout(33, TimeUnit.SECONDS).doOnError(Consumer {
                stub.connector().disconnect()
            }).toObservable()
        }

        // The known server URIs are used with a heartbeat of 60
        val byServerURIs = stub.serverURIs().let { serverURIs ->
            if (serverURIs.isNullOrEmpty()) Single.error<Pair<Int, List<String>>>(NullPointerException()) else Single.just(60 to serverURIs)
        }.let {
            // Any failure here, including the error raised for a null or empty URI list, is turned
            // into a never-ending stream, so it neither ends nor completes the merge.
            doConn(it).onErrorResumeNext(Observable.never())
        }
        val byCached = stub.serverProvider().cachedServers().let(doConn).onErrorResumeNext(Observable.never())
        // Only the remote source keeps its error, so a remote failure ends the merged stream.
        val byRemote = stub.serverProvider().remoteServers().let(doConn)

        return Observable.merge(byServerURIs, byCached, byRemote)
    }
}
