/*
 * Turns a user's level, noble, anchor, family and tail-light data into a list of tail-light items,
 * and stores a settings object as JSON in app-private SharedPreferences. Each static factory maps
 * one piece of data to an item, or to null when that data is absent. buildTailLights calls these
 * factories in a fixed order and appends icon items built from the TailLightEntry.
 * getFilteredTailLights feeds an AdvanceUserModel through that chain and then drops excluded
 * layout types. Callers can then sort the list by sortOrder, highest first, and cut it to a limit
 * with limitTailLights; the single instance holds only the settings cache.
 */
package com.lorrenia.quasato.general.view.taillight;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.live.module.effect.EffectManager;
import com.lorrenia.quasato.general.view.taillight.item.AnchorLevelItem;
import com.lorrenia.quasato.general.view.taillight.item.FamilyItem;
import com.lorrenia.quasato.general.view.taillight.item.FamilyRoleItem;
import com.lorrenia.quasato.general.view.taillight.item.FamilyTitleItem;
import com.lorrenia.quasato.general.view.taillight.item.IconItem;
import com.lorrenia.quasato.general.view.taillight.item.NobleItem;
import com.lorrenia.quasato.general.view.taillight.item.TailLightItem;
import com.lorrenia.quasato.general.view.taillight.item.UserLevelItem;
import com.lorrenia.quasato.general.view.taillight.item.VipItem;
import com.lorrenia.quasato.user.model.AdvanceUserModel;
import com.lorrenia.quasato.user.model.EffectModel;
import com.lorrenia.quasato.user.model.Family;
import com.lorrenia.quasato.user.model.TailLight;
import com.lorrenia.quasato.user.model.TailLightEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 尾灯数据统一管理者
 */
public class TailLightManager {

    /**
     * Filled by the first loadConfig, from preferences or from the defaults, and returned as is
     * after that; saveConfig writes only to preferences and does not change this field.
     */
    private TailLightSettings cachedConfig;


    /**
     * 按 sortOrder 降序
     */
    private static Comparator<TailLightItem> sortComparator = (o1, o2) -> compareByPriority
        (o1, o2);

    /**
     * A positive result puts o2 first, so a higher sortOrder sorts earlier. Example: o1 = 70 and
     * o2 = 90 give 20, so the 90 item comes first. Collections.sort is stable, so items with equal
     * orders keep their insertion order.
     */
    private static int compareByPriority(TailLightItem o1, TailLightItem o2) {
        return o2.getSortOrder() - o1.getSortOrder();
    }

    /**
     * 单例模式
     */
    private static TailLightManager instance;




    private TailLightManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static TailLightManager getInstance() {
        if (instance == null) {
            synchronized (TailLightManager.class) {
                if (instance == null) {
                    instance = new TailLightManager();
                }
            }
        }
        return instance;
    }

    /**
     * 保存尾灯配置
     */
    public void saveConfig(TailLightSettings config) {
        // A null config is stored as an empty string, which loadConfig reads as nothing stored and
        // replaces with the defaults.
        putPref("native_tail_light_config", config != null ? JsonUtils.toJson(config) : "");
    }

    /**
     * 加载尾灯配置（缓存机制）
     */
    public TailLightSettings loadConfig() {
        // Only the first call reads preferences; later calls get the same object, even if
        // saveConfig has written something since.
        if (cachedConfig != null) {
            return cachedConfig;
        }

        String jsonString = getPref("native_tail_light_config", "");

        // A missing key also lands here, because getPref falls back to an empty string.
        if (!TextUtils.isEmpty(jsonString)) {
            cachedConfig = JsonUtils.fromJson(jsonString, TailLightSettings.class);
        } else {
            // 返回默认配置
            cachedConfig = createDefaultConfig();
        }

        return cachedConfig;
    }

    /**
     * These fixed values are used when nothing is stored; they are cached in memory but not
     * written back to preferences.
     */
    private TailLightSettings createDefaultConfig() {
        TailLightSettings defaultConfig = new TailLightSettings();
        defaultConfig.noble = 90;
        defaultConfig.identity = 100;
        defaultConfig.vip = 70;
        defaultConfig.userLevel = 80;
        defaultConfig.anchorLevel = 60;
        defaultConfig.familySlogan = 65;
        defaultConfig.familyRole = 120;
        defaultConfig.familyTitle = 110;
        return defaultConfig;
    }

    public SharedPreferences getPrefs() {
        // putPref and getPref both go through this private preferences file named "quasato", so
        // the config key lives there.
        return App.INSTANCE.getSharedPreferences("quasato", Context.MODE_PRIVATE);
    }

    private void putPref(String key, String value) {
        // apply() updates the in-memory preferences at once and writes them to disk in the
        // background.
        getPrefs().edit().putString(key, value).apply();
    }

    public String getPref(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    /**
     * Sorts the caller's list in place, with no copy; a null list is ignored.
     */
    public static void sortByPriority(List<TailLightItem> items) {
        if (items == null) return;
        // 按照 sortOrder 从大到小排序
        Collections.sort(items, sortComparator);
    }

    public static VipItem createVipTailLight(int vipLevel) {
        return createVipTailLightWithFlag(vipLevel, false);
    }

    /**
     * A positive level always gives an item. A level of 0 or less gives an item only when
     * forceShow is set, and then the level is 0 and the item is made visible. Example: vipLevel 0
     * with forceShow false returns null, so buildTailLights adds no VIP item.
     */
    public static VipItem createVipTailLightWithFlag(int vipLevel, boolean forceShow) {
        if (vipLevel > 0) {
            VipItem vipCapsuleItem = new VipItem();
            vipCapsuleItem.setLevel(vipLevel);
            return vipCapsuleItem;
        } else if (forceShow) {
            VipItem vipCapsuleItem = new VipItem();
            vipCapsuleItem.setLevel(0);
            vipCapsuleItem.setVisible(true);
            return vipCapsuleItem;
        }
        return null;
    }

    /**
     * A null or empty URL gives no noble item, which is also how getNobleImage's empty result for
     * hidden nobles ends up with no item.
     */
    public static NobleItem createTextTailLight(String nobleImageUrl) {
        if (TextUtils.isEmpty(nobleImageUrl)) return null;
        NobleItem noble = new NobleItem();
        noble.setImageUrl(nobleImageUrl);
        return noble;
    }

    /**
     * Levels of 0 or less give no item.
     */
    public static UserLevelItem createUserLevelTailLight(int level) {
        if (level <= 0) return null;
        UserLevelItem userLevelItem = new UserLevelItem();
        userLevelItem.setLevel(level);
        return userLevelItem;
    }

    /**
     * Builds the anchor-level item from its icon URL; a null or empty URL gives no item.
     */
    public static AnchorLevelItem createCustomTailLight(String anchorIconUrl) {
        if (TextUtils.isEmpty(anchorIconUrl)) return null;
        AnchorLevelItem anchorLevelItem = new AnchorLevelItem();
        anchorLevelItem.setImageUrl(anchorIconUrl);
        return anchorLevelItem;
    }

    /**
     * 转换家族尾灯
     */
    public static FamilyItem createFamilyTailLight(Family family) {
        // Needs both a slogan and a background; if either is empty, no family item is built.
        if (family != null && !TextUtils.isEmpty(family.slogan) && !TextUtils.isEmpty(family.background)) {
            FamilyItem familyItem = new FamilyItem();
            familyItem.bindFamily(family);
            return familyItem;
        }
        return null;
    }

    /**
     * 家族角色尾灯
     */
    public static FamilyRoleItem createFamilyRoleTailLight(Family family) {
        // A missing family, a missing role or a role with an empty name returns null before the
        // role type is checked.
        if (family == null || family.userFamilyRole == null) return null;
        if (TextUtils.isEmpty(family.userFamilyRole.getName())) return null;
        // 只处理这三种角色类型，其余返回 null
        if (family.userFamilyRole.getType() == 10 || family.userFamilyRole.getType() == 20 || family.userFamilyRole.getType() == 30) {
            return new FamilyRoleItem(family.userFamilyRole.getName());
        }
        return null;
    }

    /**
     * 家族头衔尾灯
     */
    public static FamilyTitleItem createFamilyTitleTailLight(Family family) {
        // The title item carries only the title name; a missing family, a missing title or an
        // empty name gives null.
        if (family == null || family.userFamilyTitle == null) return null;
        if (TextUtils.isEmpty(family.userFamilyTitle.getTitleName())) return null;
        return new FamilyTitleItem(family.userFamilyTitle.getTitleName());
    }


    /**
     * Each non-null TailLight becomes an IconItem. Its icon and background are the entry's prefix
     * joined to the relative path by plain string concatenation, its weight becomes sortOrder and
     * its type becomes layoutType. A null entry or list returns null, and null elements are
     * skipped.
     */
    private static List<IconItem> createTailLightList(TailLightEntry entry) {
        if (entry == null || entry.tailLightLists == null) return null;
        List<IconItem> livePicAndTextCapsuleItems = new ArrayList<>(entry.tailLightLists.size());
        for (TailLight tailLight : entry.tailLightLists) {
            if (tailLight == null) continue;
            IconItem liveTopItem = new IconItem();
            liveTopItem.setIcon(entry.imgUrlPrefix + tailLight.icon);
            liveTopItem.setSortOrder(tailLight.weight);
            liveTopItem.setLayoutType(tailLight.type);
            liveTopItem.setSlogan(tailLight.content);
            liveTopItem.setBackground(entry.imgUrlPrefix + tailLight.background);
            livePicAndTextCapsuleItems.add(liveTopItem);
        }
        return livePicAndTextCapsuleItems;
    }

    /**
     * 创建所有尾灯项 数据转换
     *
     * @param vipLevel      VIP等级
     * @param userLevel     用户等级
     * @param nobleImageUrl 贵族图片URL
     * @param anchorIconUrl 主播等级图标URL
     * @param family        家族信息
     * @return 尾灯项列表
     */
    public static List<TailLightItem> buildTailLights(
        int vipLevel,
        int userLevel,
        String nobleImageUrl,
        String anchorIconUrl,
        Family family,
        TailLightEntry tailLightEntry) {

        // Items are added in a fixed order: noble, VIP, user level, anchor level, family, family
        // role, family title, then icon items. Nothing is sorted here.
        List<TailLightItem> items = new ArrayList<>();

        // An exception ends building early, and the items added before it are still returned.
        try {
            // 添加贵族尾灯
            NobleItem nobleItem = createTextTailLight(nobleImageUrl);
            if (nobleItem != null) {
                items.add(nobleItem);
            }

            // 添加VIP尾灯
            VipItem vipItem = createVipTailLight(vipLevel);
            if (vipItem != null) {
                items.add(vipItem);
            }

            // 添加用户等级尾灯
            UserLevelItem userLevelItem = createUserLevelTailLight(userLevel);
            if (userLevelItem != null) {
                items.add(userLevelItem);
            }

            // 添加主播等级尾灯
            AnchorLevelItem anchorLevelItem = createCustomTailLight(anchorIconUrl);
            if (anchorLevelItem != null) {
                items.add(anchorLevelItem);
            }

            // 添加家族相关尾灯
            FamilyItem capsuleItem = createFamilyTailLight(family);
            if (capsuleItem != null) {
                items.add(capsuleItem);
            }
            FamilyRoleItem familyRoleItem = createFamilyRoleTailLight(family);
            if (familyRoleItem != null) {
                items.add(familyRoleItem);
            }
            FamilyTitleItem familyTitleItem = createFamilyTitleTailLight(family);
            if (familyTitleItem != null) {
                items.add(familyTitleItem);
            }
            List<IconItem> iconItems = createTailLightList(tailLightEntry);
            if (iconItems != null) {
                items.addAll(iconItems);
            }
        } catch (Exception e) {

        }
        return items;
    }

    /**
     * 通过用户资料获取尾灯项列表
     */
    public static List<TailLightItem> getTailLights(AdvanceUserModel userModel) {
        return getFilteredTailLights(userModel);
    }

    /**
     * A null model returns null. When no excluded types are passed, removeExcludedTypes returns at
     * once, so getTailLights gets the full list.
     */
    public static List<TailLightItem> getFilteredTailLights(AdvanceUserModel userModel, int... excludedTypes) {
        if (userModel == null) {
            return null;
        }

        List<TailLightItem> items = buildTailLights(
            userModel.vipLevel,
            userModel.userLevel,
            getNobleImage(userModel),
            getAnchorLevelIcon(userModel),
            userModel.family,
            userModel.tailLightEntry);
        removeExcludedTypes(items, excludedTypes);

        return items;
    }

    /**
     * 获取贵族图片URL
     */
    private static String getNobleImage(AdvanceUserModel userModel) {
        // A hidden or non-noble user gets an empty string, and createTextTailLight treats that
        // like null. When the stored image is empty but a noble id is set, the image from
        // EffectManager's matching effect is used. In this branch nobleUserModel is dereferenced,
        // so it must be set whenever isNoble and isNobleVisiable are both true.
        if (userModel.isNoble && userModel.isNobleVisiable) {
            if (TextUtils.isEmpty(userModel.nobleUserModel.nobleImage) && !TextUtils.isEmpty(userModel.nobleUserModel
                .nobleId)) {
                EffectModel nobleEffect = EffectManager.getInstance().getNobleById(
                    userModel.nobleUserModel.nobleId);
                if (nobleEffect != null && !TextUtils.isEmpty(nobleEffect.img)) {
                    return nobleEffect.img;
                }
            }

            if(!TextUtils.isEmpty(userModel.nobleUserModel
                .nobleImage)){
                return userModel.nobleUserModel.nobleImage;
            }
            return null;
        }
        return "";
    }

    /**
     * 获取主播等级图标URL
     */
    private static String getAnchorLevelIcon(AdvanceUserModel userModel) {
        // The icon URL is returned only when anchor levels are switched on; it may still be empty,
        // and then no anchor item is built.
        if (userModel.anchorLevelModel != null && userModel.anchorLevelModel.isOpenAnchorLevel) {
            return userModel.anchorLevelModel.levelIconUrl;
        }
        return null;
    }

    /**
     * 限制最大展示条数，多余的按照 sortOrder 降序（优先级高的靠前），默认取前面 limit 条
     */
    public static List<TailLightItem> limitTailLights(List<TailLightItem> data, int
        limit) {
        // A list that already fits is returned unsorted. Otherwise it is sorted in place and a
        // subList view is returned, which shares storage with data. Example: 5 items with limit 3
        // gives the three highest sortOrders. A negative limit makes subList throw.
        if (data == null) return null;
        if (data.size() <= limit) return data;
        sortByPriority(data);
        return data.subList(0, limit);
    }

    /**
     * The iterator's remove deletes items while looping without a ConcurrentModificationException.
     * Null items are kept, and the list must support removal. Example: types {2, 5} remove every
     * item whose layout type is 2 or 5.
     */
    public static void removeExcludedTypes(List<TailLightItem> items, int... layoutType) {
        if (items == null || items.isEmpty() || layoutType == null || layoutType.length == 0) {
            return;
        }
        for (Iterator<TailLightItem> iterator = items.iterator(); iterator.hasNext();) {
            TailLightItem item = iterator.next();
            if(item == null) continue;
            boolean shouldRemove = false;
            for (int layout : layoutType) {
                if(item.getLayoutType() == layout){
                    shouldRemove = true;
                    break;
                }
            }
            if(shouldRemove){
                iterator.remove();
            }
        }
    }

    /**
     * 根据类型查找第一个尾灯项
     */
    public static TailLightItem findTailLightByType(List<TailLightItem> items, int type) {
        // Returns the first match in list order, so after sortByPriority it is the match with the
        // highest sortOrder; null items are skipped.
        if (items == null || items.isEmpty()) return null;

        for (TailLightItem item : items) {
            if (item != null && item.getLayoutType() == type) {
                return item;
            }
        }
        return null;
    }

}
