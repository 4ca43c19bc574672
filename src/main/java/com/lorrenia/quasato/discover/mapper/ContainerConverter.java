/*
 * Turns one DiscoverBean into the list container for its container type, with one static factory
 * per type and no state kept between calls. Banner and label containers take only the bean's list.
 * Every other factory copies the header fields containerTitle, actionText, actionUrl and callback
 * from the bean, and copies rankId, ruleTitle, ruleContent and the item list from that type's own
 * nested object. Lists are assigned by reference, so a container and its source bean hold the same
 * list object. DiscoverItemMapper and DiscoverListMapper choose the factory by containerType.
 */
package com.lorrenia.quasato.discover.mapper;

import com.lorrenia.quasato.discover.bean.DiscoverBean;
import com.lorrenia.quasato.discover.recordings.HashItemParcel;
import com.lorrenia.quasato.discover.recordings.PictureItemParcel;
import com.lorrenia.quasato.discover.recordings.RecordingList;
import com.lorrenia.quasato.discover.recordings.RecordingsCard;
import com.lorrenia.quasato.discover.recordings.RecordingsEntry;
import com.lorrenia.quasato.discover.recordings.RecordingsParcel;
import com.lorrenia.quasato.discover.recordings.UserCard;
import com.lorrenia.quasato.discover.recordings.UserDetail;
import com.lorrenia.quasato.discover.recordings.UserEntry;
import com.lorrenia.quasato.discover.recordings.UserParcel;
import com.lorrenia.quasato.general.entity.BannerList;
import com.lorrenia.quasato.general.entity.LabelGroupList;

public class ContainerConverter {
    /**
     * Copies only the banners reference and reads nothing inside it, so a null or empty list
     * passes through unchecked.
     */
    public static BannerList toBannerContainer(DiscoverBean discoverBean) {
        BannerList bannerList = new BannerList();
        bannerList.list = discoverBean.banners;
        return bannerList;
    }

    /**
     * Works like the banner case: labels is stored as it is, including null.
     */
    public static LabelGroupList toLabelContainer(DiscoverBean discoverBean) {
        LabelGroupList labelGroupList = new LabelGroupList();
        labelGroupList.list = discoverBean.labels;
        return labelGroupList;
    }

    /**
     * Reads four fields of discoverBean.hashtags, so that object must be non-null or a
     * NullPointerException is thrown. DiscoverBeanFilter keeps a HASHTAG bean only when it is set.
     * The item list is hashtags.hashtags, one level further in.
     */
    public static HashItemParcel toHashtagContainer(DiscoverBean discoverBean) {
        HashItemParcel hashItemParcel = new HashItemParcel();
        hashItemParcel.title = discoverBean.containerTitle;
        hashItemParcel.actionText = discoverBean.actionText;
        hashItemParcel.actionUrl = discoverBean.actionUrl;
        hashItemParcel.rankId = discoverBean.hashtags.rankId;
        hashItemParcel.callback = discoverBean.callback;
        hashItemParcel.ruleTitle = discoverBean.hashtags.ruleTitle;
        hashItemParcel.ruleContent = discoverBean.hashtags.ruleContent;
        hashItemParcel.list = discoverBean.hashtags.hashtags;
        return hashItemParcel;
    }

    /**
     * Follows the same header-plus-nested-object copy as the hashtag case, with popularBean as the
     * required nested object. It also stores the bean's currentProvince in extra, which no other
     * factory here sets.
     */
    public static RecordingList toPopularListContainer(DiscoverBean discoverBean) {
        RecordingList recordingList = new RecordingList();
        recordingList.title = discoverBean.containerTitle;
        recordingList.actionText = discoverBean.actionText;
        recordingList.actionUrl = discoverBean.actionUrl;
        recordingList.rankId = discoverBean.popularBean.rankId;
        recordingList.callback = discoverBean.callback;
        recordingList.ruleTitle = discoverBean.popularBean.ruleTitle;
        recordingList.ruleContent = discoverBean.popularBean.ruleContent;
        recordingList.list = discoverBean.popularBean.recordings;
        recordingList.extra = discoverBean.currentProvince;
        return recordingList;
    }

    /**
     * recordingChart supplies rankId, the rule texts and the recordings list; a null
     * recordingChart throws NullPointerException at the rankId read.
     */
    public static RecordingsEntry toWorkChartContainer(DiscoverBean discoverBean) {
        RecordingsEntry recordingsEntry = new RecordingsEntry();
        recordingsEntry.title = discoverBean.containerTitle;
        recordingsEntry.actionText = discoverBean.actionText;
        recordingsEntry.actionUrl = discoverBean.actionUrl;
        recordingsEntry.rankId = discoverBean.recordingChart.rankId;
        recordingsEntry.callback = discoverBean.callback;
        recordingsEntry.ruleTitle = discoverBean.recordingChart.ruleTitle;
        recordingsEntry.ruleContent = discoverBean.recordingChart.ruleContent;
        recordingsEntry.list = discoverBean.recordingChart.recordings;
        return recordingsEntry;
    }

    /**
     * Uses shareRecordingBean as the nested source, which must be non-null; its recordings list
     * becomes the container list.
     */
    public static RecordingsCard toShareChannelContainer(DiscoverBean discoverBean) {
        RecordingsCard recordingsCard = new RecordingsCard();
        recordingsCard.title = discoverBean.containerTitle;
        recordingsCard.actionText = discoverBean.actionText;
        recordingsCard.actionUrl = discoverBean.actionUrl;
        recordingsCard.rankId = discoverBean.shareRecordingBean.rankId;
        recordingsCard.callback = discoverBean.callback;
        recordingsCard.ruleTitle = discoverBean.shareRecordingBean.ruleTitle;
        recordingsCard.ruleContent = discoverBean.shareRecordingBean.ruleContent;
        recordingsCard.list = discoverBean.shareRecordingBean.recordings;
        return recordingsCard;
    }

    /**
     * Uses collabChart as the nested source, which must be non-null; its recordings list becomes
     * the container list.
     */
    public static RecordingsParcel toCollabChartContainer(DiscoverBean discoverBean) {
        RecordingsParcel recordingsParcel = new RecordingsParcel();
        recordingsParcel.title = discoverBean.containerTitle;
        recordingsParcel.actionText = discoverBean.actionText;
        recordingsParcel.actionUrl = discoverBean.actionUrl;
        recordingsParcel.rankId = discoverBean.collabChart.rankId;
        recordingsParcel.callback = discoverBean.callback;
        recordingsParcel.ruleTitle = discoverBean.collabChart.ruleTitle;
        recordingsParcel.ruleContent = discoverBean.collabChart.ruleContent;
        recordingsParcel.list = discoverBean.collabChart.recordings;
        return recordingsParcel;
    }

    /**
     * Besides the common fields, it puts the user chart's countryCode in extraText and countryName
     * in extraLabel, and it is the only factory that fills those two. userChart must be non-null.
     */
    public static UserDetail toUserChartContainer(DiscoverBean discoverBean) {
        UserDetail userDetail = new UserDetail();
        userDetail.title = discoverBean.containerTitle;
        userDetail.actionText = discoverBean.actionText;
        userDetail.actionUrl = discoverBean.actionUrl;
        userDetail.rankId = discoverBean.userChart.rankId;
        userDetail.callback = discoverBean.callback;
        userDetail.ruleTitle = discoverBean.userChart.ruleTitle;
        userDetail.ruleContent = discoverBean.userChart.ruleContent;
        userDetail.extraText = discoverBean.userChart.countryCode;
        userDetail.extraLabel = discoverBean.userChart.countryName;
        userDetail.list = discoverBean.userChart.users;
        return userDetail;
    }

    /**
     * starlightChart provides the users list and ranking fields and must be non-null.
     */
    public static UserCard toStarlightChartContainer(DiscoverBean discoverBean) {
        UserCard userCard = new UserCard();
        userCard.title = discoverBean.containerTitle;
        userCard.actionText = discoverBean.actionText;
        userCard.actionUrl = discoverBean.actionUrl;
        userCard.rankId = discoverBean.starlightChart.rankId;
        userCard.callback = discoverBean.callback;
        userCard.ruleTitle = discoverBean.starlightChart.ruleTitle;
        userCard.ruleContent = discoverBean.starlightChart.ruleContent;
        userCard.list = discoverBean.starlightChart.users;
        return userCard;
    }

    /**
     * Follows the same pattern, with wealthChart as the required nested object supplying the users
     * list.
     */
    public static UserEntry toWealthChartContainer(DiscoverBean discoverBean) {
        UserEntry userEntry = new UserEntry();
        userEntry.title = discoverBean.containerTitle;
        userEntry.actionText = discoverBean.actionText;
        userEntry.actionUrl = discoverBean.actionUrl;
        userEntry.rankId = discoverBean.wealthChart.rankId;
        userEntry.callback = discoverBean.callback;
        userEntry.ruleTitle = discoverBean.wealthChart.ruleTitle;
        userEntry.ruleContent = discoverBean.wealthChart.ruleContent;
        userEntry.list = discoverBean.wealthChart.users;
        return userEntry;
    }

    /**
     * Follows the same pattern, with friendChart as the required nested object supplying the users
     * list.
     */
    public static UserParcel toFriendChartContainer(DiscoverBean discoverBean) {
        UserParcel userParcel = new UserParcel();
        userParcel.title = discoverBean.containerTitle;
        userParcel.actionText = discoverBean.actionText;
        userParcel.actionUrl = discoverBean.actionUrl;
        userParcel.rankId = discoverBean.friendChart.rankId;
        userParcel.callback = discoverBean.callback;
        userParcel.ruleTitle = discoverBean.friendChart.ruleTitle;
        userParcel.ruleContent = discoverBean.friendChart.ruleContent;
        userParcel.list = discoverBean.friendChart.users;
        return userParcel;
    }

    /**
     * pictureChart must be non-null, and its pictures list, rather than a users or recordings
     * list, becomes the container list.
     */
    public static PictureItemParcel toPictureChartContainer(DiscoverBean discoverBean) {
        PictureItemParcel pictureItemParcel = new PictureItemParcel();
        pictureItemParcel.title = discoverBean.containerTitle;
        pictureItemParcel.actionText = discoverBean.actionText;
        pictureItemParcel.actionUrl = discoverBean.actionUrl;
        pictureItemParcel.rankId = discoverBean.pictureChart.rankId;
        pictureItemParcel.callback = discoverBean.callback;
        pictureItemParcel.ruleTitle = discoverBean.pictureChart.ruleTitle;
        pictureItemParcel.ruleContent = discoverBean.pictureChart.ruleContent;
        pictureItemParcel.list = discoverBean.pictureChart.pictures;
        return pictureItemParcel;
    }
}
