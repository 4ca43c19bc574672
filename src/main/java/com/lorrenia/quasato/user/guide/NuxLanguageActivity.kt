/*
 * Runs the language-selection step of new-user onboarding. The presenter supplies the language
 * list through showLanguages, and taps or checkbox changes from the language adapter update
 * selectedLanguages. The save button, or a single tap, sends the selection to the presenter. The
 * presenter then calls onSaveFinished, which stores the codes and opens the next step. Back
 * presses and swipe-back are both blocked, so the user can only leave by saving.
 */
package com.lorrenia.quasato.user.guide

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quavarex.lego.d
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.adapter.LanguageAdapter
import com.lorrenia.quasato.user.kit.joinCodes
import com.lorrenia.quasato.user.kit.joinNameCodes
import com.lorrenia.quasato.user.kit.ViewSlideUtils
import com.lorrenia.quasato.user.model.NuxStep

class NuxLanguageActivity : MvpActivity<LanguageSelectContract.LanguageSelectPresenter, LanguageSelectContract.LanguageSelectView>(), LanguageAdapter.LanguageListener, LanguageSelectContract.LanguageSelectView {

    private val rccRecycler: RecyclerView by bindView(R.id.rcc_recycler)
    private val title: TextView by bindView(R.id.title)
    private val buttonContainer: FrameLayout by bindView(R.id.button_container)
    private val adapter = d()
    private lateinit var saveButton: View
    /**
     * Holds the selected language codes and is handed to the adapter as selectedCodes after each
     * change; onLanguageChecked adds a code only when it is not already present.
     */
    private var selectedLanguages = ArrayList<String>()
    private var languageAdapter: LanguageAdapter? = null
    /**
     * Taken from the "next_step" intent extra; when it is null or matches no known step,
     * onSaveFinished opens the main screen.
     */
    private var nextStep: String? = null


    override fun createPresenter() = LanguageGuidePresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_nux_language)
        saveButton = findViewById(R.id.save_button)
        // Pre-Lollipop devices use the fallback save button instead
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            saveButton.visibility = View.GONE
            saveButton = findViewById(R.id.save_button_low)
            saveButton.visibility = View.VISIBLE
        }
        languageAdapter = LanguageAdapter(this@NuxLanguageActivity)
        adapter.f(languageAdapter)
        intent?.getStringExtra("next_step")?.let {
            nextStep = it
        }
        saveButton.setOnClickListener {
            // An empty selection does nothing, so no event is logged and nothing is saved.
            if (selectedLanguages.isNotEmpty()) {
                val params: MutableMap<String, Any?> = LinkedHashMap()
                // The "type" value comes from the multi-select preference, not from how many codes
                // are selected.
                params["type"] = if (AppPreferences2.getIsSupportMultiple()) "multiple" else "single"
                params["language"] = joinCodes(selectedLanguages)
                EventLogger.getInstance().logEvent("nux_language_activity", "nux_language_apply", null, params)
                presenter.saveLanguages(selectedLanguages)
                AppPreferences2.setSettingContentLanguageShowName(joinNameCodes(presenter.getSelectedNames(selectedLanguages)))
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.statusBarColor = ResourceUtils.getColor2(R.color.common_page_bg_f7)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Turning swipe-back off here, together with the empty onBackPressed, leaves saving as the
        // only way off this screen.
        com.quavarex.swipeback.SwipeManager.getInstance().setSwipeEnabled(this, false)
    }

    /**
     * Android calls this from setContentView, so the bound recycler view can be found by the time
     * the adapter is attached.
     */
    override fun onContentChanged() {
        rccRecycler.adapter = adapter
    }

    override fun showLanguages(data: List<Any?>, defaultSelectedList: ArrayList<String>) {
        // The default codes are added to the current selection, and the save button container is
        // slid in only when there are defaults.
        if (!CollectionUtils.isNullOrEmpty(defaultSelectedList)) {
            selectedLanguages.addAll(defaultSelectedList)
            languageAdapter?.selectedCodes = selectedLanguages
            ViewSlideUtils.slideIn(buttonContainer)
        }
        adapter.c(data)
    }

    override fun onLanguageClick(code: String?) {
        if (code.isNullOrEmpty()) {
            return
        }
        val params: MutableMap<String, Any?> = LinkedHashMap()
        params["type"] = if (AppPreferences2.getIsSupportMultiple()) "multiple" else "single"
        params["language"] = code
        EventLogger.getInstance().logEvent("nux_language_activity", "nux_language_apply", null, params)
        // A tap saves at once with just this code, replacing any earlier selection.
        selectedLanguages.clear()
        selectedLanguages.add(code!!)
        presenter.saveLanguages(selectedLanguages)
    }

    /**
     * A checked code is added at most once and an unchecked code is removed. A null or empty code
     * changes nothing, but the adapter and button state are still refreshed.
     */
    override fun onLanguageChecked(checked: Boolean, code: String?, name: String?) {
        if (!code.isNullOrEmpty()) {
            if (checked) {
                if (!selectedLanguages.contains(code!!))
                    selectedLanguages.add(code)
            } else {
                if (selectedLanguages.contains(code!!)) {
                    selectedLanguages.remove(code)
                }
            }
        }
        languageAdapter?.selectedCodes = selectedLanguages
        // For example, going from 0 to 1 selected slides the button in, and going from 2 to 1 does
        // not because it is already visible; reaching 0 slides it out.
        if (selectedLanguages.isEmpty()) {
            ViewSlideUtils.slideOut(buttonContainer)
        } else if (selectedLanguages.isNotEmpty() && selectedLanguages.size == 1 && buttonContainer.visibility != View.VISIBLE) {
            ViewSlideUtils.slideIn(buttonContainer)
        }
    }

    override fun onBackPressed() {
        // do nothing
    }

    /**
     * Stores the codes locally before routing, then finishes this screen so it drops off the back
     * stack.
     */
    override fun onSaveFinished(shouldChangeLanguage: Boolean) {
        saveLanguages(selectedLanguages)
        if (nextStep == NuxStep.SupportSteps.AGE_VERIFICATION) {
            AppRouter.jumpToAge(this, true, 3)
        } else if (nextStep == NuxStep.SupportSteps.PYML) {
            val intent = Intent(this@NuxLanguageActivity, NuxGuideFriendsActivity::class.java)
            startActivity(intent)
        } else {
            AppRouter.jumpToMain(this)
        }
        finish()
    }

    /**
     * Saves the selection as a single joined string of codes in preferences.
     */
    private fun saveLanguages(codes: ArrayList<String>) {
        AppPreferences2.setContentLanguageCode(joinCodes(codes))
    }

    override fun getPageName() = "nux_language"

    companion object
}
