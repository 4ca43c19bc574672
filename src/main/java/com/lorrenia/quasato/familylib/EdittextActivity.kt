/*
 * Hosts an EditTextFragment configured from the launching intent and turns its save and cancel
 * results into a value returned to the caller. onContentChanged builds the fragment for one of two
 * edit types and attaches EditFragmentCallback. Its onResult sends cancel through an
 * unsaved-changes prompt, and sends save through a length check and an empty-content warning
 * before saveContent. saveContent asks the presenter to store changed text, then finishes with the
 * text under resultKey, while unchanged text finishes at once. Fragments added through
 * registerFragment get the back press before the activity.
 */
package com.lorrenia.quasato.familylib

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.lorrenia.common.view.dialog.LoadingDialog
import com.lorrenia.framework.base.BaseFragment3
import com.lorrenia.framework.base.FragmentRegistry
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.codePointLength
import com.lorrenia.quasato.familylib.contract.FamilyDetailView
import com.lorrenia.quasato.familylib.presenter.FamilyAnnouncementPresenter2
import com.lorrenia.quasato.general.fragment.EditTextFragment
import com.lorrenia.quasato.general.jump.createFullDialog
import java.lang.ref.WeakReference

class EdittextActivity : MvpActivity<FamilyAnnouncementPresenter2, FamilyDetailView>(), FragmentRegistry, FamilyDetailView {

    /**
     * Weak references, so registered fragments are not kept alive here; dead or detached entries
     * are pruned in onBackPressed.
     */
    private val fragments = ArrayList<WeakReference<BaseFragment3>>()

    private var contentFragment: EditTextFragment? = null
    /**
     * Last fragment button result: 0 for cancel, 1 for save, null before any click.
     */
    private var clickedButton: Int? = null
    /**
     * Text at launch, or the last saved text; isChanged compares against it.
     */
    private var content: String? = null
    private var editType: String? = null
    private val fragmentCallback = EditFragmentCallback()

    override fun createPresenter(): FamilyAnnouncementPresenter2 = FamilyAnnouncementPresenter2()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView triggers onContentChanged, which builds the fragment before content and
        // editType are assigned below, so it reads the extras itself.
        setContentView(R.layout.activity_edittext)
        content = intent.getStringExtra(contentKey) ?: ""
        editType = intent.getStringExtra(editTypeKey)
    }


    private var loadingDialog: LoadingDialog? = null

    /**
     * Shows a non-cancelable loading dialog; onDataLoaded dismisses and clears it.
     */
    override fun dismissDialog() {
        loadingDialog = LoadingDialog(this)
        loadingDialog!!.setCancelable(false)
        loadingDialog!!.show()
    }

    override fun onDataLoaded() {
        loadingDialog?.run {
            dismiss()
            loadingDialog = null
        }
    }

    override fun onContentChanged() {
        super.onContentChanged()
        editType = intent.getStringExtra(editTypeKey)
        if (editType == familyTitleType) {
            val title = intent.getStringExtra(Intent.EXTRA_TITLE) ?: ""
            val content = intent.getStringExtra(contentKey) ?: ""
            val hint = intent.getStringExtra(hintKey) ?: ""
            // A missing max-length extra gives 0, which confirm treats as no limit.
            contentFragment = EditTextFragment.newInstance(title, content, hint, intent.getIntExtra(maxLengthKey, 0))
        } else if (editType == announcementType) {
            val title = ResourceUtils.getString3(R.string.family_announcement)
            val content = intent.getStringExtra(contentKey) ?: ""
            val hint = ResourceUtils.getString3(R.string.family_announcement_hint)

            // Announcements ignore the intent's title, hint and max length and always cap at 500
            // code points.
            contentFragment = EditTextFragment.newInstance(title, content, hint, 500)
        }
        // Any other edit type leaves contentFragment null, so no editor is added and no results
        // arrive.
        contentFragment?.run {
            setListener(fragmentCallback)
            val fragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(R.id.stb_edittext, this)
            fragmentTransaction.commit()
        }
    }


    override fun onBackPressed() {
        var size = fragments.size
        // Walking from the end lets the current entry be removed without shifting the ones still
        // to visit; the newest fragment that consumes the press stops the walk, otherwise default
        // handling runs.
        while (--size >= 0) {
            val ref = fragments[size]
            val fragment = ref.get()
            if (fragment == null || !fragment.isAdded) {
                fragments.remove(ref)
                continue
            }
            if (fragment.onBackPressed()) {
                return
            }
        }
        super.onBackPressed()
    }

    override fun registerFragment(fragment: BaseFragment3) {
        fragments.add(WeakReference(fragment))
    }

    fun saveContent(content: String) {
        // Unchanged text finishes at once without a presenter call; changed text with an edit type
        // other than the two known ones does nothing.
        if (content != this.content) {
            if (editType == familyTitleType) {
                // The activity finishes from inside the callback passed to the presenter, not
                // directly here.
                presenter.updateAnnouncement(content) {
                    ToastUtils.showToast(R.string.family_saved)
                    finishWithResult(content)
                }
            } else if (editType == announcementType) {
                presenter.updateDescription(content) {
                    finishWithResult(content)
                }
            }
        } else {
            finishWithResult(content)
        }
    }

    private fun finishWithResult(content: String) {
        this.content = content
        val intent = Intent()
        intent.putExtra(resultKey, content)
        setResult(Activity.RESULT_OK, intent)
        // Detaching the listener stops further fragment results from reaching this activity while
        // it finishes.
        contentFragment?.setListener(null)
        finish()
    }

    /**
     * 没有内容的警告
     */
    private fun showEmptyWarning(listener: DialogInterface.OnClickListener) {
        // Both buttons share one listener, which tells them apart by the which argument; nothing
        // is shown if the activity is no longer active.
        val dialog = createFullDialog(this, null, getString(R.string.familylib_build_edit_empty_msg), getString(R.string.OK), listener, getString(R.string.cancle), listener, null)
        dialog?.run {
            if (ActivityUtils.isContextActive(this@EdittextActivity)) {
                dialog.show()
            }
        }
    }

    /**
     * 未保存就退出的警告
     */
    private fun showUnsavedWarning(listener: DialogInterface.OnClickListener) {
        val dialog = createFullDialog(this, null, getString(R.string.familylib_build_edit_not_saving), getString(R.string.save), listener, getString(R.string.back), listener, null)
        dialog?.run {
            if (ActivityUtils.isContextActive(this@EdittextActivity)) {
                dialog.show()
            }
        }
    }

    private fun cancel() {
        contentFragment?.setListener(null)
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    inner class EditFragmentCallback : EditResultListener() {

        /**
         * Compares against the launch or last saved text, so restoring the original text counts as
         * unchanged.
         */
        override fun isChanged(content: String): Boolean = this@EdittextActivity.content != content

        override fun onConfirmed(content: String) {
            val clickedButton = this@EdittextActivity.clickedButton
            // Example: the original text is abc, the user clears it and taps save; clickedButton
            // is 1 and the empty text differs, so the empty warning appears. When confirm is
            // reached from the unsaved-changes dialog, clickedButton is 0 and empty text is saved
            // directly.
            if (clickedButton != null && clickedButton == 1) {
                // 当前的保存按钮, 并且有修改过
                if (isChanged(content) && content.isEmpty()) {
                    // 如果没有内容就弹出没有内容的警告
                    showEmptyWarning(UnsavedChangesListener(content))
                    return
                }
            }
            // 直接保存
            saveContent(content)
        }

        inner class UnsavedChangesListener(private val content: String) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                when (which) {
                    // OK saves the captured text; cancel only closes the dialog and leaves the
                    // editor open.
                    DialogInterface.BUTTON_POSITIVE -> saveContent(content)
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                }
            }
        }
    }

    inner abstract class EditResultListener : DialogInterface.OnClickListener, EditTextFragment.EditListener {
        override fun onResult(fragment: EditTextFragment, result: Int) {
            // Stored first so that onConfirmed can tell a direct save from one made through the
            // unsaved-changes dialog.
            clickedButton = result
            // 隐藏键盘
            KeyboardUtils.hideKeyboardForActivity(this@EdittextActivity)
            when (result) {
            // 取消
                0 -> if (isChanged(fragment.content)) {
                    // 取消之前检查有没有修改过, 弹窗提示是否保存
                    showUnsavedWarning(this)
                } else {
                    cancel()
                }
            // 保存
                1 -> confirm()
            }
        }

        /**
         * Listener for the unsaved-changes dialog: save still goes through the length check, and
         * discard cancels without saving.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            when (which) {
            // 保存
                DialogInterface.BUTTON_POSITIVE -> confirm()
            // 取消
                DialogInterface.BUTTON_NEGATIVE -> cancel()
            }
        }

        /**
         * 提交修改
         */
        private fun confirm() {
            val fragment = contentFragment ?: return
            val maxLength = fragment.maxLength
            val content = fragment.content
            // Length counts code points, so a character outside the basic plane counts once; with
            // maxLength 500, text of 501 code points returns here without saving or any message.
            if (maxLength != 0 && content.codePointLength() > maxLength) {
                // 检查长度
                return
            }
            // 可以保存
            onConfirmed(content)
        }

        abstract fun onConfirmed(content: String)

        abstract fun isChanged(content: String): Boolean
    }

    /**
     * Intent extra keys and edit-type values; callers read the saved text with resultKey and pick
     * the title editor with familyTitleType.
     */
    companion object {
        lateinit var contentKey: String
            private set
        lateinit var maxLengthKey: String
            private set
        lateinit var hintKey: String
            private set
        lateinit var resultKey: String
            private set
        lateinit var editTypeKey: String
            private set
        lateinit var familyTitleType: String
            private set
        private lateinit var announcementType: String

        init {
            contentKey = "edit_content"
            maxLengthKey = "edit_maximum"
            hintKey = "edit_hittext"
            editTypeKey = "edit_type"
            resultKey = "result"
            familyTitleType = "family_title"
            announcementType = "family_announcement"
        }

        /**
         * Does nothing if the fragment is not attached to an activity; the result comes back to
         * the fragment under requestCode, and title, hint and maxLength apply only to the title
         * edit type.
         */
        fun start(fragment: Fragment, requestCode: Int, title: String?, content: String?, maxLength: Int, hint: String?, editType: String) {
            if (fragment.activity == null) return
            val intent = Intent(fragment.activity, EdittextActivity::class.java)
            intent.putExtra(Intent.EXTRA_TITLE, title)
            intent.putExtra(contentKey, content)
            intent.putExtra(maxLengthKey, maxLength)
            intent.putExtra(hintKey, hint)
            intent.putExtra(editTypeKey, editType)
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
