/*
 * Turns a page's feed items into PlayerItem play lists, choosing the conversion by the request key
 * and the page tag. Some keys return the built list to the caller. Others push it straight into
 * PlayDataManager through replaceMedias and return null. All paths except music_list put
 * PlayDataManager's current item in place of an entry that holds the same recording, so the item
 * already playing keeps its instance in the new list. isPlayListSupported answers from
 * PlayDataManager's stored page tag whether the current page is one of these list sources.
 */
package com.lorrenia.quasato.player

import com.lorrenia.framework.utils.Gsons
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.SongRecord
import com.lorrenia.quasato.general.bean.Recordings
import com.lorrenia.quasato.general.bean.tweet.TweetBaseViewModel
import com.lorrenia.quasato.player.event.PreloadRequest
import com.lorrenia.quasato.player.media.PlayDataManager
import com.lorrenia.quasato.player.media.PlayerItem
import com.lorrenia.quasato.player.media.PlayerItemFactory
import com.lorrenia.quasato.trend.bean.TrendNearByUserViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicAudioViewModel
import com.lorrenia.quasato.trend.bean.TrendTweetMusicVideoViewModel
import com.lorrenia.quasato.trend.subpage.billboard.TweetCardModel
import com.lorrenia.quasato.tweet.model.TweetContainerBean

object PlayerListFilter {
    @JvmStatic
    fun buildPlayList(playerListAddDataEvent: PreloadRequest, list: List<*>?, pageTag: String, sourceData: List<*>): List<PlayerItem>? {
        val key = playerListAddDataEvent.key
        // A null or empty key gives null before any source is read.
        if (key.isNullOrEmpty()) return null
        // The page list is used first; sourceData is used only when list is null or empty.
        val source = if (CollectionUtils.isNullOrEmpty(list)) sourceData else list

        when (key) {
            "music_list" -> {
                // Each element is cast to TweetContainerBean, so this key expects only that type.
                // Entries without a recording are dropped, and the current item is not reused
                // here.
                return source?.mapNotNull { tweetContainBean -> (tweetContainBean as TweetContainerBean).tweetBean?.recoding?.let { recording -> PlayerItemFactory.fromRecording(recording, null) } }
            }
            "trend_nearby" -> {
                //附近的人页面
                return (source?.filterIsInstance<TrendNearByUserViewModel>()?.mapNotNull {vm ->
                    val playItem = PlayerItemFactory.fromNearbyUser(vm, null, PlayDataManager.getCurrentItem())
                    // Copies the view model tweet's rInfo onto the recording that the factory
                    // built.
                    playItem?.recordings?.apply { this.rInfo = vm.tweetBean?.rInfo }
                    // When the entry is the recording already playing, the current PlayerItem
                    // object is returned instead of the new one: recordingId r1 on both keeps the
                    // playing instance.
                    if (playItem?.isSameRecording(PlayDataManager.getCurrentItem()?.recordingId ?: "") == true) {
                        PlayDataManager.getCurrentItem()
                    } else {
                        playItem
                    }
                })
            }
            "trend_top_share", "trend_country_rising_stars",
            "trend_country_rank", "trend_country_top_trend" -> {
                // Items other than TweetCardModel are skipped by filterIsInstance.
                return (source?.filterIsInstance<TweetCardModel>()?.mapNotNull {
                    val playItem =PlayerItemFactory.fromRecording(it.tweetBean.recoding, null)
                    playItem?.recordings?.apply { this.rInfo = it.tweetBean?.rInfo }
                    if (playItem?.isSameRecording(PlayDataManager.getCurrentItem()?.recordingId ?: "") == true) {
                        PlayDataManager.getCurrentItem()
                    } else {
                        playItem
                    }
                })
            }
            "trend_popular", "trend_following", "sing_nearby", "trend_explore",  "sing_recommend" -> {
                // These keys replace PlayDataManager's list directly, so the caller gets null.
                replacePlayList(source)
                return null
            }
            "playdetail_recommend", "song_detail_daily",
            "song_detail_total", "song_detail_collab" -> {
            }
            else ->
                when {
                    // In the else branch the page tag is checked before the key, so a tag match
                    // replaces the play list even when the key names profile covers or collabs.
                    pageTag.contains("profile_moments") || pageTag.contains("topic_popular") || pageTag.contains("topic_latest") -> {
                        replacePlayList(source)
                        return null
                    }
                    key.contains("profile_covers") || key.contains("profile_collabs") -> {
                        // Only Recordings and SongRecord items pass; each yields one PlayerItem or
                        // is dropped.
                        return (source?.filter { it is Recordings || it is SongRecord }?.mapNotNull {
                            val playItem = if (it is SongRecord) {
                                try {
                                    // A SongRecord carries a Recordings JSON in filePath. A parse
                                    // failure becomes null, and mapNotNull drops that entry.
                                    Gsons.get().fromJson(it.filePath, Recordings::class.java)
                                } catch (e: Exception) {
                                    null
                                }?.let { recordings -> PlayerItemFactory.fromRecording(recordings, null) }
                            } else {
                                PlayerItemFactory.fromRecording(it as Recordings, null)
                            }
                            if (playItem?.isSameRecording(PlayDataManager.getCurrentItem()?.recordingId
                                            ?: "") == true) {
                                PlayDataManager.getCurrentItem()
                            } else {
                                playItem
                            }
                        })

                    }
                }
        }
        // Reached by the detail keys, whose branch is empty, and by else cases that match no
        // condition; both give no list.
        return null
    }

    private fun replacePlayList(list: List<*>?) {
        // Keeps only music video and music audio tweet view models.
        val playList = list?.filter { it is TrendTweetMusicVideoViewModel || it is TrendTweetMusicAudioViewModel }
                ?.mapNotNull {
                    // The cast lets both view model types share tweetBean access through
                    // TweetBaseViewModel.
                    it as TweetBaseViewModel
                    // a repost plays the reposted tweet's recording
                    val playerItem = (if (it.tweetBean?.repost != null) it.tweetBean?.repost?.recoding else it.tweetBean?.recoding)?.let { PlayerItemFactory.fromRecording(it, null) }
                    // rInfo comes from the outer tweet, even when the recording came from the
                    // repost.
                    playerItem?.recordings?.apply { this.rInfo = it.tweetBean?.rInfo }
                    if (playerItem?.isSameRecording(PlayDataManager.getCurrentItem()?.recordingId ?: "") == true) {
                        PlayDataManager.getCurrentItem()
                    } else {
                        playerItem
                    }
                }
        // A null source skips the replacement, but a non-null source with no playable items still
        // calls replaceMedias with an empty list.
        playList?.let {
            PlayDataManager.replaceMedias(playList)
        }
    }

    @JvmStatic
    fun isPlayListSupported(): Boolean {
        val pageTag = PlayDataManager.listPageTag
        return when {
            // A null or empty tag counts as unsupported.
            pageTag.isNullOrEmpty() -> false
            // Exact tag matches. These include the detail tags, for which buildPlayList builds no
            // list of its own.
            pageTag == "trend_top_share" || pageTag == "trend_popular" || pageTag == "trend_country_rising_stars" || pageTag == "trend_country_rank"
                    || pageTag == "trend_following" || pageTag == "music_list" || pageTag == "trend_nearby" || pageTag == "playdetail_recommend"
                    || pageTag == "trend_country_top_trend" || pageTag == "song_detail_daily" || pageTag == "song_detail_total" || pageTag == "song_detail_collab" -> true
            // Substring checks accept any tag that contains these names, matching the checks in
            // buildPlayList's else branch.
            pageTag.contains("profile_moments") || pageTag.contains("topic_popular") || pageTag.contains("topic_latest") -> true
            pageTag.contains("profile_covers") || pageTag.contains("profile_collabs") -> true
            else -> false
        }
    }
}
