/*
 * Lets the user edit one text value of a group, either in single-line or multi-line mode. The
 * companion helpers put the group id, the starting text and the mode into Intent extras. onCreate
 * rejects any unknown mode, wires the views and then hands the Intent to the presenter. The
 * presenter drives the screen back through setTitle, setMaxLength, showGroupName and setLoading,
 * and a TextWatcher keeps the clear icon, save button and length counter in step with the text.
 * Save sends the text to the presenter, and showDescription returns the final text to the caller
 * and closes the screen.
 */
package com.lorrenia.chatlib.group.edit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lorrenia.chatlib.R
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.utils.ResourceUtils

/**
 * 群聊编辑群名和群描述的界面
 *
 */
class ChatEditTextActivity : MvpActivity<GroupNameContract.GroupNamePresenter, GroupNameContract.GroupNameView>(), GroupNameContract.GroupNameView {

    companion object {
        /**
         * Null content is stored as an empty extra, so the presenter never receives a missing
         * edit_content.
         */
        fun startSingleLine(ctx: Context, groupId: String, content: String?) {
            start(ctx, groupId, EDIT_MODE_NAME, content)
        }

        fun startMultiLine(ctx: Context, groupId: String, content: String?) {
            start(ctx, groupId, EDIT_MODE_DESC, content)
        }

        /**
         * When the context is an Activity, the mode is also the request code, so the caller can
         * tell which kind of edit returned; a plain startActivity from any other context gets no
         * result back.
         */
        private fun start(context: Context, groupId: String?, mode: Int, content: String?) {
            val intent = Intent(context, ChatEditTextActivity::class.java)
            intent.putExtra("group_id", groupId)
            intent.putExtra("edit_content", content ?: "")
            intent.putExtra("edit_mode", mode)
            if (context is Activity) {
                context.startActivityForResult(intent, mode)
            } else {
                context.startActivity(intent)
            }
        }

        /**
         * These two values serve as both the edit_mode extra and the request code; onCreate
         * finishes on any other value, including the default 0 when the extra is absent.
         */
        private const val EDIT_MODE_NAME = 9961
        private const val EDIT_MODE_DESC = 9962
    }

    private var mode: Int = 0
    /**
     * Stays null until the first showGroupName; later calls never overwrite it, so the save button
     * is always compared against the first text shown.
     */
    private var originalContent: String? = null
    /**
     * Only the counter's denominator until setMaxLength runs; no input filter exists before that
     * call.
     */
    private var maxLength = 32

    override fun createPresenter(): GroupNameContract.GroupNamePresenter {
        return GroupEditPresenter()
    }

    private val mToolbar: Toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val mTvSave: TextView by lazy { findViewById<TextView>(R.id.tv_save) }
    private val mTextContent: EditText by lazy { findViewById<EditText>(R.id.input_text) }
    private val mClearContent: ImageView by lazy { findViewById<ImageView>(R.id.img_close) }
    private val mTvLengthLimit: TextView by lazy { findViewById<TextView>(R.id.content_length_limit) }
    private val mProgressBarUtil: STProgress by lazy { STProgress(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.chatlib_activity_chat_edit_text)

        mode = intent.getIntExtra("edit_mode", 0)
        // Returning here skips setupViews and presenter.setIntent, so a bad mode produces no
        // presenter callbacks.
        if (mode != EDIT_MODE_NAME && mode != EDIT_MODE_DESC) {
            finish()
            return
        }

        setupViews()
        // The views and watcher are wired first, so text the presenter sets through showGroupName
        // already updates the counter and the save button.
        presenter.setIntent(intent)
    }

    private fun setupViews() {
        mTextContent.inputType = InputType.TYPE_CLASS_TEXT
        when (mode) {
            EDIT_MODE_NAME -> {
                mTextContent.isSingleLine = true
                mClearContent.visibility = View.VISIBLE
                // Name mode uses a wider right padding because its clear icon is visible;
                // description mode hides the icon and pads both sides equally.
                mTextContent.setPadding(ResourceUtils.dpToPx(10f), 0, ResourceUtils.dpToPx(40f), 0)
            }
            EDIT_MODE_DESC -> {
                mTextContent.isSingleLine = false
                mTextContent.setPadding(ResourceUtils.dpToPx(10f), 0, ResourceUtils.dpToPx(10f), 0)
                mClearContent.visibility = View.GONE
            }
        }
        mClearContent.setOnClickListener {
            // Clearing the field fires afterTextChanged, which hides the icon in name mode and
            // disables save.
            mTextContent.setText("")
        }
        mToolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        mTextContent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (mode == EDIT_MODE_NAME) {
                    mClearContent.visibility = if (editable?.isNotEmpty() == true) View.VISIBLE else View.GONE
                }
                updateSaveButton(editable)
                updateLengthLimit(editable)
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

        })
        mTvSave.setOnClickListener {
            val editable = mTextContent.text
            // Whitespace-only text still enables save, because it is neither empty nor equal to
            // the original, but a click then sends nothing; for example "   " is ignored.
            if (!editable.isNullOrBlank()) {
                presenter.updateName(editable.toString())
            }
        }
    }

    private fun updateSaveButton(editable: Editable?) {
        // Example: with original "Team", typing "Team" disables save and "Team1" enables it;
        // before showGroupName the original is null, so any non-empty text enables it.
        if (editable.isNullOrEmpty() || editable.toString() == originalContent) {
            mTvSave.isEnabled = false
            mTvSave.setTextColor(ResourceUtils.getColor2(R.color.common_gray_secondary))
        } else {
            mTvSave.isEnabled = true
            mTvSave.setTextColor(ResourceUtils.getColor2(R.color.common_base_color))
        }
    }

    private fun updateLengthLimit(editable: Editable?) {
        // A null Editable counts as 0, so the counter reads 0 against maxLength, for example 0 of
        // 32.
        val i = editable?.length ?: 0
        mTvLengthLimit.text = ResourceUtils.getFormattedString(R.string.chatlib_count_template, i, maxLength)
    }

    override fun setTitle(title: String) {
        mToolbar.title = title
    }

    override fun setMaxLength(maxLen: Int) {
        maxLength = maxLen
        // This replaces any existing filters with a single LengthFilter, and maxLength also
        // changes the counter from then on.
        mTextContent.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
    }

    override fun showGroupName(content: String) {
        if (originalContent == null) {
            originalContent = content
        }
        mTextContent.setText(content)
        // Moves the cursor to the end of the shown text.
        mTextContent.setSelection(mTextContent.text?.length ?: 0)
    }

    /**
     * Returns the text under edit_result with RESULT_OK and finishes; the caller tells name from
     * description by the request code.
     */
    override fun showDescription(result: String) {
        val intent = Intent()
        intent.putExtra("edit_result", result)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun setLoading(showLoading: Boolean) {
        if (showLoading) {
            mProgressBarUtil.show()
        } else {
            mProgressBarUtil.dismiss()
        }
    }
}
