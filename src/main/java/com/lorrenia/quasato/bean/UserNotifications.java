/*
 * Response model that adds a list of NotificationBean entries to the fields inherited from
 * BaseResponseBean.
 */
package com.lorrenia.quasato.bean;

import com.lorrenia.common.bean.NotificationBean;
import com.lorrenia.framework.network.model.BaseResponseBean;

import java.util.List;

/**
 * A entity class of user notifications.
 */
public class UserNotifications extends BaseResponseBean {
    public List<NotificationBean> notification_list;
}
