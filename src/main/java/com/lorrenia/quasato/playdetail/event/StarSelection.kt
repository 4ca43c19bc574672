/*
 * Pairs a string key with a Recordings.StarBean, both held as private mutable properties.
 */
package com.lorrenia.quasato.playdetail.event

import com.lorrenia.quasato.general.bean.Recordings

class StarSelection(private var key: String, private var star: Recordings.StarBean)
