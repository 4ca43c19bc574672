/*
 * Exposes a nullable title that starts null and only this class can set.
 */
package com.lorrenia.quasato.event

class TitleHolder {
    var title: String? = null
        private set
}
