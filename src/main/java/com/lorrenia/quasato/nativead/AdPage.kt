package com.lorrenia.quasato.nativead

enum class AdPage (val key: String) {
    /**
     * %s is a format placeholder to be filled before this key is used.
     */
    SING_PAGE("sing_%s"),//唱歌tab
    SONG_DETAIL_PAGE("song_detail") ,//歌曲详情页
    PLAY_DETAIL_PAGE("play_detail") ,//play详情页
    SEARCH_SONGS_PAGE("search_result_songs"),//搜索歌曲
    CHAT_PAGE("message_chatlist"),//聊天列表
    RECORD_EXIT_PAGE("record_exit"),//录歌退出页
    RECORDING_FINISH_PAGE("recording_finish"),//录制完成页
    NOTIFICATION_COMMENT_PAGE("notification_comment"),//评论页
    NOTIFICATION_MENTION_PAGE("notification_mention"),//提到
    NOTIFICATION_SYSTEM_PAGE("notification_system"),//系统
    NOTIFICATION_GIFT_PAGE("notification_gift"),//礼物
    NOTIFICATION_FOLLOWING_PAGE("notification_following"),//关注通知配置
    FOLLOWERS_PAGE("followers"),//关注页-粉丝tab
    FOLLOWING_PAGE("following"),//关注页-关注中tab
    SEARCH_ALL_PAGE("search_result_all"),//全局搜索结果页
    /**
     * Each key is the string a page is bound by in bindPage to find its ad config.
     */
    SEARCH_PAGE("search"),//搜索页
}
