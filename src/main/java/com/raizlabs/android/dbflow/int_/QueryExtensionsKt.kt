/*
 * Helpers that take a KClass, unwrap it to its Java class and pass it to ed.c or to f on ac. f on
 * z also gains an infix form that takes a bb.
 */
package com.raizlabs.android.dbflow.int_

import com.raizlabs.android.dbflow.byte_.do_.ac
import com.raizlabs.android.dbflow.byte_.do_.bb
import com.raizlabs.android.dbflow.byte_.do_.ed
import com.raizlabs.android.dbflow.byte_.do_.i
import com.raizlabs.android.dbflow.byte_.do_.z
import kotlin.reflect.KClass

fun <T : Any> f(modelClass: KClass<T>): z<T> = ed.c(modelClass.java)

fun <T : Any> ac.f(modelClass: KClass<T>): z<T> =
    this.f(modelClass.java)

infix fun <T : Any> z<T>.f(sqlOperator: bb): i<T> =
    this.f(sqlOperator)
