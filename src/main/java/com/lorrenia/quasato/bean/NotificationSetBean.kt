/*
 * Holds five boolean notification switches, each false until set.
 */
package com.lorrenia.quasato.bean

class NotificationSetBean {
    var record: Boolean = false
    var live_notice: Boolean = false
    var interactive: Boolean = false
    var boutique_push: Boolean = false
    var no_disturb_nightly: Boolean = false
}
