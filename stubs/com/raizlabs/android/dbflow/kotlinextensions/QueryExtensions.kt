// Stand-in for DBFlow 4 (com.raizlabs.android.dbflow, not served): the Kotlin infix forms of from, where and eq.
package com.raizlabs.android.dbflow.kotlinextensions

import com.raizlabs.android.dbflow.byte_.do_.ac
import com.raizlabs.android.dbflow.byte_.do_.bb
import com.raizlabs.android.dbflow.byte_.do_.cc
import com.raizlabs.android.dbflow.byte_.do_.i
import com.raizlabs.android.dbflow.byte_.do_.z
import com.raizlabs.android.dbflow.sql.language.property.Property
import kotlin.reflect.KClass

infix fun <T : Any> ac.from(modelClass: KClass<T>): z<T> = from(modelClass.java)

infix fun <T : Any> z<T>.where(condition: bb): i<T> = where(condition)

infix fun <T> Property<T>.eq(value: T): cc<T> = eq(value)
