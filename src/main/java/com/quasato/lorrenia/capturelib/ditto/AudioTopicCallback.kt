package com.quasato.lorrenia.capturelib.ditto

import com.quasato.lorrenia.capturefacade.bean.CaptureAudioModel
import com.lorrenia.quasato.general.bean.TopicModel

/**
 * Receives the audio and topic picked together.
 */
interface AudioTopicCallback {
    /**
     * topicModel is null when the picked item carries no topic.
     */
    fun onSelect(audioModel: CaptureAudioModel, topicModel: TopicModel?)
    /**
     * Lets the caller check whether the callback should still be invoked.
     */
    fun isValid():Boolean
}
