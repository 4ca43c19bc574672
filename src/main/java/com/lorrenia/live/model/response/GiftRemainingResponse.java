/*
 * Response body whose data wraps a remaining list; each entry pairs a gift_id with its
 * remaining_count, both plain ints.
 */
package com.lorrenia.live.model.response;

import java.util.List;

/**
 * 礼物剩余数目
 */

public class GiftRemainingResponse extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * data and remaining both start null, so a caller reading data.getRemaining() has to check
     * both levels.
     */
    public static class DataBean {
        private List<RemainingBean> remaining;

        public List<RemainingBean> getRemaining() {
            return remaining;
        }

        public void setRemaining(List<RemainingBean> remaining) {
            this.remaining = remaining;
        }

        /**
         * Static nested, so entries can be created without a DataBean instance.
         */
        public static class RemainingBean {

            private int gift_id;
            private int remaining_count;

            public int getGift_id() {
                return gift_id;
            }

            public void setGift_id(int gift_id) {
                this.gift_id = gift_id;
            }

            public int getRemaining_count() {
                return remaining_count;
            }

            public void setRemaining_count(int remaining_count) {
                this.remaining_count = remaining_count;
            }
        }
    }
}
