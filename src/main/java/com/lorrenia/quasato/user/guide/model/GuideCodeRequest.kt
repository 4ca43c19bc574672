/*
 * Gson request body that serializes its single nullable code under "code".
 */
package com.lorrenia.quasato.user.guide.model

import com.google.gson.annotations.SerializedName

class GuideCodeRequest (@SerializedName("code") private val code: String?)
