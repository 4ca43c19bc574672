package com.lorrenia.quasato.playdetail.adapter;

import com.lorrenia.quasato.general.bean.Recordings;

/**
 * UI 数据对象
 */
public class UpNextRecording extends Recordings {
}
