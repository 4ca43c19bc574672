/*
 * A panel for setting up a turntable: the user picks an entry gold amount and a player count, then
 * asks KtvRoomManager to create it. showPanel slides the panel in, collapses the selectors and
 * loads the room's TurntableConfig. setTurntableConfig fills the selectors and the rule text and
 * enables OK. OK builds a CreateTurntableRequest, logs it and submits it, and the panel hides on
 * success. The two selectors collapse each other, and the description icon switches the
 * ViewAnimator between the settings (child 0) and the rules (child 1). Every subscription goes
 * into one CompositeDisposable, which is disposed on detach.
 */
package com.lorrenia.ktvlib.element

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.ViewAnimator
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.extensions.setChangeAlphaWhenPressed
import com.lorrenia.ktvlib.R
import com.lorrenia.ktvlib.request.BaseResultCallback
import com.lorrenia.ktvlib.request.KtvRequestException
import com.lorrenia.ktvlib.message.KtvRoomManager
import com.lorrenia.quasato.ktv.network.ApiServiceHolder
import com.lorrenia.quasato.online.bean.BaseResponseBean
import com.lorrenia.quasato.online.bean.TurntableConfig
import com.lorrenia.quasato.online.smgateway.bean.turntable.CreateTurntableRequest
import com.lorrenia.quasato.user.UserManager
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class MultiCreateTurntableElement @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {
    companion object {
        private const val ANIMATION_DURATION = 300L
    }

    interface CreateTurntableListener {
        fun onClose()
        fun onError(exception: KtvRequestException)
    }

    private var createTurntableListener: CreateTurntableListener? = null

    /**
     * Holds the config load and create request subscriptions so that detaching cancels them.
     */
    private val disposables = CompositeDisposable()

    private val contentContainer: ViewAnimator by bindView(R.id.content_container)

    private val goldSelector: TurntableSettingsSelectorElement by bindView(R.id.gold_selector)

    private val peopleNumberSelector: TurntableSettingsSelectorElement by bindView(R.id.people_number_selector)

    private val ivDesc: ImageView by bindView(R.id.turntable_desc)

    private val ok: View by bindView(R.id.turntable_ok)

    private val vSettingsContainer: View by bindView(R.id.settings_container)

    private val vDescContainer: ScrollView by bindView(R.id.desc_container)

    private val tvDesc: TextView by bindView(R.id.desc)

    private val cbTurntableJoin: CheckBox by bindView(R.id.turntable_join)

    private val ivClose: ImageView by bindView(R.id.close_turntable)

    init {
        // Inflated first because every view below comes from this layout.
        View.inflate(context, R.layout.layout_multi_create_turntable_panel, this)

        val goldSelectorTitle = ResourceUtils.getString(R.string.multi_turntable_settings_gold_title)
        goldSelector.setName(goldSelectorTitle)

        val peopleSelectorTitle = ResourceUtils.getString(R.string.multi_turntable_settings_people_num_title)
        peopleNumberSelector.setName(peopleSelectorTitle)

        // Expanding either selector collapses the other, so at most one list is open.
        goldSelector.setSelectorListener(object : TurntableSettingsSelectorElement.SelectorListener {
            override fun onExpanded() {
                peopleNumberSelector.collapse()
            }
        })

        peopleNumberSelector.setSelectorListener(object : TurntableSettingsSelectorElement.SelectorListener {
            override fun onExpanded() {
                goldSelector.collapse()
            }
        })

        // OK stays disabled until a config arrives in setTurntableConfig.
        setOkEnabled(false)
        ok.setChangeAlphaWhenPressed()
        ok.setOnClickListener {
            val goldStr = goldSelector.getValue()
            val peopleStr = peopleNumberSelector.getValue()
            // An empty value means nothing is selected yet, so the click does nothing.
            if (goldStr.isEmpty() || peopleStr.isEmpty()) {
                return@setOnClickListener
            }

            val request = CreateTurntableRequest().apply {
                // toInt throws NumberFormatException if a selector value is not an integer string.
                // The values come from the config lists and defaults.
                gold = goldSelector.getValue().toInt()
                countLimit = peopleNumberSelector.getValue().toInt()
                isWithMe = cbTurntableJoin.isChecked
            }

            logCreateTurntable(request)
            requestCreate(request)
        }

        ivDesc.setOnClickListener {
            // Toggles between the panels: from settings (child 0) it goes to the rules, from
            // anything else back to settings.
            if (contentContainer.displayedChild == 0) {
                showDescPanelInstance()
            } else {
                showSettingsPanelInstance()
            }
        }

        ivClose.setChangeAlphaWhenPressed()
        ivClose.setOnClickListener {
            dismiss()
        }
    }

    fun setCreateTurntableListener(listener: CreateTurntableListener?) {
        this.createTurntableListener = listener
    }

    /**
     * Failures are caught and only printed, so logging can never stop requestCreate. Example: gold
     * 100, 5 players, join checked gives admission_fee 100, max_players 5, join 1.
     */
    private fun logCreateTurntable(request: CreateTurntableRequest) {
        try {
            // Nothing is logged when the room has no page record.
            val page = KtvRoomManager.roomState.logExtras?.pageRecord ?: return
            val userId = UserManager.currentUserId ?: ""
            val params = mapOf<String, Any>(
                "user_id" to userId,
                "admission_fee" to request.gold,
                "max_players" to request.countLimit,
                "join" to if (request.isWithMe) { 1 } else { 0 }
            )
            EventLogger.getInstance().log(page.page, "super_winner_set", page.source, params)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showSettingsPanelInstance() {
        contentContainer.displayedChild = 0
        ivDesc.setImageResource(R.drawable.ic_multi_turntable_panel_desc)
    }

    private fun showDescPanelInstance() {
        contentContainer.displayedChild = 1
        ivDesc.setImageResource(R.drawable.ic_multi_turntable_panel_back)
        // The rule text is scrolled back to the top each time it opens.
        vDescContainer.scrollTo(0, 0)
    }

    private fun requestCreate(request: CreateTurntableRequest) {
        // OK is disabled while the request is in flight so it cannot be submitted twice.
        setOkEnabled(false)
        val disposable = object : BaseResultCallback<com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse<*>>() {
            override fun onSuccess(smGatewayResponse: com.lorrenia.quasato.online.smgateway.bean.response.SMGatewayResponse<*>) {
                hidePanel()
            }

            override fun onError(e: Throwable) {
                (e as? KtvRequestException)?.let {
                    createTurntableListener?.onError(it)
                }

                setOkEnabled(true)
            }

            override fun onFinish() {
                setOkEnabled(true)
            }
        }

        KtvRoomManager.createTurntable(request).subscribe(disposable)
        // Registered so that detaching the view cancels a pending create.
        disposables.add(disposable.getDisposable())
    }

    fun setTurntableConfig(config: TurntableConfig) {
        // A null list keeps whatever list the selector already had.
        config.goldList?.let {
            goldSelector.setList(it)
        }
        config.peopleNumList?.let {
            peopleNumberSelector.setList(it)
        }

        // The defaults are set as strings, e.g. defaultGold 100 becomes "100", and these are what
        // OK parses back with toInt.
        goldSelector.setValue(config.defaultGold.toString())
        peopleNumberSelector.setValue(config.defaultPeopleNum.toString())

        tvDesc.text = config.rule

        setOkEnabled(true)
        // Each config load unchecks "join", so the user must opt in every time.
        cbTurntableJoin.isChecked = false
    }

    fun showPanel() {
        // Without a current room there is no id to load a config for, so the panel is not shown.
        val roomId = KtvRoomManager.roomState.room?.id ?: return

        // An already visible panel is neither animated again nor reloaded.
        if (visibility == View.VISIBLE) {
            return
        }

        visibility = View.VISIBLE

        val set = AnimationSet(false).apply {
            duration = ANIMATION_DURATION
        }
        // Y moves from one parent height down to 0 while alpha goes from 0 to 1, so the panel
        // slides up and fades in over 300 ms.
        set.addAnimation(TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f
        ))
        set.addAnimation(AlphaAnimation(0f, 1f))
        startAnimation(set)

        resetSelectors()
        // The config is reloaded on every show, so the selectors and rules follow the latest data.
        loadTurntableConfig(roomId)
    }

    private fun resetSelectors() {
        goldSelector.collapse()
        peopleNumberSelector.collapse()
        showSettingsPanelInstance()
    }

    fun hidePanel() {
        if (visibility != View.VISIBLE) {
            return
        }

        // INVISIBLE keeps the panel's layout space, unlike GONE. The guard above makes repeated
        // hides do nothing.
        visibility = View.INVISIBLE

        val set = AnimationSet(false).apply {
            duration = MultiCreateTurntableElement.ANIMATION_DURATION
        }
        // The reverse of showPanel: the panel slides down one parent height and fades out.
        set.addAnimation(TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f
        ))
        set.addAnimation(AlphaAnimation(1f, 0f))
        startAnimation(set)

        goldSelector.collapse()
        peopleNumberSelector.collapse()
    }

    fun dismiss() {
        hidePanel()

        // onClose fires even when the panel was already hidden.
        createTurntableListener?.onClose()
    }

    private fun setOkEnabled(enabled: Boolean) {
        // A disabled OK is drawn at half alpha.
        if (enabled) {
            ok.isEnabled = true
            ok.alpha = 1f
        } else {
            ok.isEnabled = false
            ok.alpha = 0.5f
        }
    }

    private fun loadTurntableConfig(roomId: Long) {
        // The type token gives the cache transformer the full generic type
        // BaseResponseBean<TurntableConfig> to read cached data.
        val type = TurntableConfigTypeToken().type
        ApiServiceHolder.api4.getTurntableConfig(roomId)
                .compose(RxCache.loadCacheOrNetworkTransformer("cache_key_turntable_config", type))
                .compose(RxCache.getWriteThroughTransformer())
                .subscribe(object : ApiObserver<BaseResponseBean<TurntableConfig>>() {
                    override fun onSubscribe(disposable: Disposable) {
                        super.onSubscribe(disposable)
                        // Added so that detaching cancels the load.
                        disposables.add(disposable)
                    }

                    override fun onSuccess(t: BaseResponseBean<TurntableConfig>?) {
                        // A response without data changes nothing, so OK keeps its current state.
                        t?.data?.let {
                            setTurntableConfig(it)
                        }
                    }

                    override fun showError(code: Int, message: String) {
                        // Without a config OK stays disabled, so no turntable can be created from
                        // stale or missing settings.
                        setOkEnabled(false)
                    }

                    override fun onNetError() {
                        setOkEnabled(false)
                    }

                    override fun onFinish() {

                    }
                })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the pending config load and create request.
        disposables.dispose()
    }
}
