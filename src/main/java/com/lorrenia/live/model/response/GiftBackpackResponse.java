/*
 * Response body for the gift backpack, with four lists: free gifts, other gifts, backpack props
 * and gift fragments. Each list starts as an empty ArrayList, so a freshly built response holds
 * four empty lists rather than nulls. The lists have getters but no setters, so callers get the
 * live list and change it in place. Gift and prop entries carry a count, an expiry time and a
 * remaining time beside their id; fragment entries add a name and an icon.
 */
package com.lorrenia.live.model.response;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼物背包响应类
 */

public class GiftBackpackResponse extends BaseResponse {

    /**
     * free_gifts and other_gifts share one bean type; user_backpack uses BaggageBackpackBean,
     * which is keyed by props rather than by gift.
     */
    private List<BaggageGiftBean> free_gifts = new ArrayList<>();
    private List<BaggageGiftBean> other_gifts = new ArrayList<>();
    private List<BaggageBackpackBean> user_backpack = new ArrayList<>();
    private List<DebrisBean> user_debris = new ArrayList<>(); //礼物碎片

    public List<BaggageGiftBean> getFree_gifts() {
        return free_gifts;
    }

    public List<BaggageGiftBean> getOther_gifts() {
        return other_gifts;
    }

    public List<BaggageBackpackBean> getUser_backpack() {
        return user_backpack;
    }

    public List<DebrisBean> getUser_debris() {
        return user_debris;
    }

    /**
     * Each list prints through its own toString, which in turn calls the toString of every bean in
     * it.
     */
    @Override
    public String toString() {
        return "GiftBackpackResponse{" +
                "free_gifts=" + free_gifts +
                ", other_gifts=" + other_gifts +
                ", user_backpack=" + user_backpack +
                ", user_backpack=" + user_debris +
                '}';
    }

    /**
     * 礼物背包对应Bean
     */
    public static class BaggageGiftBean {
        /**
         * Counts are int and times are long; nothing here checks ranges or converts the time
         * values.
         */
        private int gift_id;
        private int gift_num;
        private long expire_time;
        private long remaining_time;
        private String gift_name;
        /**
         * ids is held as a String and returned unchanged.
         */
        private String ids;

        public String getIds() {
            return ids;
        }

        public void setIds(String ids) {
            this.ids = ids;
        }

        public int getGift_id() {
            return gift_id;
        }

        public void setGift_id(int gift_id) {
            this.gift_id = gift_id;
        }

        public int getGift_num() {
            return gift_num;
        }

        public long getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(long expire_time) {
            this.expire_time = expire_time;
        }

        public long getRemaining_time() {
            return remaining_time;
        }

        public void setRemaining_time(long remaining_time) {
            this.remaining_time = remaining_time;
        }

        public void setGift_num(int gift_num) {
            this.gift_num = gift_num;
        }

        public void setGift_name(String gift_name) {
            this.gift_name = gift_name;
        }

        public String getGift_name() {
            return gift_name;
        }


        @Override
        public String toString() {
            return "BaggageGiftBean{" +
                    "gift_id=" + gift_id +
                    ", gift_num=" + gift_num +
                    ", expire_time=" + expire_time +
                    ", remaining_time=" + remaining_time +
                    ", ids='" + ids + '\'' +
                    '}';
        }
    }

    /**
     * 礼物背包对应Bean
     */
    public static class BaggageBackpackBean {
        /**
         * Same shape as BaggageGiftBean, but keyed by props_id and props_num and without a name
         * field.
         */
        private int props_id;
        private int props_num;
        private long expire_time;
        private long remaining_time;
        private String ids; //背包id

        public String getIds() {
            return ids;
        }

        public void setIds(String ids) {
            this.ids = ids;
        }

        public int getProps_id() {
            return props_id;
        }

        public void setProps_id(int props_id) {
            this.props_id = props_id;
        }

        public int getProps_num() {
            return props_num;
        }

        public void setProps_num(int props_num) {
            this.props_num = props_num;
        }

        public long getExpire_time() {
            return expire_time;
        }

        public void setExpire_time(long expire_time) {
            this.expire_time = expire_time;
        }

        public long getRemaining_time() {
            return remaining_time;
        }

        public void setRemaining_time(long remaining_time) {
            this.remaining_time = remaining_time;
        }


        @Override
        public String toString() {
            return "BaggageGiftBean{" +
                    "props_id=" + props_id +
                    ", props_num=" + props_num +
                    ", expire_time=" + expire_time +
                    ", remaining_time=" + remaining_time +
                    ", ids='" + ids + '\'' +
                    '}';
        }
    }

    /**
     * 礼物碎片bean
     */
    public class DebrisBean {
        /**
         * DebrisBean is an inner class, not static, so each instance belongs to an enclosing
         * GiftBackpackResponse; its fields are public and have no accessors.
         */
        public int debris_id;
        public String debris_name;
        public String debris_icon;
        /**
         * debris_end_time and remaining_time are kept as given; nothing here derives one from the
         * other.
         */
        public long debris_end_time;
        public long remaining_time;
        public int num; //碎片存在个数
        public int debris_num; //碎片合成个数

        /**
         * The two string fields are printed in quotes, the numbers raw.
         */
        @Override
        public String toString() {
            return "DebrisBean{" +
                    "debris_id=" + debris_id +
                    ", debris_name='" + debris_name + '\'' +
                    ", debris_icon='" + debris_icon + '\'' +
                    ", debris_end_time=" + debris_end_time +
                    ", remaining_time=" + remaining_time +
                    ", num=" + num +
                    ", debris_num=" + debris_num +
                    '}';
        }
    }

}
