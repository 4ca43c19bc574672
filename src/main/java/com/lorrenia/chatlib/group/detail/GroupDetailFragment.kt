/*
 * Shows a group's cover, name, slogan, announcement, tags and location, and lets the user edit
 * them, while subclasses decide which fields are editable and supply the family info. Each tap
 * first passes a canEdit check and then opens an EditTextFragment in the stb_fragment container.
 * The editor's result comes back through one of three EditResultListener subclasses, which check
 * the length, ask for confirmation on name and slogan, and call the matching update method.
 * editMode and childFragment are shared state: a click handler must set editMode before the editor
 * opens, because the listener reads it to choose between a confirmation and a direct submit. A new
 * cover goes from the camera or the gallery through onActivityResult into a crop and then into
 * loadCoverImage.
 */
package com.lorrenia.chatlib.group.detail

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.flexbox.FlexboxLayout
import com.theartofdev.edmodo.cropper.CropImage
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.chat.presenter.ChatRoomPresenter
import com.lorrenia.chatlib.chat.presenter.ChatRoomView
import com.lorrenia.chatlib.ImChannelType
import com.lorrenia.common.view.dialog.AlertDialogBuilder
import com.lorrenia.common.view.dialog.LoadingDialog
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.framework.utils.extensions.codePointLength
import com.lorrenia.framework.view.EnhancedImageView
import com.lorrenia.glidesdk.GlideSdk
import com.lorrenia.quasato.familyinterface.FamilyRouter
import com.lorrenia.quasato.familyinterface.bean.CreateFamilyInfo
import com.lorrenia.quasato.familyinterface.bean.FamilyBoardBean
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.general.fragment.EditTextFragment
import com.lorrenia.quasato.general.jump.createFullDialog

/**
 * Subclasses supply the five permission checks and familyInfo. Each edit entry point returns early
 * when its check is false, so a subclass that returns false for all five gives a read-only screen.
 */
abstract class GroupDetailFragment : MvpSupportFragment<ChatRoomPresenter, ChatRoomView>(), ChatRoomView {

    protected val mImgCover: EnhancedImageView by ViewFinder(R.id.img_cover)
    protected val mLytCover: View by ViewFinder(R.id.lyt_cover)
    protected val mTxtName: TextView by ViewFinder(R.id.txt_name)
    protected val mLyName: View by ViewFinder(R.id.lyt_name)
    protected val mTxtSlogan: TextView by ViewFinder(R.id.txt_slogan)
    protected val mLySlogan: View by ViewFinder(R.id.lyt_slogan)
    protected val mTxtTag: TextView by ViewFinder(R.id.txt_tag)
    protected val mBuildSpace: Space by ViewFinder(R.id.build_space)
    protected val mTagFlexboxLayout: FlexboxLayout by ViewFinder(R.id.header_layout)
    protected val mFamilyTagOne: TextView by ViewFinder(R.id.family_tag_one)
    protected val mFamilyTagTwo: TextView by ViewFinder(R.id.family_tag_two)
    protected val mLyTag: View by ViewFinder(R.id.lyt_tag)
    protected val mTxtLocation: TextView by ViewFinder(R.id.txt_location)
    private val mLyLocation: View by ViewFinder(R.id.lyt_location)
    protected val mTvGroupDescription: TextView by ViewFinder(R.id.tv_group_description)
    protected val mLytDesc: LinearLayout by ViewFinder(R.id.lyt_desc)
    protected val mTvCleanHistory: TextView by ViewFinder(R.id.tv_clean_history)

    abstract fun canEditCover(): Boolean
    abstract fun canEditName(): Boolean
    abstract fun canEditSlogan(): Boolean
    abstract fun canEditAnnouncement(): Boolean
    abstract fun canEditFamily(): Boolean

    protected var groupId : String? = null
    abstract val familyInfo: FamilyInfoBean?

    protected var name: String? = null
    protected var slogan: String? = null
    protected var sloganTag: String? = null
    protected var announcement: String? = null
    protected var background: String? = null

    /**
     * Unless this is true, a non-empty nameDraft blocks the name editor and is shown as a toast
     * instead. A null value counts as not true.
     */
    protected var nameOverridden : Boolean? = null
    protected var sloganOverridden : Boolean? = null
    protected var titleTimeToast : String? = null
    protected var sloganTimeToast : String? = null

    /**
     * nameDraft and sloganDraft serve only as toast messages in the editor gates. The editors are
     * seeded from the displayed TextViews instead.
     */
    protected var nameDraft: String? = null
    protected var sloganDraft: String? = null
    /**
     * composeFamilyText joins these two into the location line after the area picker returns with
     * request code 1230.
     */
    protected var familyName: String? = null
    protected var familyNote: String? = null

    /**
     * Set as the description hint after each announcement update. Subclasses may override it to
     * change the text.
     */
    open val announcementHint: String
        get() = ResourceUtils.getString(R.string.chatlib_family_announcement_none)

    /**
     * Holds the path of the last cropped cover, which loadCoverImage sets.
     */
    private var coverPath: String? = null

    /**
     * The editor that is currently open, if any. submitOrConfirm reads its content and
     * dismissChildFragment clears it, so at most one editor is tracked at a time.
     */
    private var childFragment: EditTextFragment? = null
    private var loadingDialog: LoadingDialog? = null

    /**
     * It is -1 until a row is tapped. submitOrConfirm reads it: nameMode and sloganMode get a
     * confirmation dialog, and any other value, announcementMode included, submits at once.
     */
    private var editMode = -1
    private val nameMode = 1
    private val sloganMode = 2
    private val announcementMode = 3

    /**
     * One listener per editable field is created once and reused each time that field's editor
     * opens.
     */
    private val nameListener = NameListener()
    private val sloganListener = SloganListener()
    private val announcementListener = AnnouncementListener()

    /**
     * Picks GroupDetailPresenter2 when ImChannelType reports the Rong channel and
     * GroupDetailPresenter3 otherwise. It then hands the presenter the host activity's intent,
     * which is null when the fragment is not attached.
     */
    override fun createPresenter(): ChatRoomPresenter {
        val presenter: ChatRoomPresenter = when {
            ImChannelType.isRongChannel() -> {
                GroupDetailPresenter2()
            }
            else -> GroupDetailPresenter3()
        }
        presenter.intent = activity?.intent
        return presenter
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each row handler sets editMode before opening its editor, so the shared listener code
        // knows which confirmation to show.
        mLytCover.setOnClickListener {
            showCoverDialog()
        }

        // The image is made non-clickable so that taps on it reach the mLytCover handler.
        mImgCover.isClickable = false

        mLyName.setOnClickListener {
            editMode = nameMode
            showNameEditor()
        }

        mLySlogan.setOnClickListener {
            editMode = sloganMode
            showSloganEditor()
        }

        mLytDesc.setOnClickListener {
            editMode = announcementMode
            showAnnouncementEditor()
        }

        mTvCleanHistory.setOnClickListener {
            (presenter as ChatRoomPresenter).joinRoom()
        }

        mLyLocation.setOnClickListener {
            openFamilyEditor()
        }

        when {
            // The description's text direction follows the app's layout direction, not the script
            // of the announcement text.
            ResourceUtils.isLayoutRtl() -> mTvGroupDescription.textDirection = View.TEXT_DIRECTION_RTL
            else -> mTvGroupDescription.textDirection = View.TEXT_DIRECTION_LTR
        }
    }

    /**
     * Does nothing unless canEditCover is true. In the dialog only the gallery pick and the camera
     * actions do anything; the other three actions are empty.
     */
    private fun showCoverDialog() {
        if (!canEditCover()) {
            return
        }

        val cancelStr = ResourceUtils.getString(R.string.change_my_cover)
        AlertDialogBuilder(activity, cancelStr,
                object : AlertDialogBuilder.DialogActionListener {
                    override fun chooseFromAlbum() {}

                    override fun chooseFromLibrary() {
                        ImageUtils.pickImageFromGalleryForFragment(this@GroupDetailFragment)
                    }

                    override fun chooseBackAlbumCover() {}

                    override fun chooseBackVideoFrame() {}

                    override fun takePhoto() {
                        // The camera output path is stored in background, which onActivityResult
                        // reads for request code 2 to start the crop.
                        background = ImageUtils.openCameraForFragment(this@GroupDetailFragment)
                    }
                })
    }

    /**
     * Launches the area picker with request code 1230 and the family id. onActivityResult handles
     * the result by rebuilding the location line.
     */
    private fun openFamilyEditor() {
        if (!canEditFamily()) {
            return
        }
        activity?.let {
            FamilyRouter.startSelectAreaActivityWithResult(it, true, 1230, familyInfo?.id)
        }
    }

    private fun showNameEditor() {
        if (!canEditName()) {
            return
        }
        // For example, with nameOverridden false and nameDraft holding a message, that message is
        // shown as a toast and no editor opens. With nameOverridden true, the editor opens
        // regardless of the draft.
        if (nameOverridden != true && !nameDraft.isNullOrEmpty()) {
            ToastUtils.showToast(nameDraft!!)
            return
        }
        // The editor is seeded from the name currently shown in the label, not from the name
        // field, and it also receives groupId.
        val fragment = EditTextFragment.newInstance(getString(R.string.chatlib_build_name), mTxtName.text.toString(), "", 20, 2, groupId)
        fragment.setListener(nameListener)
        // replace keeps a single editor in the container. commitAllowingStateLoss lets the
        // transaction run even after the state has been saved, and in that case the change is lost
        // on restore.
        childFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_left_enter, 0)
                .replace(R.id.stb_fragment, fragment, "name")
                .commitAllowingStateLoss()
        childFragment = fragment
    }

    private fun showSloganEditor() {
        if (!canEditSlogan()) {
            return
        }
        if (sloganOverridden != true && !sloganDraft.isNullOrEmpty()) {
            ToastUtils.showToast(sloganDraft!!)
            return
        }
        // Uses familyInfo's androidBackground when it is non-empty and its background otherwise. A
        // null familyInfo yields null.
        val background = if (TextUtils.isEmpty(familyInfo?.androidBackground)) familyInfo?.background else familyInfo?.androidBackground
        val fragment = EditTextFragment.newInstance(getString(R.string.chatlib_build_slogan), mTxtSlogan.text.toString(),
                "", 7, 2, sloganTag, familyInfo?.icon, background)
        fragment.setListener(sloganListener)
        childFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_left_enter, 0)
                .replace(R.id.stb_fragment, fragment, "name")
                .commitAllowingStateLoss()
        childFragment = fragment
    }

    /**
     * The announcement editor has no draft gate, and submitOrConfirm submits it directly because
     * editMode is then announcementMode.
     */
    private fun showAnnouncementEditor() {
        if (!canEditAnnouncement()) {
            return
        }
        val fragment =
                EditTextFragment.newInstance(getString(R.string.chatlib_family_announcement), mTvGroupDescription.text.toString(),
                        "", 500)
        fragment.setListener(announcementListener)
        childFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.slide_left_enter, 0)
                .replace(R.id.stb_fragment, fragment, "description")
                .commitAllowingStateLoss()
        childFragment = fragment
    }

    /**
     * Acts both as the editor's result callback and as the button listener of the unsaved-changes
     * dialog, so both paths end in submitOrConfirm or dismissChildFragment. Subclasses define only
     * the change test and the submit action.
     */
    abstract inner class EditResultListener : DialogInterface.OnClickListener, EditTextFragment.EditListener {
        override fun onResult(fragment: EditTextFragment, id: Int) {
            KeyboardUtils.hideKeyboardForActivity(activity)
            // 1 confirms the input, 0 leaves the editor
            when (id) {
                1 -> submitOrConfirm()
                0 -> {
                    // Compares the editor content with the stored field. Any difference asks
                    // whether to save, and that includes any text at all when the field is null.
                    if (hasChanged(fragment.content)) {
                        showUnsavedChangesDialog(this)
                    } else {
                        dismissChildFragment()
                    }
                }
            }
        }

        /**
         * BUTTON_POSITIVE is the Save button and BUTTON_NEGATIVE is the Back button of
         * showUnsavedChangesDialog. Other buttons are ignored.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    submitOrConfirm()
                }
                DialogInterface.BUTTON_NEGATIVE -> dismissChildFragment()
            }
        }

        /**
         * Reads the editor through childFragment, not through the fragment passed to onResult.
         * Content longer than maxLength in code points is dropped silently and the editor stays
         * open, while a maxLength of 0 turns the check off. For example, with maxLength 20, text
         * of 21 code points returns without submitting.
         */
        private fun submitOrConfirm() {
            val currentChildFragment = childFragment
            if (currentChildFragment != null) {
                if (currentChildFragment.maxLength != 0 && currentChildFragment.content.codePointLength() > currentChildFragment.maxLength) {
                    return
                }
                if (editMode == nameMode || editMode == sloganMode) {
                    showConfirmDialog(currentChildFragment.content)
                } else {
                    submit(currentChildFragment.content)
                }
            }
        }

        /**
         * In name mode the message is the name tip, and in any other mode it is the slogan tip.
         * The dialog is shown only if createFullDialog returns one and the context is still
         * active.
         */
        private fun showConfirmDialog(c: String) {
            val ctx = context
            val alert = createFullDialog(ctx, null, ResourceUtils.getString(if (editMode == nameMode) R.string.family_name_tip_dialog_str else R.string.family_taillight_tip_dialog_str),
                    getString(R.string.signup_3dparty_autoemailgetsuccess_comfirmemail_button),
                    DialogInterface.OnClickListener { dialog, which ->
                        submit(c)
                        // The confirmation dialog is dismissed after submit, and with the default
                        // update methods submit has already removed the editor.
                        dialog.dismiss()
                    }, getString(R.string.CANCEL),
                    DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }, null)
            if (alert != null) {
                if (ActivityUtils.isContextActive(ctx)) {
                    alert.show()
                }
            }
        }

        private fun submit(content: String) {
            onSubmit(content)
        }

        abstract fun hasChanged(content: String): Boolean
        abstract fun onSubmit(content: String)
    }

    /**
     * hasChanged compares against the name field, which updateName sets on each submit.
     */
    inner class NameListener : EditResultListener() {
        override fun hasChanged(content: String): Boolean {
            return name != content
        }

        override fun onSubmit(content: String) {
            updateName(content)
        }
    }

    inner class SloganListener : EditResultListener() {
        override fun hasChanged(content: String): Boolean {
            return slogan != content
        }

        override fun onSubmit(content: String) {
            updateSlogan(content)
        }
    }

    inner class AnnouncementListener : EditResultListener() {
        override fun hasChanged(content: String): Boolean {
            return announcement != content
        }

        override fun onSubmit(content: String) {
            updateAnnouncement(content)
        }
    }

    /**
     * Returns null when the fragment is not attached to an activity. Yes calls the presenter's
     * closeRoom, and Cancel only dismisses the dialog.
     */
    private fun createClearHistoryDialog(): AlertDialog? {
        return activity?.let {
            val builder = AlertDialog.Builder(it)
            builder.setPositiveButton(ResourceUtils.getString(R.string.chatlib_YES), DialogInterface.OnClickListener { _, _ ->
                (presenter as ChatRoomPresenter).closeRoom()
            }).setNegativeButton(ResourceUtils.getString(R.string.chatlib_CANCEL), DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
                    .setMessage(ResourceUtils.getString(R.string.chatlib_privatemessage_chat_setting_clear_dialog_content))
            return builder.create()
        }
    }

    /**
     * Both buttons use the same listener, and its onClick tells them apart by the which argument.
     */
    private fun showUnsavedChangesDialog(listener: DialogInterface.OnClickListener) {
        val ctx = context
        val dialog = createFullDialog(ctx, null,
                getString(R.string.chatlib_build_edit_not_saving),
                getString(R.string.save), listener,
                getString(R.string.back), listener, null)
        if (dialog != null) {
            if (ActivityUtils.isContextActive(ctx)) {
                dialog.show()
            }
        }
    }

    /**
     * Removes the editor only if it is still added, and clears its listener. It clears
     * childFragment in every case, so a second call finds null and does nothing.
     */
    private fun dismissChildFragment() {
        val oldFragment = childFragment
        if (oldFragment?.isAdded == true) {
            childFragmentManager.beginTransaction()
                    .setCustomAnimations(0, R.anim.slide_right_exit)
                    .remove(oldFragment)
                    .commitAllowingStateLoss()
            oldFragment.setListener(null)
        }
        childFragment = null
    }

    /**
     * Creates a new non-cancelable loading dialog on each call and keeps it in loadingDialog.
     * showLoading dismisses it and drops the reference.
     */
    override fun showChatRoom() {
        loadingDialog = LoadingDialog(activity)
        loadingDialog?.setCancelable(false)
        loadingDialog?.show()
    }

    override fun showLoading() {
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    override fun showFamilyBoard(model: FamilyBoardBean) {

    }

    override fun showTitle(errorMsg: String) {
        ToastUtils.showToast(errorMsg)
    }

    override fun onFamilyRoleChanged(code: Int, errorMsg: String) {
        ToastUtils.showToast(errorMsg)
    }

    override fun hideLoading() {
        activity?.finish()
    }

    /**
     * Any result other than RESULT_OK is ignored, so a cancelled camera, picker or crop leaves the
     * cover unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK != resultCode)
            return
        when (requestCode) {
            // photo taken with the camera, saved at background
            2 -> {
                if (!TextUtils.isEmpty(background)) {
                    startCoverCrop(FileUtils.getFileUri(background))
                }
            }
            // photo picked from the gallery
            1 -> {
                data?.run { startCoverCrop(this.data) }
            }
            CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE -> CropImage.getActivityResult(data)?.f()?.path?.let { loadCoverImage(it) }
            // area selected in the family editor
            1230 -> {
                // Rebuilds the location line from familyName and familyNote; the returned intent
                // data is not read.
                mTxtLocation.text = composeFamilyText(familyName, familyNote)
            }
        }
    }

    fun showFamilyTags(tags: ArrayList<CreateFamilyInfo.FamilyTag>?) {
        // mTxtTag and mBuildSpace are hidden on every call, whatever the tag list holds.
        mTxtTag.visibility = View.GONE
        mBuildSpace.visibility = View.GONE
        if (tags == null || tags.isEmpty()) {
            mTagFlexboxLayout.visibility = View.GONE
        } else {
            // Only the first two tags are shown, and any further tags are ignored. With one tag,
            // mFamilyTagTwo is hidden.
            if (tags.size > 1) {
                mFamilyTagOne.text = tags[0].tagName
                mFamilyTagTwo.text = tags[1].tagName
                mFamilyTagOne.visibility = View.VISIBLE
                mFamilyTagTwo.visibility = View.VISIBLE
            } else {
                mFamilyTagOne.text = tags[0].tagName
                mFamilyTagOne.visibility = View.VISIBLE
                mFamilyTagTwo.visibility = View.GONE
            }
            mTagFlexboxLayout.visibility = View.VISIBLE
        }
    }

    /**
     * For example, "A" and "B" give "A B", and "A" with null gives "A " with a trailing space.
     * When called from onActivityResult with both values empty, it returns the has_hiddle string.
     */
    fun composeFamilyText(name: String?, desc: String?): String {
        if (familyName.isNullOrEmpty() && desc.isNullOrEmpty()) {
            return ResourceUtils.getString(R.string.has_hiddle)
        }
        return StringBuilder().apply {
            if (!name.isNullOrEmpty()) {
                append(name).append(" ")
            }
            if (!desc.isNullOrEmpty()) {
                append(desc)
            }
        }.toString()
    }

    /**
     * Glide loads the path into the cover, with gray5 as both the placeholder and the error image.
     * The method is open, so subclasses can extend what happens to a new cover.
     */
    open fun loadCoverImage(path: String) {
        coverPath = path
        GlideSdk
                .with(this)
                .load(coverPath)
                .error(R.color.gray5)
                .placeholder(R.color.gray5)
                .into(mImgCover)
    }

    /** The cover crop's aspect ratio, the same on both sides: a square. */
    protected open fun coverAspectRatio() = 1

    /**
     * Starts the crop only when the fragment is attached and the URI is non-null. The crop uses
     * JPEG output and coverAspectRatio, and its result comes back to onActivityResult under
     * CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     */
    private fun startCoverCrop(uri: Uri?) {
        activity?.let { activity ->
            if (uri != null) {
                CropImage.activity(uri)
                        .f(1)
                        .setOutputCompressFormat(Bitmap.CompressFormat.JPEG)
                        .c(90)
                        .c(coverAspectRatio(), coverAspectRatio())
                        .f(640, 640)
                        .d(640, 640)
                        .start(activity, this)
            }
        }
    }

    /**
     * The presenter's closeRoom runs only if the user then taps Yes, and nothing is shown when the
     * fragment is detached.
     */
    override fun refreshFamilyList() {
        createClearHistoryDialog()?.run { show() }
    }

    /**
     * Updates the field and the label, then closes the editor. An override that skips super leaves
     * the editor open unless it closes the editor itself.
     */
    open fun updateName(content: String) {
        name = content
        mTxtName.text = name
        dismissChildFragment()
    }

    open fun updateSlogan(content: String) {
        slogan = content
        displaySlogan(slogan)
        dismissChildFragment()
    }

    fun displaySlogan(slogan: String?) {
        mTxtSlogan.text = slogan
    }

    /**
     * The hint is visible only while the new announcement text is empty, as with any TextView.
     */
    open fun updateAnnouncement(content: String) {
        announcement = content
        mTvGroupDescription.text = announcement
        mTvGroupDescription.hint = announcementHint
        dismissChildFragment()
    }
}
