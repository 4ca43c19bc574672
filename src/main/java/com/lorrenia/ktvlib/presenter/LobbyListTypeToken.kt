/*
 * Captures the List<LobbyBean> generic type for the one-time lobby cache read.
 */
package com.lorrenia.ktvlib.presenter

import com.google.gson.reflect.TypeToken
import com.lorrenia.quasato.ktv.bean.LobbyBean

class LobbyListTypeToken : TypeToken<List<LobbyBean>>()
