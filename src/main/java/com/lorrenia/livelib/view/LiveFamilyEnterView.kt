/*
 * Shows a family entry banner made of an icon and a title over a gradient background. bind starts
 * a cover bitmap load. Only when that load succeeds does it apply the background, icon, title and
 * visibility, and only if the model it was started for is still the current one. bind, clear and
 * the load callback share the model field, which is how results from cleared or replaced binds are
 * dropped. While a PK is active at load time, the banner stays hidden.
 */
package com.lorrenia.livelib.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.livelib.R
import com.lorrenia.livelib.room.pk.PkManager
import com.lorrenia.quasato.live.model.LiveFamilyEnterModel

class LiveFamilyEnterView @JvmOverloads constructor(context: Context, set: AttributeSet? = null, defStyle: Int=0): RelativeLayout(context, set, defStyle) {

    companion object

    private val iconView: ImageView;
    private val titleView: TextView;

    /**
     * Holds the model whose load is current, and is null after clear().
     */
    private var model: LiveFamilyEnterModel? = null

    init {
        // attachToRoot is true, so the layout's children are added to this view and found by id on
        // it.
        LayoutInflater.from(context).inflate(R.layout.live_family_enter, this, true)

        iconView = findViewById(R.id.family_icon);
        titleView = findViewById(R.id.family_title);
    }

    fun bind(model: LiveFamilyEnterModel?, rid: String?, listener: OnClickListener?) {
        // A visible banner is never rebound, so callers must hide() or clear() it before a new
        // bind takes effect.
        if (visibility == View.VISIBLE) {
            return
        }

        if (model == null) {
            clear()
            return
        }

        // Set before the load starts so that the callback's identity check matches this bind.
        this.model = model

        GlideSdk.getRequestManager(context)
                .asBitmap()
                .load(model.coverUrl)
                .into(object: SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // Ignore a load that finished after clear() or a newer bind().
                        if (this@LiveFamilyEnterView.model !== model) {
                            return
                        }
                        background = createBackground(model.startColor, model.endColor)
                        iconView.setImageBitmap(resource)
                        titleView.setText(model.title);
                        // The PK state is read when the bitmap arrives, not when bind was called.
                        visibility = if (PkManager.instance.isPkActive) {
                            View.GONE
                        } else {
                            View.VISIBLE
                        }
                    }
                })

        // The listener is attached right away, before the bitmap arrives and while the view may
        // still be hidden.
        setOnClickListener(listener)
    }

    /**
     * Only hides the view: the model stays set, so a load still in flight can make the view
     * visible again.
     */
    fun hide() {
        visibility = View.GONE
    }

    /**
     * Resetting the model makes any pending load fail the identity check, and the icon bitmap and
     * click listener are dropped.
     */
    fun clear() {
        model = null
        setOnClickListener(null)
        iconView.setImageBitmap(null)
        hide()
    }

    /**
     * The shader factory rebuilds the gradient on each resize, but it ignores the size it
     * receives. Instead it runs from (enter width, 0) to (0, enter height), taken from fixed
     * dimension resources, so the colors go from the top-right toward the bottom-left. CLAMP
     * extends the edge colors past that span.
     */
    fun createBackground(startColor: String?, endColor: String?): Drawable {
        val factory = object : ShapeDrawable.ShaderFactory() {
            override fun resize(p0: Int, p1: Int): Shader? {
                return LinearGradient(
                    ResourceUtils.getDimensionPixelSize2(R.dimen.live_random_family_enter_width).toFloat(),
                    0f,
                    0f,
                    ResourceUtils.getDimensionPixelSize2(R.dimen.live_random_family_enter_height).toFloat(),
                    parseColors(startColor, endColor),
                    null,
                    Shader.TileMode.CLAMP
                )
            }
        }

        val shapeDrawable = PaintDrawable()
        shapeDrawable.setShape(RectShape())
        // The 4dp radius is converted to pixels.
        shapeDrawable.setCornerRadius(DimenUtils.dpToPx(4f).toFloat())
        shapeDrawable.setShaderFactory(factory)
        return shapeDrawable
    }

    /**
     * If either color fails to parse, including a null string, both are replaced by the fixed
     * defaults. For example, start "#FF0000" with end "bad" yields both default colors, not just a
     * default end.
     */
    private fun parseColors(startColor: String?, endColor: String?): IntArray {
        val colors = IntArray(2)
        try {
            colors[0] = Color.parseColor(startColor)
            colors[1] = Color.parseColor(endColor)
        } catch (e: Exception) {
            // Fall back to the default gradient when a color can't be parsed
            colors[0] = Color.parseColor("#717BF1")
            colors[1] = Color.parseColor("#8C53E9")
        }
        return colors
    }
}
