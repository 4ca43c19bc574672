/*
 * Thin static wrappers that call into the "app" module through ModuleRouter, each by a path
 * string, passing context and values in a fixed order.
 */
package com.lorrenia.ktvlib.helper;

import android.content.Context;

import com.lorrenia.framework.byte_.route.ModuleRouter;
import com.lorrenia.quasato.general.bean.RoomEditSongBean;
import com.lorrenia.quasato.general.bean.SMMediaBean;

import java.util.HashMap;
import java.util.Map;

public class RouteHelper {

    public static boolean checkCanSing(Context context, SMMediaBean smMediaBean, boolean isNewAdd) {
        // A null result, meaning no handler or no value, counts as false. A non-null result is
        // cast to boolean, so a non-Boolean result would throw ClassCastException.
        Object data = ModuleRouter.INSTANCE.open("app", "/checkSing", context, smMediaBean, isNewAdd);
        if (data != null) {
            return (boolean) data;
        }
        return false;
    }

    public static void launchSearch(Context context) {
        // This and launchSearchFromRoom use the same path and differ only in the int passed, 16
        // here and 19 there.
        ModuleRouter.INSTANCE.open("app", "/launchSearch", context, 16);
    }

    public static void launchSearchEditSong(Context context, RoomEditSongBean ktvRoomEditSongBean) {
        ModuleRouter.INSTANCE.open("app", "/launchSearchEditSong", context, 17, ktvRoomEditSongBean);
    }

    public static void shareKtvRoom(String roomName, String roomId, String roomIndex, String coverImage, String shareDesc,
                                    String ownerUid, String ownerAvatar, String ownerName, Map<String, Object> extra) {

        // Share fields go in a HashMap under fixed names, and null values are kept. The extra map
        // is passed as a separate argument, not merged.
        Map<String, Object> roomMap = new HashMap<>();
        roomMap.put("roomName", roomName);
        roomMap.put("roomId", roomId);
        roomMap.put("roomIndex", roomIndex);
        roomMap.put("coverImage", coverImage);
        roomMap.put("shareDesc", shareDesc);
        roomMap.put("ownerUid", ownerUid);
        roomMap.put("ownerAvatar", ownerAvatar);
        roomMap.put("ownerName", ownerName);
        ModuleRouter.INSTANCE.open("app", "/shareKtvRoom", roomMap, extra);
    }

    public static void launchSearchFromRoom(Context context) {
        ModuleRouter.INSTANCE.open("app", "/launchSearch", context, 19);
    }
}
