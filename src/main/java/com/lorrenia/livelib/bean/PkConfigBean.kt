/*
 * Gson body that carries a single accept_pk boolean, required at construction.
 */
package com.lorrenia.livelib.bean

import com.google.gson.annotations.SerializedName

class PkConfigBean(@SerializedName("accept_pk")
                   var acceptPk: Boolean)
