/*
 * Holds the topic and song id chosen for the current capture in two single-key maps that live as
 * long as the process. Each map is created on its first write. The name and id setters ignore null
 * or empty input, so they never clear a stored value. clearCapture drops both maps, and after that
 * both getters return null until a setter runs again.
 */
package com.lorrenia.baserecord

import com.lorrenia.quasato.general.bean.TopicModel

object CaptureStore {

    private const val KEY_CAPTURE_TOPIC = "capture_topic"

    private const val KEY_CAPTURE_SONG_ID = "capture_song_id"


    /**
     * Stays null until the first setCaptureTopic call; setCaptureTopic(null) stores a null entry,
     * which reads the same as having no map.
     */
    private var captureTopics: MutableMap<String, TopicModel?>? = null

    fun setCaptureTopic(topicModel: TopicModel?) {
        if (captureTopics == null) {
            captureTopics = LinkedHashMap()
        }
        captureTopics?.put(KEY_CAPTURE_TOPIC, topicModel)
    }

    fun getCaptureTopic() = captureTopics?.get(KEY_CAPTURE_TOPIC)


    fun clearCapture() {
        captureTopics?.clear()
        captureTopics = null
        clearCaptureSongIds()
    }

    /**
     * A null or empty name is ignored and leaves any earlier topic in place; otherwise a new
     * TopicModel is built from the name.
     */
    fun setCaptureTopicName(topicName: String?) {
        if (!topicName.isNullOrEmpty()) {
            setCaptureTopic(TopicModel(topicName))
        }
    }

    private var captureSongIds: MutableMap<String, String>? = null

    private fun putCaptureSongId(songId: String) {
        if (captureSongIds == null) {
            captureSongIds = LinkedHashMap()
        }
        captureSongIds?.put(KEY_CAPTURE_SONG_ID, songId)
    }

    fun getCaptureSongId() = captureSongIds?.get(KEY_CAPTURE_SONG_ID)


    private fun clearCaptureSongIds() {
        captureSongIds?.clear()
        captureSongIds = null
    }

    fun setCaptureSongId(songId: String?) {
        if (!songId.isNullOrEmpty()) {
            putCaptureSongId(songId)
        }
    }

}
