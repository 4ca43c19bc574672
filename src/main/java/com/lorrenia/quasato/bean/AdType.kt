/*
 * Holds the string constants for the google and facebook ad types.
 */
package com.lorrenia.quasato.bean

class AdType {
    companion object {
        const val GOOGLE = "google"
        const val FACEBOOK = "facebook"
    }
}
