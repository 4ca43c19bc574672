/*
 * Shows a family announcement taken from the launching intent and, when the intent allows editing,
 * lets the user rewrite it in an EditTextFragment laid over the whole window. The title bar's
 * right button opens the editor with the text currently shown. EditDialogListener takes the
 * editor's result and the unsaved-changes dialog buttons, checks length and whether the text
 * changed, and then either closes the editor or calls modifyAnnouncement. That call sends the new
 * description through FamilyApi; on success ModifyCallback closes the editor, refreshes the text,
 * then emits FamilyAnnouncementData to CacheManager. Registered fragments get the back press
 * first, newest first.
 */
package com.lorrenia.quasato.familylib

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.lorrenia.common.view.ContentContainer
import com.lorrenia.common.view.ProgressDialogHelper
import com.lorrenia.framework.base.BaseActivity2
import com.lorrenia.framework.base.BaseFragment3
import com.lorrenia.framework.base.FragmentRegistry
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.StringUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.findActivity
import com.lorrenia.framework.utils.extensions.codePointLength
import com.lorrenia.quasato.familyinterface.model.FamilyAnnouncementData
import com.lorrenia.quasato.familylib.network.FamilyApi
import com.lorrenia.quasato.general.bean.FamilyCreateBean
import com.lorrenia.quasato.general.fragment.EditTextFragment
import com.lorrenia.quasato.general.jump.createFullDialog
import com.lorrenia.quasato.user.state.UserGuideStateManager
import java.lang.ref.WeakReference

class FamilyAnnoucementActivity : BaseActivity2(), View.OnClickListener, FragmentRegistry {

    private var familyId: String? = null
    /**
     * Normalized once in onCreate and not updated after a save; the editor reads the displayed
     * text instead, so it always starts from the last successfully saved value.
     */
    private var announcement: String? = null
    /**
     * Accepts either a boolean extra or the string "true" under the same key, so both kinds of
     * launcher can enable editing.
     */
    private var canEdit = false
    private var titleView: TextView? = null
    private var rightView: TextView? = null
    private var editText: TextView? = null
    private var contentContainer: ContentContainer? = null
    private var scrollView: ScrollView? = null

    private fun showEditFragment(context: Context, content: String) {
        val activity = context.findActivity()
        if (activity is AppCompatActivity) {
            val title = ResourceUtils.getString(R.string.family_announcement)
            val hint = ResourceUtils.getString(R.string.family_announcement_hint)

            // The 500 becomes the fragment's maxLength, which submitContent checks in code points.
            val editFragment = EditTextFragment.newInstance(title, content, hint, 500)
            // The listener keeps the starting text so both closing and saving can tell whether
            // anything changed.
            editFragment.setListener(EditDialogListener(editFragment, activity, this, content, context))

            activity.supportFragmentManager.beginTransaction().let {
                it.setCustomAnimations(R.anim.slide_left_enter, 0)
                // Added over android.R.id.content, so the editor covers the whole activity rather
                // than one container.
                it.add(android.R.id.content, editFragment, "name")
                // commitAllowingStateLoss lets this run even after state was saved; such a
                // transaction is not restored later.
                it.commitAllowingStateLoss()
            }
        }
    }

    /**
     * Weak references keep the registry from holding fragments alive; dead or detached entries are
     * pruned in onBackPressed.
     */
    private val fragmentRefs = mutableListOf<WeakReference<BaseFragment3>>()

    private class EditDialogListener(private val editFragment: EditTextFragment,
                                     private val hostActivity: AppCompatActivity,
                                     private val announcement: FamilyAnnoucementActivity,
                                     private val originalContent: String,
                                     private val context: Context) : DialogInterface.OnClickListener, EditTextFragment.EditListener {

        // Receives the unsaved-changes dialog: the positive "save" button submits, the negative
        // "back" button throws the edit away.
        override fun onClick(dialog: DialogInterface, which: Int) {
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    //save it
                    this.submitContent()
                }
                DialogInterface.BUTTON_NEGATIVE -> {
                    announcement.removeFragment(hostActivity, editFragment)
                }
            }
        }

        override fun onResult(fragment: EditTextFragment, status: Int) {
            KeyboardUtils.hideKeyboardForActivity(hostActivity)
            // 1 submits the text, 0 closes the editor
            when (status) {
                1 -> this.submitContent()
                0 -> {
                    // Only a real change asks for confirmation; the dialog's buttons come back to
                    // onClick on this same listener.
                    if (isChanged(fragment.content)) {
                        announcement.buildUnsavedDialog(context, this)
                    } else {
                        announcement.removeFragment(hostActivity, editFragment)
                    }
                }
            }
        }

        private fun submitContent() {
            val content = editFragment.content
            // A maxLength of 0 means no limit. Over the limit the method returns without feedback
            // and the editor stays open, e.g. 501 code points against 500; an emoji counts as one
            // code point.
            if (editFragment.maxLength != 0) {
                if (content.codePointLength() > editFragment.maxLength) {
                    return
                }
            }
            submitAnnouncement(content)
        }

        fun isChanged(content: String): Boolean = originalContent != content

        // Unchanged text closes the editor with no request. Changed text closes it and refreshes
        // the page only from the success callback, so a failed save leaves the editor open with
        // the user's text.
        fun submitAnnouncement(content: String) {
            if (isChanged(content)) {
                announcement.modifyAnnouncement(content, hostActivity, {
                    announcement.removeFragment(hostActivity, editFragment)
                    announcement.refreshContent(content)
                })
            } else {
                announcement.removeFragment(hostActivity, editFragment)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_annoucement)

        familyId = intent.getStringExtra("familyId")
        announcement = intent.getStringExtra("announcement")
        announcement?.also { announcement = StringUtils.normalize(it) }
        canEdit = intent.getBooleanExtra("can_edit", false) ||
                intent.getStringExtra("can_edit") == "true"

        editText = findViewById(R.id.edt_text)
        scrollView = findViewById(R.id.scroll_View)
        contentContainer = findViewById(R.id.container)
        // The casts throw if the layout's views are not TextViews.
        titleView = findViewById<View>(R.id.title_tv) as TextView
        rightView = findViewById<View>(R.id.right_tv) as TextView

        // Runs before the title is set, so a missing or empty announcement shows the empty state
        // right away.
        refreshContent(announcement)
        titleView?.text = ResourceUtils.getString(R.string.family_announcement)
        if (canEdit) {
            rightView?.visibility = View.VISIBLE
        } else {
            rightView?.visibility = View.GONE
        }
        rightView?.textSize = 15F
        rightView?.setTextColor(ResourceUtils.getColor2(R.color.family_album_edit_count_color))
        rightView?.text = ResourceUtils.getString(R.string.annoucement_edit)
        // Vertical padding of 12dp enlarges the button's touch area without changing its width.
        rightView?.setPadding(0, ResourceUtils.dpToPx(12F), 0, ResourceUtils.dpToPx(12F))
        rightView?.setOnClickListener(this)

        findViewById<View>(R.id.back_iv).setOnClickListener(this)
        val searchView = findViewById<View>(R.id.search_iv)
        // INVISIBLE keeps the search icon's space in the title bar, so the title's layout does not
        // shift.
        searchView.visibility = View.INVISIBLE
    }

    override fun onBackPressed() {
        // Walks from the newest registration down; removing the current index never shifts entries
        // not yet visited.
        for (index in fragmentRefs.size - 1 downTo 0) {
            val ref = fragmentRefs[index]
            val fragment = ref.get()
            if (fragment != null && fragment.isAdded) {
                val handle = fragment.onBackPressed()
                if (handle) {
                    return
                }
            } else {
                fragmentRefs.remove(ref)
            }
        }
        super.onBackPressed()
    }

    override fun registerFragment(fragment: BaseFragment3) {
        fragmentRefs.add(WeakReference(fragment))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_iv -> onBackPressed()
            R.id.right_tv -> {
                // Does nothing if the text view is missing.
                this.editText?.text?.let { showEditFragment(this, it.toString()) }
            }
        }
    }

    private fun refreshContent(content: String?) {
        // Null and empty are treated alike: the container's empty state shows and the scroll view
        // is hidden.
        if (content == null || content.isEmpty()) {
            contentContainer?.showEmpty()
            editText?.text = ""
            scrollView?.visibility = View.GONE
        } else {
            contentContainer?.showContent()
            editText?.text = content
            scrollView?.visibility = View.VISIBLE
        }
    }

    private fun removeFragment(activity: AppCompatActivity,
                               editFragment: EditTextFragment?) {
        // Acting only while the fragment is attached makes repeated close calls harmless.
        if (editFragment != null && editFragment.isAdded) {
            activity.supportFragmentManager.beginTransaction().let {
                it.setCustomAnimations(0, R.anim.slide_right_exit)
                it.remove(editFragment)
                it.commitAllowingStateLoss()
            }
            // Dropping the listener releases its references to this activity and context once the
            // editor is gone.
            editFragment.setListener(null)
        }
    }

    private fun buildUnsavedDialog(context: Context, listener: DialogInterface.OnClickListener) {
        // The same listener serves both buttons; its onClick tells them apart by the button
        // constant.
        val b = createFullDialog(
                context,
                null,
                context.getString(R.string.family_build_edit_not_saving),
                context.getString(R.string.save),
                listener,
                context.getString(R.string.back),
                listener,
                null
        )
        // No dialog appears if creation returned null or the context is no longer valid.
        if (b == null || !ActivityUtils.isContextValid(context))
            return
        b.show()
    }

    /**
     * onNext runs only on a successful response; the progress dialog is dismissed in onFinish. The
     * request body sets only desc, and the subscription's disposable is handed to
     * UserGuideStateManager.
     */
    fun modifyAnnouncement(content: String, context: Context, onNext: () -> Unit) {
        val progressDialog = ProgressDialogHelper(context)
        progressDialog.show()
        val modifyCallback = ModifyCallback(onNext, content, progressDialog)
        FamilyApi.FamilyApiProvider.get().modifyFamily(
                FamilyCreateBean(desc = content)
        )
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(modifyCallback)
        UserGuideStateManager.addDisposable(modifyCallback.disposable)
    }

    private class ModifyCallback(
            val onNext: () -> Unit,
            private val content: String,
            private val progressDialog: ProgressDialogHelper)
        : ApiObserver<EmptyResponse>() {

        override fun onSuccess(t: EmptyResponse) {
            onNext()
            // Emitted after onNext, so this page has closed the editor and updated its text before
            // other cache observers get the new announcement.
            CacheManager.getInstance().emit(FamilyAnnouncementData(content))
        }

        override fun onFinish() {
            progressDialog.dismiss()
        }

        override fun showError(code: Int, message: String?) {
            // Uses the server's message when present, else a generic server error string.
            ToastUtils.showToast(message ?: ResourceUtils.getString(R.string.common_server_error))
        }

        override fun onDestroy2() {
            ToastUtils.showToast(ResourceUtils.getString(R.string.network_error))
        }
    }
}
