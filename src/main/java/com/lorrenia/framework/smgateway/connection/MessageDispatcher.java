/*
 * Frames outgoing payloads as GatewayPacket objects with an increasing sequence number, tracks
 * those sent with a TimedCallback, and matches incoming responses back to them by that number.
 * start() creates one HandlerThread whose looper runs two handlers: callbackHandler, which
 * delivers every callback and listener call, and timeoutHandler, which polls for expired requests.
 * start() must therefore precede send() and dispatch(). A pending request leaves the table through
 * a matching response, a timeout, a failed write, onDisconnect(), stop() or clearPending(); the
 * last two drop it without notifying its callback.
 */
package com.lorrenia.framework.smgateway.connection;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.lorrenia.framework.smgateway.SMGateway;
import com.lorrenia.framework.smgateway.callback.ByteArrayListener;
import com.lorrenia.framework.smgateway.callback.PendingRequest;
import com.lorrenia.framework.smgateway.callback.TimedCallback;
import com.lorrenia.framework.smgateway.protocol.GatewayPacket;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MessageDispatcher {

    private SocketConnector connector;
    private HandlerThread handlerThread;
    /**
     * Source of packet.reserved; the first send after construction or after stop() uses 1.
     */
    private AtomicInteger sequence = new AtomicInteger();
    private ByteArrayListener messageListener;
    /**
     * Keyed by sequence number; every access synchronizes on this array because send() runs on the
     * caller's thread while timeout checks run on the handler thread.
     */
    private final SparseArray<PendingRequest> pendingMessages = new SparseArray<>();

    /**
     * Set during a timeout pass so that an overlapping call returns without scanning.
     */
    private boolean checkingTimeout = false;
    private Handler callbackHandler;

    private Handler timeoutHandler;

    public MessageDispatcher(SocketConnector connector) {
        this.connector = connector;
    }

    public void start() {
        handlerThread = new HandlerThread("Socket-Handler-Thread");
        handlerThread.start();

        callbackHandler = new Handler(handlerThread.getLooper());
        createTimeoutHandler(handlerThread.getLooper());
    }

    public void stop() {
        // Pending requests are discarded here without any callback, unlike in onDisconnect().
        synchronized (pendingMessages) {
            pendingMessages.clear();
        }
        if (null != callbackHandler) {
            callbackHandler.removeCallbacksAndMessages(null);
        }
        if (null != timeoutHandler) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        if (null != handlerThread) {
            // quit() discards messages still queued on the looper, so callbacks that were posted
            // but not yet run are lost.
            handlerThread.quit();
        }
        // The sequence restarts, so the next send() after a new start() uses 1.
        sequence.getAndSet(0);
    }

    public void onDisconnect() {
        failAllPending();
    }

    private void createTimeoutHandler(Looper looper) {
        timeoutHandler = new Handler(looper) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // What value 1 is the only message this handler acts on, and both send() and the
                // polling below post it.
                if (1 == msg.what) {
                    checkTimeouts();
                }
            }
        };
    }

    private synchronized void checkTimeouts() {
        if (!checkingTimeout) {
            checkingTimeout = true;
            final long now = System.currentTimeMillis();

            synchronized (pendingMessages) {
                List<Integer> timeouts = new LinkedList<>();
                for (int i = 0; i < pendingMessages.size(); i++) {
                    try {
                        int key = pendingMessages.keyAt(i);
                        PendingRequest message = pendingMessages.get(key);
                        // Expiry is strict: with timeoutMillis 5000 and createdAt t, a check at
                        // t+5000 keeps the request and a check at t+5001 expires it.
                        if (message != null && (now - message.createdAt) > message.callback.timeoutMillis) {
                            SMGateway.log("发送的消息未收到反馈，超时，sequence=%s", key);
                            // The callback is posted rather than called, so it runs on the handler
                            // thread after this pass and outside the lock.
                            callbackHandler.post(() -> notifyTimeout(message));
                            timeouts.add(key);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Keys are removed after the scan because removing inside the index loop would
                // shift later entries and skip some of them.
                for (Integer seqKey : timeouts) {
                    pendingMessages.remove(seqKey);
                }
                checkingTimeout = false;

                // keep polling once per second while requests are pending
                if (pendingMessages.size() > 0 && timeoutHandler != null) {
                    timeoutHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    }

    private static void notifyTimeout(PendingRequest message) {
        // -3 marks a timeout; -2 is used for disconnects and failed writes.
        message.callback.onError(-3, "msg time out");
    }

    private void failAllPending() {
        synchronized (pendingMessages) {
            if (pendingMessages.size() != 0) {
                SMGateway.log("连接失败,将等待重发的消息清空并一一通知上层,共%s条", pendingMessages.size());
                for (int i = 0; i < pendingMessages.size(); i++) {
                    PendingRequest message = pendingMessages.valueAt(i);
                    if (message != null && message.callback != null) {
                        // Each entry with a callback gets -2 "disconnect" posted; entries without
                        // one are simply dropped by the clear below.
                        callbackHandler.post(() -> notifyDisconnect(message));
                    }
                }
                pendingMessages.clear();
            }
        }
    }

    private static void notifyDisconnect(PendingRequest message) {
        message.callback.onError(-2, "disconnect");
    }

    public void send(byte[] payloadAsset, int flags, TimedCallback timedCallback) {
        GatewayPacket packet = GatewayPacket.createEmpty();
        packet.flags = flags;
        packet.body = payloadAsset;
        // The payload must be non-null, since its length is read here.
        packet.bodyLength = packet.body.length;
        packet.reserved = sequence.incrementAndGet();
        // Without a callback the packet is fire-and-forget: nothing is tracked, and any response
        // to it is only logged by handleResponse.
        if (timedCallback != null) {
            synchronized (pendingMessages) {
                // Keyed by the value just assigned to packet.reserved, so responses match it.
                pendingMessages.put(packet.reserved, new PendingRequest(packet.reserved, timedCallback));
                if (timeoutHandler != null) {
                    // Triggers an immediate check; since the new request is still pending, that
                    // check starts the one-second polling.
                    timeoutHandler.sendEmptyMessage(1);
                }
            }
        }

        // The request is registered before the write so that a response arriving right after it
        // can already be matched.
        boolean sent = connector.send(packet);
        if (!sent) {
            if (timedCallback != null) {
                if (callbackHandler != null) {
                    callbackHandler.post(() -> notifySendFailed(timedCallback));
                }
                synchronized (pendingMessages) {
                    // On a failed write the request is forgotten, so a later timeout pass will not
                    // notify it again.
                    pendingMessages.remove(packet.reserved);
                }
            }
        }
    }

    private static void notifySendFailed(TimedCallback timedCallback) {
        timedCallback.onError(-2, "socket write packet failed");
    }

    public void dispatch(GatewayPacket messagePacket) {
        if (messagePacket == null) {
            return;
        }

        // version 2 marks a response to a pending request
        if (2 == messagePacket.version) {
            handleResponse(messagePacket);
        } else {
            postToListener(messagePacket);
        }
    }

    private void handleResponse(GatewayPacket messagePacket) {
        synchronized (pendingMessages) {
            // Lookup uses the sequence number echoed in reserved. A miss, such as a response that
            // arrives after its timeout fired, is only logged below.
            PendingRequest message = pendingMessages.get(messagePacket.reserved);
            if (message != null) {
                // The extra value picks the outcome. 0 and 2 deliver body and flags through
                // onData, 1 reports onError(1), and 3 reports onError(3). Any other value notifies
                // nothing but still removes the request.
                switch (messagePacket.extra) {

                    case 0: {
                        callbackHandler.post(() -> notifyResponse(message, messagePacket));
                        break;
                    }
                    case 1: {
                        callbackHandler.post(() -> notifySystemError(message));
                        break;
                    }
                    case 2: {
                        callbackHandler.post(() -> notifyLogicFailure(message, messagePacket));
                        break;
                    }
                    case 3: {
                        SMGateway.log("receivedMsg but need login, will retry login");
                        callbackHandler.post(() -> notifyTokenError(message));
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // The request is removed whatever extra was, so each request completes at most
                // once.
                pendingMessages.remove(messagePacket.reserved);
            } else {
                switch (messagePacket.extra) {
                    case 0: {
                        break;
                    }
                    case 1: {
                        SMGateway.log("receivedMsg but system fail, will reconnect");
                        break;
                    }
                    case 2: {
                        SMGateway.log("receivedMsg but logic fail, will do nothing");
                        break;
                    }
                    case 3: {
                        SMGateway.log("receivedMsg but need login, will retry login");
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }

    private static void notifyResponse(PendingRequest message, GatewayPacket messagePacket) {
        message.callback.onData(messagePacket.body, messagePacket.flags);
    }

    private static void notifySystemError(PendingRequest message) {
        message.callback.onError(1, "system error");
    }

    /**
     * Same delivery as notifyResponse, so a callback cannot tell a logic failure from success by
     * the method called; it must read the body or flags.
     */
    private static void notifyLogicFailure(PendingRequest message, GatewayPacket messagePacket) {
        message.callback.onData(messagePacket.body, messagePacket.flags);
    }

    private static void notifyTokenError(PendingRequest message) {
        message.callback.onError(3, "token error");
    }

    private void postToListener(GatewayPacket messagePacket) {
        // Non-response packets reach the listener on the handler thread. The listener is read at
        // delivery time, so setting it later still catches packets already queued.
        callbackHandler.post(() -> deliverToListener(messagePacket));
    }

    private void deliverToListener(GatewayPacket packet) {
        if (messageListener != null && packet != null) {
            messageListener.onData(packet.body, packet.flags);
        }
    }

    public void setMessageListener(ByteArrayListener messageListener) {
        this.messageListener = messageListener;
    }

    public void clearPending() {
        // Drops pending requests silently; their callbacks never fire, and the timeout polling
        // stops once it sees the table empty.
        synchronized (pendingMessages) {
            pendingMessages.clear();
        }
    }

}
