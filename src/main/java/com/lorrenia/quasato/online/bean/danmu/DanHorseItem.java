package com.lorrenia.quasato.online.bean.danmu;

import com.lorrenia.quasato.general.bean.HorseInfosBean;

/**
 * A user's horse entering the room: its object is the horse's HorseInfoData.
 */
public class DanHorseItem extends DanBaseItem {

    public DanHorseItem(HorseInfosBean.HorseInfoData horseInfo, String msg, int danType, int score) {
        super(horseInfo, msg, danType, score);
    }
}
