package com.lorrenia.quasato.user.connect.bean;

import com.lorrenia.quasato.user.connect.ConnectUtil;

/**
 * 该Model是寻找朋友界面的数据
 */

public class FindFriendTypeModel {
    /**
     * Which find-friend entry this row shows.
     */
    public ConnectUtil.FindFriendType mType;

    public FindFriendTypeModel(ConnectUtil.FindFriendType type) {
        mType = type;
    }
}
