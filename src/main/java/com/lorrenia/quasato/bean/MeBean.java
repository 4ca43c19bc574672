/*
 * Response page whose kind is given by the inherited container_type: a user, a notification list
 * or a recording list. For recording lists, container_ext_type further splits them into hottest
 * and all. The is methods compare these strings, and callback holds the next page url for paging.
 */
package com.lorrenia.quasato.bean;

import android.text.TextUtils;

import com.lorrenia.common.bean.NotificationBean;
import com.lorrenia.framework.network.model.BaseResponseBean;
import com.lorrenia.quasato.general.bean.Recordings;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.List;

public class MeBean extends BaseResponseBean {


    /**
     * 最热门
     */
    public static final String RECORDING_LIST_TYPE_EXT_HOTTEST = "hottest";

    public static final String RECORDING_LIST_TYPE_EXT_ALL = "all";

    public static final String RECORDING_LIST_TYPE = "recording_list";

    public static final String CONTAINER_TYPE_NOTIFICATION_LIST = "notification_list";

    public static final String CONTAINER_TYPE_USER = "user";

    public static String RECORDING_SECTION_TITLE_HOT = "Hottest performance";
    public static String RECORDING_SECTION_TITLE_ALL = "All performances";


    public UserModel user;
    public List<NotificationBean> notification_list;
    public List<Recordings> recording_list;

    /**
     * Has no setter in this class; Gson fills it from the container_ext_type key by field name.
     */
    private String container_ext_type;

    /** The url of the next page; empty on the last one. */
    public String callback;


    /**
     * More pages exist when callback is non-null and non-empty.
     */
    public boolean hasMore() {
        return !TextUtils.isEmpty(callback);
    }

    /**
     * Needs both strings to match; for example, recording_list with ext "all" is false here but
     * true for isAllRecordingList.
     */
    public boolean isHottestRecordingList() {
        return RECORDING_LIST_TYPE.equals(container_type)
                && RECORDING_LIST_TYPE_EXT_HOTTEST.equals(container_ext_type);
    }

    public boolean isAllRecordingList() {
        return RECORDING_LIST_TYPE.equals(container_type)
                && RECORDING_LIST_TYPE_EXT_ALL.equals(container_ext_type);
    }

    boolean isRecordingList() {
        return RECORDING_LIST_TYPE.equals(container_type);
    }

    boolean isNotificationList() {
        return CONTAINER_TYPE_NOTIFICATION_LIST.equals(container_type);
    }

    boolean isUserContainer() {
        return CONTAINER_TYPE_USER.equals(container_type);
    }

    public String getContainer_type() {
        return container_type;
    }

    public void setContainer_type(String container_type) {
        this.container_type = container_type;
    }




    /**
     * For example, a recording_list container with an empty list gives false, and so does a
     * non-empty list under another container type.
     */
    public boolean hasRecording() {
        return isRecordingList() && recording_list != null && recording_list.size() > 0;
    }



}
