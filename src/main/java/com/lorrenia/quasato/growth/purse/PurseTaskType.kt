package com.lorrenia.quasato.growth.purse

/**
 * Kinds of task that can earn a purse reward.
 */
enum class PurseTaskType {
    /**
     * 注册
     */
    Register,

    /**
     * 自己注册
     */
    RegisterSelf,

    /**
     * 邀请几个人
     */
    InviteNumber,

    /**
     * 邀请新人任务
     */
    InviteNew,

    /**
     * 开启推送
     */
    PushOpen,

    /**
     * 任意歌曲演唱
     */
    SingOnce,

    /**
     * 观看任意视频
     */
    WatchOnce,

    /**
     * ktv房间累计停留30秒
     */
    KtvStay30S,

    /**
     * 任意帖子评论
     */
    CommentOnce,

    /**
     * 分享作品
     */
    ShareOnce,

    /**
     * 听满1分钟
     */
    Listen1Min,

    /**
     * 听满3分钟
     */
    Listen3Min,

    /**
     * 听满10分钟
     */
    Listen10Min,

    /**
     * 听满20分钟
     */
    Listen20Min,


    /**
     * 升级3级
     */
    UserLevelUp3,

    /**
     * 升级10级
     */
    UserLevelUp10,

    /**
     * 升级20级
     */
    UserLevelUp20,
}
