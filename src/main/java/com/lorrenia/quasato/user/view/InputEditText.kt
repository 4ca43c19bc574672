/*
 * Wraps an AutoCompleteTextView inside a TextInputLayout, together with a delete button, a
 * show/hide toggle, a check icon, a progress bar, a message line and an underline divider. All of
 * these are inflated from one layout into this LinearLayout. setInputMode picks one of five
 * configurations that set the input type, the transformation, the suggestion adapter and icon
 * visibility. It also records the mode so the text watcher can keep the delete icon hidden in name
 * mode. Each edit clears the message line, toggles the delete icon and bold typeface, and forwards
 * the text to textChangeListener. The init block inflates the layout before any view field is
 * read.
 */
package com.lorrenia.quasato.user.view

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.lorrenia.framework.App
import com.lorrenia.framework.utils.DimenUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SafeLinkMovementMethod
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.framework.utils.extensions.setHeight
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.login.EmailSuggestionAdapter

class InputEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Codes for whether password characters are currently shown; the password toggle reads this
     * value and flips it between the two.
     */
    object VisibilityMode {
        val visible = 10001 // 显示
        val hidden = 10002 // 隐藏
    }

    /**
     * Mode codes accepted by setInputMode; any other value is still stored, but no configuration
     * is applied for it.
     */
    object InputMode {
        val default = 1001
        val email = 1002
        val password = 1003
        val name = 1004
        val invitation = 1005
    }

    /**
     * Starts as hidden; every apply*Mode method overwrites it, and only the password toggle reads
     * it.
     */
    private var visibilityMode = VisibilityMode.hidden

    private val mImgInputVisible: ImageView by ViewFinder.findView(this@InputEditText, R.id.img_input_visibility)
    private val mImgInputDelete: ImageView by ViewFinder.findView(this@InputEditText, R.id.img_input_delete)
    private val mImgInputCheck: ImageView by ViewFinder.findView(this@InputEditText, R.id.img_input_check)
    val checkView: ImageView
        get() = mImgInputCheck
    private val mProgress: ProgressBar by ViewFinder.findView(this@InputEditText, R.id.progress)

    private val mHintLayout: TextInputLayout by ViewFinder.findView(this@InputEditText, R.id.layout_hint)
    private val mEdtInput: AutoCompleteTextView by ViewFinder.findView(this@InputEditText, R.id.et_input)
    private val mTvWarning: TextView by ViewFinder.findView(this@InputEditText, R.id.tv_warning)
    private val mDivider: View by ViewFinder.findView(this@InputEditText, R.id.input_divider)

    private var inputMode = InputMode.default

    private val mImgTextLabel: ImageView by ViewFinder.findView(this@InputEditText, R.id.img_text_label)

    var text: String
        get() = mEdtInput.text.toString()
        set(value) {
            // setText also fires the text watcher, so assigning text clears the message line and
            // updates the icons and typeface.
            mEdtInput.setText(value)
            // Placing the cursor at the end after replacing the text makes further typing append
            // to it.
            mEdtInput.setSelection(value.length)
        }


    var hint: String
        get() = mHintLayout.hint.toString()
        set(value) = mHintLayout.setHint(value)

    var showProgress: Boolean
        get() = mProgress.visibility == View.VISIBLE
        set(value) {
            // INVISIBLE rather than GONE keeps the bar's space, so neighbouring views do not shift
            // when it toggles.
            if (value) mProgress.visibility = View.VISIBLE else mProgress.visibility = View.INVISIBLE
        }

    /**
     * Warning and tip share one TextView, so the getter returns whichever was set last, as a plain
     * String with spans dropped. An empty value clears the line and hides it, keeping its space
     * only when warningSticky is set. A non-empty value focuses the input and shows the text in
     * the base color.
     */
    var warning: CharSequence
        get() = mTvWarning.text.toString()
        set(value) = if (TextUtils.isEmpty(value)) {
            mTvWarning.text = ""
                if (warningSticky) setWarningVisible(View.INVISIBLE) else setWarningVisible(View.GONE)
        } else {
            mEdtInput.requestFocus()
            mTvWarning.setTextColor(com.lorrenia.framework.utils.ResourceUtils.getColor(R.color.common_base_color))
            mTvWarning.text = value
            setWarningVisible(View.VISIBLE)
        }

    var tip: CharSequence
        get() = mTvWarning.text.toString()
        set(value) {
            // An empty tip is ignored, so any message already on the line stays in place.
            if (!TextUtils.isEmpty(value)) {
                mTvWarning.setTextColor(com.lorrenia.framework.utils.ResourceUtils.getColor(R.color.common_tip_color_primary))
                mTvWarning.text = value
                setWarningVisible(View.VISIBLE)
            }
        }

    /**
     * When true, hiding the message line uses INVISIBLE so the layout does not jump; otherwise it
     * uses GONE.
     */
    var warningSticky: Boolean = false

    private fun setFocusEnable(enable: Boolean) {
        mEdtInput.isFocusable = enable
        mEdtInput.isFocusableInTouchMode = enable
    }

    val warningView: TextView
        get() = this@InputEditText.mTvWarning

    val inputEditText: EditText
        get() = this@InputEditText.mEdtInput

    /**
     * Removing focus also makes the field unfocusable, so it cannot take focus back by itself. A
     * one-shot touch listener restores focusability on the next touch and then removes itself. It
     * returns false so the touch still reaches the field and focuses it.
     */
    fun setFocus(focus: Boolean) {
        if (focus) {
            setFocusEnable(true)
            mEdtInput.requestFocus()
        } else {
            mEdtInput.clearFocus()
            setFocusEnable(false)
            mEdtInput.setOnTouchListener { v, event ->
                setFocusEnable(true)
                mEdtInput.setOnTouchListener(null)
                false
            }
        }
    }

    init {
        initView()
    }

    private fun initView() {

        val context = context
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Passing true attaches the inflated children directly to this layout, where the view
        // fields are looked up.
        inflater.inflate(R.layout.user_input_edit_text, this, true)

        mImgInputDelete.setOnClickListener { text = "" }

        if (TextUtils.isEmpty(mEdtInput.text)) {
            mImgInputDelete.visibility = View.GONE
            mEdtInput.setTypeface(null, Typeface.NORMAL)
        } else {
            mImgInputDelete.visibility = View.VISIBLE
            mEdtInput.setTypeface(null, Typeface.BOLD)
        }

        // Going through the setters resets the text, cursor and message line, so the view starts
        // in its empty state.
        text = ""
        warning = ""
        bindListeners()
        // Default mode is applied after the listeners are bound; callers can switch modes later
        // through setInputMode.
        setInputMode(InputMode.default)
        showProgress = false
        mEdtInput.clearFocus()
    }

    /**
     * Sets the dropdown height to the space between the field's bottom on screen and the screen
     * bottom, minus tabBarHeight and a 50dp margin, and never below zero. For example, a screen
     * height of 2000 with the field bottom at 900, tabBarHeight 150 and 50dp = 150px gives 800px.
     * The field must already be laid out, because its global visible rect is read.
     */
    fun setDropdownListHeight(tabBarHeight: Int) {
        //动态根据屏幕高度设置AutoCompleteTextView dropdown高度
        val screenSize = ScreenUtils.getScreenSize(App.INSTANCE)
        val sReact = Rect()
        mEdtInput.getGlobalVisibleRect(sReact)
        //计算弹出框高度
        val keyboardHeight = (screenSize.y - sReact.bottom - tabBarHeight - ResourceUtils.dpToPx(50f)).let {
            if (it < 0) 0
            else it
        }

        mEdtInput.dropDownHeight = keyboardHeight
    }

    fun isEmailMode() = inputMode == InputMode.email

    private fun bindListeners() {
        // Gaining focus thickens the divider to 2dp in the selected color; losing focus returns it
        // to 1dp.
        mEdtInput.setOnFocusChangeListener { v, hasFocus ->
            when (hasFocus) {
                true -> {
                    mDivider.setBackgroundColor(ResourceUtils.getColor(R.color.input_line_select))
                    mDivider.setHeight(ResourceUtils.dpToPx(2f))
                }
                else -> {
                    mDivider.setBackgroundColor(ResourceUtils.getColor(R.color.input_line_not_select))
                    mDivider.setHeight(ResourceUtils.dpToPx(1f))
                }
            }
        }
        mEdtInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Forwards the finished text to the listener, if one is set; a null Editable is
                // forwarded as null.
                textChangeListener?.onTextChanged(s?.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            // Any change, including a programmatic setText, clears the message line. Empty text
            // hides the check and delete icons and uses normal weight. Non-empty text uses bold
            // and shows delete, except in name mode.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mTvWarning.text = ""
                if (warningSticky) setWarningVisible(View.INVISIBLE) else setWarningVisible(View.GONE)
                if (TextUtils.isEmpty(s)) {
                    mImgInputCheck.visibility = View.GONE
                    mImgInputDelete.visibility = View.GONE
                    mEdtInput.setTypeface(null, Typeface.NORMAL)
                } else {
                    if (inputMode != InputMode.name) mImgInputDelete.visibility = View.VISIBLE
                    mEdtInput.setTypeface(null, Typeface.BOLD)
                }
            }
        })
    }

    var textChangeListener: TextChangeListener? = null


    fun setInputMode(inputMode: Int) {
        // Stored before the mode is applied, since the text watcher and isEmailMode read it.
        this.inputMode = inputMode
        when (inputMode) {
            InputMode.default -> applyDefaultMode()
            InputMode.email -> applyEmailMode()
            InputMode.password -> applyPasswordMode()
            InputMode.name -> applyNameMode()
            InputMode.invitation -> applyInvitationMode()
        }
    }

    /**
     * Styles the first occurrence of word inside origin as a colored clickable span, then shows
     * the result through the warning setter, so the input also takes focus. The word must occur in
     * origin, since start comes from indexOf. SafeLinkMovementMethod lets the span receive clicks,
     * and the transparent highlight color hides the pressed background.
     */
    fun highlightWarning(origin: String, word: String, colorId: Int, clickSpan: ClickableSpan) {
        val start = origin.indexOf(word)
        val end = start + word.length
        var ss = SpannableStringBuilder(origin)
        ss = StringUtils.setClickSpan(ss, start, end, clickSpan)
        ss = StringUtils.setTextColor(ss, start, end, colorId)
        mTvWarning.movementMethod = SafeLinkMovementMethod.getInstance()
        mTvWarning.setHighlightColor(ResourceUtils.getColor(android.R.color.transparent))
        warning = ss
    }

    private fun setWarningVisible(visibility: Int) {
        val previous = mTvWarning.visibility
        mTvWarning.visibility = visibility
    }

    interface TextChangeListener {
        fun onTextChanged(s: String?)
    }

    /**
     * Name and invitation modes apply the same configuration and differ only in hint text: label
     * icon shown, plain text class, 2dp bottom padding and no suggestions. Both hide the delete
     * icon here, but the watcher shows it again when text is typed in invitation mode, though not
     * in name mode.
     */
    private fun applyNameMode() {
        mImgTextLabel.visibility = View.VISIBLE
        mImgInputVisible.visibility = View.GONE
        mImgInputDelete.visibility = View.GONE
        mImgInputCheck.visibility = View.GONE
        visibilityMode = VisibilityMode.visible

        mEdtInput.inputType = InputType.TYPE_CLASS_TEXT
        mEdtInput.setPaddingRelative(0, 0, 0, DimenUtils.dpToPx(2f))
        mEdtInput.transformationMethod = HideReturnsTransformationMethod()
        val strId = ResourceUtils.getString(R.string.user_stage_name_tip)
        mEdtInput.hint = strId
        mEdtInput.setAdapter(null)
    }
    
    private fun applyInvitationMode() {
        mImgTextLabel.visibility = View.VISIBLE
        mImgInputVisible.visibility = View.GONE
        mImgInputDelete.visibility = View.GONE
        mImgInputCheck.visibility = View.GONE
        visibilityMode = VisibilityMode.visible

        mEdtInput.inputType = InputType.TYPE_CLASS_TEXT
        mEdtInput.setPaddingRelative(0, 0, 0, DimenUtils.dpToPx(2f))
        mEdtInput.transformationMethod = HideReturnsTransformationMethod()
        val strId = ResourceUtils.getString(R.string.user_input_invitation_code_new)
        mEdtInput.hint = strId
        mEdtInput.setAdapter(null)
    }

    /**
     * Leaves inputType as the previous mode set it; masking comes only from the transformation
     * method. Each tap on the toggle swaps the transformation and the icon, then puts the cursor
     * back at the end of the text.
     */
    private fun applyPasswordMode() {
        mImgInputVisible.visibility = View.VISIBLE
        mImgInputCheck.visibility = View.GONE
        visibilityMode = VisibilityMode.hidden
        mImgInputVisible.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_invisible))
        mEdtInput.setTransformationMethod(PasswordTransformationMethod())
        mEdtInput.setAdapter(null)
        mImgInputVisible.setOnClickListener {
            if (VisibilityMode.visible == visibilityMode) {
                visibilityMode = VisibilityMode.hidden
                mEdtInput.setTransformationMethod(PasswordTransformationMethod())
                mImgInputVisible.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_invisible))
                mEdtInput.setSelection(mEdtInput.text.length)
            } else if (VisibilityMode.hidden == visibilityMode) {
                visibilityMode = VisibilityMode.visible
                mEdtInput.setTransformationMethod(HideReturnsTransformationMethod())
                mImgInputVisible.setImageDrawable(ResourceUtils.getDrawable(R.drawable.icon_visible))
                mEdtInput.setSelection(mEdtInput.text.length)
            }
        }
    }

    /**
     * Attaches a suggestion adapter built from the user_array_email string array, so the dropdown
     * can offer those entries while typing.
     */
    private fun applyEmailMode() {
        mImgInputVisible.visibility = View.GONE
        mImgInputCheck.visibility = View.GONE
        visibilityMode = VisibilityMode.visible
        // The email variation is combined with TYPE_CLASS_TEXT here.
        mEdtInput.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        mEdtInput.transformationMethod = HideReturnsTransformationMethod()

        //set up autocompletetextview
        val autoCompleteAdapter = EmailSuggestionAdapter(context, android.R.layout.simple_list_item_1, resources.getStringArray(R.array.user_array_email))
        mEdtInput.setAdapter(autoCompleteAdapter)
    }

    private fun applyDefaultMode() {
        mImgInputVisible.visibility = View.GONE
        mImgInputCheck.visibility = View.GONE
        visibilityMode = VisibilityMode.visible
        mEdtInput.inputType = InputType.TYPE_CLASS_TEXT
        mEdtInput.transformationMethod = HideReturnsTransformationMethod()
        mEdtInput.setAdapter(null)
    }

    /**
     * Disables only the edit field and hides the delete icon; other icons keep their state, and
     * re-enabling goes through inputEditText.
     */
    fun disable() {
        inputEditText.isEnabled = false
        mImgInputDelete.visibility = View.GONE
    }
}
