/*
 * Reports queue and seat-list failures for the current party room to the app's error router, each
 * under its own fixed error code. Every method takes the room from the PartyRoomLogger base class
 * and attaches roomId, gateway host and port when a room with a gateway is present. Otherwise it
 * sends the literal "null" for ip and port and no roomId. Exceptions raised while building or
 * sending a report are logged and never thrown to the caller. clearRoom drops the shared session
 * reference that these reports read.
 */
package com.lorrenia.ktvlib.log;

import android.os.Message;
import android.util.Log;

import com.lorrenia.framework.router.AppRouter;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.ktvlib.room.RoomStateManager;
import com.lorrenia.quasato.online.smgateway.bean.multichat.SeatItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueueErrorReporter extends PartyRoomLogger {

    private final static String TAG3 = QueueErrorReporter.class.getSimpleName();

    public QueueErrorReporter(RoomStateManager roomStateManager) {
        super(roomStateManager);
    }

    /**
     * Sends the Message's what and obj as the detail text. For example, what=5 and obj="timeout"
     * give "errorCode: 5, errorMsg: timeout". A null Message gives an empty detail string, but the
     * room info is still sent.
     */
    public void reportErrorCode1(Message message) {
        try {
            Map<String, Object> info = new HashMap<>();
            // The room is fetched again for each field, so roomId, ip and port all come from
            // whatever getRoom returns at each call.
            if (getRoom() != null && getRoom().gateway != null) {
                info.put("roomId", getRoom().id);
                info.put("ip", getRoom().gateway.host);
                info.put("port", getRoom().gateway.port);
            } else {
                info.put("ip", "null");
                info.put("port", "null");
            }
            AppRouter.reportErrorWithDetail("103006001", (message == null) ? "" : "errorCode: " + message.what + ", errorMsg: " + message.obj, info);
        } catch (Exception ee) {
            Log.e(TAG3, "reportGetQueueError", ee);
        }
    }

    /**
     * Same report as reportErrorCode1, sent under the second code in the 103006 series.
     */
    public void reportErrorCode2(Message message) {
        try {
            Map<String, Object> info = new HashMap<>();
            if (getRoom() != null && getRoom().gateway != null) {
                info.put("roomId", getRoom().id);
                info.put("ip", getRoom().gateway.host);
                info.put("port", getRoom().gateway.port);
            } else {
                info.put("ip", "null");
                info.put("port", "null");
            }
            AppRouter.reportErrorWithDetail("103006002", (message == null) ? "" : "errorCode: " + message.what + ", errorMsg: " + message.obj, info);
        } catch (Exception ee) {
            Log.e(TAG3, "reportGetQueueError", ee);
        }
    }

    /**
     * Same report as reportErrorCode1, sent under the third code in the 103006 series.
     */
    public void reportErrorCode3(Message message) {
        try {
            Map<String, Object> info = new HashMap<>();
            if (getRoom() != null && getRoom().gateway != null) {
                info.put("roomId", getRoom().id);
                info.put("ip", getRoom().gateway.host);
                info.put("port", getRoom().gateway.port);
            } else {
                info.put("ip", "null");
                info.put("port", "null");
            }
            AppRouter.reportErrorWithDetail("103006003", (message == null) ? "" : "errorCode: " + message.what + ", errorMsg: " + message.obj, info);
        } catch (Exception ee) {
            Log.e(TAG3, "reportGetQueueError", ee);
        }
    }


    /**
     * Same report as reportErrorCode1, sent under the fourth code in the 103006 series.
     */
    public void reportErrorCode4(Message message) {
        try {
            Map<String, Object> info = new HashMap<>();
            if (getRoom() != null && getRoom().gateway != null) {
                info.put("roomId", getRoom().id);
                info.put("ip", getRoom().gateway.host);
                info.put("port", getRoom().gateway.port);
            } else {
                info.put("ip", "null");
                info.put("port", "null");
            }
            AppRouter.reportErrorWithDetail("103006004", (message == null) ? "" : "errorCode: " + message.what + ", errorMsg: " + message.obj, info);
        } catch (Exception ee) {
            Log.e(TAG3, "reportGetQueueError", ee);
        }
    }


    /**
     * Same report as reportErrorCode1, sent under the fifth code in the 103006 series.
     */
    public void reportErrorCode5(Message message) {
        try {
            Map<String, Object> info = new HashMap<>();
            if (getRoom() != null && getRoom().gateway != null) {
                info.put("roomId", getRoom().id);
                info.put("ip", getRoom().gateway.host);
                info.put("port", getRoom().gateway.port);
            } else {
                info.put("ip", "null");
                info.put("port", "null");
            }
            AppRouter.reportErrorWithDetail("103006005", (message == null) ? "" : "errorCode: " + message.what + ", errorMsg: " + message.obj, info);
        } catch (Exception ee) {
            Log.e(TAG3, "reportGetQueueError", ee);
        }
    }


    /**
     * Same report as reportErrorCode1, sent under the sixth code in the 103006 series.
     */
    public void reportErrorCode6(Message message) {
        try {
            Map<String, Object> info = new HashMap<>();
            if (getRoom() != null && getRoom().gateway != null) {
                info.put("roomId", getRoom().id);
                info.put("ip", getRoom().gateway.host);
                info.put("port", getRoom().gateway.port);
            } else {
                info.put("ip", "null");
                info.put("port", "null");
            }
            AppRouter.reportErrorWithDetail("103006006", (message == null) ? "" : "errorCode: " + message.what + ", errorMsg: " + message.obj, info);
        } catch (Exception ee) {
            Log.e(TAG3, "reportGetQueueError", ee);
        }
    }

    /**
     * @param seatItems 麦位列表
     */
    public void reportSeatListError(List<SeatItem> seatItems) {
        try {
            Map<String, Object> info = new HashMap<>();
            if (getRoom() != null && getRoom().gateway != null) {
                info.put("roomId", getRoom().id);
                info.put("ip", getRoom().gateway.host);
                info.put("port", getRoom().gateway.port);
            } else {
                info.put("ip", "null");
                info.put("port", "null");
            }
            // The whole seat list is serialized to JSON into the detail text, after a fixed "come
            // from : service" prefix.
            AppRouter.reportErrorWithDetail("103006009", "come from : service, errorMsg: " + JsonUtils.toJson(seatItems), info);
        } catch (Exception ee) {
            Log.e(TAG3, "reportGetQueueError", ee);
        }
    }


    /**
     * After this, reports depend on how getRoom behaves with no session held.
     */
    public void clearRoom() {
        this.roomSession = null;
    }
}
