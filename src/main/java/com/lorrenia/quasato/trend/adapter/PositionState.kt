/*
 * Holds a single mutable position value, which starts at zero.
 */
package com.lorrenia.quasato.trend.adapter

class PositionState {
    var position = 0
}
