package com.lorrenia.quasato.discover.recordings;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.general.entity.BaseListEntity;

/**
 * One discover or trend chart card, and a page of a chart list: its items (list), the card's
 * texts, the link behind "more", the rule shown from the rule button, and the paging values of a
 * chart page (next is the url of the next page, empty on the last one).
 * Subclasses parcel the shared fields with {@link #writeBase} and {@link #readBase}, then their
 * list with the item type's CREATOR.
 */
public abstract class DiscoverItemBase<T> extends BaseListEntity<T> {
    /** The chart's id. */
    @SerializedName("id")
    public String id;
    @SerializedName("chart_id")
    public String chartId;
    /** The id of the card in the feed that shows it. */
    @SerializedName("container_id")
    public String containerId;
    @SerializedName("title")
    public String title;
    @SerializedName("subtitle")
    public String subtitle;
    @SerializedName("summary")
    public String summary;
    @SerializedName("description")
    public String description;
    @SerializedName("url")
    public String url;
    @SerializedName("share_url")
    public String shareUrl;
    @SerializedName("source")
    public String source;
    @SerializedName("extra")
    public String extra;
    @SerializedName("action_text")
    public String actionText;
    @SerializedName("action_url")
    public String actionUrl;
    @SerializedName("rank_id")
    public String rankId;
    @SerializedName("callback")
    public String callback;
    @SerializedName("rule_title")
    public String ruleTitle;
    @SerializedName("rule_content")
    public String ruleContent;
    /** The region (country or province) the chart is for, and its code. */
    @SerializedName("region")
    public String region;
    @SerializedName("province_code")
    public String provinceCode;
    /** The chart's own name, with first its id, when a page names the chart it belongs to. */
    @SerializedName("name")
    public String name;
    @SerializedName("first")
    public String first;
    /** The region switch shown on a chart page: its key and the value shown. */
    @SerializedName("pair_key")
    public String pairKey;
    @SerializedName("pair_value")
    public String pairValue;
    /** The url of the next page; empty on the last page. */
    @SerializedName("next")
    public String next;

    public DiscoverItemBase() {
    }

    protected void writeBase(Parcel dest) {
        dest.writeString(id);
        dest.writeString(chartId);
        dest.writeString(containerId);
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(summary);
        dest.writeString(description);
        dest.writeString(url);
        dest.writeString(shareUrl);
        dest.writeString(source);
        dest.writeString(extra);
        dest.writeString(actionText);
        dest.writeString(actionUrl);
        dest.writeString(rankId);
        dest.writeString(callback);
        dest.writeString(ruleTitle);
        dest.writeString(ruleContent);
        dest.writeString(region);
        dest.writeString(provinceCode);
        dest.writeString(name);
        dest.writeString(first);
        dest.writeString(pairKey);
        dest.writeString(pairValue);
        dest.writeString(next);
    }

    /** Reads the shared fields in the order {@link #writeBase} wrote them. */
    protected void readBase(Parcel in) {
        id = in.readString();
        chartId = in.readString();
        containerId = in.readString();
        title = in.readString();
        subtitle = in.readString();
        summary = in.readString();
        description = in.readString();
        url = in.readString();
        shareUrl = in.readString();
        source = in.readString();
        extra = in.readString();
        actionText = in.readString();
        actionUrl = in.readString();
        rankId = in.readString();
        callback = in.readString();
        ruleTitle = in.readString();
        ruleContent = in.readString();
        region = in.readString();
        provinceCode = in.readString();
        name = in.readString();
        first = in.readString();
        pairKey = in.readString();
        pairValue = in.readString();
        next = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
