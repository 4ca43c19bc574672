package com.lorrenia.quasato.online.bean.danmu;

import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

/**
 * A guardian's entrance in the room: its object is the guardian's UserInfo.
 */
public class DanGuardianItem extends DanBaseItem {

    public DanGuardianItem(UserInfo userInfo, String msg, int danType, int score) {
        super(userInfo, msg, danType, score);
    }
}
