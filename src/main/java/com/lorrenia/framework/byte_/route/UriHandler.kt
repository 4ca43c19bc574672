/*
 * Single entry point that both the router and every module provider implement.
 */
package com.lorrenia.framework.byte_.route

import android.net.Uri

interface UriHandler {
    fun dispatch(uri: Uri, vararg params: Any?): Any?
}
