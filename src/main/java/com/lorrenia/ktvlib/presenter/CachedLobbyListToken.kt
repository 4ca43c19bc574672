package com.lorrenia.ktvlib.presenter

import com.google.gson.reflect.TypeToken
import com.lorrenia.quasato.ktv.bean.LobbyBean

/**
 * 封装缓存结构体的类型token
 */
class CachedLobbyListToken : TypeToken<List<LobbyBean>>()
