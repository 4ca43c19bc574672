/*
 * Turns gateway room events into RoomChatMsgBean chat entries and feeds them to a ChatMessageQueue
 * that a ChatMsgConsumer drains on its own thread. onEvent only enqueues, on the caller's thread.
 * startConsuming attaches the listener and starts the worker, and stopConsuming joins the worker
 * and empties the queue. Each event kind sets a chat type, an action type and a priority on the
 * bean. Payloads of the wrong shape are dropped silently.
 */
package com.lorrenia.livelib.room;

import android.text.TextUtils;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.live.GiftManager;
import com.lorrenia.live.model.GiftBoxInfo;
import com.lorrenia.live.model.GiftPlayModel;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.RoomChatMsgBean;
import com.lorrenia.livelib.room.delegate.LiveRoomGatewayDelegate;
import com.lorrenia.livelib.utils.ChatMessageQueue;
import com.lorrenia.quasato.online.smgateway.bean.DecoInfo;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.online.smgateway.bean.command.RoomMessageCommand;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;

import java.util.List;

public class RoomChatEventHandler implements LiveRoomGatewayDelegate.EventListener {

    private ChatMessageQueue messageQueue = new ChatMessageQueue();
    /**
     * Built around the same queue that onEvent fills, so producer and consumer share it.
     */
    private ChatMsgConsumer chatConsumer = new ChatMsgConsumer(messageQueue);

    /**
     * Blocks a second start while running; stopConsuming resets it.
     */
    private boolean started;

    /**
     * A repeat call while started is ignored, including its listener.
     */
    public void startConsuming(ChatMsgConsumer.ChatMsgListener listener) {
        if (started) {
            return;
        }

        started = true;

        chatConsumer.setConsumer(listener);
        chatConsumer.start();
    }

    public void flushQueue() {
        if (messageQueue != null) {
            messageQueue.clear();
        }
    }

    /**
     * Blocks until the worker thread exits, then empties the queue so no stale entries remain.
     */
    public void stopConsuming() {
        started = false;

        if (chatConsumer != null) {
            chatConsumer.stop();
        }

        if (messageQueue != null) {
            messageQueue.clearAll();
        }
    }

    /**
     * Once this field is cleared, stopConsuming no longer stops or joins the worker.
     */
    public void release() {
        chatConsumer = null;
    }

    /**
     * Deco type 0 sets the bubble id and type 1 sets the barrage id, both as decimal strings;
     * other types leave the bean unchanged.
     */
    private void applyDecoInfo(RoomChatMsgBean bean, DecoInfo decoInfo) {
        if (bean == null || decoInfo == null) return;

        if (decoInfo != null && decoInfo.decoType == 0) {
            bean.bubbleInfoId = decoInfo.decoId + "";
        }

        if (decoInfo != null && decoInfo.decoType == 1) {
            bean.barrageInfoId = decoInfo.decoId + "";
        }
    }

    /**
     * Dispatches on the command code. Null or empty args, a null first argument and unknown
     * commands are ignored. Every case except 1007 checks the first argument's type, and most also
     * check the argument count.
     */
    @Override
    public void onEvent(int command, Object... args) {
        if (messageQueue == null || args == null || args.length == 0) {
            return;
        }

        if (args[0] == null) {
            return;
        }

        switch (command) {
            case 2:
                // Expects a user list, a room id that is a Long or null (null becomes 0), a user
                // id string, and an optional boolean fourth argument.
                if (args[0] instanceof List && args.length >= 3) {
                    List<UserInfo> userList = (List<UserInfo>) args[0];
                    long roomId = args[1] != null ? (Long) args[1] : 0;
                    String currUserId = (String) args[2];
                    boolean filterMyself = false;
                    if (args.length == 4) {
                        filterMyself = (boolean) args[3];
                    }

                    // Skips the user whose uid matches args[2], and also skips the logged-in user
                    // when the flag is set. For example, uids 5, 7 and 9 with args[2] "7" queue
                    // two entries.
                    for (UserInfo userInfo : userList) {
                        if (TextUtils.equals(currUserId, String.valueOf(userInfo.uid))) {
                            continue;
                        }

                        if (filterMyself && TextUtils.equals(UserManager.INSTANCE.getCurrentUserId(), String.valueOf(userInfo.uid))) {
                            continue;
                        }

                        RoomChatMsgBean bean = new RoomChatMsgBean();
                        bean.chatType = 300;
                        bean.chatActionType = 301;
                        bean.roomId = roomId;
                        bean.userInfo = userInfo;
                        bean.fromNickName = userInfo.nickName;
                        bean.fromUid = userInfo.uid;
                        bean.priority = 2;
                        messageQueue.addMessage(bean);
                    }
                }
                break;

            case 1002:
                // Needs exactly two arguments, and args[1] must be a long or null.
                if (args[0] instanceof RoomMessageCommand && args.length == 2) {
                    long roomId = args[1] != null ? (long) args[1] : 0;
                    RoomMessageCommand roomMessageCommand = (RoomMessageCommand) args[0];
                    // Drops the message when the sender uid equals args[1]; with args[1] 42 and
                    // fromUid 42, nothing is queued. The bean's roomId comes from the command, not
                    // from args[1].
                    if (roomId == roomMessageCommand.fromUid) {
                        return;
                    }

                    RoomChatMsgBean bean = new RoomChatMsgBean();
                    bean.chatType = 100;
                    bean.chatContent = roomMessageCommand.chatContent;
                    bean.fromNickName = roomMessageCommand.fromNickName;
                    bean.fromUid = roomMessageCommand.fromUid;
                    bean.userInfo = roomMessageCommand.userInfo;
                    bean.roomId = roomMessageCommand.roomId;
                    bean.mentionedUidList = roomMessageCommand.mentionedUidList;
                    // Roles are copied only when the command carries user info.
                    bean.roles = roomMessageCommand.userInfo != null ? roomMessageCommand.userInfo.roles : null;
                    // Priority 1 here is the lowest value any case assigns.
                    bean.priority = 1;

                    applyDecoInfo(bean, roomMessageCommand.decoInfo);

                    messageQueue.addMessage(bean);
                }
                break;

            case 1006:
                // A plain text notice becomes action 305 with priority 6, the highest value
                // assigned here.
                if (args[0] instanceof String) {
                    RoomChatMsgBean bean = new RoomChatMsgBean();
                    bean.chatType = 300;
                    bean.chatActionType = 305;
                    bean.chatContent = args[0] != null ? (String) args[0] : "";
                    bean.priority = 6;
                    messageQueue.addMessage(bean);
                }
                break;

            case 1003:
                if (args[0] instanceof RoomMessageCommand) {
                    RoomMessageCommand roomMessageCommand = (RoomMessageCommand) args[0];
                    RoomChatMsgBean bean = new RoomChatMsgBean();

                    bean.chatType = 300;
                    bean.chatActionType = 303;
                    // The text is built from a string resource filled with the sender's nickname.
                    bean.chatContent = ResourceUtils.getFormattedString(R.string.live_sharenew, roomMessageCommand.fromNickName);
                    bean.fromNickName = roomMessageCommand.fromNickName;
                    bean.userInfo = roomMessageCommand.userInfo;
                    bean.fromUid = roomMessageCommand.fromUid;
                    bean.priority = 4;

                    applyDecoInfo(bean, roomMessageCommand.decoInfo);

                    messageQueue.addMessage(bean);
                }
                break;

            case 1004:
                if (args[0] instanceof RoomMessageCommand && args.length == 2) {
                    RoomMessageCommand roomMessageCommand = (RoomMessageCommand) args[0];
                    RoomChatMsgBean bean = new RoomChatMsgBean();

                    bean.chatType = 300;
                    bean.chatActionType = 302;
                    // The actor name comes from tinyContent, and args[1] (a String or null)
                    // supplies the target name; both fill the formatted resource string.
                    bean.fromNickName = roomMessageCommand.tinyContent;
                    bean.toUserName = args[1] != null ? (String) args[1] : "";
                    bean.chatContent = ResourceUtils.getFormattedString(R.string.live_follownew, bean.fromNickName, bean.toUserName);
                    bean.fromUid = roomMessageCommand.fromUid;
                    bean.userInfo = roomMessageCommand.userInfo;
                    bean.priority = 3;

                    applyDecoInfo(bean, roomMessageCommand.decoInfo);

                    messageQueue.addMessage(bean);
                }
                break;

            case 1007:
                // Builds the same 302 entry as command 1004, but from the logged-in user, with
                // args[0], a String or null, as the target name. Nothing is queued when no user is
                // signed in, and no deco info is applied.
                UserModel user = UserManager.INSTANCE.getCurrentUser();
                if (user != null) {
                    RoomChatMsgBean bean = new RoomChatMsgBean();

                    bean.chatType = 300;
                    bean.chatActionType = 302;
                    bean.fromNickName = user.stageName;
                    bean.toUserName = args[0] != null ? (String) args[0] : "";
                    bean.chatContent = ResourceUtils.getFormattedString(R.string.live_follownew, bean.fromNickName, bean.toUserName);
                    bean.fromUid = StringUtils.toLong(user.userID);
                    bean.userInfo = UserInfo.parseFromUserModel(user);
                    bean.priority = 3;

                    messageQueue.addMessage(bean);
                }
                break;

            case 1005:
                if (args[0] instanceof GiftPlayModel && args.length == 2) {
                    GiftPlayModel giftPlayModel = (GiftPlayModel) args[0];
                    RoomChatMsgBean bean = new RoomChatMsgBean();

                    bean.chatType = 300;
                    bean.chatContent = ResourceUtils.getString3(R.string.party_room_singing_message_gift);
                    // Long.valueOf throws NumberFormatException when the sender's userID is not
                    // numeric.
                    bean.fromUid = Long.valueOf(giftPlayModel.fromUser.userID);
                    bean.giftCount = giftPlayModel.count;
                    bean.giftIcon = giftPlayModel.gift.getIconUrl();
                    bean.fromNickName = giftPlayModel.fromUser.stageName;
                    bean.toUserName = args[1] != null ? (String) args[1] : "";
                    bean.priority = 5;

                    // A lucky-box gift always queues a 306 entry, with the box icon when the box
                    // is known. A nonzero rebate adds a clone marked 307 that carries the rebate
                    // and is queued right after it. For example, rebate 0 gives one entry and
                    // rebate 50 gives two.
                    if (giftPlayModel.isFromLuckyBox()) {
                        GiftBoxInfo giftBoxInfo = GiftManager.getGiftBoxById(giftPlayModel.luckyBoxInfo.getBoxId());
                        if (giftBoxInfo != null) {
                            bean.giftBoxIcon = giftBoxInfo.getIconUrl();
                        }

                        if (giftPlayModel.luckyBoxInfo.getRebate() != 0) {
                            bean.chatActionType = 306;
                            messageQueue.addMessage(bean);

                            try {
                                RoomChatMsgBean bean2 = bean.clone();
                                bean2.chatActionType = 307;
                                bean2.boxRebate = giftPlayModel.luckyBoxInfo.getRebate();
                                messageQueue.addMessage(bean2);
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            bean.chatActionType = 306;
                            messageQueue.addMessage(bean);
                        }
                    } else {
                        // An ordinary gift queues a single 304 entry.
                        bean.chatActionType = 304;
                        messageQueue.addMessage(bean);
                    }
                }
                break;

            default:
                break;
        }
    }
}
