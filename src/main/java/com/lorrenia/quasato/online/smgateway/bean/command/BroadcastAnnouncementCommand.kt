/*
 * Decodes a broadcast-announcement command. parseData turns the raw bytes into the proto.
 * handleCommandData then copies the task id and the scene bitmask and parses the JSON content with
 * Gson.
 */
package com.lorrenia.quasato.online.smgateway.bean.command

import android.text.TextUtils

import com.google.gson.Gson
import com.lorrenia.framework.smgateway.chat.CharProto
import com.lorrenia.quasato.online.bean.BroadcastAnnouncementContent

class BroadcastAnnouncementCommand(
    data: ByteArray
) : SMGatewayCommand<CharProto.BroadcastAnnouncementCommand>(data) {

    companion object {
        const val SCENE_KTV_PARTY = 1L // KTV 派对模式
        const val SCENE_KTV_MULTI = 1L shl 1 //多人连唱
        const val SCENE_LIVE = 1L shl 2 // 开 live 时
    }

    var taskId = 0L // 任务ID
    var scene = 0L // 使用场景
    var content: BroadcastAnnouncementContent? = null

    /**
     * Every checked bit must be set in scene. For example, scene 3 supports SCENE_KTV_PARTY (1)
     * and SCENE_KTV_MULTI (2) but not SCENE_LIVE (4).
     */
    fun isSupportScene(checkedScene: Long): Boolean = (checkedScene and scene) == checkedScene

    override fun parseData(data: ByteArray): CharProto.BroadcastAnnouncementCommand {
        return CharProto.BroadcastAnnouncementCommand.parseFrom(data)
    }

    override fun handleCommandData(command: CharProto.BroadcastAnnouncementCommand) {
        taskId = command.taskId
        scene = command.scene
        // An empty content string skips parsing. Malformed JSON is only printed, and content then
        // keeps its earlier value, which is null on a fresh command.
        try {
            if (!TextUtils.isEmpty(command.content)) {
                content = Gson().fromJson(command.content, BroadcastAnnouncementContent::class.java)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
