package com.quavarex.do_

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import java.io.Serializable

/**
 * The deep-link router: routes are tested in the order they were registered against the link's
 * path ("/" followed by what comes after "://", query included), and the first that matches opens
 * its activity with the query parameters, the pattern's named groups and the caller's params as
 * extras; a redirect opens its target with the link's parameters. An opened intent carries
 * "key_url" and is told apart by [isRouteIntent].
 */
object RouteManager {

    private const val TAG = "RouteManager"

    /** Extra that marks an intent opened by the router. */
    const val KEY_FROM_ROUTE = "key_from_route"

    const val KEY_URL = "key_url"

    /** The whole link opened (scheme, host, query), which the redirect screens dispatch on. */
    const val KEY_FULL_URL = "key_full_url"

    private val routes = mutableListOf<Route>()

    /** The second flag each route was registered with (true: the screen needs a logged-in user). */
    private val needLogin = HashMap<Route, Boolean>()

    private val groupName = Regex("""\(\?<([a-zA-Z][a-zA-Z0-9_]*)>""")

    @JvmStatic
    @Synchronized
    fun registerRoute(route: Route, needLogin: Boolean) {
        if (!routes.contains(route)) {
            routes.add(route)
        }
        this.needLogin[route] = needLogin
    }

    /** Registers a route table: the table itself when it opens a screen, then each of its children. */
    @JvmStatic
    @Synchronized
    fun registerTable(table: Route) {
        if (table.component != null || table.redirectUrl != null) {
            registerRoute(table, needLogin[table] ?: false)
        }
        table.children.forEach { registerRoute(it, needLogin[it] ?: false) }
    }

    /**
     * The first route whose pattern matches the url, with the url's parameters; null when none does.
     * A matching route with children hands the rest of the path (after what it matched) to them.
     */
    @JvmStatic
    @Synchronized
    fun match(url: String): Pair<Route, Map<String, String>>? {
        val path = if (url.contains("://")) "/" + url.substringAfter("://") else url
        return match(routes, path, path)
    }

    private fun match(candidates: List<Route>, rest: String, path: String): Pair<Route, Map<String, String>>? {
        for (route in candidates) {
            val pattern = route.route ?: continue
            val matcher = pattern.matcher(rest)
            if (!matcher.find()) continue
            match(route.children, rest.substring(matcher.end()), path)?.let { return it }
            val params = LinkedHashMap<String, String>()
            if (path.contains("?")) params.putAll(parseParams(path))
            groupName.findAll(route.url ?: "").forEach {
                val name = it.groupValues[1]
                matcher.group(name.replace("_", ""))?.let { value -> params[name] = value }
            }
            return route to params
        }
        return null
    }

    /**
     * Opens the screen of the route that matches url; false when no route matches or the screen
     * can't be started. requestCode starts it for a result when context is an activity.
     */
    @JvmStatic
    @JvmOverloads
    fun openRoute(
        context: Context,
        url: String,
        requestCode: Int? = null,
        params: Map<String, Any?>? = null,
        intentFlag: Int = 0
    ): Boolean {
        val (route, urlParams) = match(url) ?: return false
        route.redirectUrl?.let { return openRoute(context, it, requestCode, urlParams + params.orEmpty(), intentFlag) }
        val component = route.component ?: return false
        val intent = Intent(context, component)
        urlParams.forEach { (k, v) -> intent.putExtra(k, v) }
        params?.forEach { (k, v) -> putExtra(intent, k, v) }
        intent.putExtra(KEY_URL, url)
        intent.putExtra(KEY_FULL_URL, url)
        intent.putExtra(KEY_FROM_ROUTE, true)
        if (intentFlag != 0) intent.addFlags(intentFlag)
        return try {
            if (context is Activity && requestCode != null && requestCode >= 0) {
                context.startActivityForResult(intent, requestCode)
            } else {
                if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
            route.onSuccess?.run()
            true
        } catch (e: Exception) {
            Log.e(TAG, "open $url", e)
            route.onFailure?.run()
            false
        }
    }

    /** Whether the intent was made by [openRoute]. */
    @JvmStatic
    fun isRouteIntent(intent: Intent?): Boolean = intent?.getBooleanExtra(KEY_FROM_ROUTE, false) == true

    private fun putExtra(intent: Intent, key: String, value: Any?) {
        when (value) {
            null -> {}
            is String -> intent.putExtra(key, value)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> intent.putExtra(key, value.toString())
        }
    }
}
