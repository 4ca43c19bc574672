/*
 * Base screen for writing a post. It hosts a content panel, used as the editor, and a function
 * panel for attachments, and passes events between them. Length reports from the editor set the
 * panel mode and an over-limit flag that the next button checks. Topic and mention pickers return
 * through onActivityResult into the editor, and location results go to the function panel.
 * Subclasses supply onSubmit and onLocationPermissionGranted and may hook setupData, setupViews
 * and setupComposer.
 */
package com.lorrenia.quasato.lofter.post.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.lorrenia.baserecord.model.AtUserRecordModel
import com.lorrenia.common.location.PlaceModel
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.quasato.R
import com.lorrenia.quasato.contentclassify.atuser.ui.AtUserActivity
import com.lorrenia.quasato.contentclassify.topic.search.ui.TopicSearchActivity
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachments
import com.lorrenia.quasato.lofter.post.PostTracker
import com.lorrenia.quasato.lofter.post.component.StickerAdapter
import com.lorrenia.quasato.lofter.post.panel.ComposerPanelFragment
import com.lorrenia.quasato.lofter.post.panel.ContentPanelFragment

abstract class BasePostActivity : BaseToolbarActivity(),
        ContentPanelFragment.PanelListener,
        ComposerPanelFragment.PanelListener {
    override var editor: ContentPanelFragment? = null

    /**
     * The limit that onTextLengthChanged compares against. The setter also forwards it to the
     * function panel, but only once addFunctionPanel has assigned attachmentFragment, so a value
     * set earlier stays only in this field. With the default of 0, any text is over the limit.
     */
    protected var maxCharacters = 0
        set(value) {
            field = value
            attachmentFragment?.setMaxTextLength2(value)
        }

    protected var attachmentFragment: ComposerPanelFragment? = null

    /**
     * Kept current by onTextLengthChanged. While it is true, the next button shows the limit toast
     * instead of calling onSubmit.
     */
    private var overLimit = false

    open val isShowingLocation = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mToolbar.setNavigationOnClickListener { onBackClick() }
        mBtnNext.setOnClickListener {
            if (overLimit) {
                ToastUtils.show(ResourceUtils.getFormattedString(R.string.picasso_no_more_than_characters_v2, maxCharacters.toString()))
            } else {
                onSubmit()
            }
        }
        // The panels are added now (super.onCreate), but their views exist only later: the
        // subclass lays them out and binds its composer then (onPanelReady).
        setupData()
    }

    open fun setupViews() {}

    open fun setupData() {}

    /**
     * Counts onPanelReady calls. Setup runs only on the call that brings the count to exactly 2,
     * so any later report does nothing.
     */
    private var readyPanels = 0

    /**
     * The content and function panels each report once their views exist; the views and the
     * composer are set up after both, as setupViews sets the function panel's views and
     * attachComposer renders into the content panel's views.
     */
    override fun onPanelReady() {
        if (++readyPanels == 2) {
            setupViews()
            setupComposer()
        }
    }

    open fun setupComposer() {}

    abstract fun onSubmit()

    override fun addFunctionPanel(layoutId: Int) {
        // Both panels are built from the same composite_attachment extra, which may be absent.
        // replace swaps out any fragment already in the container, and the commit is asynchronous,
        // so the panel's views arrive later.
        val compositeAttachment: ComposerAttachments? = intent.extras?.getParcelable("composite_attachment")
        val attachmentPanel = ComposerPanelFragment.create(compositeAttachment, isShowingLocation)
        supportFragmentManager.beginTransaction().replace(layoutId, attachmentPanel).commit()
        this.attachmentFragment = attachmentPanel
    }

    override fun addContentPanel(layoutId: Int) {
        val compositeAttachment: ComposerAttachments? = intent.extras?.getParcelable("composite_attachment")
        val contentPanelFragment = ContentPanelFragment.create(compositeAttachment)
        supportFragmentManager.beginTransaction().replace(layoutId, contentPanelFragment).commit()
        this.editor = contentPanelFragment
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Codes 111 and 222 match those passed by onTopicTyped and onMentionTyped. Code 999 is
        // handled whatever the result code is, and any other code goes to the superclass.
        when (requestCode) {
            111 -> if (resultCode == Activity.RESULT_OK) {
                data?.getStringExtra("choose_topic")?.let {
                    editor?.insertTopic(it)
                }
            }
            222 -> if (resultCode == Activity.RESULT_OK) {
                data?.run { getParcelableExtra<AtUserRecordModel>("choose_at_user") }?.let { at ->
                    val userId = at.id ?: return
                    val userName = at.stageName ?: return
                    editor?.insertMention(userId, userName)
                }
            }
            999 -> {
                handleLocationResult(data)
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun handleLocationResult(data: Intent?) {
        if (data == null) return
        // If the extra is missing, setLocation receives null.
        val selected = data.getParcelableExtra<PlaceModel>("selected_location")
        attachmentFragment?.setLocation(selected)
    }

    override fun onTextLengthChanged(charCount: Int) {
        attachmentFragment?.setPanelMode(charCount)
        // The comparison is strict: with a limit of 500, a count of 500 passes and 501 is over.
        overLimit = charCount > maxCharacters

    }

    override fun onTopicTyped() {
        TopicSearchActivity.start(this, 111, "light", "from_picasso")
    }

    override fun onMentionTyped() {
        AtUserActivity.launch(this, 222, "light")
    }

    override fun onStickerApplied(model: StickerAdapter.StickerModel2, comment: String) {
        editor?.applyBackground(model, comment)
    }

    override fun onAtButtonClick() {
        onMentionTyped()
    }

    override fun onTopicButtonClick() {
        onTopicTyped()
    }

    override fun onLocationClick() {
        // Requests fine location at runtime. In the first branch the keyboard is hidden before the
        // subclass's onLocationPermissionGranted runs.
        addDisposable(com.for_.do_.c(this).e(Manifest.permission.ACCESS_FINE_LOCATION).subscribe { permission ->
            when {
                permission.c -> {
                    KeyboardUtils.helper.hideKeyboardForActivity(this)
                    onLocationPermissionGranted()
                }
                // Denied for good: only the app settings can grant it now
                !permission.d -> PermissionUtils.openAppSettings(this, 0)

            }
        })
    }

    override fun onTopicSelected(topicModel: TopicModel?) {
        // Tracking runs on every call, including for a null model, which passes a null id and
        // name. Only a model with a non-null name inserts a topic.
        PostTracker.trackTopicRecommend(pageName, source, topicModel?.topicId, topicModel?.name)
        topicModel?.run { name }?.let {
            editor?.insertTopic(it)
        }
    }

    abstract fun onLocationPermissionGranted()

    fun onBackClick() {
        onBackPressed()
    }

    companion object

}
