package com.lorrenia.livelib.room.anchortask;

import com.lorrenia.livelib.bean.LiveConnectUserModel;

import java.util.List;

/**
 * 连麦状态监听器
 */
public interface LiveConnectListener {

    /**
     * 用户连麦状态变化
     *
     * @param user      连麦用户数据
     * @param eventType 事件类型
     */
    void onUserConnectChanged(LiveConnectUserModel user,int eventType);

    /**
     * 连麦状态变化（开始/关闭）
     *
     * @param isOpen 连麦是否开启
     */
    void onConnectStateChanged(boolean isOpen);

    /**
     * 麦位列表变化
     *
     * @param users 麦位用户列表
     */
    void onUsersUpdated(List<LiveConnectUserModel> users);
}
