/*
 * Folds push records matching a set of trigger keys into a PushConfig2 bean, and builds a
 * formatted string resource with its number colored.
 */
@file:JvmName("PushHelper")

package com.lorrenia.quasato.push

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.google.gson.reflect.TypeToken
import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.push.database.PushRecord

fun fillImageUrls(list: List<PushRecord>, bean: PushConfig2, type: String): Int {
    var soundValue = 0
    // 已填入的图片数量，最多填前三张
    var imageIndex = 0
    list.filter {
        // type is a JSON array of "triggerType,triggerSubType" keys, parsed again for each record;
        // e.g. ["a,b"] keeps a record with triggerType a and triggerSubType b.
        Gsons.getGson().fromJson<ArrayList<String>>(type, object : TypeToken<ArrayList<String>>() {}.type)
                .contains("${it.triggerType},${it.triggerSubType}")
    }.forEach {
        // Counted before the URL check, so matches without an image still count.
        soundValue++
        if (it.notification?.mediaImageUrl.isNullOrEmpty()) {
            return@forEach
        }
        when {
            // The first three image URLs fill image, text and title in turn; any more are ignored.
            ++imageIndex == 1 -> {
                bean.image = it.notification?.mediaImageUrl
            }
            imageIndex == 2 -> {
                bean.text = it.notification?.mediaImageUrl
            }
            imageIndex == 3 -> {
                bean.title = it.notification?.mediaImageUrl
            }
        }
    }
    bean.sound = soundValue
    return soundValue
}

fun formatHighlighted(resId: Int, num: String): SpannableStringBuilder {
    val result = ResourceUtils.getFormattedString(resId, num)
    val ssb = SpannableStringBuilder(result)
    // Only the first occurrence is colored; if num is absent the text stays plain.
    val index = ssb.indexOf(num)
    if (index < 0) return ssb
    ssb.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.common_base_color)), index, index + num.length, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
    return ssb
}
