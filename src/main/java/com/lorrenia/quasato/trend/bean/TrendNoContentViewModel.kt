/*
 * Holds a single hasRecord flag for an empty-content trend item, false by default.
 */
package com.lorrenia.quasato.trend.bean

class TrendNoContentViewModel {
    var hasRecord: Boolean = false
}
