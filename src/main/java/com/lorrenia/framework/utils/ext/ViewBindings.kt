package com.lorrenia.framework.utils.ext

import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.framework.utils.extensions.animateHide
import com.lorrenia.framework.utils.extensions.animateShow
import com.lorrenia.framework.utils.extensions.setBackgroundColorID
import com.lorrenia.framework.utils.extensions.subscribeQuietly
import io.reactivex.Observable
import kotlin.properties.ReadOnlyProperty
import com.lorrenia.framework.utils.extensions.animateAlpha as animateAlphaOf
import com.lorrenia.framework.utils.extensions.bindOptionalView as bindOptionalViewOf
import com.lorrenia.framework.utils.extensions.bindView as bindViewOf
import com.lorrenia.framework.utils.extensions.isActivityAlive as isAlive
import com.lorrenia.framework.utils.extensions.scrollToPositionTop
import com.lorrenia.framework.utils.extensions.setHeight as setHeightOf
import com.lorrenia.framework.utils.extensions.setPivot as setPivotOf
import com.lorrenia.framework.utils.extensions.setTopMargin as setTopMarginOf
import com.lorrenia.framework.utils.extensions.setWidth
import com.lorrenia.framework.utils.extensions.showSafely as showSafelyOf

/* The view lookups and checks of utils.extensions, under the package that other files import. */

fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> = bindViewOf(id)
fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> = bindViewOf(id)
fun <V : View> Dialog.bindView(id: Int): ReadOnlyProperty<Dialog, V> = bindViewOf(id)
fun <V : View> DialogFragment.bindView(id: Int): ReadOnlyProperty<DialogFragment, V> = bindViewOf(id)
fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> = bindViewOf(id)
fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> = bindViewOf(id)
fun <V : View> RecyclerView.ViewHolder.bindItemView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> = bindViewOf(id)
fun <V : View> Dialog.kotlinBindView(id: Int): ReadOnlyProperty<Dialog, V> = bindViewOf(id)
fun <V : View> Fragment.bindOptionalView(id: Int): ReadOnlyProperty<Fragment, V?> = bindOptionalViewOf(id)

fun Activity.isActivityAlive(): Boolean = isAlive(this)

fun isActivityAlive(context: Context?): Boolean = isAlive(context)

/** Shows the dialog unless the manager has already saved its state. */
fun DialogFragment.showSafely(manager: FragmentManager?, tag: String?) = showSafelyOf(manager, tag)

fun View.setBackgroundColorRes(colorRes: Int) = setBackgroundColorID(colorRes)

fun View.setHeight(height: Int) = setHeightOf(height)
fun View.setViewWidth(width: Int) = setWidth(width)
fun View.setTopMargin(topMargin: Int) = setTopMarginOf(topMargin)
fun View.setMarginTop(topMargin: Int) = setTopMarginOf(topMargin)
fun View.setPivot(pivotX: Float, pivotY: Float) = setPivotOf(pivotX, pivotY)
fun View.animateAlpha(from: Float, to: Float) = animateAlphaOf(from, to)

/** Jumps so that the item at position is the first one shown. */
fun RecyclerView.scrollToItem(position: Int) = scrollToPositionTop(position)

/** Subscribes and lets go of the items and any error. */
fun <T> Observable<T>?.subscribeSilently() = subscribeQuietly()

object ActivityUtils {
    @JvmStatic fun isActive(context: Context?): Boolean = isAlive(context)
}

object ContextUtils {
    @JvmStatic fun isContextAlive(context: Context?): Boolean = isAlive(context)
}

/** Grows a view's height from 0 to height, or shrinks it back, over duration ms. */
object ViewAnimUtils {
    @JvmStatic fun show(view: View, height: Int, duration: Long, listener: AnimatorListenerAdapter?) =
        view.animateShow(height, duration, listener)

    @JvmStatic fun hide(view: View, height: Int, duration: Long, listener: AnimatorListenerAdapter?) =
        view.animateHide(height, duration, listener)
}
