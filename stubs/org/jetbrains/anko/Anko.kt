// Stand-in for Anko (org.jetbrains.anko, not served): the layout DSL, view properties and helpers the code calls, built on
// Android's own views.
@file:JvmName("AnkoStandIn")

package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import org.jetbrains.anko.custom.ankoView

val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
fun View.dip(value: Int): Int = context.dip(value)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var View.backgroundColor: Int
    @Deprecated("no getter", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException()
    set(value) = setBackgroundColor(value)

var View.backgroundResource: Int
    @Deprecated("no getter", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException()
    set(value) = setBackgroundResource(value)

var View.backgroundDrawable: Drawable?
    get() = background
    set(value) {
        background = value
    }

var ImageView.imageResource: Int
    @Deprecated("no getter", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException()
    set(value) = setImageResource(value)

var ViewGroup.MarginLayoutParams.margin: Int
    @Deprecated("no getter", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException()
    set(value) = setMargins(value, value, value, value)

var ViewGroup.MarginLayoutParams.horizontalMargin: Int
    @Deprecated("no getter", level = DeprecationLevel.ERROR) get() = throw UnsupportedOperationException()
    set(value) {
        leftMargin = value
        rightMargin = value
    }

/** The renamed margin setter. */
fun ViewGroup.MarginLayoutParams.f(value: Int) = setMargins(value, value, value, value)

fun RelativeLayout.LayoutParams.centerVertically() = addRule(RelativeLayout.CENTER_VERTICAL)
fun RelativeLayout.LayoutParams.alignParentRight() = addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
fun RelativeLayout.LayoutParams.alignParentBottom() = addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

fun Context.toast(message: CharSequence): Toast = Toast.makeText(this, message, Toast.LENGTH_SHORT).apply { show() }

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) {
    val intent = Intent(this, T::class.java)
    for ((key, value) in params) {
        when (value) {
            null -> intent.putExtra(key, null as String?)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is java.io.Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("extra $key has an unsupported type")
        }
    }
    startActivity(intent)
}

fun <T : View> T.applyRecursively(f: (View) -> Unit): T {
    fun visit(view: View) {
        f(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) visit(view.getChildAt(i))
    }
    visit(this)
    return this
}

open class _LinearLayout(context: Context) : LinearLayout(context) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: LinearLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = LinearLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

open class _RelativeLayout(context: Context) : RelativeLayout(context) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: RelativeLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = RelativeLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

open class _ScrollView(context: Context) : ScrollView(context) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: FrameLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = FrameLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

fun ViewManager.verticalLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout =
    ankoView({ _LinearLayout(it).apply { orientation = LinearLayout.VERTICAL } }, 0, init)

fun Activity.verticalLayout(init: _LinearLayout.() -> Unit = {}): LinearLayout {
    val layout = _LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
    layout.init()
    setContentView(layout)
    return layout
}

fun ViewManager.relativeLayout(init: _RelativeLayout.() -> Unit = {}): RelativeLayout = ankoView({ _RelativeLayout(it) }, 0, init)
fun ViewManager.scrollView(init: _ScrollView.() -> Unit = {}): ScrollView = ankoView({ _ScrollView(it) }, 0, init)
fun ViewManager.textView(init: TextView.() -> Unit = {}): TextView = ankoView({ TextView(it) }, 0, init)
fun ViewManager.checkBox(init: CheckBox.() -> Unit = {}): CheckBox = ankoView({ CheckBox(it) }, 0, init)
fun ViewManager.button(init: Button.() -> Unit = {}): Button = ankoView({ Button(it) }, 0, init)
fun ViewManager.button(text: CharSequence?, init: Button.() -> Unit = {}): Button = ankoView({ Button(it).apply { setText(text) } }, 0, init)
fun ViewManager.view(init: View.() -> Unit = {}): View = ankoView({ View(it) }, 0, init)
