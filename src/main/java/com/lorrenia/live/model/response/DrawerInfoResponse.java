/*
 * Response body that holds a list of DrawerInfoEntity in data and only stores and returns it.
 */
package com.lorrenia.live.model.response;

import com.lorrenia.live.module.drawer.bean.DrawerInfoEntity;

import java.util.List;

/**
 * 礼物菜单数据
 */

public class DrawerInfoResponse extends BaseResponse {
    private List<DrawerInfoEntity> data;

    public List<DrawerInfoEntity> getData() {
        return data;
    }

    public void setData(List<DrawerInfoEntity> data) {
        this.data = data;
    }
}
