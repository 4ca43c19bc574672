/*
 * One section of the discover feed as Gson reads it: containerType names the section kind, and the
 * JSON name of each kind is also the key of one of the payload fields below, alongside a title,
 * action text and URL and a callback string. Payloads are typed beans from this package and the
 * general bean package. The Parcelable form carries the banner and label lists and four of the
 * chart fields, written and read in one fixed order.
 */
package com.lorrenia.quasato.discover.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.general.bean.BannerBean;
import com.lorrenia.quasato.general.bean.LabelBean;

import java.util.List;

public class DiscoverBean implements Parcelable {

    @SerializedName("banner_list")
    public List<BannerBean> banners;
    @SerializedName("label_list")
    public List<LabelBean> labels;
    @SerializedName("recording_chart")
    public WorkChartBean recordingChart;//热门作品
    @SerializedName("collab_recording_chart")
    public CollabChartBean collabChart;
    @SerializedName("popular_list")
    public WorkChartBean popularBean;
    @SerializedName("share_channel_list")
    public ShareRecordingBean shareRecordingBean;
    @SerializedName("hashtag_list")
    public HashtagBean hashtags;
    @SerializedName("image_list")
    public PictureChart pictureChart;//图片分享

    @SerializedName("user_chart")
    public UserChartBean userChart;
    @SerializedName("friend_chart")
    public UserChartBean friendChart;
    @SerializedName("user_starlight_chart")
    public UserChartBean starlightChart;// 星光榜
    @SerializedName("user_wealth_chart")
    public UserChartBean wealthChart;//礼物榜

    @SerializedName("callback")
    public String callback;

    /**
     * Filled from the "container_type" string; an unrecognized value leaves it null.
     */
    @SerializedName("container_type")
    public ContainerType containerType;
    @SerializedName("container_title")
    public String containerTitle;//标题
    @SerializedName("action_text")
    public String actionText;//查看更多
    @SerializedName("action_url")
    public String actionUrl;//查看更多

    @SerializedName("container_title_sub")
    public String currentProvince;//当前省份

    public DiscoverBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: banners, labels, then recordingChart,
     * shareRecordingBean, userChart and friendChart; changing either order misaligns every field
     * after it.
     */
    protected DiscoverBean(Parcel in) {
        this.banners = in.createTypedArrayList(BannerBean.CREATOR);
        this.labels = in.createTypedArrayList(LabelBean.CREATOR);
        // The loader of this object's class resolves the class name that writeParcelable stored
        // for each nested chart; a null chart written there reads back as null.
        this.recordingChart = in.readParcelable(getClass().getClassLoader());
        this.shareRecordingBean = in.readParcelable(getClass().getClassLoader());
        this.userChart = in.readParcelable(getClass().getClassLoader());
        this.friendChart = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.banners);
        dest.writeTypedList(this.labels);
        // writeParcelable records the concrete class name before the contents, so the reader can
        // rebuild WorkChartBean, ShareRecordingBean or UserChartBean without knowing the type in
        // advance.
        dest.writeParcelable(this.recordingChart, flags);
        dest.writeParcelable(this.shareRecordingBean, flags);
        dest.writeParcelable(this.userChart, flags);
        dest.writeParcelable(this.friendChart, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DiscoverBean> CREATOR = new Creator<DiscoverBean>() {
        @Override
        public DiscoverBean createFromParcel(Parcel in) {
            return new DiscoverBean(in);
        }

        @Override
        public DiscoverBean[] newArray(int size) {
            return new DiscoverBean[size];
        }
    };

}
