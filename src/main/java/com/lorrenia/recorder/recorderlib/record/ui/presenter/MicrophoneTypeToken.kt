/*
 * Gson type token for MicrophoneAdaptiveModel, passed to RxCache.networkFirstTransformer when the
 * microphone config is loaded.
 */
package com.lorrenia.recorder.recorderlib.record.ui.presenter

import com.google.gson.reflect.TypeToken
import com.lorrenia.recorder.recorderlib.bean.MicrophoneAdaptiveModel

class MicrophoneTypeToken internal constructor() : TypeToken<MicrophoneAdaptiveModel>()
