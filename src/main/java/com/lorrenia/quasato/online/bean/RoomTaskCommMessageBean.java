package com.lorrenia.quasato.online.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The gateway's "room_task_level_reward_message": a user got a room task's reward, shown in the
 * room's message list as the reward's icon and count. The JSON keys are chosen here; no caller
 * names them.
 */
public class RoomTaskCommMessageBean extends MessageBaseBean implements Cloneable {

    @SerializedName("user_id")
    public long userId;

    @SerializedName("user_name")
    public String userName;

    @SerializedName("reward_icon")
    public String rewardIcon;

    @SerializedName("count")
    public int count;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
