/*
 * Pairs a public position with a NativeAdBean that only this class can read.
 */
package com.lorrenia.quasato.event

import com.lorrenia.quasato.nativead.bean.NativeAdBean

class NativeAdItem(val position: Int, private val data: NativeAdBean)
