/*
 * Reacts to a control entity from the server according to its content type. An acknowledgement
 * marks the stored missive as sent. An error marks it as failed. A farewell disconnects and makes
 * every client remove its channel. A command with code 1 is passed to the stub. For
 * acknowledgements and errors, the callback is looked up in the stub's callback map by client id
 * and removed once it has been handled.
 */
package com.lorrenia.imsdk.internal

import com.lorrenia.imsdk.MissiveEventType
import com.lorrenia.imsdk.entity.ControlEntity
import com.lorrenia.imsdk.entity.UploadStatus
import com.lorrenia.imsdk.entity.content.AcknowContentEntity
import com.lorrenia.imsdk.entity.content.CommandContentEntity
import com.lorrenia.imsdk.entity.content.ErrorContentEntity
import com.lorrenia.imsdk.entity.content.FarewellContentEntity
import com.lorrenia.imsdk.entity.content.MediaContentEntity
import io.reactivex.functions.Consumer

internal class ContentEntityHandler(private val stub: IMStub, private val controlEntity: ControlEntity) :
    Consumer<ControlEntity> {
    override fun accept(entity: ControlEntity) {
        when (val content = entity.content) {
            is AcknowContentEntity -> {

                // The stored missive is looked up by the client id of the entity given to the
                // constructor. If none is found, nothing is updated or called back, but the
                // callback entry is still removed.
                val tempMissive = stub.missiveStore().query(controlEntity.clientId)
                if (tempMissive != null) {
                    // The copy takes the server's id and stamp and is marked SUCCEED. For media
                    // content, the URL from the acknowledgement is written into the copy's
                    // content.
                    val missive = tempMissive.copy(
                        serverId = entity.serverId,
                        serverStamp = entity.serverStamp,
                        sendStatus = UploadStatus.SUCCEED
                    ).apply {
                        (this.content as? MediaContentEntity)?.let {
                            it.mediaUrl = (entity.content as AcknowContentEntity).url
                        }
                    }
                    stub.missiveStore().update(entity.clientId, missive)
                    // If get() returns null, the success notification is skipped.
                    stub.callbacks()[entity.clientId]?.get()?.onSuccess(missive)
                }
                stub.callbacks().remove(entity.clientId)
            }

            is ErrorContentEntity -> {
                stub.missiveStore()
                    .updateStatus(entity.clientId, entity.serverId, entity.serverStamp, UploadStatus.FAILURE)
                // The status callback receives the missive as re-read after the status update,
                // together with the server's error code narrowed to Int.
                stub.callbacks()[entity.clientId]?.get()?.onStatusChanged(
                    stub.missiveStore().query(entity.clientId), (entity.content as ErrorContentEntity).code.toInt()
                )
                stub.callbacks().remove(entity.clientId)
            }

            is FarewellContentEntity -> {
                // The connection is dropped before the event type and farewell code are stored.
                // Each client then removes its channel using the stored code.
                stub.connector()
                    .disconnect()
                stub.updateEventType(MissiveEventType.FAREWELL)
                stub.updateFarewellCode((entity.content as FarewellContentEntity).code.toInt())
                stub.forEachClient { it2 ->
                    it2.removeChannel(stub.farewellCode())
                }
            }

            is CommandContentEntity -> {
                // Commands with any other code are ignored.
                if ((entity.content as CommandContentEntity).code == 1L) {
                    stub.handleCommand()
                }
            }
        }
    }
}
