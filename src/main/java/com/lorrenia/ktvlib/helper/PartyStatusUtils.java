/*
 * Keeps a static reference to one registered KtvBaseActivity and reads room state through its
 * getChatSelectList(). Each getter returns a default (0, false, null or -1) when no activity is
 * registered, or when the lookup throws, in which case the exception is logged. getCallStack
 * formats the current thread's stack for logging.
 */
package com.lorrenia.ktvlib.helper;

import android.util.Log;

import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.ktvlib.KtvBaseActivity;
import com.lorrenia.quasato.ktv.bean.RoomBean;

import java.text.MessageFormat;

public class PartyStatusUtils {
    private static KtvBaseActivity activeParty;

    /**
     * A new registration replaces any earlier one without checking it.
     */
    public static void registerParty(KtvBaseActivity activeParty) {
        Log.v("PartyStatusUtils", "registerPartyActivity " + activeParty);
        PartyStatusUtils.activeParty = activeParty;
    }

    /**
     * Clears the reference only when the same instance is passed. A late unregister from an older
     * activity therefore leaves a newer registration in place.
     */
    public static void unregisterParty(KtvBaseActivity partyActivity) {
        Log.v("PartyStatusUtils", "unregisterPartyActivity " + partyActivity);
        if (activeParty == partyActivity) {
            activeParty = null;
        }
    }

    public static boolean isPartyActive() {
        return activeParty != null;
    }

    public static int getMemberCount() {
        int count = 0;
        if (activeParty != null) {
            try {
                // A missing list or bean throws here, and the exception is caught so callers get 0
                // instead.
                count = activeParty.getChatSelectList().userCount();
            } catch (Exception e) {
                LogUtils.warn("", "error: " + e);
            }
        }
        return count;
    }

    public static boolean isPartyLive() {
        boolean isLive = false;
        if (activeParty != null) {
            try {
                isLive = activeParty.getChatSelectList().getHasChorus();
            } catch (Exception e) {
                Log.e("", "error: " + e);
            }
        }
        return isLive;
    }

    public static String getCoverImage() {
        String image = null;
        if (activeParty != null) {
            try {
                image = activeParty.getChatSelectList().getRoomBean().coverImage;
            } catch (Exception e) {
                LogUtils.warn("", "error: " + e);
            }
        }
        return image;
    }

    public static String getRoomName() {
        String name = null;
        if (activeParty != null) {
            try {
                name = activeParty.getChatSelectList().getRoomBean().name;
            } catch (Exception e) {
                LogUtils.warn("", "error: " + e);
            }
        }
        return name;
    }

    public static long getRoomId() {
        // -1 is returned when no room id could be read.
        long id = -1;
        if (activeParty != null) {
            try {
                id = activeParty.getChatSelectList().getRoomBean().id;
            } catch (Exception e) {
                LogUtils.warn("", "error: " + e);
            }
        }
        return id;
    }

    public static RoomBean getRoom() {
        RoomBean room = null;
        if (activeParty != null) {
            try {
                room = activeParty.getChatSelectList().getRoomBean();
            } catch (Exception e) {
                LogUtils.warn("", "error: " + e);
            }
        }
        return room;
    }

    public static String getCallStack() {
        String callStack = "No Call Stack";
        try {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            if (elements != null) {
                StringBuffer stringBuffer = new StringBuffer();
                for (StackTraceElement element : elements) {
                    if (stringBuffer.length() > 0) {
                        stringBuffer.append(" <- ");
                        stringBuffer.append(System.getProperty("line.separator"));
                    }
                    stringBuffer.append(MessageFormat.format("{0}.{1}() {2}", element.getClassName(), element.getMethodName(), element.getLineNumber()));
                }
                callStack = stringBuffer.toString();
            }
        } catch (Exception e) {

        }
        return callStack;
    }
}
