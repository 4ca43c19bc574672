// Stand-in for RongCloud IMLib (io.rong.imlib.model.MentionedInfo): who a message mentions.
package io.rong.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MentionedInfo implements Parcelable {
    public enum MentionedType { NONE, ALL, PART }

    private MentionedType type;
    private List<String> mentionedUserIdList;
    private String mentionedContent;

    public MentionedInfo(MentionedType type, List<String> userIdList, String mentionedContent) {
        this.type = type;
        this.mentionedUserIdList = userIdList;
        this.mentionedContent = mentionedContent;
    }

    protected MentionedInfo(Parcel in) {
        type = MentionedType.values()[in.readInt()];
        mentionedUserIdList = in.createStringArrayList();
        mentionedContent = in.readString();
    }

    public MentionedType getType() { return type; }
    public void setType(MentionedType type) { this.type = type; }
    public List<String> getMentionedUserIdList() { return mentionedUserIdList; }
    public void setMentionedUserIdList(List<String> list) { this.mentionedUserIdList = list; }
    public String getMentionedContent() { return mentionedContent; }
    public void setMentionedContent(String content) { this.mentionedContent = content; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type == null ? 0 : type.ordinal());
        dest.writeStringList(mentionedUserIdList == null ? new ArrayList<String>() : mentionedUserIdList);
        dest.writeString(mentionedContent);
    }

    @Override
    public int describeContents() { return 0; }

    public static final Creator<MentionedInfo> CREATOR = new Creator<MentionedInfo>() {
        @Override
        public MentionedInfo createFromParcel(Parcel in) { return new MentionedInfo(in); }

        @Override
        public MentionedInfo[] newArray(int size) { return new MentionedInfo[size]; }
    };
}
