/*
 * Holds one optional string value, which is null by default.
 */
package com.quasato.lorrenia.capturelib.pickbgm.param

class BgmParam(val value: String? = null)
