/*
 * Serializable summary of a finished live, holding viewer and star counts, duration text, new
 * followers, reward experience and the top gifters list.
 */
package com.lorrenia.livelib.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LiveFinishInfoModel implements Serializable {

    /**
     * The fields without SerializedName take their Java names as JSON keys, unless the Gson
     * instance sets a naming policy.
     */
    public int viewer = 0;//看客人数
    public int star; //获得星星的数量
    public String time; //时长
    public int newFollowers = 0; //新增的粉丝数量
    @SerializedName("reward_exp")
    public int rewardExp = 0;
    @SerializedName("top_gifters")
    public List<LiveCurrentTopGiftBean> topFanBeans;



    /**
     * rewardExp is not included in this text.
     */
    @Override
    public String toString() {
        return "LiveFinishInfoModel{" +
                "viewer=" + viewer +
                ", star=" + star +
                ", time='" + time + '\'' +
                ", newFollowers=" + newFollowers +
                ", topFanBeans=" + topFanBeans +
                '}';
    }
}
