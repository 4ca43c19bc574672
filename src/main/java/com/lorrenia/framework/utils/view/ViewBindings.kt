package com.lorrenia.framework.utils.view

import android.app.Activity
import android.app.Dialog
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty
import com.lorrenia.framework.utils.extensions.bindView as bindViewOf

/* utils.extensions.bindView under the package that other files import. */

fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> = bindViewOf(id)
fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> = bindViewOf(id)
fun <V : View> Dialog.bindView(id: Int): ReadOnlyProperty<Dialog, V> = bindViewOf(id)
fun <V : View> DialogFragment.bindView(id: Int): ReadOnlyProperty<DialogFragment, V> = bindViewOf(id)
fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> = bindViewOf(id)
fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> = bindViewOf(id)
