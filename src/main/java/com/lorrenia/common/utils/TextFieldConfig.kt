/*
 * Holds mutable display settings for a text field: a label, a hint, and a line limit that defaults
 * to 2.
 */
package com.lorrenia.common.utils

class TextFieldConfig(var maxLines: Int = 2) {
    var label: String = ""
    var hint: String = ""
}
