/*
 * Buffers chat-room messages in six queues keyed by their priority field and hands them out in
 * batches. addMessage routes each message to its queue, where a bounded enqueue drops the oldest
 * entry once the queue is over its limit. pollMessages drains priorities 6 and 4 first, then 1, 5,
 * 3 and 2 in shares of the space left. The queues are concurrent, so producers and the consumer
 * can call in from different threads.
 */
package com.lorrenia.livelib.utils;

import com.lorrenia.livelib.bean.RoomChatMsgBean;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 聊天室队列
 */
public class ChatMessageQueue {
    /**
     * There is one queue per priority value from 1 to 6; each is filled only by its matching
     * enqueue method.
     */
    private ConcurrentLinkedQueue<RoomChatMsgBean> priority1Queue = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<RoomChatMsgBean> priority2Queue = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<RoomChatMsgBean> priority3Queue = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<RoomChatMsgBean> priority4Queue = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<RoomChatMsgBean> priority5Queue = new ConcurrentLinkedQueue<>();
    private ConcurrentLinkedQueue<RoomChatMsgBean> priority6Queue = new ConcurrentLinkedQueue<>();

    /**
     * Priorities outside 1 to 6 match no case, and the message is dropped silently.
     */
    public void addMessage(RoomChatMsgBean messageBean) {
        switch (messageBean.priority) {
            case 1:
                enqueuePriority1(messageBean);
                break;
            case 2:
                enqueuePriority2(messageBean);
                break;
            case 3:
                enqueuePriority3(messageBean);
                break;
            case 4:
                enqueuePriority4(messageBean);
                break;
            case 5:
                enqueuePriority5(messageBean);
                break;
            case 6:
                enqueuePriority6(messageBean);
                break;
            default:
                break;
        }
    }

    /**
     * At most one message from priority 6 and one from priority 4 is taken per call, and the loop
     * below fills the rest. A count of zero or less returns an empty list, because every take is
     * guarded by the space remaining.
     */
    public List<RoomChatMsgBean> pollMessages(int count) {
        List<RoomChatMsgBean> messageList = new LinkedList<>();
        RoomChatMsgBean chatMsgBean = null;
        int size = 0;

        //取6
        if (priority6Queue.size() > 0 && messageList.size() < count) {
            chatMsgBean = priority6Queue.poll();
            // poll can still return null if another thread emptied the queue after the size check,
            // so null is never added.
            if (chatMsgBean != null) {
                messageList.add(chatMsgBean);
            }
        }

        //取4
        if (priority4Queue.size() > 0 && messageList.size() < count) {
            chatMsgBean = priority4Queue.poll();
            if (chatMsgBean != null) {
                messageList.add(chatMsgBean);
            }
        }

        // 按照比例取1,5,3,2
        size = messageList.size();
        // Each pass splits the space still left among the four queues: with remain 10 the quotas
        // are 5 for priority 1, 2 for priority 5, 2 for priority 3 and 3 for priority 2. The loop
        // stops once the list reaches count or all four queues are empty.
        while ((count - size) > 0 && ((priority1Queue.size() > 0) || (priority5Queue.size() > 0) || (priority3Queue.size() > 0) || (priority2Queue.size() > 0))) {

            int num;
            int remain = (count - size);
            num = (int) (remain * 0.5);
            // A share that truncates to 0, as 0.5 of a remain of 1 does, is raised to 1 so each
            // pass still takes from every non-empty queue.
            if (num == 0) {
                num = 1;
            }
            while (num > 0 && priority1Queue.size() > 0) {
                chatMsgBean = priority1Queue.poll();
                if (chatMsgBean != null) {
                    messageList.add(chatMsgBean);
                    // The quota drops only when a message was actually added, so a null poll uses
                    // none of it.
                    num--;
                }
            }

            num = (int) (remain * 0.2);
            if (num == 0) {
                num = 1;
            }

            while (num > 0 && priority5Queue.size() > 0) {
                chatMsgBean = priority5Queue.poll();
                if (chatMsgBean != null) {
                    messageList.add(chatMsgBean);
                    num--;
                }
            }

            num = (int) (remain * 0.2);
            if (num == 0) {
                num = 1;
            }
            while (num > 0 && priority3Queue.size() > 0) {
                chatMsgBean = priority3Queue.poll();
                if (chatMsgBean != null) {
                    messageList.add(chatMsgBean);
                    num--;
                }
            }

            num = (int) (remain * 0.3);

            if (num == 0) {
                num = 1;
            }
            while (num > 0 && priority2Queue.size() > 0) {
                chatMsgBean = priority2Queue.poll();
                if (chatMsgBean != null) {
                    messageList.add(chatMsgBean);
                    num--;
                }
            }
            // Size is refreshed here so the next pass recomputes its quotas from what is left.
            size = messageList.size();
        }

        return messageList;
    }

    public void clear() {
        clearAll();
    }

    /**
     * Drops every buffered message of every priority.
     */
    public void clearAll() {
        if (priority1Queue != null) {
            priority1Queue.clear();
        }
        if (priority2Queue != null) {
            priority2Queue.clear();
        }
        if (priority3Queue != null) {
            priority3Queue.clear();
        }
        if (priority4Queue != null) {
            priority4Queue.clear();
        }
        if (priority5Queue != null) {
            priority5Queue.clear();
        }
        if (priority6Queue != null) {
            priority6Queue.clear();
        }
    }

    /**
     * The oldest message is dropped only when the queue already holds more than 50, so it settles
     * at 51 entries. Priorities 2 and 5 use 30, and priorities 3, 4 and 6 use 10.
     */
    private void enqueuePriority1(RoomChatMsgBean messageBean) {
        if (priority1Queue.size() > 50) {
            priority1Queue.poll();
        }

        priority1Queue.add(messageBean);
    }

    private void enqueuePriority2(RoomChatMsgBean messageBean) {
        if (priority2Queue.size() > 30) {
            priority2Queue.poll();
        }

        priority2Queue.add(messageBean);
    }

    private void enqueuePriority3(RoomChatMsgBean messageBean) {
        if (priority3Queue.size() > 10) {
            priority3Queue.poll();
        }
        priority3Queue.add(messageBean);
    }

    private void enqueuePriority5(RoomChatMsgBean messageBean) {
        if (priority5Queue.size() > 30) {
            priority5Queue.poll();
        }
        priority5Queue.add(messageBean);
    }

    private void enqueuePriority6(RoomChatMsgBean messageBean) {
        if (priority6Queue.size() > 10) {
            priority6Queue.poll();
        }

        priority6Queue.add(messageBean);
    }

    private void enqueuePriority4(RoomChatMsgBean messageBean) {
        if (priority4Queue.size() > 10) {
            priority4Queue.poll();
        }

        priority4Queue.add(messageBean);
    }
}
