/*
 * Response body that holds a list of EmojiInfoEntity in data; the list stays null until setData is
 * called.
 */
package com.lorrenia.live.model.response;

import com.lorrenia.live.module.emoji.bean.EmojiInfoEntity;

import java.util.List;

/**
 * emoji数据
 */

public class EmojiInfoResponse extends BaseResponse {
    private List<EmojiInfoEntity> data;

    public List<EmojiInfoEntity> getData() {
        return data;
    }

    public void setData(List<EmojiInfoEntity> data) {
        this.data = data;
    }
}
