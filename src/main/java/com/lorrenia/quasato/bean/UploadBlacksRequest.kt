/*
 * Gson request body sending a list of strings under the JSON key blacks.
 */
package com.lorrenia.quasato.bean

import com.google.gson.annotations.SerializedName

class UploadBlacksRequest(@SerializedName("blacks") var blacks: List<String>?)
