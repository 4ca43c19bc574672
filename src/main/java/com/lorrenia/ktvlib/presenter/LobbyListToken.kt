package com.lorrenia.ktvlib.presenter

import com.google.gson.reflect.TypeToken
import com.lorrenia.quasato.ktv.bean.LobbyBean

/**
 * LobbyBean类型的token
 */
class LobbyListToken : TypeToken<List<LobbyBean>>()
