/*
 * Holds one routing entry: a URL pattern, the Activity class it opens or a URL it redirects to,
 * nested child routes, and success and failure callbacks.
 */
package com.quavarex.do_

import android.app.Activity
import java.util.regex.Pattern
import java.util.LinkedList

class Route {
    var url: String? = null
        set(value) {
            field = value
            // Assigning url recompiles route. A null url keeps the old route, and a pattern that
            // does not compile leaves route null.
            if (value != null) {
                route = parseRoute(value)
            }
        }
    var route: Pattern? = null
        get() {
            return field
        }
        private set
    var component: Class<out Activity>? = null
        private set
    var redirectUrl: String? = null
        private set
    val children: MutableList<Route> = LinkedList<Route>()
    var onSuccess : Runnable? = null
    var onFailure: Runnable? = null


    constructor(url: String, component: Class<out Activity>) :this() {
        this.url = url
        this.component = component
    }

    constructor(url: String) : this() {
        this.url = url
    }

    constructor() {
    }

    constructor(url: String, redirectUrl: String) : this() {
        this.url = url
        this.redirectUrl = redirectUrl
    }
}
