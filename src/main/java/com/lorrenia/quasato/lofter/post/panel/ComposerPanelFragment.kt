/*
 * Hosts the composer's bottom panel: the bottom controls, a sticker strip, an optional topic strip
 * and a comment checkbox. onCreate reads the setup flags from the arguments, and onViewCreated
 * wires the controls to the host's PanelListener before calling onPanelReady. Sticker data comes
 * from the presenter through showStickers once initStickerList has asked it to load. A tap in the
 * strip, in the full StickerFragment dialog or from the presenter's showSticker all go through
 * onSelected. A keyboard-height callback is attached from onStart to onDestroy and keeps the
 * controls above the keyboard.
 */
package com.lorrenia.quasato.lofter.post.panel

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.LinearLayout
import com.lorrenia.common.location.PlaceModel
import com.lorrenia.framework.base.mvp.MvpSupportFragment
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setBottomMargin
import com.lorrenia.quasato.R
import com.lorrenia.quasato.general.bean.TopicModel
import com.lorrenia.quasato.lofter.composer.ComposerFunctionView
import com.lorrenia.quasato.lofter.composer.base.ComposerAttachments
import com.lorrenia.quasato.lofter.composer.comment.CommentAttachment
import com.lorrenia.quasato.lofter.composer.timed.TimedLabelItem
import com.lorrenia.quasato.lofter.post.adapter.PostAdapter
import com.lorrenia.quasato.lofter.post.contract.StickerContract.StickerPresenter
import com.lorrenia.quasato.lofter.post.contract.StickerContract.StickerView
import com.lorrenia.quasato.lofter.post.component.StickerAdapter.StickerModel2
import com.lorrenia.quasato.lofter.post.presenter.ImageTemplatePresenter
import com.lorrenia.quasato.lofter.post.view.CreationSelectView
import java.util.Random

/**
 * 用于编辑发帖的面板，包括贴纸的选择面板，话题的选择面板，拍图以及@等功能
 */
class ComposerPanelFragment : MvpSupportFragment<StickerPresenter, StickerView>(), StickerView, StickerFragment.Listener {

    companion object Factory {
        /**
         * The attachment may be null, and the other two arguments default to no topic strip and
         * the image button enabled.
         */
        fun create(attachment: ComposerAttachments?, recommendTopic: Boolean = false, imageFunctionEnable: Boolean = true): ComposerPanelFragment =
            ComposerPanelFragment().apply {
                arguments = Bundle().also {
                    it.putParcelable("composite_attachment", attachment)
                    it.putBoolean("need_recommend_topic", recommendTopic)
                    it.putBoolean("arg_imagefunction_enable", imageFunctionEnable)
                }
            }
    }

    private val commentView by bindView<LinearLayout>(R.id.ll_comment)
    private val commentCheckBox by bindView<CheckBox>(R.id.cb_comment)
    private val creationSelectView: CreationSelectView by bindView(R.id.creation_choose_view)
    private val composerFunctionView: ComposerFunctionView by bindView(R.id.bottom_control_view)
    /**
     * Holds the latest sticker list from showStickers, so it stays null until the presenter
     * delivers one; a presenter created before that receives null.
     */
    private var items: List<Any>? = null
    private var needRecommendTopic = false
    private var attachment: ComposerAttachments? = null
    private var locationModel: PlaceModel? = null
    private var commentTags: List<String>? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var listener: PanelListener? = null
    private var imageFunctionEnable = true

    private var topicFragment: TopicPanelFragment? = null

    override fun createPresenter(): StickerPresenter = ImageTemplatePresenter(items)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        attachment = arguments?.getParcelable("composite_attachment")
        // Bundle.getBoolean already returns false for a missing key, so the elvis default is used
        // only when there are no arguments at all.
        needRecommendTopic = arguments?.getBoolean("need_recommend_topic") ?: false
        // As above, a missing key yields false here; true is used only when arguments is null.
        imageFunctionEnable = arguments?.getBoolean("arg_imagefunction_enable") ?: true
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity has to implement PanelListener; any other context fails the attach
        // with a RuntimeException.
        if (context is PanelListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_picasso_function_panel, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        listener?.onPanelReady()
    }

    private fun setupListeners() {
        creationSelectView.setShowAllClickListener {
            KeyboardUtils.hideKeyboardForActivity(activity)
            // The keyboard is hidden first, and the dialog is skipped if the fragment is no longer
            // attached.
            val act = activity ?: return@setShowAllClickListener
            // Sentinel entries whose index is "empty_model_index" are dropped before the full list
            // opens; a null items list passes null to the dialog.
            val list = items?.filterNot {
                it is StickerModel2 && it.index == "empty_model_index"
            }
            StickerFragment.newInstance(list).also {
                it.setListener(this)
            }.show(act.supportFragmentManager, StickerFragment::class.java.simpleName)
        }
        composerFunctionView.setImageButtonClickListener { listener?.onImageButtonClick() }
        composerFunctionView.setAtButtonClickListener { listener?.onAtButtonClick() }
        composerFunctionView.setTopicButtonClickListener { listener?.onTopicButtonClick() }
        composerFunctionView.setLocationClickListener { listener?.onLocationClick() }
        // The location and checkbox state are seeded from the attachments before the optional
        // topic strip is added.
        applyTimedLabel(attachment?.getAttachment<TimedLabelItem>(7))
        applyCommentState(attachment?.getAttachment<CommentAttachment>(8))

        if (needRecommendTopic) {
            showTopicPanel()
        }
        setImageFunctionEnable2(imageFunctionEnable)

    }

    private fun showTopicPanel() {
        // replace() swaps out any topic fragment already in R.id.topic_panel, and each topic
        // selection is forwarded to the host.
        topicFragment = TopicPanelFragment.create().also {
            it.setTopicListener { listener?.onTopicSelected(it) }
        }
        topicFragment?.let {
            childFragmentManager.beginTransaction().replace(R.id.topic_panel, it).commit()
        }
    }


    fun getLocation() = locationModel

    fun getIsCommentChecked() = commentCheckBox.isChecked

    /**
     * Moves the bottom controls up by the reported keyboard height and puts them back at a zero
     * margin when the keyboard hides.
     */
    private val keyboardListener = object : KeyboardUtils.KeyboardHeightCallback {
        override fun onKeyboardShown(height: Int) {
            // The margin is raised only on KitKat and later, but onKeyboardHidden resets it on
            // every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                composerFunctionView.setBottomMargin(height)
            }
        }

        override fun onKeyboardHidden(height: Int) {
            composerFunctionView.setBottomMargin(0)
        }
    }

    fun setMaxTextLength2(maxTextLength: Int) {
        composerFunctionView.setMaxTextLength(maxTextLength)
    }

    fun setPanelMode(mode: Int) {
        composerFunctionView.updateTextCount(mode)
    }

    /**
     * The tags are kept only for pickRandomComment, which picks the text sent along with each
     * applied sticker.
     */
    override fun showTags(tags: List<String>?) {
        commentTags = tags
    }

    override fun onStart() {
        super.onStart()
        // The listener from the previous start is detached before a new one is attached, so only
        // one stays registered until onDestroy.
        activity?.let { act ->
            layoutListener?.let { KeyboardUtils.detachKeyboardListener(act, it) }
            layoutListener = KeyboardUtils.attachKeyboardListenerToActivity(act, keyboardListener)
        }
    }

    override fun showStickers(list: List<Any>?) {
        items = list
        // A null or empty list hides the strip; otherwise the list is handed to the strip.
        if (CollectionUtils.isNullOrEmpty(list)) {
            creationSelectView.visibility = View.GONE
        } else {
            creationSelectView.setData(list)
        }
    }

    /**
     * The host is told first, with a random tag, then the presenter records the choice, and then
     * the strip redraws.
     */
    override fun onSelected(model: StickerModel2) {
        listener?.onStickerApplied(model, pickRandomComment())
        presenter.selectSticker(model)
        creationSelectView.refresh()
    }

    /**
     * 随机选择一个评语，没有评语时返回空字符串
     */
    private fun pickRandomComment(): String {
        val list = commentTags
        return if (list.isNullOrEmpty()) {
            ""
        } else {
            // nextInt(size) gives 0 up to size-1, so with three tags the index is 0, 1 or 2.
            val index = Random().nextInt(list.size)
            list[index]
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Removes the listener registered in onStart while the activity is still reachable.
        activity?.let { act -> layoutListener?.let { KeyboardUtils.detachKeyboardListener(act, it) } }
        super.onDestroy()
    }

    fun setLocation(locationModel: PlaceModel?) {
        this.locationModel = locationModel
        composerFunctionView.setLocation(locationModel?.name)
    }

    private fun applyTimedLabel(item: TimedLabelItem?) {
        item ?: return
        // The label and the start and end times, converted to Double, become a PlaceModel, which
        // setLocation stores and whose name it shows.
        val place = PlaceModel(null, item.label, null, item.startTime?.toDouble(), item.endTime?.toDouble(), null)
        setLocation(place)
    }

    private fun applyCommentState(item: CommentAttachment?) {
        item ?: return
        // A state of 1 checks the box, and any other value unchecks it.
        commentCheckBox.isChecked = item.state == 1
    }

    fun setImageFunctionEnable2(enable: Boolean) {
        composerFunctionView.setImageFunctionEnable(enable)
    }

    fun setImageFunctionVisible2(visible: Int) {
        composerFunctionView.setImageFunctionVisible(visible)
    }

    fun setCreationSelectVisibility(visibility: Int) {
        creationSelectView.visibility = visibility
    }

    /**
     * This touches the bound strip view, so it must be called after the view exists; results
     * arrive through showStickers.
     */
    fun initStickerList() {
        creationSelectView.setItemListener(object : PostAdapter.StickerSelectListener {
            override fun onStickerSelected(model: StickerModel2) = this@ComposerPanelFragment.onSelected(model)

        })
        presenter.loadStickers()
    }

    /**
     * Stickers chosen by the presenter take the same path as a user tap.
     */
    override fun showSticker(model: StickerModel2) = onSelected(model)

    /**
     * Implemented by the host activity and bound in onAttach; it receives every button click and
     * sticker or topic choice.
     */
    interface PanelListener {
        fun onAtButtonClick()

        fun onTopicButtonClick()

        fun onTopicSelected(model: TopicModel?)

        fun onStickerApplied(model: StickerModel2, comment: String)

        fun onImageButtonClick()

        fun onPanelReady()

        fun onLocationClick()
    }

    fun bindCommentToggle() {
        commentView.visibility = View.VISIBLE
        // A tap anywhere on the row toggles the checkbox through performClick, which also runs any
        // click handling on the box itself.
        commentView.setOnClickListener { commentCheckBox.performClick() }
    }
}
