/*
 * Holds one mutable process-wide switch, enabled, which starts false.
 */
package com.lorrenia.quasato.online.badge

object LiveFlags {

    var enabled = false

}
