/*
 * Gson wrapper whose items list holds TitlesRes entries and is null when absent.
 */
package com.lorrenia.quasato.familylib.bean

import com.google.gson.annotations.SerializedName

data class FamilyTitlesBean(@SerializedName("items") val items: List<TitlesRes>?)
