package com.lorrenia.quasato.uploader.db

import com.raizlabs.android.dbflow.byte_.do_.i

/**
 * The first row the query finds, or null when none matches.
 */
fun <T> i<T>.querySingle(): T? = a()
