package com.lorrenia.ktvlib.presenter

import com.google.gson.reflect.TypeToken
import com.lorrenia.quasato.ktv.bean.RoomListBean

/**
 * Used to parse room history list.
 */
class RoomHistoryToken : TypeToken<RoomListBean>()
