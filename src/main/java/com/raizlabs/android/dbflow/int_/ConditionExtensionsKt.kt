/*
 * Exposes f on c as an infix call that takes a T and returns a cc.
 */
package com.raizlabs.android.dbflow.int_

import com.raizlabs.android.dbflow.byte_.do_.cc
import com.raizlabs.android.dbflow.byte_.do_.do_.c

infix fun <T> c<T>.f(o: T): cc<T> = this.f(o)
