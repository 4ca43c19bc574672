/*
 * Collects a new user's stage name, gender, avatar, optional invite code and optional
 * eighteen-plus switch, then saves them through the presenter before closing the screen. onCreate
 * needs a current user; it then binds views and listeners and starts loading pre-registered data
 * and, when enabled, the eighteen-plus config. Typing in the name or invite field is debounced for
 * one second and then checked by the server. The replies drive the check icons, the warnings and
 * whether the save button is clickable. A successful save goes through saveProfileCallback to
 * saveEighteenPlusSwitch, which finishes the activity either at once or after storing the switch.
 * Avatar images come back through onActivityResult and are uploaded on their own, apart from the
 * profile save.
 */
package com.lorrenia.quasato.user.guide

import android.Manifest
import android.accounts.AccountManager
import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.AccountPicker
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.common.view.STProgress
import com.lorrenia.common.view.QuasaToButton
import com.lorrenia.common.view.dialog.AlertDialogBuilder
import com.lorrenia.common.view.dialog.TipDialogFragment
import com.lorrenia.config.AppConfig
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.network.kit.ApiObserver
import com.lorrenia.framework.network.converter.EmptyResponse
import com.lorrenia.framework.prefs.AppPreferences2 as AppSettings
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.AppLog
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.ImageUtils
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.NoOpObserver
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.framework.utils.ext.showSafely
import com.lorrenia.framework.view.CircleImageView
import com.lorrenia.glidesdk.GlideApp
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.UserHelper
import com.lorrenia.quasato.user.UserManager
import com.lorrenia.quasato.user.UserPreferences
import com.lorrenia.quasato.user.adapter.SuggestNameAdapter.SuggestNameModel
import com.lorrenia.quasato.user.guide.model.GuideStatus
import com.lorrenia.quasato.user.model.EditProfileModel
import com.lorrenia.quasato.user.model.EighteenPlusSettingConfigModel
import com.lorrenia.quasato.user.model.NuxRegisterUserModel
import com.lorrenia.quasato.user.model.PreRegisterUserModel
import com.lorrenia.quasato.user.model.SuggestStageNameModel
import com.lorrenia.quasato.user.model.UserModel
import com.lorrenia.quasato.user.view.InputEditText
import java.util.concurrent.TimeUnit

/**
 * Serves as both the MVP host and its own view: the presenter built in createPresenter is reached
 * through presenter, and its Rx results come back to the ApiObserver fields declared further down.
 */
class NuxInfoActivity : MvpActivity<ProfileGuideContract.ProfileGuidePresenter, ProfileGuideContract.ProfileGuideView>(), ProfileGuideContract.ProfileGuideView {

    private val mToolbar: Toolbar by bindView(R.id.toolbar)

    private val mBtnLater: TextView by bindView(R.id.btn_later)

    private val mImgAvatar: CircleImageView by bindView(R.id.iv_avatar)

    private val mEdtStageName: InputEditText by bindView(R.id.et_stage_name)

    private val mEdtInviteCode: InputEditText by bindView(R.id.et_invite_code)

    private val mContainer: LinearLayout by bindView(R.id.ll_nux_edit_profile)

    private val mBtnSave: QuasaToButton by bindView(R.id.tv_save)

    private val mLytSuggest: View by bindView(R.id.lyt_suggest)

    private val mRvSuggest: RecyclerView by bindView(R.id.rv_suggest)

    private val mLayoutAvatar: LinearLayout by bindView(R.id.ll_avatar)

    private val mRadioGender: RadioGroup by bindView(R.id.gender_radios_set)

    private val mRadioMale: RadioButton by bindView(R.id.gender_male)

    private val mRadioSecret: RadioButton by bindView(R.id.gender_secret)

    private val mRadioFeMale: RadioButton by bindView(R.id.gender_female)

    private val mLayoutEighteenPlus: View by bindView(R.id.tv_settings_eighteen_plus_content)

    private val cbEighteenPlus: CheckBox by bindView(R.id.cb_settings_eighteen_plus_content)

    /**
     * Holds the camera output file path between launching the camera and getting its result. It is
     * written to the saved state under "path" so a recreated activity can pick the file up again,
     * and it is cleared once read.
     */
    private var mTakePhotoPath = ""
    /**
     * Holds the bitmap the presenter returned for the last crop result, so the image shown in the
     * avatar view is the same one passed to uploadAvatar.
     */
    private var takePhotoBitmap: Bitmap? = null
    /**
     * Assigned in onCreate only when UserManager returns a current user; the no-user path finishes
     * and returns before initViews or bindListeners run.
     */
    private lateinit var mUserModel: UserModel
    /**
     * Chooses the save path: true sends the profile straight to editProfile2, while false first
     * shows the add-avatar dialog. It is set when the current user, the pre-registered user or a
     * crop result supplies an image.
     */
    private var hasAvatar = false
    // 1 male, 2 female, 3 secret, 0 none; -1 until the user picks one
    private var gender = -1
    /**
     * Holds the account name returned by the Google account picker and is sent with the profile;
     * it stays empty when no account was picked.
     */
    private var email = ""
    /**
     * Set just before a suggested name is written into the field, so the next debounced text event
     * is swallowed instead of re-checking a name that was already accepted.
     */
    private var skipTextCheck = false
    /**
     * Becomes true once the server accepts the invite code; after that the save button no longer
     * re-checks the code.
     */
    private var isInviteCodeValid = false
    /**
     * Server state of the eighteen-plus switch (nvType == 1), defaulting to checked. The checkbox
     * is reset to this value whenever storing the switch fails.
     */
    private var eighteenPlusChecked = true


    override fun createPresenter(): ProfileGuideContract.ProfileGuidePresenter {
        return ProfileGuideInteractor()
    }

    /**
     * Without a current user the activity finishes at once, and no views, listeners or requests
     * are set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_nux_info)
        val userModel = UserManager.getCurrentUser()
        if (userModel == null) {
            finish()
            return
        }
        mUserModel = userModel
        initViews()
        bindListeners()
        // The pre-registered user load and the optional eighteen-plus config load run at the same
        // time; each observer's disposable is registered with addDisposable.
        loadPreRegisterUser()
        if (AppConfig.isEighteenPlusEnabled()) {
            loadEighteenPlusConfig()
        }

        // After recreation during a camera capture, the saved path is read back and, if it
        // resolves to a URI, passed to the same call chain that onActivityResult uses for new
        // images.
        mTakePhotoPath = savedInstanceState?.getString("path") ?: ""
        if (mTakePhotoPath.isNotEmpty()) {
            val uri = FileUtils.getFileUri(mTakePhotoPath)
            if (uri == null) {
                return
            }
            com.theartofdev.edmodo.cropper.e.f(uri).f(1, 1).d(640, 640).f(this)
        }
        // The path is cleared after being handed on, so a later save or recreation does not resend
        // the same file.
        mTakePhotoPath = ""

        // The invite code field is shown only when the app setting enables invite codes.
        if (AppSettings.isInviteCodeEnabled()) {
            mEdtInviteCode.visibility = View.VISIBLE
        } else {
            mEdtInviteCode.visibility = View.GONE
        }
    }

    /**
     * Stores the pending camera path under "path", the key that onCreate reads back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        val tempOutState = if (outState != null) outState else Bundle()
        tempOutState.putString("path", mTakePhotoPath)
        super.onSaveInstanceState(tempOutState)
    }

    /**
     * The toolbar has no back icon, taps outside the inputs hide the keyboard, and save starts
     * gray. Both input fields keep their warnings visible and reserve two lines of warning text.
     */
    private fun initViews() {
        setSupportActionBar(mToolbar)
        mToolbar.navigationIcon = null
        setTouchToHideKeyboard(mContainer)
        mBtnSave.setStyle(QuasaToButton.Style.GRAY)
        with(mEdtStageName) {
            warningSticky = true
            warningView.minLines = 2
            setInputMode(InputEditText.InputMode.name)
        }
        with(mEdtInviteCode) {
            warningSticky = true
            warningView.minLines = 2
            setInputMode(InputEditText.InputMode.invitation)
        }
        // An existing avatar counts as having one, so saving skips the add-avatar prompt.
        if (!mUserModel.avatar.isNullOrEmpty()) {
            hasAvatar = true
            GlideApp.with(this)
                    .load(mUserModel.avatar)
                    .dontAnimate()
                    .placeholder(R.drawable.icon_avatar)
                    .into(mImgAvatar)
        }
        // The later button appears only when config allows skipping the profile step.
        mBtnLater.visibility = if (AppConfig.isNuxLaterEnabled()) View.VISIBLE else View.GONE
        // Suggested names are shown in a single horizontal row.
        mRvSuggest.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mRvSuggest.adapter = mSuggestNameAdapter
        KeyboardUtils.hideKeyboard(this)
    }

    /**
     * Falls back to the Google account picker when the stored stage name is blank or equals
     * "RisingStar" in any letter case; otherwise it writes the stored name into the field. The
     * picker answers later through onActivityResult, so the empty check below sees the field as it
     * was before any pick, and it then shows the warning icon and disables save.
     */
    private fun validateStageName() {
        if (mUserModel.stageName.isNullOrBlank()) {
            pickGoogleAccount()
        } else if (mUserModel.stageName.equals("RisingStar", true)) {
            pickGoogleAccount()
        } else {
            mEdtStageName.text = mUserModel.stageName ?: ""
        }
        if (mEdtStageName.text.isEmpty()) {
            mCheckView.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.icon_warning))
            mBtnSave.setClickAble(false)
        }
    }

    /**
     * Restyles the three gender buttons so only the checked one gets its highlighted icon and
     * white text; an id outside the three changes only the backgrounds.
     */
    private fun onGenderSelected(checkId: Int) {
        resetGenderBackgrounds()

        when (checkId) {
            R.id.gender_female -> {
                updateMaleView(false)
                updateFemaleView(true)
                updateSecretView(false)
            }
            R.id.gender_male -> {
                updateMaleView(true)
                updateFemaleView(false)
                updateSecretView(false)
            }
            R.id.gender_secret -> {
                updateMaleView(false)
                updateFemaleView(false)
                updateSecretView(true)
            }
        }
    }

    /**
     * Each button keeps its colored background only while checked; unchecked buttons get no
     * background.
     */
    private fun resetGenderBackgrounds() {
        mRadioFeMale.background = if (mRadioFeMale.isChecked) ResourceUtils.getDrawable2(R.drawable.bg_gender_femal) else null
        mRadioMale.background = if (mRadioMale.isChecked) ResourceUtils.getDrawable2(R.drawable.bg_gender_male) else null
        mRadioSecret.background = if (mRadioSecret.isChecked) ResourceUtils.getDrawable2(R.drawable.bg_gender_secret) else null
    }

    /**
     * Turns swipe-back off for this activity once creation has completed.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        com.quavarex.swipeback.SwipeManager.getInstance().setSwipeEnabled(this, false)
    }

    /**
     * Opens the system account chooser, limited to the "com.google" account type, with a toast
     * explaining why; the chosen name comes back in onActivityResult under REQ_ACCOUNT_PICKER.
     * Without Play services the name field is cleared instead.
     */
    private fun pickGoogleAccount() {
        if (DeviceUtils3.isGooglePlayServicesAvailable()) {
            ToastUtils.show(getString(R.string.tip_account_pick))
            try {
                startActivityForResult(
                        AccountPicker.newChooseAccountIntent(null, null, arrayOf("com.google"), false, null, null, null, null),
                        REQ_ACCOUNT_PICKER)
            } catch (e: ActivityNotFoundException) {
                // When no activity can handle the chooser, the failure is only logged and the name
                // field keeps its current text.
                AppLog.e("Can not launch google's activity", e)
            }

        } else {
            mEdtStageName.text = ""
        }
    }

    override fun getPageName(): String {
        return "nux_edit_profile"
    }

    /**
     * Wires every input: local name validation, avatar picking, save, suggestion taps, debounced
     * server checks, the keyboard-driven form shift and the gender code mapping.
     */
    private fun bindListeners() {

        // An empty name shows the empty-name warning and disables save; any text re-enables save
        // before the server check has answered.
        mEdtStageName.textChangeListener = (object : InputEditText.TextChangeListener {
            override fun onTextChanged(text: String?) {
                if (text.isNullOrEmpty()) {
                    mEdtStageName.warning = getString(R.string.user_warning_stage_name_empty)
                    mBtnSave.setClickAble(false)
                } else {
                    mEdtStageName.warning = ""
                    mBtnSave.setClickAble(true)
                }
            }
        })

        // Requests READ_EXTERNAL_STORAGE through the library call. When the emitted value's c flag
        // is set, the avatar chooser opens; when neither c nor d is set, the app's permission
        // settings open; when c is false and d is true, nothing happens.
        mImgAvatar.setOnClickListener({
            com.for_.do_.c(this)
                    .e(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe { permission ->
                        if (permission.c) {
                            showAvatarChooser()
                        } else if (!permission.d) {
                            PermissionUtils.openPermissionSettings(this, 0)
                        }
                    }
        })

        // Later skips the profile save but still stores the eighteen-plus switch, which also
        // closes the screen.
        mBtnLater.setOnClickListener({
            saveEighteenPlusSwitch(cbEighteenPlus.isChecked)
        })

        mBtnSave.setListener(object : QuasaToButton.OnClickListener {
            override fun onClick(btn: View) {
                // A value of -1 means no gender radio was ever checked: the gender list flashes, a
                // toast asks for a choice, and nothing is sent.
                if (gender == -1) {
                    playGenderListAnimation()
                    ToastUtils.show(ResourceUtils.getString(R.string.user_info_fill_tip))
                    return
                }

                KeyboardUtils.hideKeyboard(this@NuxInfoActivity)
                mProgress.show()
                // An invite code that is typed but not yet accepted, and not currently being
                // checked, is checked again. This request runs alongside the profile save below
                // rather than before it.
                if (!isInviteCodeValid && mEdtInviteCode.inputEditText.length() > 0 && !mEdtInviteCode.showProgress) {
                    presenter.checkInviteCode2(mEdtInviteCode.inputEditText.text.toString()).subscribe(inviteCodeCallback)
                }
                // The request carries the field text, the picked account email and the gender
                // code; the avatar is not included because it uploads separately.
                val saveUserModel = EditProfileModel().apply {
                    stageName = mEdtStageName.text
                    email = this@NuxInfoActivity.email
                    gender = this@NuxInfoActivity.gender
                }
                // With an avatar the profile is sent straight away; without one the user is first
                // offered the chance to add one.
                if (hasAvatar) {
                    uploadProfile(saveUserModel)
                } else {
                    saveProfile(saveUserModel)
                }
            }
        })

        // Tapping a suggestion writes it into the field and marks it valid locally, without
        // another server check.
        mSuggestNameAdapter.listener = object : NameGuideItem.NameListener {
            override fun onNameChanged(stageName: String) {
                // The flag must be set before the text is written so the debounced subscriber sees
                // it on the resulting event.
                skipTextCheck = true
                mEdtStageName.text = stageName
                mCheckView.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.icon_accpet))
                mEdtStageName.tip = ResourceUtils.getString(R.string.user_tip_stage_name_valid)
                mBtnSave.setClickAble(true)
                setSuggestTipsVisible(false)
                EventLogger.getInstance().log(getPageName(), "click", "suggest_stage_name", getSourceName(), null)

            }
        }

        // Name text events wait for one second without typing before a check is sent: typing "ab"
        // quickly and then pausing sends one request for "ab". Empty text sends nothing.
        addDisposable(com.jakewharton.rxbinding2.widget.RxTextView
                .textChangeEvents(mEdtStageName.inputEditText)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(io.reactivex.functions.Consumer { event ->
                    if (skipTextCheck) {
                        // The flag skips only one event; checking resumes with the next edit.
                        skipTextCheck = false
                    } else if (event.text().toString().length > 0) {
                        // Hides the check icon and shows progress while the request runs;
                        // suggestCallback.onFinish shows the icon again.
                        mEdtStageName.tip = getString(R.string.user_text_checking)
                        mCheckView.visibility = View.GONE
                        mEdtStageName.showProgress = true
                        presenter.suggestStageName(event.text().toString()).subscribe(suggestCallback)
                    }
                }))

        // Uses the same one-second debounce for the invite field; every pause with non-empty text
        // sends checkInviteCode2, whether or not the code was already accepted.
        addDisposable(com.jakewharton.rxbinding2.widget.RxTextView
                .textChangeEvents(mEdtInviteCode.inputEditText)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .debounce(1000, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(io.reactivex.functions.Consumer { event ->
                    if (event.text().toString().length > 0) {
                        mEdtInviteCode.tip = getString(R.string.user_text_checking)
                        mCheckViewInviteCode.visibility = View.GONE
                        mEdtInviteCode.showProgress = true
                        presenter.checkInviteCode2(event.text().toString()).subscribe(inviteCodeCallback)
                    }
                }))

        // The returned listener is kept so onDestroy can detach it.
        globalLayoutListener = KeyboardUtils.attachKeyboardListenerToActivity(this, object : KeyboardUtils.KeyboardHeightCallback {
            override fun onKeyboardShown(keyboardHeight: Int) {
                // When the keyboard opens, the whole form moves up by the avatar row's height: a
                // 240 px row moves the container from 0 to -240, and closing the keyboard moves it
                // back.
                animateTranslation(0f, -mLayoutAvatar.height.toFloat())
            }

            override fun onKeyboardHidden(keyboardHeight: Int) {
                animateTranslation(-mLayoutAvatar.height.toFloat(), 0f)
            }
        })

        // Maps radio ids to the codes sent to the server (female 2, male 1, secret 3, anything
        // else 0) and then restyles the buttons.
        mRadioGender.setOnCheckedChangeListener({ _, checkId ->
            gender = when (checkId) {
                R.id.gender_female -> 2
                R.id.gender_male -> 1
                R.id.gender_secret -> 3
                else -> 0
            }
            onGenderSelected(checkId)
        })
    }

    /**
     * Sends the profile, and the reply lands in saveProfileCallback; the callback's disposable is
     * registered again on each call.
     */
    private fun uploadProfile(saveProfileModel: EditProfileModel) {
        presenter.editProfile2(saveProfileModel).subscribe(saveProfileCallback)
        addDisposable(saveProfileCallback.disposable)
    }

    /**
     * Runs only when there is no avatar yet. Confirm hides progress and opens the avatar chooser,
     * so the save waits until save is pressed again; cancel saves without an avatar.
     */
    private fun saveProfile(saveUserModel: EditProfileModel) {

        val dialog = TipDialogFragment()
        dialog.setMessage(getString(R.string.user_tip_avatar))
        dialog.setActionText(getString(R.string.user_text_add_avatar))
        dialog.setIcon(R.drawable.icon_camera_colorful)
        dialog.setListener(object : TipDialogFragment.Listener {
            override fun onConfirm() {
                dialog.dismiss()
                mProgress.dismiss()
                showAvatarChooser()
            }

            override fun onCancel() {
                dialog.dismiss()
                mProgress.show()
                uploadProfile(saveUserModel)
            }
        })

        // The dialog is shown only while the activity is not finishing and its fragment state is
        // not yet saved; otherwise an error toast appears, progress is dismissed and nothing is
        // saved.
        if (!ActivityUtils.isFinishing(this) && !supportFragmentManager.isStateSaved) {
            dialog.showSafely(supportFragmentManager, null)
            // Records that the avatar tip was shown: it turns further tips off, increments the
            // show count and stores the current time in milliseconds.
            AppSettings.setShowAvatarTip(false)
            AppSettings.setAvatarTipShowCount(AppSettings.getAvatarTipShowCount() + 1)
            AppSettings.setAvatarTipShowTime(System.currentTimeMillis())
        } else {
            ToastUtils.show(getString(R.string.tip_unknown_error))
            mProgress.dismiss()
        }
    }

    /**
     * Built lazily on first use, after the activity exists.
     */
    private val mProgress by lazy { STProgress(this) }

    /**
     * The check icons belong to the input views, and lazy defers the lookup until first use, after
     * binding has happened.
     */
    private val mCheckView by lazy { mEdtStageName.checkView }

    private val mCheckViewInviteCode by lazy { mEdtInviteCode.checkView }

    /**
     * Animates mContainer's Y offset linearly over 200 ms, one time only.
     */
    private fun animateTranslation(startY: Float, stopY: Float) {
        val animator = ObjectAnimator.ofFloat(mContainer, "translationY", startY, stopY)
        animator.interpolator = LinearInterpolator()
        animator.duration = 200
        animator.repeatCount = 0
        animator.start()
    }

    /**
     * Walks the view tree recursively, so every view that is neither an EditText nor a
     * QuasaToButton hides the keyboard on touch.
     */
    private fun setTouchToHideKeyboard(view: View) {
        if (view !is EditText && view !is QuasaToButton) {
            view.setOnTouchListener { view, motionEvent ->
                KeyboardUtils.hideKeyboard(this@NuxInfoActivity)
                // Returning false leaves the touch unconsumed, so clicks and scrolls still reach
                // the view.
                false
            }
        }
        if (view is ViewGroup) {
            (0..view.childCount - 1)
                    .asSequence()
                    .map { view.getChildAt(it) }
                    .forEach { setTouchToHideKeyboard(it) }
        }
    }

    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * This one adapter receives both the suggestion lists and the tap listener.
     */
    private val mSuggestNameAdapter by lazy { NameGuideItem() }
    /**
     * Rebuilt from scratch on each suggestion response.
     */
    private val mSuggestList by lazy { arrayListOf<SuggestNameModel>() }

    /**
     * Handles name-check replies. A valid name is accepted and suggestions are cleared. An invalid
     * name with alternatives gets a warning, save is disabled and the alternatives are shown. An
     * invalid reply with an empty list changes only the icon visibility.
     */
    private val suggestCallback = object : ApiObserver<SuggestStageNameModel>() {
        override fun onSuccess(response: SuggestStageNameModel?) {
            mCheckView.clearAnimation()
            mCheckView.visibility = View.VISIBLE
            if (response != null) {
                // A null isValid is treated as not valid.
                if (response.isValid == true) {
                    mCheckView.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.icon_accpet))
                    mEdtStageName.tip = ResourceUtils.getString(R.string.user_tip_stage_name_valid)
                    mBtnSave.setClickAble(true)
                    mSuggestList.clear()
                    setSuggestTipsVisible(false)
                    mSuggestNameAdapter.c(arrayListOf<Any>())
                } else if (response.suggestStageNameList?.isNotEmpty() == true) {
                    mCheckView.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.icon_warning))
                    mEdtStageName.warning = response.message ?: ""
                    mBtnSave.setClickAble(false)
                    val list = arrayListOf<Any>()
                    mSuggestList.clear()
                    list.clear()
                    response.suggestStageNameList?.forEach {
                        mSuggestList.add(SuggestNameModel(it))
                    }
                    list.addAll(mSuggestList)
                    setSuggestTipsVisible(true)
                    mSuggestNameAdapter.c(list)
                    EventLogger.getInstance().log(getPageName(), "show", "suggest_stage_name", getSourceName(), null)
                }
            }
        }

        // Runs after a reply of either kind, ending the progress display and showing the icon
        // again.
        override fun onFinish() {
            mEdtStageName.showProgress = false
            mCheckView.visibility = View.VISIBLE
        }

        override fun showError(code: Int, message: String?) {
            when (code) {
                // This code puts the server message, or the empty-name text when the message is
                // null, on the name field and disables save; every other code only shows a toast.
                102036 -> {
                    mEdtStageName.warning = message ?: getString(R.string.user_warning_stage_name_empty)
                    mBtnSave.setClickAble(false)
                }
                else -> ToastUtils.show(message ?: getString(R.string.tip_unknown_error))
            }
        }

        override fun onDestroy2() {
            ToastUtils.show(getString(R.string.network_error))
        }
    }

    /**
     * An accepted code is disabled in its field, sets isInviteCodeValid and shows the server's
     * content as a tip; a rejected code shows it as a warning. A null response changes only the
     * icon.
     */
    private val inviteCodeCallback = object : ApiObserver<GuideStatus>() {
        override fun onSuccess(response: GuideStatus?) {
            mCheckViewInviteCode.clearAnimation()
            mCheckViewInviteCode.visibility = View.VISIBLE
            response?.run {
                if (available == true) {
                    mEdtInviteCode.disable()
                    isInviteCodeValid = true
                    mCheckViewInviteCode.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.icon_accpet))
                    mEdtInviteCode.tip = content ?: ""
                } else {
                    mCheckViewInviteCode.setImageDrawable(ResourceUtils.getDrawable2(R.drawable.icon_warning))
                    mEdtInviteCode.warning = content ?: ""
                }
            }
        }

        override fun onFinish() {
            mEdtInviteCode.showProgress = false
            mCheckViewInviteCode.visibility = View.VISIBLE
        }

        override fun showError(code: Int, message: String?) {
            ToastUtils.show(message ?: getString(R.string.tip_unknown_error))
        }

        override fun onDestroy2() {
            ToastUtils.show(getString(R.string.network_error))
        }
    }

    /**
     * On success the new name is stored locally and the flow moves to the eighteen-plus step,
     * which closes the screen; progress stays up until that step ends.
     */
    private val saveProfileCallback = object : ApiObserver<EmptyResponse>() {
        override fun onSuccess(response: EmptyResponse?) {
            mUserModel.stageName = mEdtStageName.text
            UserManager.saveUser(mUserModel)
            saveEighteenPlusSwitch(cbEighteenPlus.isChecked)

            EventLogger.getInstance().log(getPageName(), "request", "save_profile", getSourceName(), CollectionUtils2.newMapOf<Any>("result", "success"))
        }

        override fun showError(code: Int, message: String?) {
            when (code) {
                // Both code groups are handled the same way: the server message goes on the name
                // field and save is disabled.
                102005,
                102006,
                102035 -> {
                    mEdtStageName.warning = message ?: getString(R.string.tip_unknown_error)
                    mBtnSave.setClickAble(false)
                }

                102030,
                102032 -> {
                    mEdtStageName.warning = message ?: getString(R.string.tip_unknown_error)
                    mBtnSave.setClickAble(false)
                }

                else -> {
                    ToastUtils.show(message ?: getString(R.string.tip_unknown_error))
                }
            }
            // Progress is dismissed after every error, after the field has been updated.
            mProgress.dismiss()

            // The logged result reads, for example, "failed: 102005" for code 102005.
            val ret = String.format("failed: %s", code.toString())
            EventLogger.getInstance().log(getPageName(), "request", "save_profile", getSourceName(), CollectionUtils2.newMapOf<Any>("result", ret))

        }

        override fun onFinish() {
        }

        override fun onDestroy2() {
            ToastUtils.show(getString(R.string.network_error))
            mProgress.dismiss()
        }
    }

    /**
     * Handles the avatar upload reply. Success refreshes the current user in the background;
     * failure shows a toast and logs the code. Neither outcome changes hasAvatar or the profile
     * save.
     */
    private val saveAvatarCallback = object : ApiObserver<EmptyResponse>() {
        override fun onSuccess(response: EmptyResponse) {
            UserManager.fetchCurrentUser().subscribe(NoOpObserver())
            EventLogger.getInstance().log(getPageName(), "request", "save_avatar", getSourceName(), CollectionUtils2.newMapOf<Any>("result", "success"))

        }

        override fun showError(code: Int, message: String?) {
            ToastUtils.show(message ?: getString(R.string.failed_to_upload))

            val ret = String.format("failed: %s", code.toString())
            EventLogger.getInstance().log(getPageName(), "request", "save_avatar", getSourceName(), CollectionUtils2.newMapOf<Any>("result", ret))

        }

        override fun onFinish() {
        }

        override fun onDestroy2() {
            ToastUtils.show(getString(R.string.network_error))
        }
    }

    /**
     * Shows or hides the suggestion row; the entry animation plays only when the row is shown.
     */
    private fun setSuggestTipsVisible(visible: Boolean) {
        mLytSuggest.visibility = if (visible) View.VISIBLE else View.GONE
        if (visible) {
            mLytSuggest.startAnimation(AnimationUtils.loadAnimation(this, R.anim.suggest_tips_show_animation))
        }
    }

    /**
     * The camera option stores its output path in mTakePhotoPath for the result, while the gallery
     * option needs nothing stored.
     */
    private fun showAvatarChooser() {
        AlertDialogBuilder(this, getString(R.string.change_my_profile_photo), object : AlertDialogBuilder.DialogActionListener {
            override fun takePhoto() {
                mTakePhotoPath = ImageUtils.openCamera(this@NuxInfoActivity)
            }

            override fun chooseFromLibrary() {
                ImageUtils.pickImageFromGallery(this@NuxInfoActivity)
            }

            // The album, cover and video-frame options do nothing on this screen.
            override fun chooseFromAlbum() {

            }

            override fun chooseBackAlbumCover() {

            }

            override fun chooseBackVideoFrame() {

            }
        })
    }

    /**
     * Non-OK results are ignored. Gallery and camera images go through the same call chain with
     * arguments 1,1 and 640,640, and its output returns as 203, where the bitmap is shown,
     * uploaded and counted as an avatar.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // picked from the gallery
                1 -> {
                    val selectUri = data?.data ?: return
                    com.theartofdev.edmodo.cropper.e.f(selectUri).f(1, 1).d(640, 640).f(this)
                }
                // taken with the camera
                2 -> {
                    // The path is cleared before the null check, so a failed lookup does not retry
                    // the old file later.
                    val uri = FileUtils.getFileUri(mTakePhotoPath)
                    mTakePhotoPath = ""
                    uri ?: return
                    com.theartofdev.edmodo.cropper.e.f(uri).f(1, 1).d(640, 640).f(this)
                }
                // cropped image
                203 -> {
                    if (data == null) {
                        return
                    }
                    // A null bitmap leaves the avatar view and hasAvatar unchanged.
                    takePhotoBitmap = presenter.cropAvatarBitmap(data)
                    takePhotoBitmap?.run {
                        mImgAvatar.setImageBitmap(this)
                        presenter.uploadAvatar(this).subscribe(saveAvatarCallback)
                        hasAvatar = true
                    }
                }
                REQ_ACCOUNT_PICKER -> {
                    email = data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME) ?: ""
                    // Uses the part before the first "@" as the name, so "name@host" gives "name".
                    // A value without "@" is used whole, and a missing extra clears the field.
                    if (email.contains("@")) {
                        mEdtStageName.text = email.split("@")[0]
                    } else {
                        mEdtStageName.text = email
                    }
                }
            }
        }
    }

    /**
     * Detaches the keyboard listener before calling super, so no form shift runs on a destroyed
     * activity.
     */
    override fun onDestroy() {
        if (globalLayoutListener != null) {
            KeyboardUtils.detachKeyboardListener(this, globalLayoutListener!!)
            globalLayoutListener = null
        }
        mCheckView.clearAnimation()
        super.onDestroy()
    }

    /**
     * Requested only when AppConfig enables it. Success stores the switch visibility in
     * preferences and applies the server default; every failure callback is empty, so the row
     * keeps its layout state.
     */
    private fun loadEighteenPlusConfig() {
        val configObserver = object : ApiObserver<EighteenPlusSettingConfigModel>() {
            override fun showError(code: Int, message: String) {

            }

            override fun onSuccess(response: EighteenPlusSettingConfigModel) {
                UserPreferences.isEighteenPlusSwitchVisible = response.isNvSwitchVisible
                // An nvType of 1 means checked; any other value means unchecked.
                eighteenPlusChecked = response.nvType == 1
                setEighteenPlusVisible(response.isNvSwitchVisible)
            }

            override fun onFinish() {

            }

            override fun onDestroy2() {

            }
        }
        presenter.loadEighteenPlusSetting().subscribe(configObserver)
        addDisposable(configObserver.disposable)
    }

    /**
     * Also resets the checkbox to the server state each time it runs.
     */
    private fun setEighteenPlusVisible(visible: Boolean) {
        mLayoutEighteenPlus.visibility = if (visible) View.VISIBLE else View.GONE
        cbEighteenPlus.isChecked = eighteenPlusChecked
    }

    /**
     * When the row is hidden there is no switch to store, so the screen simply closes. Otherwise
     * the checkbox value is sent: success closes the screen, while failure reverts the checkbox
     * and stays open. Progress is dismissed either way.
     */
    private fun saveEighteenPlusSwitch(isOpen: Boolean) {
        if (mLayoutEighteenPlus.visibility != View.VISIBLE) {
            finish()
            return
        }
        val observer = object : ApiObserver<EmptyResponse>() {
            override fun showError(code: Int, message: String) {
                cbEighteenPlus.isChecked = eighteenPlusChecked
            }

            override fun onSuccess(response: EmptyResponse) {
                finish()
            }

            override fun onFinish() {
                mProgress.dismiss()
            }

            override fun onDestroy2() {
                cbEighteenPlus.isChecked = eighteenPlusChecked
            }
        }
        // Runs the update on the schedulers supplied by RxCache.applySchedulers.
        UserHelper.updateNvType2(isOpen)
                .compose(RxCache.applySchedulers())
                .subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * Loads pre-registration data. An error or onDestroy2 falls back to validateStageName, while a
     * success without a userModel does nothing more.
     */
    private fun loadPreRegisterUser() {
        val observer = object : ApiObserver<NuxRegisterUserModel>() {
            override fun showError(code: Int, message: String?) {
                validateStageName()
            }

            override fun onSuccess(response: NuxRegisterUserModel?) {
                response?.userModel?.let {
                    fillPreRegisterUser(it)
                }
            }

            override fun onFinish() {
            }

            override fun onDestroy2() {
                validateStageName()
            }
        }
        presenter.loadRegisterUserInfo().subscribe(observer)
        addDisposable(observer.disposable)
    }

    /**
     * A pre-registered avatar counts as having one, and a blank name falls back to
     * validateStageName. Gender 1 or 2 checks its button, which fires the group listener and sets
     * the gender code; any other value leaves the buttons unchecked, so save still asks for a
     * choice.
     */
    private fun fillPreRegisterUser(preRegisterUser: PreRegisterUserModel) {
        if (!preRegisterUser.getAvatar().isNullOrEmpty()) {
            hasAvatar = true
            GlideApp.with(this)
                    .load(preRegisterUser.getAvatar())
                    .dontAnimate()
                    .placeholder(R.drawable.icon_avatar)
                    .into(mImgAvatar)
        }
        if (preRegisterUser.getStageName().isNullOrBlank()) {
            validateStageName()
        } else {
            mEdtStageName.text = preRegisterUser.getStageName() ?: ""
        }
        when (preRegisterUser.getGender()) {
            1 -> mRadioMale.isChecked = true
            2 -> mRadioFeMale.isChecked = true
            else -> {
            }
        }
    }

    /**
     * Swaps the group background to the list drawable, cast to AnimationDrawable, and starts it.
     * All three buttons show their highlighted look at 100 ms and return to normal at 500 ms.
     */
    private fun playGenderListAnimation() {
        mRadioGender.background = ResourceUtils.getDrawable2(R.drawable.background_gender_list)
        val animationDrawable = mRadioGender.background as AnimationDrawable
        mRadioGender.postDelayed({ updateGenderViews(true) }, 100)
        mRadioGender.postDelayed({ updateGenderViews(false) }, 500)
        animationDrawable.start()
    }

    private fun updateGenderViews(selected: Boolean) {
        updateMaleView(selected)
        updateFemaleView(selected)
        updateSecretView(selected)
    }

    /**
     * Male and secret get the divider drawable at the end; female gets none.
     */
    private fun updateMaleView(selected: Boolean) {
        mRadioMale.setTextColor(ResourceUtils.getColor2(if (selected) R.color.white else R.color.black))
        mRadioMale.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (selected) ResourceUtils.getDrawable2(R.drawable.icon_cell_gender_male_hl) else ResourceUtils.getDrawable2(R.drawable.icon_cell_gender_male), null,
                ResourceUtils.getDrawable2(R.drawable.bg_gender_divider_), null)
    }

    private fun updateFemaleView(selected: Boolean) {
        mRadioFeMale.setTextColor(ResourceUtils.getColor2(if (selected) R.color.white else R.color.black))
        mRadioFeMale.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (selected) ResourceUtils.getDrawable2(R.drawable.icon_cell_gender_female_hl) else ResourceUtils.getDrawable2(R.drawable.icon_cell_gender_female), null, null, null)
    }

    private fun updateSecretView(selected: Boolean) {
        mRadioSecret.setTextColor(ResourceUtils.getColor2(if (selected) R.color.white else R.color.black))
        mRadioSecret.setCompoundDrawablesRelativeWithIntrinsicBounds(
                if (selected) ResourceUtils.getDrawable2(R.drawable.icon_cell_gender_secret_hl) else ResourceUtils.getDrawable2(R.drawable.icon_cell_gender_secret), null,
                ResourceUtils.getDrawable2(R.drawable.bg_gender_divider_), null)
    }

    companion object {
        /**
         * Request code for the account picker, distinct from the 1, 2 and 203 handled in the same
         * when.
         */
        private const val REQ_ACCOUNT_PICKER = 107
    }
}
