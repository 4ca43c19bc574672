/*
 * Opens URLs through RouteManager. Route tables flagged by setInterceptEnabled go through
 * RouteJumpActivity first. setInterceptEnabled stores the flag for a table and its children and
 * registers the table. openRoute matches the URL and looks up the matched route's flag. It then
 * either opens directly with the caller's context, or hands RouteJumpActivity a Runnable that
 * opens with App.INSTANCE. An intent_flag query parameter is passed on after the URI-permission
 * grant bits are removed.
 */
package com.lorrenia.quasato.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.quavarex.do_.Route
import com.quavarex.do_.RouteManager
import com.lorrenia.framework.App
import com.lorrenia.quasato.activity.RouteJumpActivity

object RouteInterceptHelper {

    /**
     * Holds enabled flags for a route table and each of its children.
     */
    private val routeInterceptors = HashMap<Route, Boolean>()

    /**
     * The four URI-permission grant bits that are masked out of any intent_flag taken from the
     * URL.
     */
    private val uriGrantFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION or
        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or
        Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION or
        Intent.FLAG_GRANT_PREFIX_URI_PERMISSION

    fun setInterceptEnabled(routeTable: Route, enabled: Boolean) {
        // The latest call wins, and each child entry is overwritten along with the table.
        routeInterceptors[routeTable] = enabled
        routeTable.children.forEach {
            routeInterceptors[it] = enabled
        }
        RouteManager.registerTable(routeTable)
    }

    /**
     * 打开路由
     *
     * @return 是否有对应路由 handler
     */
    fun openRoute(context: Context, url: String, requestCode: Int?, params: Map<String, String>?): Boolean {
        val route = RouteManager.match(url)
        var intentFlag = 0
        // A missing or non-numeric intent_flag leaves 0. For example, 268435457 (new-task plus
        // read-grant) becomes 268435456 after masking.
        Uri.parse(url)?.getQueryParameter("intent_flag")?.toIntOrNull()?.let {
            intentFlag = it and uriGrantFlags.inv()
        }

        // Only an explicit true intercepts; unmatched routes and unflagged tables open directly.
        val shouldIntercept = route?.first?.let { routeInterceptors[it] == true } == true
        if (shouldIntercept) {
            // The deferred open uses App.INSTANCE rather than the caller's context.
            RouteJumpActivity.start(context, Runnable {
                if (intentFlag != 0) {
                    RouteManager.openRoute(App.INSTANCE, url, requestCode, params, intentFlag)
                } else {
                    RouteManager.openRoute(App.INSTANCE, url, requestCode = requestCode, params = params)
                }
            })
        } else {
            if (intentFlag != 0) {
                RouteManager.openRoute(context, url, requestCode, params, intentFlag)
            } else {
                RouteManager.openRoute(context, url, requestCode = requestCode, params = params)
            }
        }

        // Reports whether the URL matched a route, whether or not it was intercepted.
        return route?.first != null
    }
}
