/*
 * Response body whose data holds three balances: current_gold and starlight as long, silver as
 * int.
 */
package com.lorrenia.live.model.response;

public class StatisticsAssetsResponse extends BaseResponse {

    public DataBean data;

    public static class DataBean {

        public long current_gold;
        public long starlight;
        public int silver;


    }
}
