/*
 * Carries the generic type MicrophoneAdaptiveModel so Gson can deserialize into it.
 */
package com.lorrenia.recorder.recorderlib.correction

import com.google.gson.reflect.TypeToken
import com.lorrenia.recorder.recorderlib.bean.MicrophoneAdaptiveModel

class MicrophoneAdaptiveTypeToken : TypeToken<MicrophoneAdaptiveModel>()
