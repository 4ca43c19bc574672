/*
 * Gson target for a pendant's ranking block: an image, an activity id and a list of rank entries.
 * toString prints the list through each RanksModel's own toString.
 */
package com.lorrenia.live.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PendantRankModel {
    @SerializedName("image_url")
    public String image_url;
    @SerializedName("activity_id")
    public String activity_id;
    @SerializedName("ranks")
    public List<RanksModel> ranks;

    @Override
    public String toString() {
        return "PendantRankModel{" +
                "image_url='" + image_url + '\'' +
                ", activity_id='" + activity_id + '\'' +
                ", ranks=" + ranks +
                '}';
    }

    /**
     * One ranking entry, keyed by category. rank and time are kept as raw strings.
     */
    public static class RanksModel {
        @SerializedName("category")
        public String category;
        @SerializedName("rank")
        public String rank;
        @SerializedName("time")
        public String time;
        /**
         * start_time and end_time are read as numbers, and a key missing from the JSON leaves them
         * at 0.
         */
        @SerializedName("start_time")
        public long start_time;
        @SerializedName("end_time")
        public long end_time;

        @Override
        public String toString() {
            return "RanksModel{" +
                    "category='" + category + '\'' +
                    ", rank='" + rank + '\'' +
                    ", time='" + time + '\'' +
                    ", start_time=" + start_time +
                    ", end_time=" + end_time +
                    '}';
        }
    }
}
