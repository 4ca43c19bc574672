/*
 * Builds and orders the GiftInfoModel lists shown in the gift panel. filterGifts picks store gifts
 * for a scene and may put a lucky coins entry first, and filterFreeGifts drops free gifts the
 * backpack does not hold. buildBackpackGifts merges backpack gifts, props and debris from a
 * GiftBackpackResponse, and sortByPage orders a list by per-page weight. The backpack builders
 * read the static catalogs GiftManager.giftsById and GiftManager.props. Each input list is copied
 * into a CopyOnWriteArrayList and the loop walks that copy.
 */
package com.lorrenia.live.gift;

import android.text.TextUtils;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.live.GiftManager;
import com.lorrenia.live.model.GiftBoxInfo;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.model.GiftPropsInfo;
import com.lorrenia.live.model.response.GiftBackpackResponse;
import com.lorrenia.live.module.gift.GiftType;
import com.lorrenia.live.module.gift.callback.GiftFilter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GiftListUtils {

    /**
     * Single-method test that filter uses to decide whether an element is kept.
     */
    public interface Predicate<T> {
        boolean test(T t);
    }

    /**
     * 过滤
     *
     * @param list      要过滤到数据
     * @param predicate 过滤提供器
     * @param <T>       数据
     * @return 通过过滤器到结果
     */
    public static <T> List<T> filter(List<T> list, Predicate<T> predicate) {
        // Keeps the input order and always returns a new list; trimToSize drops its unused
        // capacity.
        ArrayList<T> result = new ArrayList<>();
        for (T t : list) {
            if (predicate.test(t)) {
                result.add(t);
            }
        }
        result.trimToSize();
        return result;
    }

    /**
     * 过滤礼物
     *
     * @param source       要过滤的礼物
     * @param giftScene    礼物现场
     * @param giftTabScene 礼物tab显示的场景
     * @param filter       额外的过滤器过滤
     * @return 过滤之后的礼物列表
     */
    public static List<GiftInfoModel> filterGifts(List<GiftInfoModel> source, String giftScene, String giftTabScene, GiftFilter filter) {
        // The lucky coins entry is added before the null check, so a null source still yields a
        // list holding just that entry when the tab scene allows it.
        List<GiftInfoModel> result = new ArrayList<>();
        //lucky coins
        if (GiftManager.canShowNormalDanmu(giftTabScene)) {
            result.add(createLuckyCoinsGift());
        }
        if (source == null) {
            return result;
        }
        CopyOnWriteArrayList<GiftInfoModel> list = new CopyOnWriteArrayList<>(source);
        for (GiftInfoModel model : list) {
            // Silver gifts are dropped in the starm flavor, and only normal or full-screen gifts
            // go on to scene matching.
            if (AppConfig.INSTANCE.isStarmFlavor() && model.isSilverGift()) {
                continue;
            }
            if(!model.isNormalGift() && !model.isFullScreenGift()) {
                continue;
            }
            //extra filter
            final boolean filtered = filter != null && filter.needFilter(model);
            // A non-empty giftScene switches matching to the activity source; otherwise the tab
            // scene decides. In both cases a gift the extra filter flags is left out.
            if (!TextUtils.isEmpty(giftScene)) {
                if (model.isActivitySource(giftScene) && !filtered) {
                    result.add(model);
                }
            } else {
                if (model.isSourceMatch(giftTabScene) && !filtered) {
                    result.add(model);
                }
            }
        }
        return result;
    }

    /**
     * 过滤可用的免费礼物
     *
     * @param source         现在加载到列表
     * @param backpackResult 背包数据
     * @return 过滤之后可用的列表
     */
    public synchronized static List<GiftInfoModel> filterFreeGifts(List<GiftInfoModel> source, GiftBackpackResponse backpackResult) {
        //没有免费礼物, 直接返回加载的礼物
        if (backpackResult == null || backpackResult.getFree_gifts() == null || backpackResult.getFree_gifts().isEmpty() || source == null || source.isEmpty()) {
            return source;
        }
        // When there is nothing to filter, the early return above hands back the same source list.
        // Otherwise non-free gifts pass, and a free gift passes only if its id is in free_gifts;
        // its gift_num is then overwritten, on the model object from source, with the backpack
        // count. For example, source [A normal, B free id 5, C free id 7] with free_gifts [id 5,
        // num 3] gives [A, B with gift_num 3]. The method is synchronized on the class, so two
        // calls never run at once.
        List<GiftBackpackResponse.BaggageGiftBean> freeGifts = backpackResult.getFree_gifts();
        List<GiftInfoModel> result = new ArrayList<>();
        CopyOnWriteArrayList<GiftInfoModel> giftInfoModels = new CopyOnWriteArrayList<>(source);
        for (GiftInfoModel giftInfoModel : giftInfoModels) {
            if (!giftInfoModel.isFreeGift()) {
                result.add(giftInfoModel);
            } else {
                boolean exist = false;
                for (GiftBackpackResponse.BaggageGiftBean freeGiftBean : freeGifts) {
                    if (giftInfoModel.gift_id == freeGiftBean.getGift_id()) {
                        giftInfoModel.gift_num = freeGiftBean.getGift_num();
                        exist = true;
                        break;
                    }
                }
                if (exist) {
                    result.add(giftInfoModel);
                }
            }
        }
        return result;
    }


    /**
     * 把背包礼物整合到同一个列表里面
     *
     * @param backpackResult 背包返回
     * @return 背包礼物列表
     */
    public static List<GiftInfoModel> buildBackpackGifts(GiftBackpackResponse backpackResult) {
        // Other gifts and props are sorted together with GiftInfoModel.compareTo; debris are then
        // sorted on their own and appended, so they always come after the rest. A null response
        // gives an empty list.
        List<GiftInfoModel> result = new ArrayList<>();
        if (backpackResult != null) {
            result.addAll(buildOtherGifts(backpackResult)); // 普通礼物
            result.addAll(buildPropsGifts(backpackResult)); // 道具
            Collections.sort(result, new Comparator<GiftInfoModel>() {
                @Override
                public int compare(GiftInfoModel lhs, GiftInfoModel rhs) {
                    return lhs.compareTo(rhs);
                }
            });

            List<GiftInfoModel> debrisGifts = buildDebrisGifts(backpackResult);//碎片
            if (!CollectionUtils2.isNullOrEmpty(debrisGifts)) {
                Collections.sort(debrisGifts, new Comparator<GiftInfoModel>() {
                    @Override
                    public int compare(GiftInfoModel lhs, GiftInfoModel rhs) {
                        return lhs.compareTo(rhs);
                    }
                });

                result.addAll(debrisGifts);
            }
        }
        return result;
    }

    /**
     * Turns each debris entry into a GiftInfoModel of type DEBRIS, carrying its id, count, end and
     * remaining time, name, merge number and icon.
     */
    private static List<GiftInfoModel> buildDebrisGifts(final GiftBackpackResponse backpackResult) {
        List<GiftInfoModel> result = new ArrayList<>();
        if (backpackResult != null && !backpackResult.getUser_debris().isEmpty()) {
            final CopyOnWriteArrayList<GiftBackpackResponse.DebrisBean> list = new CopyOnWriteArrayList<>(backpackResult.getUser_debris());
            for (GiftBackpackResponse.DebrisBean bean : list) {
                final GiftInfoModel giftInfoModel = new GiftInfoModel();
                giftInfoModel.gift_id = bean.debris_id;
                giftInfoModel.gift_num = bean.num;
                giftInfoModel.expire_time = bean.debris_end_time;
                giftInfoModel.remaining_time = bean.remaining_time;
                giftInfoModel.name = bean.debris_name;
                giftInfoModel.type = GiftType.DEBRIS.value;
                giftInfoModel.setDebrisMergeNumber(bean.debris_num);
                giftInfoModel.setIconUrl(bean.debris_icon);
                result.add(giftInfoModel);
            }
        }
        return result;
    }

    private static List<GiftInfoModel> buildPropsGifts(final GiftBackpackResponse backpackResult) {
        List<GiftInfoModel> result = new ArrayList<>();
        // Without the props catalog in GiftManager, no props are shown.
        if (GiftManager.props == null) {
            return result;
        }

        final CopyOnWriteArrayList<GiftBackpackResponse.BaggageBackpackBean> list = new CopyOnWriteArrayList<>(backpackResult.getUser_backpack());
        // Each backpack entry is checked against every catalog entry with the same props id; there
        // is no break, so each match adds its own model. Name, type and images come from the
        // catalog; counts, times and ids come from the backpack.
        for (GiftBackpackResponse.BaggageBackpackBean bean : list) {
            for (GiftPropsInfo info : GiftManager.props) {
                if (info.getProps_id() == bean.getProps_id()) {
                    final GiftInfoModel giftInfoModel = new GiftInfoModel();
                    giftInfoModel.gift_id = bean.getProps_id();
                    giftInfoModel.gift_num = bean.getProps_num();
                    giftInfoModel.expire_time = bean.getExpire_time();
                    giftInfoModel.remaining_time = bean.getRemaining_time();
                    giftInfoModel.name = info.getProps_name();
                    giftInfoModel.type = info.getProps_type();
                    giftInfoModel.setImg_bag(info.getFull_bag());
                    giftInfoModel.setIconUrl(info.getFull_icon());
                    giftInfoModel.setPlayImageUrl(info.getFull_icon());
                    giftInfoModel.setDownloadUrl(info.getFull_bag());
                    giftInfoModel.setPropsFormat(info.getProps_value_format());
                    giftInfoModel.setIds(bean.getIds());
                    result.add(giftInfoModel);
                }
            }
        }
        return result;
    }

    /**
     * 幸运币入口
     *
     * @return 幸运币礼物
     */
    public static GiftInfoModel createLuckyCoinsGift() {
        // A bare model marked LUCKY_COINS with a fixed id; it carries no price, name or icon of
        // its own.
        GiftInfoModel model = new GiftInfoModel();
        //在总列表里面显示的是幸运币
        model.type = GiftType.LUCKY_COINS.value;
        model.gift_id = 100001;
        return model;
    }

    /**
     * 把背包里面到礼物组装到总列表里面
     *
     * @param backpackResult backpack content
     * @return gift list
     */
    private static List<GiftInfoModel> buildOtherGifts(GiftBackpackResponse backpackResult) {
        List<GiftInfoModel> result = new ArrayList<>();
        // Without the gift catalog, no backpack gifts are shown.
        if (GiftManager.giftsById == null) {
            return result;
        }

        final CopyOnWriteArrayList<GiftBackpackResponse.BaggageGiftBean> list = new CopyOnWriteArrayList<>(backpackResult.getOther_gifts());
        for (GiftBackpackResponse.BaggageGiftBean bean : list) {
            for (GiftInfoModel giftInfoModel : GiftManager.giftsById) {
                // Only catalog gifts with a positive backpack count are used. Backpack count,
                // times, name and ids are set on a clone of the first matching catalog entry
                // rather than on the entry itself. A clone that comes back null skips the gift but
                // still ends the search.
                if (giftInfoModel.gift_id == bean.getGift_id() && bean.getGift_num() > 0) {
                    GiftInfoModel gift = giftInfoModel.clone();
                    if (gift != null) {
                        gift.gift_num = bean.getGift_num();
                        gift.expire_time = bean.getExpire_time();
                        gift.remaining_time = bean.getRemaining_time();
                        gift.giftName = bean.getGift_name();
                        gift.setIds(bean.getIds());
                        result.add(gift);
                    }
                    break;
                }
            }
        }
        return result;

    }

    /**
     * 把礼盒展示需要的礼物转换成对应的数据，供礼物界面显示
     *
     * @param boxGifts config的列表数据
     * @return 礼物列表
     */
    public static List<GiftInfoModel> convertBoxGifts(List<GiftBoxInfo> boxGifts) {
        // Maps each box to a model with the box id as gift_id and the box price in gold; all other
        // fields keep their defaults.
        List<GiftInfoModel> result = new ArrayList<>();
        CopyOnWriteArrayList<GiftBoxInfo> copyOnWriteArrayList = new CopyOnWriteArrayList<>(boxGifts);
        for (GiftBoxInfo item : copyOnWriteArrayList) {
            GiftInfoModel model = new GiftInfoModel();
            model.gift_id = item.getBoxId();
            model.name = item.getName();
            model.setIconUrl(item.getIconUrl());
            model.setDownloadUrl(item.getDownloadUrl());
            model.gold = item.getPrice();
            result.add(model);
        }
        return result;
    }

    /**
     * 根据给定的值，对礼物列表排序
     *
     * @param page   bias标记
     * @param source 需要排序的列表
     * @return 排序之后的列表
     */
    public static List<GiftInfoModel> sortByPage(final String page, List<GiftInfoModel> source) {
        // Sorts the given list in place by ascending weight for page and returns the same list;
        // null or empty input comes back unchanged. For example, weights 3 and 1 put the weight-1
        // gift first.
        if (CollectionUtils2.isNullOrEmpty(source)) {
            return source;
        }
        Collections.sort(source, new Comparator<GiftInfoModel>() {
            @Override
            public int compare(GiftInfoModel lhs, GiftInfoModel rhs) {
                // Entries without a sort limit, such as the lucky coins entry that filterGifts puts
                // first, are placed before those that have one.
                if (lhs.sortLimit == null || rhs.sortLimit == null) {
                    if (lhs.sortLimit == rhs.sortLimit) {
                        return 0;
                    }
                    return lhs.sortLimit == null ? -1 : 1;
                }
                return lhs.sortLimit.getWeightByPage(page) - rhs.sortLimit.getWeightByPage(page);
            }
        });
        return source;
    }


}
