/*
 * Data class wrapping a nullable list of BannerBean items.
 */
package com.lorrenia.livelib.bean

import com.lorrenia.quasato.general.bean.BannerBean

data class LiveHomeBannerBean(val data: List<BannerBean>?)
