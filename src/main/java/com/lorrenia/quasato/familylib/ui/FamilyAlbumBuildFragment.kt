/*
 * Screen for creating a new family album or editing an existing one, with a title, a description
 * and a choice of who can see the album. It is in edit mode when an album is found in the hosting
 * activity's intent, and bindListeners fills the fields from that album and wires every listener
 * once the view exists. Text watchers keep the counters and the submit button's look in step with
 * the length limits, and the visibility dialog writes selectedVisibility, which getVisibility
 * reads first. On submit the texts go to the presenter, in edit mode with a changed flag per
 * field, and the presenter calls back into the view methods at the bottom, several of which finish
 * the activity.
 */
package com.lorrenia.quasato.familylib.ui

import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.lorrenia.common.view.dialog.LoadingDialog
import com.lorrenia.framework.base.mvp.BasePresenter
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.codePointLength
import com.lorrenia.quasato.familylib.FamilyAlbumDetailActivity
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.bean.FamilyAlbumEditBean
import com.lorrenia.quasato.familylib.bean.FamilyAlbumInfo
import com.lorrenia.quasato.familylib.contract.FamilyAlbumEditPresenter
import com.lorrenia.quasato.familylib.contract.FamilyAlbumEditView
import com.lorrenia.quasato.familylib.presenter.FamilyAlbumPresenter
import com.lorrenia.quasato.general.jump.createFullDialog
import com.lorrenia.quasato.general.jump.createViewDialog
import com.lorrenia.quasato.general.R as GeneralR

class FamilyAlbumBuildFragment : MvpSupportFragment<FamilyAlbumEditPresenter, FamilyAlbumEditView>(), FamilyAlbumEditView {

    companion object {
        /**
         * Puts the album, or null for create mode, into the fragment arguments under album_info.
         */
        fun newInstance(albumInfo: FamilyAlbumInfo?) = FamilyAlbumBuildFragment().apply {
            arguments = Bundle().apply { putParcelable("album_info", albumInfo) }
        }
    }

    /**
     * Limits counted with codePointLength; going over either one greys out the submit button and
     * colors the counter, but typing is not blocked.
     */
    private val titleMaxLength = 20
    private val descMaxLength = 120
    // Marker meaning the user has not picked a visibility yet
    private val unsetVisibility = "-1"

    private val titleView by bindView<TextView>(R.id.title_tv)
    private val backImageView by bindView<ImageView>(R.id.back_iv)
    private val createButton by bindView<TextView>(R.id.create_button)
    private val albumTitleEdit by bindView<EditText>(R.id.album_title)
    private val titleCountView by bindView<TextView>(R.id.title_count)
    private val albumDescEdit by bindView<EditText>(R.id.album_description)
    private val descCountView by bindView<TextView>(R.id.desc_count)
    private val visibleIcon by bindView<ImageView>(R.id.ic_visible)
    private val visibleText by bindView<TextView>(R.id.tv_visible)
    private val visibleLayout by bindView<LinearLayout>(R.id.visible_lyt)

    private var albumInfo: FamilyAlbumInfo? = null
    /**
     * Stays unsetVisibility until the user picks an option in the visibility dialog; getVisibility
     * then prefers it over the album's stored value.
     */
    private var selectedVisibility = unsetVisibility
    /**
     * Set in bindListeners: true exactly when no album was found, and it switches the screen
     * title, the submit call and the back-press rule.
     */
    private var isCreateMode = false
    private var visibleDialog: AlertDialog? = null
    /**
     * Created in onSaveSuccess and cleared in showLoading.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read from the hosting activity's intent extras under album_info; null here means create
        // mode.
        albumInfo = activity?.intent?.extras?.getParcelable("album_info")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_family_album_build, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindListeners()
    }

    private fun bindListeners() {
        backImageView.setOnClickListener {
            handleBackPress()
        }
        isCreateMode = albumInfo == null
        albumTitleEdit.hint = ResourceUtils.string(R.string.familylib_family_album_build_title_hint)
        albumDescEdit.hint = ResourceUtils.string(R.string.familylib_family_album_build_description_hint)
        if (isCreateMode) {
            titleView.text = ResourceUtils.string(R.string.familylib_create_album_title)
            albumTitleEdit.setSelection(0)
            updateTitleCountText(0, titleMaxLength)
            updateDescCountText(0, descMaxLength)
            // A new album starts out showing everyone, which matches what getVisibility returns
            // while nothing is picked.
            updateVisibilityView(FamilyAlbumInfo.VISIBLE_TO_EVERYONE)
        } else {
            titleView.text = ResourceUtils.string(R.string.familylib_family_album_edit_title)
            // The watchers are added only after this block, so setText does not update the
            // counters here and they are set by hand below.
            albumTitleEdit.setText(albumInfo?.name)
            if (albumInfo?.name.isNullOrEmpty()) {
                updateTitleCountText(0, titleMaxLength)
                albumTitleEdit.setSelection(0)
            } else {
                albumInfo?.name?.let {
                    // The counter uses codePointLength, while the cursor goes to the end by
                    // length, the char index that setSelection expects.
                    updateTitleCountText(it.codePointLength(), titleMaxLength)
                    albumTitleEdit.setSelection(it.length)
                }
            }
            albumDescEdit.setText(albumInfo?.desc)
            if (albumInfo?.desc.isNullOrEmpty()) {
                updateDescCountText(0, descMaxLength)
            } else {
                albumInfo?.desc?.let { desc ->
                    updateDescCountText(desc.codePointLength(), descMaxLength)
                }
            }
            // A null or unknown visibility falls to the else branch and shows everyone.
            updateVisibilityView(albumInfo?.visibility)
        }
        // Applies the limits to the prefilled text; for example, a stored title longer than 20
        // leaves the button greyed out from the start.
        refreshCreateButton()
        albumTitleEdit.addTextChangedListener(titleWatcher)
        albumDescEdit.addTextChangedListener(descWatcher)
        // Each counter is shown only while its field has focus.
        albumTitleEdit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                titleCountView.visibility = View.VISIBLE
            } else {
                titleCountView.visibility = View.INVISIBLE
            }
        }
        descCountView.visibility = View.INVISIBLE
        albumDescEdit.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                descCountView.visibility = View.VISIBLE
            } else {
                descCountView.visibility = View.INVISIBLE
            }
        }
        visibleLayout.setOnClickListener { showVisibilityDialog() }
        createButton.setOnClickListener {
            KeyboardUtils.hideKeyboardForActivity(activity)
            // Nothing is submitted while the title field is empty, but the keyboard is hidden
            // first either way.
            if (albumTitleEdit.text.isNullOrEmpty()) {
                return@setOnClickListener
            }
            val targetVisibility = getVisibility()
            if (isCreateMode) {
                getPresenter().submitAlbumText(
                    albumTitleEdit.text.toString(),
                    albumDescEdit.text.toString(),
                    targetVisibility
                )
            } else {
                // With nothing changed there is nothing to send, and hideLoading finishes the
                // activity.
                if (isUnchanged()) {
                    hideLoading()
                } else {
                    // True when the description field matches the stored one, where a null stored
                    // description matches an empty field; the second EditItem below takes its
                    // negation as newModify.
                    val descChanged = if (albumInfo?.desc == null) {
                        albumDescEdit.text.toString() == "" && albumInfo?.desc == null
                    } else {
                        albumDescEdit.text.toString() == albumInfo?.desc
                    }
                    // All three items are always sent, and each is flagged newModify only when its
                    // field differs; for example, editing only the title gives the flags true,
                    // false, false.
                    getPresenter().submitAlbumEdit(albumInfo?.albumId,
                        FamilyAlbumEditBean.EditItem(
                            newModify = !albumInfo?.name.equals(albumTitleEdit.text.toString()),
                            newValue = albumTitleEdit.text.toString()),
                        FamilyAlbumEditBean.EditItem(
                            newModify = !descChanged,
                            newValue = albumDescEdit.text.toString()),
                        FamilyAlbumEditBean.EditItem(
                            newModify = !albumInfo?.visibility.equals(targetVisibility),
                            newValue = targetVisibility))
                }

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Raises the keyboard on the title field each time the screen resumes.
        KeyboardUtils.showKeyboard(albumTitleEdit)
    }

    override fun createPresenter(): FamilyAlbumEditPresenter {
        return createEditPresenter()
    }

    /**
     * Builds the concrete FamilyAlbumPresenter that createPresenter returns.
     */
    fun createEditPresenter(): FamilyAlbumEditPresenter {
        return FamilyAlbumPresenter()
    }

    /**
     * True for a title that is empty or only whitespace, a title over 20 or a description over 120
     * by codePointLength; an empty description is allowed.
     */
    private fun isInputInvalid(): Boolean {
        return albumTitleEdit.text.isNullOrBlank()
                || (!albumTitleEdit.text.isNullOrEmpty() && albumTitleEdit.text.toString().codePointLength() > titleMaxLength)
                || (!albumDescEdit.text.isNullOrEmpty() && albumDescEdit.text.toString().codePointLength() > descMaxLength)
    }

    /**
     * Half alpha plus isClickable false is the disabled look; this runs at setup and after every
     * title or description edit.
     */
    private fun refreshCreateButton() {
        if (isInputInvalid()) {
            createButton.alpha = 0.5f
            createButton.isClickable = false
        } else {
            createButton.alpha = 1.0f
            createButton.isClickable = true
        }
    }

    private fun updateTitleCountText(curCount: Int, maxCount: Int) {
        // Formats current over max with the shared proportion string.
        titleCountView.text = getString(GeneralR.string.proportion, curCount, maxCount)
    }

    private fun updateDescCountText(curCount: Int, maxCount: Int) {
        descCountView.text = getString(GeneralR.string.proportion, curCount, maxCount)
    }

    private fun updateVisibilityView(visibility: String?) {
        when (visibility) {
            FamilyAlbumInfo.VISIBLE_TO_EVERYONE -> {
                visibleIcon.setImageResource(R.drawable.icon_visible_everyone)
                visibleText.text = ResourceUtils.string(R.string.familylib_family_album_visible_to_everyone)
            }
            FamilyAlbumInfo.VISIBLE_TO_MEMBERS -> {
                visibleIcon.setImageResource(R.drawable.icon_visible_members)
                visibleText.text = ResourceUtils.string(R.string.familylib_family_album_visible_to_members)
            }
            else -> {
                visibleIcon.setImageResource(R.drawable.icon_visible_everyone)
                visibleText.text = ResourceUtils.string(R.string.familylib_family_album_visible_to_everyone)
            }
        }
    }

    /**
     * True when the title, the description and the effective visibility all match the stored
     * album; a null stored title never matches, since the field text is never null.
     */
    private fun isUnchanged(): Boolean {
        val descChanged = if (albumInfo?.desc == null) {
            albumDescEdit.text.toString() == "" && albumInfo?.desc == null
        } else {
            albumDescEdit.text.toString() == albumInfo?.desc
        }
        if (albumTitleEdit.text.toString() == albumInfo?.name && descChanged) {
            // getVisibility returns the stored value while nothing is picked, so only a pick that
            // differs from it fails here.
            if (albumInfo?.visibility == getVisibility()) {
                return true
            }
        }
        return false
    }

    /**
     * Always returns true, so the caller treats the back press as handled; the activity either
     * finishes at once through hideLoading or after the discard dialog.
     */
    fun handleBackPress(): Boolean {
        KeyboardUtils.hideKeyboardForActivity(activity)
        if (isCreateMode) {
            // In create mode an untouched form, meaning both fields empty and visibility still
            // everyone, closes without asking.
            if (albumTitleEdit.text.isNullOrEmpty()
                && albumDescEdit.text.isNullOrEmpty()
                && getVisibility() == FamilyAlbumInfo.VISIBLE_TO_EVERYONE)  {
                hideLoading()
            } else {
                showDiscardDialog()
            }
        } else {
            if (isUnchanged()) {
                hideLoading()
            } else {
                showDiscardDialog()
            }
        }
        return true
    }

    private fun showDiscardDialog() {
        // The discard button dismisses the dialog and finishes the activity through hideLoading,
        // while cancel only dismisses it; nothing is shown without a context or when ActivityUtils
        // rejects it.
        context?.let { context ->
            createFullDialog(
                context,
                null,
                getString(R.string.familylib_family_album_build_back_dialog_title),
                getString(R.string.familylib_family_album_build_back_dialog_discard),
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    hideLoading()
                },
                getString(R.string.cancle),
                DismissClickListener,
                null
            )?.also { alertDialog ->
                if (ActivityUtils.isContextValid(context)) {
                    alertDialog.show()
                }
            }
        }
    }

    /**
     * Effective visibility: a user pick wins, then everyone for a new album, then the stored
     * value, with everyone when the stored value is null.
     */
    private fun getVisibility(): String {
        if (selectedVisibility != unsetVisibility) {
            return selectedVisibility
        }
        return if (isCreateMode) {
            FamilyAlbumInfo.VISIBLE_TO_EVERYONE
        } else {
            albumInfo?.visibility ?: FamilyAlbumInfo.VISIBLE_TO_EVERYONE
        }
    }

    private fun showVisibilityDialog() {
        context?.let { context ->
            val view = layoutInflater.inflate(R.layout.family_album_visible_permission_dialog, null)
            val radioGroup = view.findViewById<RadioGroup>(R.id.radio_group)
            val everyone = view.findViewById<RadioButton>(R.id.visible_to_everyone)
            val members = view.findViewById<RadioButton>(R.id.visible_to_members)
            // The preselection happens before the listener is attached, so this check does not
            // count as a pick or close the dialog.
            if (getVisibility() == FamilyAlbumInfo.VISIBLE_TO_MEMBERS) {
                radioGroup.check(R.id.visible_to_members)
            } else {
                radioGroup.check(R.id.visible_to_everyone)
            }
            // A pick updates selectedVisibility, closes the dialog and then refreshes the row; the
            // explicit isChecked calls keep both buttons matching the choice.
            radioGroup.setOnCheckedChangeListener { _, checkedId ->
                when (checkedId) {
                    R.id.visible_to_everyone -> {
                        everyone.isChecked = true
                        members.isChecked = false
                        selectedVisibility = FamilyAlbumInfo.VISIBLE_TO_EVERYONE
                        dismissVisibilityDialog()
                        updateVisibilityView(selectedVisibility)
                    }
                    R.id.visible_to_members -> {
                        everyone.isChecked = false
                        members.isChecked = true
                        selectedVisibility = FamilyAlbumInfo.VISIBLE_TO_MEMBERS
                        dismissVisibilityDialog()
                        updateVisibilityView(selectedVisibility)
                    }
                }
            }
            // Kept in visibleDialog so that dismissVisibilityDialog can close it from the
            // listener; it is shown only while the activity is active.
            visibleDialog = createViewDialog(context, view, true)?.apply {
                if (ActivityUtils.isActive(activity)) {
                    setCanceledOnTouchOutside(true)
                    show()
                }
            }
        }
    }

    private fun dismissVisibilityDialog() {
        visibleDialog?.dismiss()
        visibleDialog = null
    }

    /**
     * Finishes the hosting activity; every exit path in this class goes through here.
     */
    override fun hideLoading() {
        activity?.finish()
    }

    /**
     * Dismisses and forgets loadingDialog if one exists, and does nothing otherwise.
     */
    override fun showLoading() {
        loadingDialog?.also { dialog ->
            dialog.dismiss()
            loadingDialog = null
        }
    }

    /**
     * Shows a LoadingDialog that cannot be cancelled and keeps it in loadingDialog until
     * showLoading dismisses it.
     */
    override fun onSaveSuccess() {
        loadingDialog = LoadingDialog(activity).apply {
            setCancelable(false)
            show()
        }
    }

    /**
     * A non-empty message opens FamilyAlbumDetailActivity with it; the activity is finished in
     * both cases.
     */
    override fun showToast(message: String?) {
        if (!message.isNullOrEmpty()) {
            activity?.let {
                FamilyAlbumDetailActivity.start(it, message)
            }
        }
        hideLoading()
    }

    /**
     * After each title edit the counter is refreshed, its color switches when the title is over
     * 20, and the submit button is checked again.
     */
    private val titleWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            s.toString().codePointLength().let {
                updateTitleCountText(it, titleMaxLength)
                titleCountView.setTextColor(if (it > titleMaxLength) {
                    ResourceUtils.getColor(R.color.family_album_edit_count_color)
                } else {
                    ResourceUtils.getColor(GeneralR.color.c_FF9197A3)
                })
            }
            refreshCreateButton()
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    }

    private val descWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            // Collapse runs of three or more line breaks into two
            var nickname = s?.toString() ?: ""
            // A single replace pass can leave a triple, for example four line breaks become three,
            // so the loop repeats until none remain and stops at two.
            while (nickname.contains("\n\n\n")) {
                nickname = nickname.replace("\n\n\n", "\n\n")
            }
            nickname.let {
                updateDescCountText(it.codePointLength(), descMaxLength)
                descCountView.setTextColor(if (it.codePointLength() > descMaxLength) {
                    ResourceUtils.getColor(R.color.family_album_edit_count_color)
                } else {
                    ResourceUtils.getColor(GeneralR.color.c_FF9197A3)
                })
            }
            refreshCreateButton()
            // The text is rewritten only when collapsing changed something; the setText runs this
            // watcher again, which then finds no triple and stops.
            if (s?.toString() ?: "" != nickname) {
                // The cursor moves back one, for the one removed line break, and is capped at the
                // new length; for example, typing a third break after "a" and two breaks gives
                // selection 4, the text shrinks to length 3 and the cursor lands at 3.
                val pos = albumDescEdit.selectionStart - 1
                albumDescEdit.setText(nickname)
                albumDescEdit.setSelection(pos.coerceAtMost(nickname.length))
            }
        }
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
    }

}
