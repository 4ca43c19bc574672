/*
 * Gson type token carrying BaseResponseBean<TurntableConfig> so the cached config can be read as
 * that type.
 */
package com.lorrenia.ktvlib.element

import com.google.gson.reflect.TypeToken
import com.lorrenia.quasato.online.bean.BaseResponseBean
import com.lorrenia.quasato.online.bean.TurntableConfig

internal class TurntableConfigTypeToken : TypeToken<BaseResponseBean<TurntableConfig>>()
