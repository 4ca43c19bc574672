package com.lorrenia.quasato.trend.bean

abstract class TrendTweetMusicViewModel : TrendBaseTweetViewModel() {

    @JvmField
    var music: TrendRecordingViewModel? = null

    /**
     * Falls back to the reposted tweet's music when this tweet has none. The fallback is only one
     * level deep.
     */
    fun getTheMusic(): TrendRecordingViewModel? {
        val m = music
        return m ?: (repost as? TrendTweetMusicViewModel)?.music
    }

    /** The same music, in the property form that Kotlin callers read. */
    val theMusic: TrendRecordingViewModel?
        @JvmName("theMusicProperty") get() = getTheMusic()
}
