/*
 * Maps a single DiscoverBean to its list container by dispatching on containerType to the matching
 * ContainerConverter factory. apply delegates to convertBean so the class works as an RxJava
 * Function.
 */
package com.lorrenia.quasato.discover.mapper;

import com.lorrenia.quasato.discover.bean.DiscoverBean;
import com.lorrenia.quasato.general.entity.BaseListEntity;

import io.reactivex.functions.Function;

public class DiscoverItemMapper implements Function<DiscoverBean, BaseListEntity> {
    @Override
    public BaseListEntity apply(DiscoverBean discoverBean) throws Exception {
        return convertBean(discoverBean);
    }

    /**
     * A null discoverBean or null containerType throws NullPointerException at the switch. The
     * chosen factory also throws if that type's nested object is null, so inputs must meet the
     * same non-null checks DiscoverBeanFilter applies.
     */
    public BaseListEntity convertBean(DiscoverBean discoverBean) throws Exception {
        switch (discoverBean.containerType) {
            case BANNER:
                // Each case returns straight away, so none of them needs a break.
                return ContainerConverter.toBannerContainer(discoverBean);
            case LABEL:
                return ContainerConverter.toLabelContainer(discoverBean);
            case HASHTAG:
                return ContainerConverter.toHashtagContainer(discoverBean);
            case POPULAR_LIST:
                return ContainerConverter.toPopularListContainer(discoverBean);
            case WORK_CHART:
                return ContainerConverter.toWorkChartContainer(discoverBean);
            case SHARE_CHANNEL_LIST:
                return ContainerConverter.toShareChannelContainer(discoverBean);
            case COLLAB_CHART:
                return ContainerConverter.toCollabChartContainer(discoverBean);
            case USER_CHART:
                return ContainerConverter.toUserChartContainer(discoverBean);
            case FRIEND_CHART:
                return ContainerConverter.toFriendChartContainer(discoverBean);
            case STARLIGHT_CHART:
                return ContainerConverter.toStarlightChartContainer(discoverBean);
            case WEALTH_CHART:
                return ContainerConverter.toWealthChartContainer(discoverBean);
            case PIC_CHART:
                return ContainerConverter.toPictureChartContainer(discoverBean);
        }
        // Null is returned for any unhandled type, and RxJava's map rejects a null result, so
        // callers must ensure only handled types reach here.
        return null;
    }
}
