package com.lorrenia.ktvlib.presenter

import com.google.gson.reflect.TypeToken
import com.lorrenia.quasato.ktv.bean.RoomListBean

/**
 * 封装缓存结构体的类型token
 */
class RoomListToken : TypeToken<RoomListBean>()
