/*
 * Asks ModuleRouter to open the app module's /jump2KtvSing route, passing context, song, ktv_id
 * and log record in that order.
 */
package com.lorrenia.quasato.general.jump;

import android.content.Context;

import com.lorrenia.framework.byte_.route.ModuleRouter;
import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.quasato.general.bean.SongBean;

public class SongNavigator {

    public static void jumpToKtvSing(final Context context, final SongBean songBean,  int ktv_id, final LogRecordBean logRecordBean) {
        ModuleRouter.INSTANCE
                .open("app", "/jump2KtvSing", context, songBean, ktv_id, logRecordBean);
    }

}
