/*
 * Carries the MicrophoneAdaptiveModel type for cache deserialization in
 * RxCache.networkFirstTransformer.
 */
package com.lorrenia.recorder.recorderlib.preview.songedit

import com.google.gson.reflect.TypeToken
import com.lorrenia.recorder.recorderlib.bean.MicrophoneAdaptiveModel

class MicrophoneConfigType : TypeToken<MicrophoneAdaptiveModel>()
