/*
 * Gives Gson the full CapturePostSaveData type when setIntent parses saved JSON.
 */
package com.lorrenia.quasato.lofter.post.presenter

import com.google.gson.reflect.TypeToken
import com.lorrenia.quasato.lofter.post.model.CapturePostSaveData

class CapturePostSaveDataToken : TypeToken<CapturePostSaveData>()
