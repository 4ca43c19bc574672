/*
 * Exposes a count that starts at zero and only this class can set.
 */
package com.lorrenia.quasato.event

class CountHolder {
    var count: Int = 0
        private set
}
