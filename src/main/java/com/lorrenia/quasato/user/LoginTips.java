package com.lorrenia.quasato.user;

import com.lorrenia.framework.utils.ResourceUtils;

/**
 * 尝试登录或者注册的时候，提醒用户登录注册原因
 */

public class LoginTips {

    public static String loginTipsDefault = ResourceUtils.getString3(R.string.user_login_tips_default);
    public static String loginTipLike = ResourceUtils.getString3(R.string.user_login_tip3_like);
    public static String loginTipComment = ResourceUtils.getString3(R.string.user_login_tip3_comment);
    public static String loginTipRepost = ResourceUtils.getString3(R.string.user_login_tip3_repost);
    public static String loginTipPost = ResourceUtils.getString3(R.string.user_login_tip3_post);
    public static String loginTipPostCover = ResourceUtils.getString3(R.string.user_login_tip_post_cover_745);
    /**
     * Permission names requested at Facebook login; adding one here changes what the user is asked
     * to grant.
     */
    public static final String[] facebookPermissions = new String[]{"public_profile", "email", "user_friends", "user_birthday", "user_hometown", "user_gender"};
    /**
     * Request codes for the three login flows; they must stay distinct so a result can be told
     * apart.
     */
    public static int requestCodeFacebook = 1;
    public static int requestCodeTwitter = 2;
    public static int requestCodeGoogle = 3;

    /**
     * Re-reads every tip string; the static fields are only set at class load, so call this after
     * a locale change or they keep the old language.
     */
    public static void refreshTips() {
        loginTipsDefault = ResourceUtils.getString3(R.string.user_login_tips_default);
        loginTipLike = ResourceUtils.getString3(R.string.user_login_tip3_like);
        loginTipComment = ResourceUtils.getString3(R.string.user_login_tip3_comment);
        loginTipRepost = ResourceUtils.getString3(R.string.user_login_tip3_repost);
        loginTipPost = ResourceUtils.getString3(R.string.user_login_tip3_post);
        loginTipPostCover = ResourceUtils.getString3(R.string.user_login_tip_post_cover_745);
    }
}
