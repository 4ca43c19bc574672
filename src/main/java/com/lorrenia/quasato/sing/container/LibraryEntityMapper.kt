/*
 * Extension functions that turn one `LibraryBean` container into the list entity for its type.
 * Most of them create the entity and assign one field of the bean as its `list`. Live/KTV is the
 * exception: its items are sorted into live or KTV beans by their `value`. Songs keep `callback`
 * as a callback, while recordings use it as their title.
 */
package com.lorrenia.quasato.sing.container

import com.lorrenia.quasato.bean.LibraryKTVBean
import com.lorrenia.quasato.bean.LibraryLiveBean
import com.lorrenia.quasato.general.entity.BannerList
import com.lorrenia.quasato.general.entity.LabelGroupList
import com.lorrenia.quasato.general.entity.LabelList
import com.lorrenia.quasato.general.entity.LabelRowList
import com.lorrenia.quasato.general.entity.LabelSectionList
import com.lorrenia.quasato.general.entity.LiveKtvList
import com.lorrenia.quasato.general.entity.VocalCardList
import com.lorrenia.quasato.sing.bean.LibraryBean
import com.lorrenia.quasato.sing.collection.ContainerList
import com.lorrenia.quasato.sing.entity.RecordingsEntity
import com.lorrenia.quasato.sing.entity.SongEntity
import com.lorrenia.quasato.sing.entity.TabEntity

/**
 * 直播与派对
 */
fun LibraryBean.toLiveKTVEntity(): LiveKtvList {
    val entity = LiveKtvList()
    // The list is created even when `live_ktv` is null, so the entity never holds a null list.
    entity.list = mutableListOf()
    live_ktv?.forEach {
        // For example, values "live", "parties" and "other" produce a `LibraryLiveBean` and then a
        // `LibraryKTVBean`, and "other" is skipped.
        val targetBean = when (it.value) {
            "live",
            "svga",
            "top_lives",
            "no_live" -> LibraryLiveBean()
            "parties",
            "ktv_svga" -> LibraryKTVBean()
            else -> null
        }
        // For an unmatched value, `targetBean` is null and these copies do nothing.
        targetBean?.value = it.value
        targetBean?.text = it.text
        targetBean?.icon = it.icon
        targetBean?.url = it.url
        targetBean?.content = it.content
        targetBean?.sentences = it.sentences
        targetBean?.let { b -> entity.list.add(b) }
    }
    return entity
}

/**
 * Banner
 */
fun LibraryBean.toBannerEntity(): BannerList {
    val entity = BannerList()
    // The converter lets this run only when `banners` is non-empty.
    entity.list = this.banners
    return entity
}

/**
 * 标签组
 */
fun LibraryBean.toLabelEntity(): LabelGroupList {
    val entity = LabelGroupList()
    entity.list = this.labels
    return entity
}

/**
 * Tab
 */
fun LibraryBean.toTabEntity(): TabEntity {
    val entity = TabEntity()
    entity.list = this.tabs
    return entity
}

/**
 * 歌曲
 */
fun LibraryBean.toSongEntity(): SongEntity {
    val entity = SongEntity()
    // Songs store `callback` in the entity's `callback` field.
    entity.callback = this.callback
    entity.list = this.songs
    return entity
}

/**
 * 录音
 */
fun LibraryBean.toRecordEntity(): RecordingsEntity {
    val entity = RecordingsEntity()
    // Recordings store the same `callback` value as their `title` instead.
    entity.title = this.callback
    entity.list = this.records
    return entity
}

/**
 * Post 类型 Tab
 */
fun LibraryBean.toPostTabEntity(): ContainerList {
    val entity = ContainerList()
    entity.list = this.postTabs
    return entity
}

/**
 * Vocal 翻唱卡片
 */
fun LibraryBean.toVocalCardEntity(): VocalCardList {
    val entity = VocalCardList()
    entity.list = this.vocalCards
    return entity
}

/**
 * 标签组 卡片
 */
fun LibraryBean.toLabelCardEntity(): LabelList {
    val entity = LabelList()
    entity.list = this.labelCards
    return entity
}

/**
 * Maps `artists` into a `LabelSectionList`.
 */
fun LibraryBean.toArtistsEntity(): LabelSectionList {
    val entity = LabelSectionList()
    entity.list = this.artists
    return entity
}

/**
 * Maps `categories` into a `LabelRowList`.
 */
fun LibraryBean.toCategoriesEntity(): LabelRowList {
    val entity = LabelRowList()
    entity.list = this.categories
    return entity
}
