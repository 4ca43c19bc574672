/*
 * Models one item of the trend feed as a single wide bean: Gson fills whichever payload fields the
 * JSON carries, and the rest stay at their defaults. getRecordings joins the flat
 * recording-related fields into a cached Recordings object. Most members are parcelled natively in
 * a fixed order that the Parcel constructor must mirror exactly. Three members travel as JSON
 * strings at the end of the parcel. Nested items in itemHashtags are parcelled recursively through
 * this class's own CREATOR.
 */
package com.lorrenia.quasato.trend.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.lorrenia.framework.utils.Gsons;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.lorrenia.quasato.bean.LibraryKTVBean;
import com.lorrenia.quasato.bean.LibraryLiveBean;
import com.lorrenia.quasato.discover.bean.PictureChart;
import com.lorrenia.quasato.discover.bean.UserChartBean;
import com.lorrenia.quasato.discover.bean.WorkChartBean;
import com.lorrenia.quasato.familyinterface.bean.FamilyRecommendUser;
import com.lorrenia.quasato.general.bean.BannerBean;
import com.lorrenia.quasato.general.bean.ContestBean;
import com.lorrenia.quasato.general.bean.PictureModel;
import com.lorrenia.quasato.general.bean.RecordingBean;
import com.lorrenia.quasato.general.bean.RecordingRankTagBean;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.general.bean.SongBean;
import com.lorrenia.quasato.general.bean.TopicCardBean;
import com.lorrenia.quasato.general.bean.TopicModel;
import com.lorrenia.quasato.general.bean.tweet.TweetBean;
import com.lorrenia.quasato.sing.bean.FLPInfo;
import com.lorrenia.quasato.trend.adapter2.TrendItemEntry;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class TrendResponseItemModel implements Parcelable {
    /**
     * Container type values. Several reuse a payload field's JSON key, e.g. TYPE_LIVE_PARTY is
     * "live_party", the key of livePartyList, while others, such as TYPE_HOME, have no matching
     * field in this class.
     */
    public static final String TYPE_TWEET = "sm";
    public static final String TYPE_TWEET_SOCIAL = "sm_social";
    public static final String TYPE_HOME = "home_entry";
    public static final String TYPE_GUIDE_CARD = "guide_card";
    public static final String TYPE_FOLLOW_CLICK_MORE = "follow_click_more";
    public static final String TYPE_RECOMMEND_FRIENDS = "recommended_friend_list";
    public static final String TYPE_RECOMMEND_USERS = "recommended_users";
    public static final String TYPE_HOT_TOPIC_LIST = "hot_topics";
    public static final String TYPE_LIVE = "live";
    public static final String TYPE_LIVE_PARTY = "live_party";
    public static final String TYPE_BANNER = "banner_list";
    public static final String TYPE_PARTY = "party";
    public static final String TYPE_RECORDING_CHART = "recording_chart";
    public static final String TYPE_USER_CHART = "user_starlight_chart";
    public static final String TYPE_IMAGE_LIST = "image_list";
    public static final String TYPE_LIVE_LIST = "live_list";
    public static final String TYPE_KTV_LIST = "ktv_list";
    public static final String TYPE_EXPLORE_RECORD_ENTRANCE = "record_entrance_guide";
    public static final String TYPE_HASHTAG_SUMMARY = "topic_square";
    public static final String TYPE_MOMENT_TOPIC_CARD = "moment_topic_card";
    public static final String TYPE_FAMILY = "family";
    public static final String TYPE_FAMILY_RECOMMENDED_USERS = "recommended_family_users";
    public static final String TYPE_CONNECT = "connect";
    public static final String TYPE_TREND_SPLIT_LINE = "follow_split_line";
    public static final String TYPE_NO_CONTENT = "no_follow_feed";
    @SerializedName("items_connect")
    public List<TrendConnect> itemConnectList;
    /**
     * Same type as this class, so an item can nest further items; the parcel code reads them back
     * through this same constructor.
     */
    @SerializedName("sm_items")
    public List<TrendResponseItemModel> itemHashtags;

    @SerializedName("item_entry")
    public TrendItemEntry itemEntry;

    @SerializedName("callback")
    public String callback;
    @SerializedName("link")
    public String link;
    @SerializedName("container_type")
    public String containerType;
    @SerializedName("container_id")
    public String containerId;

    @SerializedName("sm")
    public TweetBean tweetBean;

    @SerializedName("guide_card")
    public TrendGuideType guideCard;
    @SerializedName("user_shared")
    public TrendUserShared userShared;
    @SerializedName("for_you")
    public String forYou;
    /**
     * Boxed so that an absent key stays null, distinct from false; the parcel keeps all three
     * states in one byte.
     */
    @SerializedName("recommend")
    public Boolean recommend;
    @SerializedName("symbol")
    public TweetSymbol tweetSymbol;
    @SerializedName("topic")
    public TopicModel topicModel;
    @SerializedName("container_sub_type")
    public String recommendSource;

    @SerializedName("sm_social")
    public TweetBeanSocial tweetBeanSocial;

    /**
     * It has no JSON key, starts false and is carried through parcels, as is isClicked below.
     */
    public boolean isShowed;

    public boolean isClicked;

    @SerializedName("recording")
    public RecordingBean recording;
    @SerializedName("user")
    public UserModel user;
    public SongBean song;
    public UserModel shared_by;
    public UserModel user_invite;
    public ContestBean contest;

    public Recordings.StarBean star;
    public Recordings.UsherBean usher;
    /**
     * A primitive that defaults to 0; getRecordings copies its value, not a reference, into the
     * cached Recordings.
     */
    public int singSongRank = 0;
    @SerializedName("tag_list")
    public List<RecordingRankTagBean> rankTags = new ArrayList<>();
    @SerializedName("rank_tag_info")
    public RecordingRankTagBean rankTagInfo = null;
    @SerializedName("icon_type")
    public int tagType = 0;

    //================================ Recommend Friend List Entry=========================
    @SerializedName("container_title")
    public String recommendTitle;
    /**
     * Together with recommendTitle above and the two action fields below, these four container
     * strings are parcelled back to back in declaration order.
     */
    @SerializedName("container_desc")
    public String recommendDesc;
    @SerializedName("action_url")
    public String recommendActionUrl;
    @SerializedName("action_text")
    public String recommendActionText;
    //================================ Recommend Friend List Entry =========================

    //================================ Recommend Users =========================
    @SerializedName("ctg_card")
    public ArrayList<FamilyRecommendUser> recommendFamilyUserList;
    /**
     * Its key equals TYPE_RECOMMEND_FRIENDS; each element is parcelled with
     * TrendRecommendItem.CREATOR.
     */
    @SerializedName("recommended_friend_list")
    public List<TrendRecommendItem> recommendList;
    //================================ Recommend Users =========================

    //================================ Hot Topic List =========================
    @SerializedName("items")
    public List<TopicModel> hotTopicList;
    //================================ Hot Topic List =========================

    //================================ live_party =========================
    @SerializedName("live_party")
    public List<LivePartyItem> livePartyList;
    //================================ live_party =========================

    //================================ picture model =========================
    @SerializedName("image")
    public PictureModel pictureModel;
    //================================ picture model =========================

    //================================ live model =========================
    @SerializedName("live_list")
    public LibraryLiveBean liveModel;
    //================================ live model =========================

    //================================ ktv model =========================
    @SerializedName("ktv_list")
    public LibraryKTVBean ktvModel;
    //================================ ktv model =========================

    //=======================================Banner===================================
    @SerializedName("banner_list")
    public List<BannerBean> bannerList;
    //=======================================Banner===================================

    //=======================================Chart===================================

    @SerializedName("image_list")
    public PictureChart pictureChart;
    @SerializedName("recording_chart")
    public WorkChartBean recordingChart;
    @SerializedName("user_starlight_chart")
    public UserChartBean userChart;

    @SerializedName("card_entry")
    public FLPInfo fplInfo;

    @SerializedName("topic_card")
    public ArrayList<TopicCardBean> topicBannerList;
    //=======================================Chart===================================

    private transient Recordings mAssembleRecordings = null;
    @SerializedName("comments")
    public List<TrendTweetComment> comments;

    /**
     * Builds the Recordings on the first call and returns that same instance afterwards. Fields
     * are assigned by reference, so edits inside those objects show through. Reassigning a field
     * such as recording after the first call is not reflected in the cached object.
     */
    public Recordings getRecordings() {
        if (mAssembleRecordings == null) {
            Recordings r = new Recordings();
            r.recording = recording;
            r.user = user;
            r.song = song;
            r.shared_by = shared_by;
            r.user_invite = user_invite;
            r.contest = contest;
            r.star = star;
            r.usher = usher;
            r.singSongRank = singSongRank;
            // The same list object is shared, not copied, so adding a tag through either reference
            // changes both.
            r.rankTags = rankTags;
            r.rankTagInfo = rankTagInfo;
            mAssembleRecordings = r;
        }
        return mAssembleRecordings;
    }

    public TrendResponseItemModel() {
    }

    /**
     * Reads every member in exactly the order writeToParcel writes it; inserting, removing or
     * reordering a member on one side shifts every later read.
     */
    protected TrendResponseItemModel(Parcel in) {
        containerType = in.readString();
        containerId = in.readString();
        // Each nested Parcelable is read with its own class's loader so its Creator can be found;
        // a null that was written comes back as null.
        recording = in.readParcelable(RecordingBean.class.getClassLoader());
        user = in.readParcelable(UserModel.class.getClassLoader());
        song = in.readParcelable(SongBean.class.getClassLoader());
        shared_by = in.readParcelable(UserModel.class.getClassLoader());
        user_invite = in.readParcelable(UserModel.class.getClassLoader());
        contest = in.readParcelable(ContestBean.class.getClassLoader());
        star = in.readParcelable(Recordings.StarBean.class.getClassLoader());
        usher = in.readParcelable(Recordings.UsherBean.class.getClassLoader());
        singSongRank = in.readInt();
        rankTags = in.createTypedArrayList(RecordingRankTagBean.CREATOR);
        rankTagInfo = in.readParcelable(RecordingRankTagBean.class.getClassLoader());
        guideCard = in.readParcelable(TrendGuideType.class.getClassLoader());
        userShared = in.readParcelable(TrendUserShared.class.getClassLoader());
        recommendTitle = in.readString();
        recommendDesc = in.readString();
        recommendActionUrl = in.readString();
        recommendActionText = in.readString();
        recommendList = in.createTypedArrayList(TrendRecommendItem.CREATOR);
        hotTopicList = in.createTypedArrayList(TopicModel.CREATOR);
        livePartyList = in.createTypedArrayList(LivePartyItem.CREATOR);
        pictureModel = in.readParcelable((PictureModel.class.getClassLoader()));
        liveModel = in.readParcelable((LibraryLiveBean.class.getClassLoader()));
        ktvModel = in.readParcelable((LibraryKTVBean.class.getClassLoader()));
        bannerList = in.createTypedArrayList(BannerBean.CREATOR);
        pictureChart = in.readParcelable((PictureChart.class.getClassLoader()));
        recordingChart = in.readParcelable((WorkChartBean.class.getClassLoader()));
        userChart = in.readParcelable((UserChartBean.class.getClassLoader()));
        callback = in.readString();
        link = in.readString();
        tweetBean = in.readParcelable(TweetBean.class.getClassLoader());
        forYou = in.readString();
        // Decodes the three-state byte for recommend: 0 gives null, 1 gives true, and 2 (or any
        // other value) gives false.
        byte tmpRecommend = in.readByte();
        recommend = tmpRecommend == 0 ? null : tmpRecommend == 1;
        tweetSymbol = in.readParcelable(TweetSymbol.class.getClassLoader());
        topicModel = in.readParcelable(TopicModel.class.getClassLoader());
        recommendSource = in.readString();
        // isShowed and isClicked come back from single bytes, with any nonzero value meaning true.
        isShowed = in.readByte() != 0;
        isClicked = in.readByte() != 0;
        tagType = in.readInt();
        itemConnectList = in.createTypedArrayList(TrendConnect.CREATOR);
        // Uses this class's CREATOR, so nested items are read recursively to whatever depth
        // itemHashtags had when written.
        itemHashtags = in.createTypedArrayList(CREATOR);
        fplInfo = in.readParcelable((FLPInfo.class.getClassLoader()));
        topicBannerList = in.createTypedArrayList(TopicCardBean.CREATOR);
        // These three types are not Parcelable, so they travel as JSON.
        Gson gson = Gsons.defaultGson();
        // Gson writes null as the text null and reads that text back as null, so an empty member
        // round-trips as null.
        tweetBeanSocial = gson.fromJson(in.readString(), TweetBeanSocial.class);
        // The TypeToken keeps the element type, so the list comes back holding TrendTweetComment
        // objects rather than generic maps.
        comments = gson.fromJson(in.readString(), new TypeToken<List<TrendTweetComment>>() {}.getType());
        recommendFamilyUserList = gson.fromJson(in.readString(), new TypeToken<ArrayList<FamilyRecommendUser>>() {}.getType());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(containerType);
        dest.writeString(containerId);
        dest.writeParcelable(recording, flags);
        dest.writeParcelable(user, flags);
        dest.writeParcelable(song, flags);
        dest.writeParcelable(shared_by, flags);
        dest.writeParcelable(user_invite, flags);
        dest.writeParcelable(contest, flags);
        dest.writeParcelable(star, flags);
        dest.writeParcelable(usher, flags);
        dest.writeInt(singSongRank);
        // writeTypedList accepts null and marks it, so the reader's createTypedArrayList returns
        // null for it.
        dest.writeTypedList(rankTags);
        dest.writeParcelable(rankTagInfo, flags);
        dest.writeParcelable(guideCard, flags);
        dest.writeParcelable(userShared, flags);

        dest.writeString(recommendTitle);
        dest.writeString(recommendDesc);
        dest.writeString(recommendActionUrl);
        dest.writeString(recommendActionText);

        dest.writeTypedList(recommendList);
        dest.writeTypedList(hotTopicList);
        dest.writeTypedList(livePartyList);

        dest.writeParcelable(pictureModel, flags);
        dest.writeParcelable(liveModel, flags);
        dest.writeParcelable(ktvModel, flags);

        dest.writeTypedList(bannerList);

        dest.writeParcelable(pictureChart, flags);
        dest.writeParcelable(recordingChart, flags);
        dest.writeParcelable(userChart, flags);

        dest.writeString(callback);
        dest.writeString(link);

        dest.writeParcelable(tweetBean, flags);

        dest.writeString(forYou);

        // Packs the boxed Boolean into one byte: null becomes 0, true 1 and false 2, so the reader
        // can tell false apart from absent.
        dest.writeByte((byte) (null == recommend ? 0 : recommend ? 1 : 2)); //标志是不是为空

        dest.writeParcelable(tweetSymbol, flags);

        dest.writeParcelable(topicModel, flags);

        dest.writeString(recommendSource);

        dest.writeByte((byte) (isShowed ? 1 : 0));
        dest.writeByte((byte) (isClicked ? 1 : 0));

        // tagType, from icon_type, goes out as a plain int and stays 0 when the JSON omits it.
        dest.writeInt(tagType);

        dest.writeTypedList(itemConnectList);
        // Each nested item is written by this same method, so a deep itemHashtags tree is written
        // depth first.
        dest.writeTypedList(itemHashtags);
        dest.writeParcelable(fplInfo, flags);
        dest.writeTypedList(topicBannerList);
        // Written after every native field, in the order the constructor reads them:
        // tweetBeanSocial, comments, recommendFamilyUserList.
        Gson gson = Gsons.defaultGson();
        dest.writeString(gson.toJson(tweetBeanSocial));
        dest.writeString(gson.toJson(comments));
        dest.writeString(gson.toJson(recommendFamilyUserList));
    }

    @Override
    public boolean equals(Object obj) {
        // super.equals here is Object.equals, so the test reduces to reference identity: two
        // separately parsed items with equal fields are not equal.
        return obj != null && (this == obj || super.equals(obj));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrendResponseItemModel> CREATOR = new Creator<TrendResponseItemModel>() {
        @Override
        public TrendResponseItemModel createFromParcel(Parcel in) {
            return new TrendResponseItemModel(in);
        }

        @Override
        public TrendResponseItemModel[] newArray(int size) {
            return new TrendResponseItemModel[size];
        }
    };
}
