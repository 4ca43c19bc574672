/*
 * Wraps an integer of flag bits that is read and written through two boolean properties.
 */
package com.lorrenia.imsdk.entity

data class ReadStatus(var value: Int) {
    companion object

    /**
     * This is true only when the low two bits are 01, so a value of 3 reads as false.
     */
    var isRead: Boolean
        get() = (value and 3) == 1
        set(value) {
            this.value = if (value) this.value or 1 else this.value and 0b01.inv()
        }

    var isDelivered: Boolean
        get() = (value and 0b1100) == 4
        set(value) {
            this.value = if (value) this.value or 4 else this.value and 0b0100.inv()
        }
}
