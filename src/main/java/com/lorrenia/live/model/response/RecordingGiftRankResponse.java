package com.lorrenia.live.model.response;

import com.lorrenia.live.model.StarModel;

import java.util.List;

/**
 * The gift ranking of a recording: its senders in rank order and the current user's own entry.
 */
public class RecordingGiftRankResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private StarModel current_user;
        private List<StarModel> lists;

        public StarModel getCurrent_user() {
            return current_user;
        }

        public List<StarModel> getLists() {
            return lists;
        }
    }
}
