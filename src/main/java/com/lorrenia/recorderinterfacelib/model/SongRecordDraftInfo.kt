/*
 * Restores a saved recording draft from JSON, holding a log-upload entity and the recording info.
 * fromJsonStr picks the parser by version: drafts below version 1 are read as a bare
 * LogUploadRecordEntity, and newer ones go through a lenient Gson whose AEParam adapter builds the
 * matching parameter subclass.
 */
package com.lorrenia.recorderinterfacelib.model

import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSyntaxException
import com.google.gson.annotations.SerializedName
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.recorderinterfacelib.bean.LogUploadRecordEntity
import com.lorrenia.quasato.audio.parms.effect.AECustomParam
import com.lorrenia.quasato.audio.parms.effect.AEParam
import com.lorrenia.quasato.audio.parms.effect.AESpeedShiftParam
import com.lorrenia.quasato.audio.parms.effect.AEToneShiftParam
import com.lorrenia.quasato.audio.parms.effect.EqCustomParam

import java.lang.reflect.Type

class SongRecordDraftInfo {
    @SerializedName("logUploadRecordEntity")
    var logUploadRecordEntity: LogUploadRecordEntity? = null

    @SerializedName("songRecordInfo")
    var songRecordInfo: SongRecordInfo? = null

    companion object {
        // Picks the AEParam subclass from the "ae_param_type" field
        private var gsons  =  GsonBuilder()
            .setLenient()
            .registerTypeAdapter(AEParam::class.java, object : JsonDeserializer<AEParam> {
                // Applies to every value declared as AEParam that is reached while parsing a
                // draft. Each branch parses with the default Gson, not with this one.
                override fun deserialize(
                    json: JsonElement,
                    typeOfT: Type,
                    context: JsonDeserializationContext
                ): AEParam {
                    try {
                        // If the key is missing, or reading it throws (for example when json is
                        // not an object), control falls through to the plain AEParam parse below.
                        if (json.asJsonObject.has("ae_param_type")) {
                            // For example, ae_param_type 4 yields EqCustomParam, while 0 or 9
                            // yields a plain AEParam.
                            return when (json.asJsonObject.get("ae_param_type").asInt) {
                                1 -> Gsons.defaultGson().fromJson(json, AECustomParam::class.java)
                                2 -> Gsons.defaultGson().fromJson(json, AESpeedShiftParam::class.java)
                                3 -> Gsons.defaultGson().fromJson(json, AEToneShiftParam::class.java)
                                4 -> Gsons.defaultGson().fromJson(json, EqCustomParam::class.java)
                                else -> Gsons.defaultGson().fromJson(json, AEParam::class.java)
                            }
                        }
                    } catch (e: Exception) {
                        AppLog.error("parse AEParam and its subclass error", e)
                    }
                    return  Gsons.defaultGson().fromJson(json, AEParam::class.java)
                }
            }).create()

        /**
         * Null or empty input yields an empty draft, not null. Null is returned only when parsing
         * throws JsonSyntaxException, which is logged; other exceptions propagate.
         */
        fun fromJsonStr(jsonStr: String?, version: Int): SongRecordDraftInfo? {
            if (jsonStr.isNullOrEmpty()) {
                return SongRecordDraftInfo()
            }
            var songRecordDraftInfo: SongRecordDraftInfo? = null
            try {
                if (version < 1) {
                    // Drafts below version 1 stored the log entity alone, so songRecordInfo stays
                    // null.
                    val logUploadRecordEntity = LogUploadRecordEntity.fromJsonStr(jsonStr)
                    songRecordDraftInfo = SongRecordDraftInfo()
                    songRecordDraftInfo.logUploadRecordEntity = logUploadRecordEntity
                } else {
                    songRecordDraftInfo = gsons.fromJson(jsonStr, SongRecordDraftInfo::class.java)
                }
            } catch (e: JsonSyntaxException) {
                AppLog.error("get songRecordDraftInfo error", e)
            }
            return songRecordDraftInfo
        }

    }
}
