/*
 * Gson-mapped message notification. The JSON carries parallel lists: user ids with user names, and
 * object ids, names and pictures. assemble() zips them index by index into MessageUserBean and
 * MessageObjectBean lists, with null wherever a list is missing or shorter. Each list is built at
 * most once, and building is skipped if the list is already set, so assemble can be called
 * repeatedly.
 */
package com.lorrenia.quasato.message.bean;

import com.google.gson.annotations.SerializedName;
import com.lorrenia.quasato.general.bean.RecordingRankTagBean;
import com.lorrenia.quasato.message.case_.MessageValidator;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class MessageItemBean {

    @SerializedName("cover")
    public String cover;

    @SerializedName("text")
    private String text;

    @SerializedName("redirect_url")
    public String redirectUrl;

    @SerializedName("is_read")
    public boolean isRead;

    @SerializedName("_rec_user_id")
    private String recUserId;

    @SerializedName("is_follow")
    private boolean isFollowed;

    @SerializedName("profile_pic")
    private String profilePic;

    @SerializedName("update_time")
    private long updateTime;

    @SerializedName("song_id")
    private String songId;

    @SerializedName("song_name")
    private String songName;

    @SerializedName("song_pic")
    private String songPic;

    @SerializedName("rec_id")
    private String recId;

    @SerializedName("object_ids")
    private List<String> objectIds;

    @SerializedName("object_pics")
    private List<String> objectPics;

    @SerializedName("object_names")
    private List<String> objectNames;

    @SerializedName("gift_name")
    public String giftName;

    @SerializedName("gift_num")
    private int giftNum;

    @SerializedName("gifts")
    private List<MessageGiftBean> giftList;

    //通知类型
    private int type;

    //通知数目
    private int num;

    //用户列表
    @SerializedName("user_ids")
    public List<String> userIds;

    //用户列表
    @SerializedName("user_names")
    private List<String> userNames;


    //评论信息
    private String comment;

    //跳转url
    @SerializedName("action_url")
    public String actionUrl;

    //用户列表
    public List<MessageUserBean> messageUserBeanList;

    public List<MessageObjectBean> messageObjectBeanList;

    public int subtype;

    public String contextType;

    public int styleType;

    @SerializedName("user")
    public UserModel user;

    @SerializedName("button_value")
    public String buttonValue;

    @SerializedName("button")
    public MessageButtonBean button;

    @SerializedName("image")
    public String image;

    public String followUserId;


    /**
     * 获取该对象是否显示底部分割线
     */
    public boolean isShowSpaceLine;

    /**
     * 设置是否显示线
     */
    public void setIsShowSpaceLine(boolean isShowSpaceLine) {
        this.isShowSpaceLine = isShowSpaceLine;
    }

    public boolean isShowSpaceLine() {
        return isShowSpaceLine;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public List<String> getUserNames() {
        return userNames;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getNum() {
        return num;
    }

    public String getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public String getSongPic() {
        return songPic;
    }

    public String getRecId() {
        return recId;
    }

    public String getComment() {
        return comment;
    }

    public List<String> getObjectIds() {
        return objectIds;
    }

    public List<String> getObjectPics() {
        return objectPics;
    }

    public List<String> getObjectNames() {
        return objectNames;
    }

    public List<MessageGiftBean> getGiftList() {
        return giftList;
    }

    @SerializedName("rec_rank_tags")
    public List<RecordingRankTagBean> recordingRankTagBeanList;

    /**
     * Call after deserialization. The two steps are independent, and each returns early if its
     * list already exists, so repeated calls build nothing new.
     */
    public void assemble() {
        assembleUserList();
        assembleObjectList();
    }

    private void assembleUserList() {
        // An existing list, whether from JSON or an earlier call, is kept as is.
        if (messageUserBeanList != null) {
            return;
        }
        // If the validator rejects this entry, messageUserBeanList stays null.
        if (!MessageValidator.isUserInfoComplete(this)) {
            return;
        }
        messageUserBeanList = new ArrayList<>();
        // The count follows userIds alone. With 3 ids and 2 names, the third user gets a null
        // name; names beyond the id count are dropped.
        int listSize = userIds.size();
        for (int i = 0; i < listSize; i++) {
            messageUserBeanList.add(new MessageUserBean(
                    getFromList(userIds, i), getFromList(userNames, i)
            ));
        }
    }

    private void assembleObjectList() {
        if (messageObjectBeanList != null) {
            return;
        }
        // The list is built only if at least one of the three object lists passes isNonEmpty.
        if (!MessageValidator.isNonEmpty(objectIds) && !MessageValidator.isNonEmpty(objectNames) && !MessageValidator.isNonEmpty(objectPics)) {
            return;
        }

        messageObjectBeanList = new ArrayList<>();
        // The size comes from the last non-null list checked (ids, then names, then pics).
        // Example: ids of 3, names of 2 and pics null give 2 entries, so the third id is dropped.
        int listSize = 0;
        if (objectIds != null) {
            listSize = objectIds.size();
        }
        if (objectNames != null) {
            listSize = objectNames.size();
        }
        if (objectPics != null) {
            listSize = objectPics.size();
        }
        // Entries past the end of a shorter list come back from getFromList as null.
        for (int i = 0; i < listSize; i++) {
            messageObjectBeanList.add(new MessageObjectBean(
                    getFromList(objectIds, i), getFromList(objectNames, i), getFromList(objectPics, i)
            ));
        }
    }

    /**
     * Returns null instead of throwing when the list is null or the index is negative or at least
     * the size. This lets the callers zip lists of unequal length. A null stored in the list looks
     * the same as a missing entry.
     */
    private <T> T getFromList(List<T> list, int index) {
        if (list == null) {
            return null;
        }
        if (index < 0) {
            return null;
        }
        if (list.size() <= index) {
            return null;
        }
        return list.get(index);
    }


}
