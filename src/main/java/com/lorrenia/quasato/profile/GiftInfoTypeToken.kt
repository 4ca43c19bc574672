/*
 * Gives Gson the concrete GiftInfoBean type for reading cached gift info.
 */
package com.lorrenia.quasato.profile

import com.google.gson.reflect.TypeToken
import com.lorrenia.quasato.profile.bean.GiftInfoBean

class GiftInfoTypeToken : TypeToken<GiftInfoBean>()
