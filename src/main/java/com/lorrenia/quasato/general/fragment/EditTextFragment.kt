/*
 * Provides a text-editing screen with a title, a character counter and back/done actions.
 * newInstance packs its settings into arguments. onCreate copies them into fields, and
 * onViewCreated pushes those fields into the views. The setters store the value and also update
 * the view if it exists, so they work before or after the view is created. Every text change
 * recounts the text against maxLength and recolors the done and count labels. With UI type 2 and
 * both slogan URLs, each change also redraws a preview of the text on an image background. Back
 * reports 0 and done reports 1 to the EditListener.
 */
package com.lorrenia.quasato.general.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorrenia.common.utils.ninepatch.NinePatchUtils
import com.lorrenia.framework.base.BaseFragment3
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.codePointLength
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.user.TouchAreaHelper

class EditTextFragment : BaseFragment3(), TextWatcher, View.OnClickListener {

    private var editText: EditText? = null
    private var titleView: TextView? = null
    private var countView: TextView? = null
    private var doneView: TextView? = null
    private var titleText = ""
    private var contentText = ""
    private var hintText = ""
    /**
     * Holds content set before the EditText exists; onViewCreated writes it into the field.
     */
    private var pendingContent = ""
    /**
     * Zero means no limit. The setter reruns afterTextChanged so the counter and colors reflect a
     * new limit at once, but only once the EditText exists.
     */
    var maxLength: Int = 0
        set(value) {
            field = value
            val s = editText?.text
            if (s != null) {
                afterTextChanged(s)
            }
        }
    /**
     * A value of 1 inflates the plain layout and any other value inflates the family layout. The
     * tip and slogan views are bound only when the value is exactly 2.
     */
    private var uiType = 1

    var content: String
        get() = editText?.text.toString()
        set(value) {
            pendingContent = value
            contentText = value
            editText?.let {
                it.setText(value)
                it.setSelection(value.length)
            }
        }

    private var listener: EditListener? = null

    fun setTitle(value: String) {
        titleText = value
        titleView?.text = value
    }

    fun setHint(value: String) {
        hintText = value
        editText?.hint = value
    }

    fun setListener(listener: EditListener?) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            setTitle(it.getString(Intent.EXTRA_TITLE, ""))
            // In onCreate the EditText is still null, so this only stores the value for
            // onViewCreated.
            content = it.getString("edit_content", "")
            setHint(it.getString("edit_hittext", ""))
            maxLength = it.getInt("edit_maximum", 0)
            // Bundle.getInt returns 0 for a missing key. newInstance leaves the key out when
            // uiType is null, so that case inflates the family layout but skips the type-2
            // bindings.
            uiType = it.getInt("edit_ui_type")
            tipText = it.getString("edit_tip")
            sloganIconUrl = it.getString("family_slogan_icon")
            sloganBgUrl = it.getString("family_slogan_bg")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        if (uiType == 1) {
            inflater.inflate(R.layout.fragment_edittext, container, false)
        } else {
            inflater.inflate(R.layout.fragment_family_edittext, container, false)
        }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        titleView = view.findViewById<View>(R.id.title_tv) as TextView
        titleView?.text = titleText
        view.findViewById<View>(R.id.back_iv).setOnClickListener(this)
        view.findViewById<View>(R.id.search_iv).visibility = View.INVISIBLE
        doneView = view.findViewById<View>(R.id.right_tv) as TextView
        doneView?.also {
            it.setOnClickListener(this)
            it.visibility = View.VISIBLE
            it.setText(R.string.DONE)
        }
        countView = view.findViewById<View>(R.id.txt_count) as TextView
        editText = view.findViewById<View>(R.id.edt_text) as EditText
        editText?.also {
            // The watcher is attached before setText, so the setText below fires afterTextChanged
            // and fills the counter on first display.
            it.addTextChangedListener(this)
            it.setText(pendingContent)
            it.hint = hintText
            // Puts the cursor at the end of the prefilled text.
            it.setSelection(it.text.length)
        }
        if (uiType == 2) {
            tipView = view.findViewById<View>(R.id.txt_tip) as TextView
            tipView?.text = tipText
            familyLightLayout = view.findViewById(R.id.user_family_light)
            familyIconView = view.findViewById(R.id.user_family_iv)
            familySloganView = view.findViewById(R.id.user_family_slogan)
            if (isFamilySloganSet()) {
                familyLightLayout?.visibility = View.VISIBLE
                // The first preview uses the default taillight string when the content is empty.
                // Later edits show the live text, even when it is empty.
                updateFamilySlogan(if (TextUtils.isEmpty(pendingContent)) ResourceUtils.getString(R.string.family_taillight) else pendingContent)
            } else {
                familyLightLayout?.visibility = View.GONE
            }
        }

    }

    private var familyLightLayout: LinearLayout? = null
    private var familyIconView: ImageView? = null
    private var familySloganView: TextView? = null
    private var tipView: TextView? = null

    private var tipText: String? = null

    private var sloganIconUrl: String? = null
    private var sloganBgUrl: String? = null

    private fun isFamilySloganSet(): Boolean {
        // Both URLs are required; one alone leaves the preview hidden.
        if (sloganIconUrl.isNullOrEmpty() || sloganBgUrl.isNullOrEmpty()) {
            return false
        }
        return true
    }

    fun updateFamilySlogan(text: String?) {
        // Returns early until onViewCreated binds these views. This happens, for example, when
        // afterTextChanged runs during the initial setText.
        if (familyLightLayout == null || familyIconView == null || familySloganView == null) {
            return
        }
        // The background bitmap loads asynchronously, and the icon and text below are set without
        // waiting for it.
        GlideSdk
                .with(this)
                .asBitmap()
                .load(sloganBgUrl)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // Marking the bitmap as xxhdpi makes it scale relative to that density
                        // when drawn, before it is wrapped as the layout background.
                        resource.density = DisplayMetrics.DENSITY_XXHIGH
                        familyLightLayout!!.background = NinePatchUtils.createDrawable(requireContext(), resource, null)
                    }
                })
        familyIconView?.let {
            if (!TextUtils.isEmpty(sloganIconUrl)) {
                GlideSdk
                        .with(this)
                        .load(sloganIconUrl)
                        .into(it)
                it.visibility = View.VISIBLE
            } else {
                it.visibility = View.GONE
            }
        }
        familySloganView?.text = text
        TouchAreaHelper.expandTouchArea(familyLightLayout!!,10,10,0,0)
    }


    override fun onResume() {
        super.onResume()
        KeyboardUtils.showKeyboard(editText)
    }

    override fun onPause() {
        // The keyboard is hidden before super.onPause, while the activity is still available.
        KeyboardUtils.hideKeyboardForActivity(activity)
        super.onPause()
    }

    override fun onBackPressed(): Boolean {
        listener?.onResult(this, 0)
        // Always consumes back and leaves closing to the listener, which receives type 0.
        return true
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_iv -> listener?.onResult(this, 0)
            R.id.right_tv -> listener?.onResult(this, 1)
        }
    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(editable: Editable) {
        // Length is counted by codePointLength rather than String.length, both for the counter and
        // for the limit check.
        val count = editable.toString().codePointLength()
        countView?.text = if (maxLength > 0) getString(R.string.proportion, count, maxLength) else getString(R.string.numeric, count)

        // For example, maxLength 10 with 12 counted takes the over-limit colors. This only
        // recolors the labels; done still reports 1.
        if (maxLength != 0 && count > maxLength) {
            doneView?.setTextColor(resources.getColor(R.color.common_base_color_50))
            countView?.setTextColor(resources.getColor(R.color.control_tray_control))
        } else {
            doneView?.setTextColor(resources.getColor(R.color.control_tray_control))
            countView?.setTextColor(resources.getColor(R.color.st_light_black))
        }
        // Redraws the preview, including its images, on every keystroke.
        if (uiType == 2 && isFamilySloganSet()) {
            updateFamilySlogan(editable.toString())
        }
    }

    /**
     * The listener receives 0 for back, from the back icon or a back press, and 1 for done.
     */
    interface EditListener {
        /**
         * D返回事件
         * @param fragment
         * @param type 0 返回 1 DONE
         */
        fun onResult(fragment: EditTextFragment, type: Int)

        companion object
    }

    companion object {
        /***
         * 创建一个新的实例
         * @param title 标题
         * @param content 内容
         * @param hittext 文本框内的提示文字
         * @param maxLength 最大文本长度
         */

        @JvmOverloads
        fun newInstance(title: String = "", content: String = "", hittext: String = "", maxLength: Int = 0, uiType: Int? = 1, tip: String? = null, sloganIconUrl: String? = null, sloganBgUrl: String? = null): EditTextFragment {
            val args = Bundle()
            args.putString(Intent.EXTRA_TITLE, title)
            args.putString("edit_content", content)
            args.putString("edit_hittext", hittext)
            args.putInt("edit_maximum", maxLength)
            // A null uiType leaves the key out, which onCreate reads as 0.
            uiType?.let {
                args.putInt("edit_ui_type", it)
            }
            args.putString("edit_tip", tip)
            args.putString("family_slogan_icon", sloganIconUrl)
            args.putString("family_slogan_bg", sloganBgUrl)
            // Values travel in arguments so onCreate can read them again after the system
            // recreates the fragment.
            val fragment = EditTextFragment()
            fragment.arguments = args
            return fragment
        }

    }
}
