package com.lorrenia.quasato.sing.container

import com.lorrenia.quasato.general.entity.BaseListEntity
import com.lorrenia.quasato.sing.bean.ContainerType
import com.lorrenia.quasato.sing.bean.LibraryBean
import io.reactivex.functions.Function

/**
 * 数据转换器
 */
class LibraryBeanConverter : Function<Any, Any> {
    /**
     * Unchecked cast: the input must be a List of LibraryBean, otherwise a ClassCastException is
     * thrown here.
     */
    override fun apply(t: Any): Any {
        return convertBeans(t as List<LibraryBean>)
    }

    fun convertBeans(beans: List<LibraryBean>): List<BaseListEntity<*>> {
        // Beans with no container type, and banner beans whose banner list is null or empty, are
        // dropped before mapping.
        val convertedBeans = beans.filter { it.containerType != null }
            .filter { if (it.containerType == ContainerType.BANNER) it.banners?.isNotEmpty() == true else true }
            .map {
                // Any container type without a branch maps to null and is removed by
                // filterNotNull, so the output can be shorter than the input.
                when (it.containerType ?: return@map null) {
                    ContainerType.BANNER -> it.toBannerEntity()
                    ContainerType.LABEL -> it.toLabelEntity()
                    ContainerType.TAB -> it.toTabEntity()
                    ContainerType.SONG -> it.toSongEntity()
                    ContainerType.RECORD -> it.toRecordEntity()
                    ContainerType.LIVE_KTV -> it.toLiveKTVEntity()
                    ContainerType.POSTS -> it.toPostTabEntity()
                    ContainerType.CARDS -> it.toVocalCardEntity()
                    ContainerType.LABEL_CARDS -> it.toLabelCardEntity()
                    ContainerType.ARTISTS -> it.toArtistsEntity()
                    ContainerType.CATEGORIES -> it.toCategoriesEntity()
                    else -> null
                }

            }
            .filterNotNull()
        return convertedBeans
    }

}
