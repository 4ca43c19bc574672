/*
 * Process-wide static store for live-room gift data, filled from outside through its public
 * fields. The danmu lookups scan the gift list on first use and keep the first match in private
 * fields. Hot-gift lookups by scene are memoised in giftCache. The remaining helpers are linear
 * searches or flag checks over the same shared state. Nothing here synchronises access.
 */
package com.lorrenia.live;

import android.text.TextUtils;

import com.lorrenia.framework.utils.CollectionUtils;
import com.lorrenia.live.model.GiftBoxInfo;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.model.GiftPropsInfo;
import com.lorrenia.live.module.drawer.bean.DrawerGroupEntity;
import com.lorrenia.live.module.emoji.bean.EmojiInfoEntity;
import com.lorrenia.quasato.user.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftManager {
    public static HashMap<String, String> stringMap;
    public static List<GiftInfoModel> gifts; //礼物列表
    public static List<GiftInfoModel> secondaryGifts; //二级礼物列表
    public static List<GiftInfoModel> giftsById;
    public static List<GiftPropsInfo> props;
    public static List<DrawerGroupEntity> drawerGroups; //直播主页，抽屉列表
    /**
     * Set on the first successful lookup and never cleared here, so later changes to gifts do not
     * replace it.
     */
    private static GiftInfoModel vipDanmuGift; //VIP弹幕
    private static GiftInfoModel normalDanmuGift; //普通弹幕
    public static List<GiftBoxInfo> giftBoxes;
    public static String defaultTag = "";
    public static String defaultSource = "";
    public static List<EmojiInfoEntity> emojis;
    public static boolean loaded = false;
    /**
     * 是否允许发普通弹幕
     */
    public static boolean normalDanmuEnabled;
    public static boolean liveDanmuEnabled;

    /**
     * Scene name to hot gift; only hits are stored, so a scene with no match is rescanned on every
     * call.
     */
    public static final HashMap<String, GiftInfoModel> giftCache = new HashMap<>();

    /**
     * 获取VIP弹幕的实例
     */
    public static GiftInfoModel getVipDanmuGift() {
        // The first gift in list order that has a LIVE or KTV source and is a VIP danmu wins;
        // while nothing matches, each call repeats the scan.
        if (vipDanmuGift == null && gifts != null && gifts.size() > 0) {
            for (GiftInfoModel gift : gifts) {
                if ((gift.isSourceMatch("LIVE") || gift.isSourceMatch("KTV" /*K歌间直播*/)) && gift.isVipDanmu()) {
                    vipDanmuGift = gift;
                    break;
                }
            }
        }

        return vipDanmuGift;
    }

    public static boolean canShowVipDanmu(String source) {
        // Needs the live flag plus a source of KTV, LIVE or KTV_CHAT in any letter case; a null
        // source gives false.
        return liveDanmuEnabled && ("KTV".equalsIgnoreCase(source)
                || "LIVE".equalsIgnoreCase(source)
                || "KTV_CHAT".equalsIgnoreCase(source)
        );
    }

    public static boolean canShowNormalDanmu(String source) {
        return normalDanmuEnabled && ("KTV".equalsIgnoreCase(source)
                || "LIVE".equalsIgnoreCase(source)
                || "KTV_CHAT".equalsIgnoreCase(source)
        );
    }

    /**
     * 获取普通弹幕实例
     */
    public static GiftInfoModel getNormalDanmuGift() {
        if (normalDanmuGift == null && gifts != null && gifts.size() > 0) {
            for (GiftInfoModel gift : gifts) {
                if ((gift.isSourceMatch("LIVE") || gift.isSourceMatch("KTV")) && gift.isNormalDanmu()) {
                    normalDanmuGift = gift;
                    break;
                }
            }
        } else if (gifts == null) {//如果 gifts 为空，那么我们就预加载一下礼物列表
            com.lorrenia.live.module.gift.resource.GiftManager.getInstance().preload();
        }
        return normalDanmuGift;
    }

    public static GiftInfoModel getDanmuGift() {
        // Both lookups run before the VIP check, so the normal-danmu lookup and its preload can
        // happen even for VIP users.
        GiftInfoModel vipDanmu = getVipDanmuGift();
        GiftInfoModel normalDanmu = getNormalDanmuGift();
        // A missing current user counts as non-VIP and gets the normal danmu gift.
        boolean isVip = UserManager.INSTANCE.getCurrentUser() != null && UserManager.INSTANCE.getCurrentUser().isVip;
        return isVip ? vipDanmu : normalDanmu;
    }


    public static GiftInfoModel getGiftById(int giftId) {
        if (giftsById == null) return null;
        for (GiftInfoModel model : giftsById) {
            if (model.gift_id == giftId) {
                return model;
            }
        }
        return null;
    }

    public static GiftInfoModel getHotGiftByScene(String hotGiftScene) {
        // Returns null only when both lists are null or empty; either list alone is enough to
        // search.
        if (CollectionUtils.isNullOrEmpty(gifts) && CollectionUtils.isNullOrEmpty(secondaryGifts)) {
            return null;
        }
        if (giftCache.get(hotGiftScene) != null) {
            return giftCache.get(hotGiftScene);
        }

        // Primary gifts come before secondary ones, so a primary gift matching the scene takes
        // precedence.
        List<GiftInfoModel> models = new ArrayList<>();
        if (gifts != null) {
            models.addAll(gifts);
        }
        if (secondaryGifts != null) {
            models.addAll(secondaryGifts);
        }

        for (GiftInfoModel model : models) {
            boolean hasScene = model.hotGiftScene != null && model.hotGiftScene.contains(hotGiftScene);
            if (hasScene) {
                //判断是否有对应的hot_gift_icon,如果有，则缓存并返回
                if (!TextUtils.isEmpty(model.hotGiftIcon)) {
                    giftCache.put(hotGiftScene, model);
                    return model;
                }
            }
        }
        return null;
    }

    public static GiftBoxInfo getGiftBoxById(int boxId) {
        if (giftBoxes == null) return null;
        for (GiftBoxInfo info : giftBoxes) {
            if (info.getBoxId().intValue() == boxId) {
                return info;
            }
        }
        return null;
    }

    public static boolean containsStringMapEntry(String key, String v) {
        if (stringMap == null) return false;
        String value = stringMap.get(key);
        // Substring test on the stored value, so a key mapped to "a,b" matches v = "b"; a null map
        // or missing key gives false.
        return value != null && value.contains(v);
    }

}
