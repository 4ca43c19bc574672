/*
 * Song type built either empty, from a parcel, or by copying 27 fields one by one from an existing
 * SongBean. It adds no state of its own, so parcelling is wholly inherited. CREATOR rebuilds
 * instances through the Parcel constructor.
 */
package com.lorrenia.quasato.profile.holder

import android.os.Parcel
import android.os.Parcelable
import com.lorrenia.quasato.general.bean.SongBean

class SongItem : SongBean {
    constructor() : super()
    /**
     * Any SongBean field not assigned here keeps its default from super(), so a field added to
     * SongBean must also be copied here.
     */
    constructor(src: SongBean) : super() {
        this.id = src.id
        this.artist = src.artist
        this.title = src.title
        this.total_time = src.total_time
        this.token_price = src.token_price
        this.is_vip = src.is_vip
        this.cover_image = src.cover_image
        this.sing_count = src.sing_count
        this.lyric_url = src.lyric_url
        this.instrumental = src.instrumental
        this.instrumental_low = src.instrumental_low
        this.instrumental_filesize = src.instrumental_filesize
        this.song_key = src.song_key
        this.description = src.description
        this.hookStart = src.hookStart
        this.hookEnd = src.hookEnd
        this.copyright = src.copyright
        this.song_quality = src.song_quality
        this.hd = src.hd
        this.chorus_enabled = src.chorus_enabled
        this.sing_start_time = src.sing_start_time
        this.duration = src.duration
        this.status = src.status
        this.crc32 = src.crc32
        this.crc32_low = src.crc32_low
        this.recommend_reason = src.recommend_reason
        this.showScore = src.showScore
    }

    /**
     * Reads exactly what SongBean reads, since SongItem writes nothing extra.
     */
    constructor(src: Parcel) : super(src)

    companion object {
        // @JvmField publishes CREATOR as a static field, which Android needs to unparcel SongItem.
        @JvmField
        val CREATOR = object : Parcelable.Creator<SongItem> {
            override fun createFromParcel(parcel: Parcel): SongItem = SongItem(parcel)
            override fun newArray(size: Int): Array<SongItem?> = arrayOfNulls(size)
        }
    }
}
