package com.lorrenia.ktvlib.presenter

import com.google.gson.reflect.TypeToken
import com.lorrenia.quasato.ktv.bean.LobbyBean

/**
 * Used to reflect the online sing lobby bean.
 */
class OnlineSingLobbyToken : TypeToken<List<LobbyBean>>()
