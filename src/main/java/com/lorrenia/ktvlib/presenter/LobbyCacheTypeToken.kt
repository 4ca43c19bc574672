/*
 * Gives Gson the full List<LobbyBean> type for reading the cached lobby list.
 */
package com.lorrenia.ktvlib.presenter

import com.google.gson.reflect.TypeToken
import com.lorrenia.quasato.ktv.bean.LobbyBean

class LobbyCacheTypeToken : TypeToken<List<LobbyBean>>()
