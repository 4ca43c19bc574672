/*
 * Drains chat messages from a shared ChatMessageQueue on one background thread and passes each
 * non-empty batch to a listener. The worker loops through poll, deliver and sleep until stop()
 * sets the volatile flag, and setConsumer may swap or clear the listener while it runs.
 */
package com.lorrenia.livelib.room;

import com.lorrenia.livelib.bean.RoomChatMsgBean;
import com.lorrenia.livelib.utils.ChatMessageQueue;

import java.util.List;

public class ChatMsgConsumer {
    private final String tag = getClass().getSimpleName();

    /**
     * Set from other threads; volatile so the worker sees the change at once.
     */
    private volatile boolean stopped = false;
    private ConsumerThread consumerThread;
    private ChatMessageQueue messageQueue;
    private ChatMsgListener consumer;
    private boolean fastMode;

    public interface ChatMsgListener {
        void consumer(List<RoomChatMsgBean> chatMsgList);
    }

    public ChatMsgConsumer(ChatMessageQueue queue) {
        messageQueue = queue;
        consumerThread = new ConsumerThread();
    }

    public void start() {
        consumerThread.start();
    }

    /**
     * Clearing the listener first stops new deliveries. The join then blocks the caller until the
     * worker finishes its current sleep, which can take up to one poll interval, and any exception
     * from it is swallowed.
     */
    public void stop() {
        consumer = null;
        stopped = true;
        try {
            if (consumerThread != null) {
                consumerThread.join();
            }
        } catch (Exception e) {
        }
    }

    public void setConsumer(ChatMsgListener consumer) {
        this.consumer = consumer;
    }

    class ConsumerThread extends Thread {
        public ConsumerThread() {
            super("ConsumerChatThread");
        }

        @Override
        public void run() {
            while (!stopped) {
                // Normal mode takes up to 20 messages per second, and fast mode up to 2 every 450
                // ms.
                int pollTime = fastMode ? 450 : 1000;
                int count = fastMode ? 2 : 20;

                if (consumer != null) {
                    List<RoomChatMsgBean> messageList = null;
                    if (messageQueue != null) {
                        messageList = messageQueue.pollMessages(count);
                    }
                    // Read once into a local so that stop() clearing the field can't null it
                    // between the check and the call; the listener runs on this worker thread.
                    ChatMsgListener listener = consumer;
                    if (listener != null && messageList != null && messageList.size() > 0) {
                        listener.consumer(messageList);
                    }

                }

                try {
                    Thread.sleep(pollTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
