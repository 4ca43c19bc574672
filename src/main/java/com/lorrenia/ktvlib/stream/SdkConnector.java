/*
 * Base for SDK connectors: each subclass receives an Android context and connection info through
 * attachContext, while the static room type is shared across the whole process.
 */
package com.lorrenia.ktvlib.stream;

import android.content.Context;
import android.text.TextUtils;

import com.lorrenia.ktvlib.helper.KaxInfoHelper;
import com.lorrenia.quasato.ktv.new_.preload.KaxClientSetup;
import com.lorrenia.quasato.user.UserPreferences;

public abstract class SdkConnector {
    private static String roomType;

    public static void setRoomType(String roomType) {
        SdkConnector.roomType = roomType;
        // Only the kaxroom type pushes the current user id and token into KaxClientSetup; any
        // other type just records the value.
        if (TextUtils.equals(roomType, "kaxroom")) {
            KaxClientSetup.setClientInfo(UserPreferences.INSTANCE.getCurrentUserId(),
                    UserPreferences.INSTANCE.getOauthToken2());
        }
    }

    public static boolean isEnabled() {
        return true;
    }

    public abstract void attachContext(Context context, KaxInfoHelper.KaxInfoBase kaxInfo);


}
