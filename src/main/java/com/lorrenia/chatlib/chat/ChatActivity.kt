/*
 * Runs one chat conversation screen: it reads the launch intent, sets up the message list, the
 * text and voice input bar, the attachment grid and the group action buttons, and hands every user
 * action to the presenter. The presenter calls back through the ChatView overrides to fill the
 * list, update counters and scroll. Scroll handling, unread counting and the "new messages" button
 * share `lastScrollTime`, `unreadCount` and `isAtBottom`. Results of child screens come back
 * through `onActivityResult`, keyed by request codes that the click handlers here use. The
 * companion object builds the intent and keeps a weak reference to the live instance so a later
 * launch can finish it.
 */
package com.lorrenia.chatlib.chat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorrenia.chatlib.R
import com.lorrenia.chatlib.base.ChatBaseActivity
import com.lorrenia.chatlib.bean.ChatTargetProfileBean
import com.lorrenia.chatlib.bean.request.FamilyChatGroup
import com.lorrenia.chatlib.bean.request.FamilyChatJoin
import com.lorrenia.chatlib.chat.function.ChatFunctionComponent
import com.lorrenia.chatlib.chat.contract.ChatContract
import com.lorrenia.chatlib.chat.interaction.DefaultIndexListener as ResendInteractionImpl
import com.lorrenia.chatlib.chat.message.cell.TextCallback
import com.lorrenia.chatlib.chat.self.ChatDispatchPresenter as ChatSeparatePresenter
import com.lorrenia.chatlib.chat.self.ChatRouterPresenter as ChatPresenterImpl
import com.lorrenia.chatlib.config.ChatConfig
import com.lorrenia.chatlib.group.detail.GroupLiveDialogFragment as LiveListDialogFragment
import com.lorrenia.chatlib.userinfo.ChatInfoRepository as ChatDataManager
import com.lorrenia.chatlib.network.ChatNetwork
import com.lorrenia.chatlib.utils.convertType
import com.lorrenia.chatlib.utils.UserInfoConverter
import com.lorrenia.chatlib.view.ChatCustomButtonView
import com.lorrenia.chatlib.view.ChatSendButton
import com.lorrenia.chatlib.view.ChatStrangerStateLayout
import com.lorrenia.chatlib.view.GroupSayHelloView
import com.lorrenia.chatlib.voice.VoiceRecordView
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.App
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.navigation.Navigator
import com.lorrenia.framework.network.kit.ApiObserver as BaseObserver
import com.lorrenia.framework.utils.DisplayUtils
import com.lorrenia.framework.utils.ImageUtils as PhotoUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.SmLinks as RouteUrls
import com.lorrenia.framework.utils.DeepLinkHandler
import com.lorrenia.framework.utils.ScreenUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.framework.utils.ext.isActivityAlive
import com.lorrenia.framework.utils.ext.setViewWidth
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.rx.RxSchedulers
import com.lorrenia.framework.utils.date.DateFormatUtils
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean
import com.lorrenia.quasato.chatinterfacelib.bean.ChatShareBean
import com.lorrenia.quasato.chatinterfacelib.bean.FamilyChatTextBean
import com.lorrenia.quasato.chatinterfacelib.bean.GroupChatButtonBean
import com.lorrenia.quasato.familyinterface.FamilyServiceProxy
import com.lorrenia.quasato.general.bean.ChatFinishEvent
import com.lorrenia.quasato.general.view.RichEditText
import com.lorrenia.quasato.general.view.insertAtUser
import com.lorrenia.quasato.general.view.insertText
import com.lorrenia.quasato.general.view.restoreDraft
import com.lorrenia.quasato.general.view.saveDraft
import com.lorrenia.quasato.general.view.hashtag.AtTagSpan
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.general.view.hashtag.model.AtTag
import com.lorrenia.quasato.ktvinterfacelib.KtvProvider
import com.lorrenia.quasato.user.UserPreferences as UserStore
import com.lorrenia.quasato.user.model.UserModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.rong.imlib.model.Conversation
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class ChatActivity : ChatBaseActivity<ChatContract.ChatPresenter, ChatContract.ChatView>(), TextCallback,
        ChatContract.ChatView, ChatCustomButtonView.ButtonListener {

    /**
     * Helper created in onCreate and detached in onDestroy.
     */
    private var keyboardHelper: KeyboardUtils.FullScreenKeyboardHandler? = null
    /**
     * Kept so onDestroy can remove the same global-layout listener that setupListeners registered.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Button type keys. They are compared with the types sent by the group button views and are
     * also used as event names when tracking.
     */
    private val homeBtnKey = "home_btn"
    private val partyBtnKey = "party_btn"
    private val liveBtnKey = "live_btn"
    /**
     * Key under which the button position is added to tracked party and live events.
     */
    private val numKey = "num"
    /**
     * Reused on every showGroupButton call to measure label widths at the 13sp text size.
     */
    private val textPaint: Paint = Paint()
    /**
     * Has three states. It is null until the first send, set to true by setDraft, and set to false
     * by finish once the deferred finish has been sent, so ChatFinishEvent is used at most once.
     */
    private var finished: Boolean? = null

    /**
     * "Shown" event flags, so each button's show event is logged once per activity instance.
     * onDestroy resets them.
     */
    private var partyTracked = false
    private var liveTracked = false
    private var targetId: String? = null
    private var familyId: String? = null
    private var profileBean: ChatTargetProfileBean? = null
    /**
     * Count of messages that arrived below the viewport. clampUnread limits it to the number of
     * rows below the last visible one.
     */
    private var unreadCount = 0
    /**
     * Runs onScrollIdle a while after an idle-state scroll. It skips itself if showUnread or
     * onConversationsChanged stamped `lastScrollTime` less than 200 ms ago, or if the activity is
     * gone.
     */
    val scrollRunnable: Runnable = Runnable {
        val now = System.currentTimeMillis()
        if (now - lastScrollTime < 200) return@Runnable
        if (!isActivityAlive(this)) return@Runnable
        onScrollIdle()
    }

    /**
     * Set only by onScrollIdle. onConversationsChanged reads it to decide whether to follow new
     * messages down.
     */
    private var isAtBottom: Boolean = false
    /**
     * Handler on the thread that built the activity, so it posts to the main thread. It is used
     * only to post and cancel `scrollRunnable`.
     */
    val handler = Handler()

    /**
     * Built on first use with the three interaction objects and the "from_page_source" extra. It
     * falls back to "" when the intent or the extra is missing.
     */
    private val messageAdapter by lazy {
        ChatMessageAdapter(
            this,
            mTextCellInteraction,
            mCellInteraction,
            mResendInteraction,
            intent?.getStringExtra("from_page_source") ?: ""
        )
    }

    /**
     * Single progress dialog shared by the family-join request and the photo copy, so show and
     * dismiss pair up on one instance.
     */
    private val loadingDialogLazy by lazy {
        STProgress(this)
    }

    val mResendInteraction by lazy { ResendInteractionImpl() }
    private val mTextCellInteraction by lazy(ForwarderFactory(this))
    val mCellInteraction by lazy(ListenerFactory(this))

    /**
     * All views are bound lazily by id, so none of them may be touched before setContentView in
     * onCreate.
     */
    private val taskLayout: FrameLayout by bindView(R.id.layout_task)
    private val rvChat: RecyclerView by bindView(R.id.rv_chat)

    private val rootView: ConstraintLayout by bindView(R.id.container)

    private val swipeRefresh: SwipeRefreshLayout by bindView(R.id.swipe_refresh_layout)
    val editMessage: RichEditText by bindView(R.id.message_edit)
    private val moreButton: ImageButton by bindView(R.id.more_button)
    private val postButton: ImageButton by bindView(R.id.post_button)
    private val strangerContainer: ChatStrangerStateLayout by bindView(R.id.pl_stranger_container)
    private val sendMessageContainer: LinearLayout by bindView(R.id.send_message_container)
    private val recordView: VoiceRecordView by bindView(R.id.record_view)
    private val recordArrow: ImageView by bindView(R.id.record_text_left_icon)
    private val infoIcon: ImageView by bindView(R.id.iv_info)
    private val taskDot: ImageView by bindView(R.id.task_dot)
    private val sendButton: ChatSendButton by bindView(R.id.send_button)
    private val functionContainer: RecyclerView by bindView(R.id.function_container)
    private val moreFunctionButton: ImageButton by bindView(R.id.more_function_button)
    private val chatButtonContainer: LinearLayout by bindView(R.id.chat_button_container)
    private val buttonsRootView: LinearLayout by bindView(R.id.buttons_root_view)
    private val ktvButtonView: ChatCustomButtonView by bindView(R.id.ktv_button_layout)
    private val liveButtonView: ChatCustomButtonView by bindView(R.id.live_button_layout)
    private val atNumView: TextView by bindView(R.id.tv_chat_at_num)
    private val atIconView: ImageView by bindView(R.id.iv_chat_at)
    private val newNumView: TextView by bindView(R.id.tv_chat_new_num)
    private val newIconView: ImageView by bindView(R.id.iv_chat_new)
    private val sayHelloView: GroupSayHelloView by bindView(R.id.rv_say_hello_guide)
    /**
     * Updated by the keyboard listener. onScrolled reads it to hide the keyboard when the user
     * scrolls up.
     */
    private var keyboardShown = false
    private val toolbar: Toolbar by bindView(R.id.toolbar)

    private var isVoiceMode: Boolean = false
    /**
     * Despite the name, it holds the value returned by PhotoUtils.takePhoto in the function grid.
     * It is saved in the instance state so pickImageResult can still send it after the activity is
     * recreated while the camera is open.
     */
    private var profileBeanJson: String? = null
    /**
     * Timestamp stamped by showUnread and onConversationsChanged. For 200 ms afterwards, scroll
     * callbacks skip onScrollIdle, because those methods schedule their own onScrollIdle 210 ms
     * later.
     */
    private var lastScrollTime: Long = 0
    /**
     * Last guide text received by showFamilyText. setDraft(false) sends it when the guide popup's
     * button is tapped.
     */
    private var guideText: String? = null
    private var homeTracked = false


    /**
     * ChatConfig.isSeparateMode picks between the two presenter implementations. The same flag
     * picks the info icon drawable in setupListeners.
     */
    override fun createPresenter(): ChatContract.ChatPresenter {
        return if (ChatConfig.isSeparateMode()) {
            ChatSeparatePresenter(this)
        } else {
            ChatPresenterImpl(this)
        }
    }

    /**
     * INVISIBLE rather than GONE, so the badge keeps its layout space when the count drops to zero
     * or below.
     */
    override fun showAtCount(count: Int) {
        if (count > 0) {
            atIconView.visibility = View.VISIBLE
            atNumView.visibility = View.VISIBLE
            atNumView.text = count.toString()
        } else {
            atIconView.visibility = View.INVISIBLE
            atNumView.visibility = View.INVISIBLE
        }
    }

    /**
     * Replaces the whole input with the given text, puts the caret at the end and opens the
     * keyboard.
     */
    override fun onText(inputText: String) {
        editMessage.setText(inputText)
        editMessage.setSelection(inputText.length)
        KeyboardUtils.showKeyboard(editMessage)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restored before the layout is inflated. When savedInstanceState is null this stays null
        // until the camera option sets it.
        profileBeanJson = savedInstanceState?.getString("CHAT_TARGET_PROFILE_BEAN", "")
        setContentView(R.layout.chatlib_activity_chat)
        // setContentView must run before setupListeners, because the listeners touch the lazily
        // bound views. parseIntent runs after the listeners so its visibility changes land on
        // fully set-up views.
        keyboardHelper = KeyboardUtils.createFullScreenHandler(this)
        setupListeners()
        parseIntent(intent)
        // Published for the companion object. launchChatActivity with newPage false finishes
        // whatever instance this reference points to.
        sActivityRef = WeakReference(this)
        Navigator.register(ChatActivity::class.java)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the camera result path so onCreate can restore it.
        outState?.putString("CHAT_TARGET_PROFILE_BEAN", profileBeanJson)
    }

    /**
     * Wires every input control. It ends with functionSetup, which sets up the message list and
     * the attachment grid.
     */
    private fun setupListeners() {
        swipeRefresh.setColorSchemeColors(ResourceUtils.getColor(R.color.common_base_color))
        // Pull-to-refresh asks the presenter for more messages. The presenter later calls
        // setLoadingMore to stop the spinner.
        swipeRefresh.setOnRefreshListener { presenter().loadMessages() }
        recordView.setChatVoiceRecorderCallback(object : VoiceRecordView.VoiceRecordCallback {
            override fun onRecordFinished(voiceFilePath: String, duration: Int) {
                // The finished recording's file path and duration go to presenter().sendGift.
                presenter().sendGift(voiceFilePath, duration)
            }
        })
        // Touches on the send button in voice mode are forwarded to the record view, which drives
        // the recording gesture.
        sendButton.setVoiceOnTouchListener(View.OnTouchListener { view, event -> recordView.dispatchTouch(view, event) })
        // In text mode a tap sends the typed message (fromInput = true).
        sendButton.setMessageOnClickListener(View.OnClickListener { setDraft(true) })
        toolbar.setNavigationOnClickListener { onBackPressed() }
        if (ChatConfig.isSeparateMode()) {
            infoIcon.setImageResource(R.drawable.more_menu_else)
        } else {
            infoIcon.setImageResource(R.drawable.more_menu)
        }
        infoIcon.setOnClickListener {
            presenter().attachActivity(this)
        }
        // The task entry's show event is logged once per setup, whether or not parseIntent later
        // hides the layout.
        EventLogger.getInstance().trackShow(getCurrentPageName(), "task", "", null)
        taskLayout.setOnClickListener {
            taskDot.visibility = View.GONE
            // Saving today's click time keeps the dot hidden for the rest of the day, because
            // parseIntent shows it only when neither this time nor the visit time is today.
            UserStore.familyTaskDotClickTime = System.currentTimeMillis()
            EventLogger.getInstance().trackClick(getCurrentPageName(), "task", "", null)
            FamilyServiceProxy.openFamilyList(this)
        }
        moreButton.setOnClickListener { switchInputMode(false) }
        postButton.setOnClickListener {
            // Request code 1110 comes back to handleTweetResult.
            Navigator.openContentPicker(this@ChatActivity, 1110, 1)
            toggleFunctionPanel(false)
        }
        // Caps typed text at 500 characters. The "@" filter from showNotice is added beside this
        // one.
        editMessage.addInputFilter(InputFilter.LengthFilter(500))
        editMessage.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            // Any edit first switches the bar to the layout with moreButton shown and the post and
            // function buttons hidden.
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                this@ChatActivity.switchInputMode(true)
            }

            // The send button shows its voice state while the input is blank and its send state
            // once real text exists.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val isBlank = isBlankInput(s)
                setVoiceMode(isBlank)
            }

        })
        editMessage.isFocusable = true
        editMessage.isFocusableInTouchMode = true
        globalLayoutListener = KeyboardUtils.addKeyboardListener(this, (object : KeyboardUtils.KeyboardListener {
            // Opening the keyboard clamps the unread count, jumps to the newest message without
            // animation, closes the attachment panel, switches the bar layout and calls
            // presenter().pauseChat.
            override fun onKeyboardShown(keyboardHeight: Int) {
                keyboardShown = true
                clampUnread()
                this@ChatActivity.scrollToBottom(false)
                toggleFunctionPanel(false)
                switchInputMode(true)
                presenter().pauseChat()
            }

            override fun onKeyboardHidden(keyboardHeight: Int) {
                keyboardShown = false
                switchInputMode(false)
            }
        }))
        // Toggles the attachment panel based on its current visibility.
        moreFunctionButton.setOnClickListener {
            if (functionContainer.visibility == View.VISIBLE) {
                toggleFunctionPanel(false)
            } else {
                toggleFunctionPanel(true)
            }
        }
        functionSetup()
    }

    /**
     * Attaches the message adapter to a vertical list, wires the "@" and "new messages" shortcuts,
     * adds the scroll listener and the say-hello listener, then builds the attachment grid.
     */
    private fun functionSetup() {
        rvChat.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvChat.adapter = messageAdapter
        rvChat.itemAnimator = com.quavarex.lego.util.c()
        // Passes the adapter data and the last visible row to presenter().deleteMessages. Nothing
        // happens when that row is 0.
        atIconView.setOnClickListener {
            val lastPosition = lastVisiblePosition
            if (lastPosition != 0) {
                presenter().deleteMessages(messageAdapter.data, lastPosition)
            }
        }
        // Jumps to the newest message, hides the button and calls presenter().pauseChat.
        newIconView.setOnClickListener {
            this@ChatActivity.scrollToBottom(true)
            newIconView.visibility = View.INVISIBLE
            presenter().pauseChat()
        }
        rvChat.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Last scroll state reported to this listener. It starts at 0, which equals
            // SCROLL_STATE_IDLE.
            var state: Int = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // A negative dy moves the list toward older messages, and that closes an open
                // keyboard.
                if (dy < 0 && keyboardShown) {
                    KeyboardUtils.hideKeyboard(editMessage)
                }
                // Any earlier delayed check is cancelled, so at most one `scrollRunnable` is
                // pending.
                handler.removeCallbacks(scrollRunnable)
                // Skipped inside the 200 ms window after showUnread or onConversationsChanged,
                // which schedule their own onScrollIdle.
                if (System.currentTimeMillis() - lastScrollTime < 200) {
                    return
                }
                // While the user drags or the list settles, the check runs at once. Scroll events
                // that arrive while idle, such as from layout changes or programmatic jumps, wait
                // 300 ms for things to calm down.
                if (state != RecyclerView.SCROLL_STATE_IDLE) {
                    onScrollIdle()
                } else {
                    handler.postDelayed(scrollRunnable, 300)
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                state = newState
            }
        })
        sayHelloView.listener = (object : GroupSayHelloView.SayHelloListener {
            override fun onTextSelected(text: String) {
                editMessage.setText(text)
                editMessage.setSelection(text.length)
                KeyboardUtils.showKeyboard(editMessage)
            }

        })
        setupFunctionGrid()
    }

    /**
     * Recomputes everything that depends on the viewport. isAtBottom is true when the last visible
     * row is the last item. For an empty list both values are -1, so it is also true.
     */
    private fun onScrollIdle() {
        val position = lastVisiblePosition
        isAtBottom = position == messageAdapter.itemCount - 1
        reportFirstVisible()
        refreshUnreadBadge()
        updateScrollButton()
    }

    /**
     * Passes the adapter data and the last visible row to presenter().forwardMessages. Position 0
     * is skipped.
     */
    private fun reportFirstVisible() {
        val position = lastVisiblePosition
        if (position == 0) {
            return
        }
        presenter().forwardMessages(messageAdapter.data, position)
    }

    /**
     * The "new messages" button is visible whenever the last computed position is not at the
     * bottom.
     */
    private fun updateScrollButton() {
        if (!isAtBottom) {
            newIconView.visibility = View.VISIBLE
        } else {
            newIconView.visibility = View.INVISIBLE
        }
    }

    /**
     * Only a non-null guide text is stored for setDraft(false) and shown in the popup.
     */
    override fun showFamilyText(model: FamilyChatTextBean, familyId: String) {
        val guide = model.guideText
        if (guide != null) {
            guideText = guide
            showTalkGuide(guide, familyId)

        }
    }

    /**
     * Records in UserStore which family the guide was shown for and that it has been shown. It
     * then shows the popup above the input bar and dismisses it after 10 seconds through a
     * disposable owned by this activity.
     */
    private fun showTalkGuide(guide: String, familyId: String) {
        if (ActivityUtils.isFinishingOrDestroyed(this)) return
        UserStore.talkGuideFamilyId = familyId
        UserStore.talkGuideShown = true
        EventLogger.getInstance().trackShow(getCurrentPageName(), "talk_button", null, null)
        val guidePopData = createGuidePopup(sendMessageContainer, guide)
        val view = guidePopData.first
        val popupWindow = guidePopData.second

        addDisposable(Observable.timer(10L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    popupWindow.dismiss()
                })

    }

    /**
     * Builds the guide popup: 24dp narrower than the screen, focusable, with a transparent
     * background so touches outside reach it. Its button sends the guide text and then dismisses
     * the popup.
     */
    private fun createGuidePopup(layout: LinearLayout, guide: String): Pair<View, PopupWindow> {
        val view = LayoutInflater.from(this).inflate(R.layout.popwindow_chat_guide, null)
        val btnSend = view.findViewById<Button>(R.id.btn_send)
        view.findViewById<TextView>(R.id.tv_text).text = guide
        val popupWindow = PopupWindow(view, ScreenUtils.getScreenWidth() - ResourceUtils.dpToPx(24), LinearLayout.LayoutParams.WRAP_CONTENT, true)
        btnSend.setOnClickListener({ v ->
            EventLogger.getInstance().trackClick(getCurrentPageName(), "talk_button", null, null)
            this@ChatActivity.setDraft(false)
            popupWindow.dismiss()
        })

        popupWindow.isTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val offsetXY = computePopupOffset(layout, view)
        // The y offset from computePopupOffset is negated, so the popup rises above the input bar
        // instead of dropping below it.
        popupWindow.showAsDropDown(layout, offsetXY[0], -offsetXY[1])

        popupWindow.setOnDismissListener({
        })
        return Pair(view, popupWindow)
    }

    /**
     * Returns the x and y shift for showAsDropDown. The popup is measured unconstrained to get its
     * height before it is shown.
     */
    private fun computePopupOffset(layout: View, view: View): IntArray {

        val popupXY = IntArray(2)

        val location2 = IntArray(2)

        layout.getLocationOnScreen(location2)

        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)

        //获取弹框的高
        val windowHeight = view.measuredHeight

        popupXY[0] = ResourceUtils.dpToPx(12)

        // Moving up by the popup height plus the anchor height puts the popup's bottom on the
        // anchor's top, and 15dp more leaves a gap. Example: a 300px popup, a 150px bar and 15dp =
        // 45px give 495, applied as -495.
        popupXY[1] = windowHeight + layout.height + ResourceUtils.dpToPx(15)

        return popupXY
    }

    /**
     * A null button config hides all three button areas. Otherwise the width of the widest label
     * decides the width of the side column, then the item buttons are rebuilt and the live and ktv
     * buttons are bound or hidden.
     */
    override fun showGroupButton(button: GroupChatButtonBean?, closeListener: Boolean) {
        if (button == null) {
            ktvButtonView.visibility = View.GONE
            liveButtonView.visibility = View.GONE
            chatButtonContainer.visibility = View.GONE
        } else {
            //add standard width start
            val widthList = ArrayList<Float>()
            // Each text entry is its label width at 13sp plus 42dp of padding and icon room. A ktv
            // or live button that has both images and an icon counts as a fixed 80dp.
            val dp = DisplayUtils.dip2px(this, 42)
            textPaint.textSize = ResourceUtils.getDimension(R.dimen.text_size_13).toFloat()
            button.items?.let {
                for (index in 0 until it.size) {
                    it[index].text?.let {
                        widthList.add(textPaint.measureText(it) + dp)
                    }
                }
            }
            button.ktvButton?.let {
                if (it.imgs?.isNotEmpty() == true && it.icon?.isNotEmpty() == true) {
                    widthList.add(DisplayUtils.dip2px(this, 80).toFloat())
                } else {
                    textPaint.textSize = ResourceUtils.getDimension(R.dimen.text_size_13).toFloat()
                    widthList.add(textPaint.measureText(it.text) + dp)
                }
            }
            button.liveButton?.let {
                if (it.imgs?.isNotEmpty() == true && it.icon?.isNotEmpty() == true) {
                    widthList.add(DisplayUtils.dip2px(this, 80).toFloat())
                } else {
                    textPaint.textSize = ResourceUtils.getDimension(R.dimen.text_size_13).toFloat()
                    widthList.add(textPaint.measureText(it.text) + dp)
                }
            }
            var maxWidth: Float = 0f
            for (width in widthList) {
                maxWidth = if (width > maxWidth) width else maxWidth
            }
            // The column and both custom buttons get the widest entry plus 1dp and 6dp. Example:
            // widest 186px at 3x density gives 3 + 186 + 18 = 207px. With no measurable entry the
            // widths stay as they are.
            if (maxWidth != 0f) {
                buttonsRootView.setViewWidth(DisplayUtils.dp2px(this, 1f) + maxWidth.toInt() + DisplayUtils.dp2px(this, 6f))
                ktvButtonView.setViewWidth(DisplayUtils.dp2px(this, 1f) + maxWidth.toInt() + DisplayUtils.dp2px(this, 6f))
                liveButtonView.setViewWidth(maxWidth.toInt() + DisplayUtils.dp2px(this, 1f) + DisplayUtils.dp2px(this, 6f))
            }
            //add standard width end
            chatButtonContainer.removeAllViews()
            val buttons = button.items
            if (buttons.isNullOrEmpty()) {
                chatButtonContainer.visibility = View.GONE
            } else {
                chatButtonContainer.visibility = View.VISIBLE
                buttons.mapIndexed { _, itemButton ->
                    val buttonView = LayoutInflater.from(applicationContext).inflate(R.layout.view_group_chat_button, chatButtonContainer, false)
                    // Each button's tag holds its deeplink. A tap tracks the item type, if any,
                    // and opens the deeplink, if any.
                    buttonView.tag = itemButton.deeplink
                    val iconView: ImageView = buttonView.findViewById(R.id.iv_button)
                    val dotView: ImageView = buttonView.findViewById(R.id.item_dot)
                    val textView: TextView = buttonView.findViewById(R.id.tv_button)
                    GlideApp.with(this)
                            .load(itemButton.icon)
                            .centerCrop()
                            .dontAnimate()
                            .placeholder(R.drawable.family_place_holder)
                            .into(iconView)
                    textView.text = itemButton.text
                    buttonView.setOnClickListener {
                        itemButton.type?.let {
                            trackEvent(it)
                        }
                        itemButton.deeplink?.let {
                            DeepLinkHandler.openUrl(this, it)
                        }
                    }
                    // The show event for each item type is logged at most once per activity,
                    // through trackStartOnce.
                    itemButton.type?.let {
                        trackStartOnce(it, 0)
                    }
                    chatButtonContainer.addView(buttonView)
                }
            }
            // Each optional custom button is bound with this activity as its ButtonListener, or
            // hidden when absent.
            button.liveButton?.also {
                liveButtonView.bind(it, this, closeListener)
            } ?: run {
                liveButtonView.visibility = View.GONE
            }
            button.ktvButton?.also {
                ktvButtonView.bind(it, this, closeListener)
            } ?: run {
                ktvButtonView.visibility = View.GONE
            }
        }
    }

    /**
     * Tracks the click, then, if the group for targetId is cached and has an id, calls
     * presenter().setAnonymous(id, false) before opening anything.
     */
    override fun onButtonClicked(buttonType: String, position: Int) {
        buttonType?.let {
            trackEvent(it, position)
        }
        ChatDataManager.getInstance().getGroup(targetId)?.let { bean ->
            bean.id?.let {
                presenter().setAnonymous(it, false)
            }
        }
        // The party button opens the family fragment for the cached group's id and does nothing if
        // the group is not cached.
        if (buttonType == partyBtnKey) {
            ChatDataManager.getInstance().getGroup(targetId)?.let { bean ->
                bean.id?.let {
                    FamilyServiceProxy.showFamilyFragment(supportFragmentManager, it)
                }
            }
        } else if (buttonType == liveBtnKey) {
            // The live button prefers the familyId extra and falls back to the profile bean's
            // familyId only when it is non-empty.
            if (familyId != null) {
                LiveListDialogFragment.show(supportFragmentManager, familyId!!)
            } else {
                if (profileBean?.familyId?.isEmpty() == false) {
                    LiveListDialogFragment.show(supportFragmentManager, profileBean?.familyId!!)
                }
            }
        }
    }


    /**
     * Called by the custom button views when shown. The show event is logged at most once per
     * type.
     */
    override fun onButtonShown(buttonType: String, position: Int) {
        trackStartOnce(buttonType, position)
    }

    /**
     * Builds the four-column attachment grid. Each entry's id decides the action in the click
     * listener below.
     */
    private fun setupFunctionGrid() {
        val adapter = com.quavarex.lego.d()
        val listener = object : ChatFunctionComponent.OnFunctionClickListener {
            override fun onFunctionClick(functionId: Int) {
                when (functionId) {
                    1 -> PhotoUtils.pickPhoto(this@ChatActivity)
                    // The returned value is kept in profileBeanJson, which pickImageResult sends
                    // when request 2 returns OK.
                    2 -> profileBeanJson = PhotoUtils.takePhoto(this@ChatActivity)
                    3 -> {
                        // Request 1112 returns to handleShareResult. Request 1111 (entry 4)
                        // returns to handleRecordingResult.
                        KtvProvider.openPartyShare(this@ChatActivity, 1112)
                        toggleFunctionPanel(false)
                    }
                    4 -> {
                        Navigator.openContentPicker(this@ChatActivity, 1111, 2)
                        toggleFunctionPanel(false)
                    }
                }
            }

        }
        adapter.f(ChatFunctionComponent(listener))
        functionContainer.adapter = adapter
        functionContainer.layoutManager = GridLayoutManager(this, 4)
        val data = ArrayList<Any>()
        data.add(ChatFunctionComponent.Model(1, ResourceUtils.getResourceUri(R.drawable.chatlib_ic_send_photo), ResourceUtils.getString(R.string.chatlib_text_send_photo)))
        data.add(ChatFunctionComponent.Model(2, ResourceUtils.getResourceUri(R.drawable.chatlib_ic_take_photo), ResourceUtils.getString(R.string.chatlib_text_take_photo)))
        data.add(ChatFunctionComponent.Model(3, ResourceUtils.getResourceUri(R.drawable.chatlib_ic_share_party), ResourceUtils.getString(R.string.chatlib_text_share_party_713)))
        data.add(ChatFunctionComponent.Model(4, ResourceUtils.getResourceUri(R.drawable.chatlib_ic_send_collab), ResourceUtils.getString(R.string.chatlib_text_send_collab)))
        adapter.c(data)
    }

    /**
     * Leaving the screen stops any recording, passes the draft from saveDraft to
     * presenter().sendTextMessage and hides the keyboard.
     */
    override fun onPause() {
        recordView.stopRecording(false)
        presenter().sendTextMessage(editMessage.saveDraft())
        KeyboardUtils.hideKeyboard(editMessage)
        super.onPause()
    }

    /**
     * Initial load hook from the base class. It calls presenter().retryLoad.
     */
    override fun initData() {
        presenter().retryLoad()
    }

    /**
     * The input is cleared before the new intent is parsed, so text typed for the previous
     * conversation is not kept.
     */
    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        editMessage.setText("")
        parseIntent(newIntent)
    }

    /**
     * Reads the target, family and profile extras, sets the family UI for the chat type, and then
     * either starts the family-join request or hands the intent to the presenter. A null intent
     * finishes the screen.
     */
    private fun parseIntent(intent: Intent?) {
        if (intent == null) {
            finish()
            return
        }
        targetId = intent.getStringExtra("targetId")
        familyId = intent.getStringExtra("familyId")
        profileBean = intent.getParcelableExtra("CHAT_TARGET_PROFILE_BEAN")
        val chatType = intent.getStringExtra("chatType")

        // Private chats never show the family buttons or the task entry. Other chats show them
        // only when a family id comes from the profile bean or the extras.
        if (
                chatType == Conversation.ConversationType.PRIVATE.value.toString()
        ) {
            buttonsRootView.visibility = View.GONE
            taskLayout.visibility = View.GONE
        } else if (
                !profileBean?.familyId.isNullOrEmpty()
                || !familyId.isNullOrEmpty()
        ) {
            buttonsRootView.visibility = View.VISIBLE
            taskLayout.visibility = View.VISIBLE
            // The task dot appears only if the user has neither tapped the task entry nor visited
            // tasks today.
            if (
                    !DateFormatUtils.isSameDay(System.currentTimeMillis(), UserStore.familyTaskDotClickTime)
                    &&
                    !DateFormatUtils.isSameDay(System.currentTimeMillis(), UserStore.familyTaskVisitTime)
            ) {
                taskDot.visibility = View.VISIBLE
            } else {
                taskDot.visibility = View.GONE
            }
        } else {
            buttonsRootView.visibility = View.GONE
            taskLayout.visibility = View.GONE
        }
        // With a family id but no target, this screen only joins the family chat. On success it
        // opens the group chat through a deeplink built from the returned group id, and onFinish
        // closes this instance. String.toInt throws if familyId is not numeric.
        if (targetId.isNullOrEmpty() && !familyId.isNullOrEmpty()) {
            loadingDialogLazy.show()
            ChatNetwork.API.requestJoinFamilyChat(FamilyChatJoin(familyId?.toInt())).compose(RxSchedulers.ioToMain())
                    .subscribe(object : BaseObserver<FamilyChatGroup>() {
                        override fun onSuccess(t: FamilyChatGroup?) {
                            val groupId = t?.groupId
                            if (groupId != null && familyId != null) {
                                DeepLinkHandler.openUrl(App.INSTANCE, RouteUrls.buildChatUrl(2, groupId, familyId!!))
                            }
                        }

                        override fun onFinish() {
                            loadingDialogLazy.dismiss()
                            finish()
                        }

                        override fun onNetError() {
                        }

                        override fun onApiError(code: Int, message: String?) {
                        }
                    })
            // Returning here means the presenter never receives this intent.
            return
        }
        presenter().setIntent(intent)
    }

    /**
     * Launch helpers shared by every entry point. They all end in launchChatActivity.
     */
    companion object ChatLauncher {
        /**
         * Weak reference, so the static field does not keep a destroyed activity alive. onDestroy
         * clears it.
         */
        private var sActivityRef: WeakReference<ChatActivity>? = null

        fun activityRef(): WeakReference<ChatActivity>? {
            return sActivityRef
        }

        /**
         * Returns without launching when the target is null or empty or the type is null. PRIVATE
         * goes through startChatWithProfile with `extra` as the source. Every other type goes
         * through startGroupChat with `key` as the entry key, and entryKey is stored as the bean's
         * shareMessage.
         */
        fun startChat(context: Context, targetfamilyId: String?, chatTarget: String?, chatType: Conversation.ConversationType?,
                       chatMode: Int = 1, entryReason: String? = "", key: String = "", extra: String? = "",
                       fromNotification: Boolean = false, newPage: Boolean = true, entryKey: String? = null) {
            if (chatTarget.isNullOrEmpty() || chatType == null) {
                return
            }
            val profileBean = ChatTargetProfileBean()
            profileBean.targetId = chatTarget
            profileBean.chatMode = chatMode
            profileBean.requestMessage = entryReason ?: ""
            profileBean.shareMessage = entryKey
            profileBean.familyId = targetfamilyId
            if (chatType == Conversation.ConversationType.PRIVATE) {
                startChatWithProfile(context, profileBean, extra, fromNotification, newPage)
            } else {
                startGroupChat(context, profileBean, key, extra, newPage)
            }

        }

        /**
         * Fills the display name and portrait from the cached user info, if present, before
         * launching a private chat. A null bean launches nothing.
         */
        fun startChatWithProfile(context: Context, profileBean: ChatTargetProfileBean?, fromSource: String?, fromNotify: Boolean, newPage: Boolean) {
            profileBean?.let { profileBean ->
                val info = ChatDataManager.getInstance().getUserInfo(profileBean.targetId)
                info?.let {
                    profileBean.stageName = info.name
                    profileBean.portrait = info.portraitUri.toString()
                }
                launchChatActivity(context, profileBean, Conversation.ConversationType.PRIVATE, "", fromSource, fromNotify, newPage)
            }
        }

        /**
         * chatMode is 1 when the user has chat enabled and 2 otherwise. The user is pushed into
         * the info cache before launch. A null imUserID becomes "", and launchChatActivity then
         * returns without starting anything.
         */
        fun startChatWithUser(context: Context, userModel: UserModel?, fromSource: String? = "", fromNotify: Boolean = false, newPage: Boolean = true) {
            userModel?.let { userModel ->
                val profileBean = ChatTargetProfileBean()
                profileBean.targetId = userModel.imUserID
                        ?: ""
                profileBean.portrait = userModel.avatar
                profileBean.stageName = userModel.stageName
                if (userModel.isChatEnable) {
                    profileBean.chatMode = 1
                } else {
                    profileBean.chatMode = 2
                }
                ChatDataManager.getInstance().refreshUserInfo(UserInfoConverter.toUserInfo(userModel))
                launchChatActivity(context, profileBean, Conversation.ConversationType.PRIVATE, "", fromSource, fromNotify, newPage)
            }
        }

        /**
         * Same as startChatWithProfile but reads the cached group and launches with type GROUP and
         * no notification flag.
         */
        fun startGroupChat(context: Context, profileBean: ChatTargetProfileBean?, entryKey: String, fromSource: String?, newPage: Boolean) {
            profileBean?.let { profileBean ->
                val info = ChatDataManager.getInstance().getGroup(profileBean.targetId)
                info?.let {
                    profileBean.stageName = info.name
                    profileBean.portrait = info.portraitUri.toString()
                }
                launchChatActivity(context, profileBean, Conversation.ConversationType.GROUP, entryKey, fromSource, false, newPage)
            }
        }

        /**
         * Stops on a null bean or an empty target. Launching from a notification forces chatMode
         * 1.
         */
        private fun launchChatActivity(context: Context, profileBean: ChatTargetProfileBean?, chatType: Conversation.ConversationType,
                                       entryKey: String = "", fromSource: String? = "", fromNotify: Boolean = false, newPage: Boolean = true) {
            if (profileBean == null || TextUtils.isEmpty(profileBean.targetId)) return
            val intent = Intent(context, ChatActivity::class.java)
            if (fromNotify) {
                profileBean.chatMode = 1
            }
            intent.putExtra("CHAT_TARGET_PROFILE_BEAN", profileBean)
            intent.putExtra("targetId", profileBean.targetId)
            intent.putExtra("chatType", chatType.convertType().toString())
            // The source is written under two keys and only when non-empty. Otherwise the adapter
            // falls back to "".
            if (!fromSource.isNullOrEmpty()) {
                intent.putExtra("from_page_source", fromSource)
                intent.putExtra("KEY_SOURCENAME", fromSource)
            }
            if (entryKey.isNotEmpty()) {
                intent.putExtra("group_entry_key", entryKey)
            }
            intent.putExtra("chatRequestModel", fromNotify)
            // NEW_TASK with CLEAR_TOP lets a non-Activity context start the screen and reuses an
            // existing instance. Without newPage, the current instance is finished first and a
            // fresh one is started.
            if (newPage) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            } else {
                activityRef()?.get()?.finish()
            }
            context.startActivity(intent)

        }
    }

    /**
     * Results are routed by request code only on RESULT_OK. The one exception is 1113, which is
     * also handled on cancel.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1 -> {
                    handlePickedData(data)
                }
                2 -> {
                    pickImageResult()
                }
                1110 -> {
                    handleTweetResult(data)
                }
                1111 -> {
                    handleRecordingResult(data)
                }
                1112 -> {
                    handleShareResult(data)
                }
                // Member picker result: inserts the chosen name and id as an at-tag, then opens
                // the keyboard after 200 ms once the returned screen has settled.
                1113 -> {
                    editMessage.insertAtUser(data?.getStringExtra("name"), data?.getStringExtra("id"))
                    editMessage.postDelayed({ KeyboardUtils.showKeyboard(editMessage) }, 200)
                }

            }
        } else if (requestCode == 1113) {

            // On cancel the typed "@" was swallowed by the filter from showNotice. It is put back
            // literally with all filters removed, so that filter does not catch it and reopen the
            // picker. The previous filters are restored right after.
            val currentInputFilters = editMessage.filters

            editMessage.filters = arrayOf<InputFilter>()
            editMessage.insertText("@")
            editMessage.filters = currentInputFilters
            editMessage.postDelayed({
                if (!isActivityAlive(this)) return@postDelayed
                KeyboardUtils.showKeyboard(editMessage)
            }, 200)
        }
    }

    /**
     * Sends the value stored by the take-photo option.
     */
    private fun pickImageResult() {
        presenter().sendText(profileBeanJson)
    }

    /**
     * Content URIs that PhotoUtils says need copying are copied off the main thread while the
     * progress dialog shows, and the copied path is sent. Other URIs are resolved to a path
     * directly and sent only when non-empty.
     */
    private fun handlePickedData(intent: Intent?) {
        intent ?: return
        val feedBeanUri = intent.data ?: return
        if (PhotoUtils.needCopy(feedBeanUri)) {
            val pathFromUri = PhotoUtils.copyToLocal(feedBeanUri)
            val observer = object : io.reactivex.observers.DisposableObserver<String>() {
                override fun onNext(mPath: String) {
                    presenter().sendText(mPath)
                }

                override fun onComplete() {
                    loadingDialogLazy.dismiss()
                }

                override fun onError(e: Throwable) {
                    loadingDialogLazy.dismiss()
                }
            }
            loadingDialogLazy.show()
            pathFromUri
                    .compose(RxSchedulers.ioToMain())
                    .subscribe(observer)
            // Registered with the activity's disposables so the copy subscription can be disposed
            // together with the screen.
            addDisposable(observer)
        } else {
            val pathFromFeedBean = PhotoUtils.getPath(feedBeanUri)
            if (!pathFromFeedBean.isNullOrEmpty())
                presenter().sendText(pathFromFeedBean)
        }
    }


    /**
     * When both extras are present, the share bean wins and the recording is ignored.
     */
    private fun handleTweetResult(data: Intent?) {
        if (data == null) return
        val shareBean = data.getParcelableExtra<ChatShareBean>("extra_message_type_tweet")
        val recordingBean = data.getParcelableExtra<ChatRecordingBean>("extra_message_type_recording")
        if (shareBean != null) {
            presenter().sendShare(shareBean)
        } else if (recordingBean != null) {
            presenter().sendRecording(recordingBean)
        }
    }

    /**
     * Only ChatRecordingBean instances are sent, with recordingType set to 2 first.
     */
    private fun handleRecordingResult(data: Intent?) {
        data?.getParcelableExtra<Parcelable>("extra_message_type_recording")?.also {
            if (it is ChatRecordingBean) {
                it.recordingType = 2
                presenter().sendRecording(it)
            }
        }
    }

    private fun handleShareResult(data: Intent?) {
        data?.getParcelableExtra<Parcelable>("key_chat_share_bean")?.also {
            if (it is ChatShareBean) {
                presenter().shareChat(it)
            }
        }
    }

    /**
     * True for empty input or input made only of spaces and newlines. For example, " \n " strips
     * to "" and counts as blank, while a tab does not.
     */
    private fun isBlankInput(s: CharSequence?): Boolean =
            TextUtils.isEmpty(s) || s.toString().replace(" ".toRegex(), "").replace("\n".toRegex(), "").isNotEmpty()
                    .not()

    /**
     * Only a real visibility change starts an animation. The button rotates to 45° when opening
     * and back to 0° when closing, and fillAfter keeps the end angle. Opening also hides the soft
     * keyboard.
     */
    private fun toggleFunctionPanel(isShown: Boolean) {
        if (isShown) {
            if (functionContainer.visibility != View.VISIBLE) {
                functionContainer.visibility = View.VISIBLE
                KeyboardUtils.hideSoftInput(this)
                val rotateAnimation = RotateAnimation(0f, 45f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                rotateAnimation.duration = 300
                rotateAnimation.fillAfter = true
                moreFunctionButton.startAnimation(rotateAnimation)
            }
        } else {
            if (functionContainer.visibility == View.VISIBLE) {
                functionContainer.visibility = View.GONE
                val rotateAnimation = RotateAnimation(45f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                rotateAnimation.duration = 300
                rotateAnimation.fillAfter = true
                moreFunctionButton.startAnimation(rotateAnimation)
            }
        }
    }

    private fun setVoiceMode(isVoice: Boolean) {
        sendButton.setVoiceModeActive(isVoice)
    }

    /**
     * Returns at once when the mode is unchanged. The animation is cleared so the function button
     * reappears unrotated.
     */
    private fun switchInputMode(voiceMode: Boolean) {
        if (isVoiceMode == voiceMode)
            return
        this.isVoiceMode = voiceMode
        if (isVoiceMode) {
            postButton.visibility = View.GONE
            moreFunctionButton.clearAnimation()
            moreFunctionButton.visibility = View.GONE
            moreButton.visibility = View.VISIBLE
        } else {
            postButton.visibility = View.VISIBLE
            moreFunctionButton.clearAnimation()
            moreFunctionButton.visibility = View.VISIBLE
            moreButton.visibility = View.GONE
        }
    }

    /**
     * Input sends collect the at-tag spans, the plain-text form and the raw text, then clear the
     * field. Guide sends use guideText ("" if null), with no tags and a null display text.
     */
    private fun setDraft(fromInput: Boolean) {
        val atTags = arrayListOf<AtTag>()
        val atDisplay = if (fromInput) HashTagHelper.toPlainText(editMessage.text) ?: "" else null
        val inputEdit: String = if (fromInput) {
            val span: Array<AtTagSpan> = editMessage.text.getSpans(0, editMessage.length(), AtTagSpan::class.java)
            span.forEach { atTags.add(it.atTag) }
            val text = editMessage.text.toString()
            editMessage.setText("")
            text
        } else {
            guideText ?: ""
        }
        // Marks that this session sent something, which makes finish go through ChatFinishEvent.
        if (finished == null) finished = true
        presenter().sendAtMessage(inputEdit, atTags, atDisplay)
    }

    /**
     * The View methods below switch to the UI thread, so presenter callbacks from other threads
     * can touch views.
     */
    override fun showSuggestions(models: List<Any>) {
        runOnUiThread { messageAdapter.c(models) }
    }

    /**
     * A null message is ignored. Any other message refreshes the whole list, not only its own row.
     */
    override fun notifyMessageChanged(message: Any?) {
        message ?: return
        runOnUiThread { messageAdapter.notifyDataSetChanged() }
    }

    override fun setLoadingMore(isLoading: Boolean) {
        runOnUiThread { swipeRefresh.isRefreshing = isLoading }
    }

    override fun setTitle(title: String?) {
        runOnUiThread { toolbar.title = title }
    }

    /**
     * Puts a non-empty draft back with the caret at the end. In non-private chats it also adds a
     * filter that turns a typed "@" into the member picker (request 1113) and drops the character.
     * If the group is not cached, the "@" is still dropped and nothing opens.
     */
    override fun showNotice(notice: String?) {
        runOnUiThread {
            if (!notice.isNullOrEmpty()) {
                editMessage.restoreDraft(notice)
                editMessage.setSelection(editMessage.length())
            }
            if (intent.getStringExtra("chatType") != Conversation.ConversationType.PRIVATE.value.toString()) {
                editMessage.addInputFilter(object : InputFilter {
                    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
                        if ("@" == source.toString()) {
                            val groupDetailBean = ChatDataManager.getInstance().getCachedGroup(intent.getStringExtra("targetId"))
                            groupDetailBean?.also {
                                SelectGroupMemberActivity.start(this@ChatActivity, it, 1113)
                            }
                            return ""
                        }
                        return null
                    }

                })
            }

        }
    }

    /**
     * Posted so it runs after pending layout. An empty list does nothing. Smooth scrolling is used
     * only within 20 rows. Example: bottom 100 with the last visible row at 70 is 30 away, so it
     * jumps.
     */
    override fun scrollToBottom(smooth: Boolean) {
        rvChat.post {
            val bottomItem = messageAdapter.itemCount - 1
            if (bottomItem <= -1) {
                return@post
            }
            if (smooth) {
                val space = bottomItem - lastVisiblePosition
                if (space > 20) {
                    rvChat.scrollToPosition(bottomItem)
                } else {
                    rvChat.smoothScrollToPosition(bottomItem)
                }
            } else {
                rvChat.scrollToPosition(bottomItem)
            }
        }
    }

    /**
     * Places the row 100dp below the top of the list after pending layout.
     */
    fun scrollToPosition(position: Int, pending: Boolean) {
        rvChat.post {
            (rvChat.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(position, ResourceUtils.dpToPx(100))
        }
    }

    /**
     * Stamps the time so scroll callbacks pause for 200 ms, then runs onScrollIdle after 210 ms to
     * refresh the badges with the new count.
     */
    override fun showUnread(unreadCount: Int) {
        this.unreadCount = unreadCount
        lastScrollTime = System.currentTimeMillis()
        rvChat.postDelayed({ onScrollIdle() }, 210L)
    }

    /**
     * An empty list leaves the view's visibility unchanged. A non-empty list shows it and hides it
     * after 10 seconds.
     */
    override fun showSuggestionsCount(currentHello: List<String>) {
        sayHelloView.setData(currentHello)
        if (currentHello.isNotEmpty()) {
            addDisposable(Observable.timer(10L, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        sayHelloView.visibility = View.GONE
                    })
            sayHelloView.visibility = View.VISIBLE
        }
    }

    private fun refreshUnreadBadge() {
        clampUnread()
        if (unreadCount > 0) {
            newNumView.visibility = View.VISIBLE
            newNumView.text = unreadCount.toString()
        } else {
            newNumView.visibility = View.GONE
        }
    }

    /**
     * Limits unread to the rows below the last visible one. Example: 50 items with row 44 visible
     * allows 50 - 45 = 5, so 8 becomes 5. At the bottom the count becomes 0.
     */
    private fun clampUnread() {
        unreadCount = Math.min(unreadCount, messageAdapter.itemCount - (lastVisiblePosition + 1))
    }

    private fun addUnread(unreadIncrement: Int) {
        showUnread(unreadCount + unreadIncrement)
    }

    override fun showMessageWithScroll(newMessage: Any?, pending: Boolean) {
        val index = messageAdapter.data.indexOf(newMessage)
        scrollToPosition(index, pending)
    }

    /**
     * isAtBottom still reflects the list before the new message, so a reader at the bottom follows
     * it down. After 210 ms the count rises by one and the idle check clamps it, which sets it
     * back to 0 if the list is now at the bottom.
     */
    override fun onConversationsChanged() {
        lastScrollTime = System.currentTimeMillis()
        rvChat.postDelayed({
            addUnread(1)
            onScrollIdle()
        }, 210L)
        if (isAtBottom)
            scrollToBottom(true)
    }

    /**
     * -1 when there is no LinearLayoutManager. The same value comes from
     * findLastVisibleItemPosition for an empty list.
     */
    private val lastVisiblePosition: Int
        get() {
            val layoutManager = rvChat.layoutManager
            if (layoutManager != null && layoutManager is LinearLayoutManager) {
                return layoutManager.findLastVisibleItemPosition()
            }
            return -1
        }

    /**
     * While the connection view covers the screen, input and the info icon are hidden.
     * onConnectViewHidden brings the icon back.
     */
    override fun onConnectViewShown() {
        super.onConnectViewShown()
        KeyboardUtils.hideKeyboard(editMessage)
        toggleFunctionPanel(false)
        infoIcon.visibility = View.GONE
    }

    override fun onConnectViewHidden() {
        super.onConnectViewHidden()
        infoIcon.visibility = View.VISIBLE
    }

    override fun onRetryRequested() {
        finish()
    }

    /**
     * Releases the recorder first. After a send in this session, the real finish is handed to
     * ChatFinishEvent.send and `finished` drops to false, so a repeated call finishes directly.
     */
    override fun finish() {
        recordView.release()
        if (finished == true) {
            finished = false
            ChatFinishEvent.send(Runnable { super.finish() }, 0)

        } else {
            super.finish()
        }
    }

    /**
     * Clears per-instance tracking flags, keyboard hooks and the static reference before the base
     * class tears down.
     */
    override fun onDestroy() {
        partyTracked = false
        homeTracked = false
        liveTracked = false
        keyboardHelper?.detach2()
        globalLayoutListener?.let {
            KeyboardUtils.removeKeyboardListener(this@ChatActivity, it)
        }
        KeyboardUtils.hideSoftInput(this)
        sActivityRef = null
        super.onDestroy()
    }

    /**
     * The normal type shows the input bar. Any other type hides it and wires the stranger panel:
     * right calls deleteMessageAt with that type, left calls refreshHistory. The panel receives
     * the type in both cases.
     */
    override fun setSendButtonType(type: Int) {
        if (type == ChatContract.ChatView.SEND_TYPE_NORMAL) {
            sendMessageContainer.visibility = View.VISIBLE
        } else {
            sendMessageContainer.visibility = View.GONE
            strangerContainer.setRightClickListener(View.OnClickListener {
                presenter().deleteMessageAt(type)
            })
            strangerContainer.setLeftClickListener(View.OnClickListener {
                presenter().refreshHistory()
            })

        }
        strangerContainer.sendButtonType = type
    }

    /**
     * Logs a show event at most once per key until onDestroy. Party and live events carry the
     * position under `numKey`. Unknown keys are ignored.
     */
    private fun trackStartOnce(eventName: String, position: Int = 0) {
        if (eventName == homeBtnKey && !homeTracked) {
            EventLogger.getInstance().trackShow(getCurrentPageName(), eventName, null, null)
            homeTracked = true
        } else if (eventName == partyBtnKey && !partyTracked) {
            EventLogger.getInstance().trackShow(getCurrentPageName(), eventName, null, mutableMapOf<String, Any>().apply {
                put(numKey, position)
            })
            partyTracked = true
        } else if (eventName == liveBtnKey && !liveTracked) {
            EventLogger.getInstance().trackShow(getCurrentPageName(), eventName, null, mutableMapOf<String, Any>().apply {
                put(numKey, position)
            })
            liveTracked = true
        }
    }

    /**
     * Logs a click every time. Party and live events carry the position. Unknown keys are ignored.
     */
    fun trackEvent(eventName: String, position: Int = 0) {
        if (eventName == homeBtnKey) {
            EventLogger.getInstance().trackClick(getCurrentPageName(), eventName, null, null)
        } else if (eventName == partyBtnKey) {
            EventLogger.getInstance().trackClick(getCurrentPageName(), eventName, null, mutableMapOf<String, Any>().apply {
                put(numKey, position)
            })
        } else if (eventName == liveBtnKey) {
            EventLogger.getInstance().trackClick(getCurrentPageName(), eventName, null, mutableMapOf<String, Any>().apply {
                put(numKey, position)
            })
        }
    }

    /**
     * Fixed page name used for every event tracked on this screen.
     */
    override fun getCurrentPageName(): String {
        return "chat_conversation"
    }
}
