/*
 * Reduces a list of DiscoverBean to the items the converters can handle, keeping their input
 * order. An item is kept only if it is non-null, has a containerType with a case below, and
 * carries the nested payload that type's ContainerConverter factory reads. apply just delegates to
 * filterValid so the class can serve as an RxJava Function.
 */
package com.lorrenia.quasato.discover.mapper;

import com.lorrenia.quasato.discover.bean.DiscoverBean;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

public class DiscoverBeanFilter implements Function<List<DiscoverBean>, List<DiscoverBean>> {
    @Override
    public List<DiscoverBean> apply(List<DiscoverBean> discoverBeans) throws Exception {
        return filterValid(discoverBeans);
    }

    /**
     * Builds a new list and leaves the input unchanged; a null input list throws
     * NullPointerException from the loop. Example: [BANNER with an empty banners list, null, LABEL
     * with labels set] gives a one-element list holding the LABEL bean.
     */
    public List<DiscoverBean> filterValid(List<DiscoverBean> discoverBeans) throws Exception {
        List<DiscoverBean> validDiscoverBean = new ArrayList<>();
        for (DiscoverBean item : discoverBeans) {
            // Null items and null types are dropped here, because switching on a null enum value
            // would throw NullPointerException.
            if (item != null && item.containerType != null) {
                // There is no default branch, so a type without a case falls out of the switch and
                // is dropped.
                switch (item.containerType) {
                    case BANNER:
                        // BANNER is the only case that also rejects an empty list; a LABEL whose
                        // labels list is empty is still kept.
                        if (item.banners != null && !item.banners.isEmpty()) {
                            validDiscoverBean.add(item);
                        }
                        break;
                    case LABEL:
                        if (item.labels != null) {
                            validDiscoverBean.add(item);
                        }
                        break;
                    case HASHTAG:
                        if (item.hashtags != null) {
                            validDiscoverBean.add(item);
                        }
                        break;
                    case POPULAR_LIST:
                        if (item.popularBean != null) {
                            validDiscoverBean.add(item);
                        }
                        break;
                    case WORK_CHART:
                        if (item.recordingChart != null) {
                            validDiscoverBean.add(item);
                        }
                        break;
                    case SHARE_CHANNEL_LIST:
                        if (item.shareRecordingBean != null) {
                            validDiscoverBean.add(item);
                        }
                        break;
                    case COLLAB_CHART:
                        if (item.collabChart != null) {
                            validDiscoverBean.add(item);
                        }
                        break;
                    case USER_CHART:
                        if (item.userChart != null) {
                            validDiscoverBean.add(item);
                        }
                        break;
                    case FRIEND_CHART:
                        if (item.friendChart != null) {
                            validDiscoverBean.add(item);
                        }
                        break;
                    case STARLIGHT_CHART:
                        if (item.starlightChart != null) {
                            validDiscoverBean.add(item);
                        }
                        break;
                    case WEALTH_CHART:
                        if (item.wealthChart != null) {
                            validDiscoverBean.add(item);
                        }
                        break;
                    case PIC_CHART:
                        if (item.pictureChart != null) {
                            validDiscoverBean.add(item);
                        }
                        break;
                }
            }
        }
        return validDiscoverBean;
    }
}
