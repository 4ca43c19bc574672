package com.lorrenia.framework.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

/**
 * JSON to objects and back through the shared Gson. fromJson throws on malformed JSON as Gson
 * does; fromJsonOrNull, fromJsonList and parseJsonTree give null (an empty list) instead.
 */
object JsonUtils {

    @JvmStatic
    fun getInstance(): JsonUtils = this

    @JvmStatic
    fun getSharedGson(): Gson = Gsons.gson

    /** A new builder, for callers that register their own adapters. */
    @JvmStatic
    fun getGson(): GsonBuilder = GsonBuilder()

    @JvmStatic
    fun toJson(value: Any?): String = Gsons.gson.toJson(value)

    @JvmStatic
    fun <T> fromJson(json: String?, clazz: Class<T>): T = Gsons.gson.fromJson(json, clazz)

    @JvmStatic
    fun <T> fromJson(json: String?, type: Type): T = Gsons.gson.fromJson(json, type)

    inline fun <reified T> fromJson(json: String?): T = fromJson(json, object : TypeToken<T>() {}.type)

    @JvmStatic
    fun <T> fromJsonOrNull(json: String?, clazz: Class<T>): T? = try {
        if (json.isNullOrBlank()) null else Gsons.gson.fromJson(json, clazz)
    } catch (e: Exception) {
        LogUtils.warn("JsonUtils", "fromJsonOrNull ${clazz.simpleName}: $e")
        null
    }

    @JvmStatic
    fun <T> fromJsonList(json: String?, clazz: Class<T>): List<T> = try {
        if (json.isNullOrBlank()) emptyList()
        else Gsons.gson.fromJson<List<T>>(json, TypeToken.getParameterized(List::class.java, clazz).type) ?: emptyList()
    } catch (e: Exception) {
        LogUtils.warn("JsonUtils", "fromJsonList ${clazz.simpleName}: $e")
        emptyList()
    }

    /** The JSON object in the text, or null when the text is no JSON object. */
    @JvmStatic
    fun parseJsonTree(json: String?): JsonObject? = try {
        if (json.isNullOrBlank()) null else JsonParser.parseString(json).takeIf { it.isJsonObject }?.asJsonObject
    } catch (e: Exception) {
        null
    }
}
