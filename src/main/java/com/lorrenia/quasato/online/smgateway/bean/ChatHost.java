/*
 * Holds a chat host's uid and status code, and checks activity against codes from the RoomMessages
 * result enum.
 */
package com.lorrenia.quasato.online.smgateway.bean;

import com.lorrenia.framework.smgateway.chat.RoomMessages;

public class ChatHost {
    public long uid;
    // 状态码
    public int status;

    /**
     * True only for a non-null host with a positive uid whose status is INIT or SINGING. FINISH,
     * GIVEUP and any unknown code give false.
     */
    public static boolean isHostActive(ChatHost host) {
        if (host == null || host.uid <= 0) {
            return false;
        }

        return (host.status == ChatHostCommand.INIT || host.status == ChatHostCommand.SINGING);
    }

    public static class ChatHostCommand {
        public final static int INIT = RoomMessages.ResultCode.INIT.getNumber();
        public final static int SINGING = RoomMessages.ResultCode.SINGING.getNumber();
        public final static int FINISH = RoomMessages.ResultCode.FINISH.getNumber();
        public final static int GIVEUP = RoomMessages.ResultCode.GIVEUP.getNumber();
    }
}
