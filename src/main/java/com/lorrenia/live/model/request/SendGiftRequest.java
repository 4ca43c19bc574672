/*
 * Request fields for sending a gift to a user, a sub-user, a batch of co-hosts or a challenge.
 * Most values travel as strings, while barrage, bubble and price are ints.
 */
package com.lorrenia.live.model.request;

import com.google.gson.annotations.SerializedName;

public class SendGiftRequest {
    public String touid;

    public String gift_id;

    public String count;

    public String work_id;

    public String work_type;

    public String to_sub_uid;

    public String barrage_msg;//弹幕消息

    public int barrage_id;//弹幕id

    public int bubble_id;//气泡id

    public String singing_id;

    public String send_type;

    public String pk_id;

    public String batch_to_uids;//连麦批量打赏

    public String uids;//参与连麦人员

    public int current_price;

    public String ids; // 道具格式

    public String activity_ids;//活动ID

    /**
     * This is the only renamed field: it is written and read as challenge_id.
     */
    @SerializedName("challenge_id")
    public String challengeId;

    public String scenes; // 场景参数

    public String request_id;
}
