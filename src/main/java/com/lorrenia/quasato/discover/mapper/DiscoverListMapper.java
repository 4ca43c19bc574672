/*
 * Converts a whole list of DiscoverBean to BaseListEntity containers in one pass, using the same
 * containerType dispatch to ContainerConverter as DiscoverItemMapper. Unlike the single-item
 * mapper, it skips a type without a case instead of producing null. The result therefore holds no
 * null entries and can be shorter than the input.
 */
package com.lorrenia.quasato.discover.mapper;

import com.lorrenia.quasato.discover.bean.DiscoverBean;
import com.lorrenia.quasato.general.entity.BaseListEntity;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class DiscoverListMapper implements Function<List<DiscoverBean>, List<BaseListEntity>> {
    @Override
    public List<BaseListEntity> apply(List<DiscoverBean> discoverBeans) throws Exception {
        return convertList(discoverBeans);
    }

    /**
     * Output order follows input order. Example: [BANNER, a type with no case, LABEL] yields
     * [BannerList, LabelGroupList]. A null list, null bean or null containerType throws
     * NullPointerException, and each type's nested payload must be non-null, as DiscoverBeanFilter
     * checks.
     */
    public List<BaseListEntity> convertList(List<DiscoverBean> discoverBeans) throws Exception {
        List<BaseListEntity> containers = new ArrayList<>();
        // Each bean adds at most one container; unmatched types add nothing because the switch has
        // no default branch.
        for (DiscoverBean bean : discoverBeans) {
            switch (bean.containerType) {
                case BANNER:
                    containers.add(ContainerConverter.toBannerContainer(bean));
                    break;
                case LABEL:
                    containers.add(ContainerConverter.toLabelContainer(bean));
                    break;
                case HASHTAG:
                    containers.add(ContainerConverter.toHashtagContainer(bean));
                    break;
                case POPULAR_LIST:
                    containers.add(ContainerConverter.toPopularListContainer(bean));
                    break;
                case WORK_CHART:
                    containers.add(ContainerConverter.toWorkChartContainer(bean));
                    break;
                case SHARE_CHANNEL_LIST:
                    containers.add(ContainerConverter.toShareChannelContainer(bean));
                    break;
                case COLLAB_CHART:
                    containers.add(ContainerConverter.toCollabChartContainer(bean));
                    break;
                case USER_CHART:
                    containers.add(ContainerConverter.toUserChartContainer(bean));
                    break;
                case FRIEND_CHART:
                    containers.add(ContainerConverter.toFriendChartContainer(bean));
                    break;
                case STARLIGHT_CHART:
                    containers.add(ContainerConverter.toStarlightChartContainer(bean));
                    break;
                case WEALTH_CHART:
                    containers.add(ContainerConverter.toWealthChartContainer(bean));
                    break;
                case PIC_CHART:
                    containers.add(ContainerConverter.toPictureChartContainer(bean));
                    break;
            }
        }
        return containers;
    }
}
