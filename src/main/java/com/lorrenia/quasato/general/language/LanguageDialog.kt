/*
 * Runs the language bottom sheet. The constructors inflate the views, build the list and show the
 * sheet with a loading view, and loadLanguages later fills it through setLanguages. selectedCodes
 * holds full codes, while lastSelectedCodeList holds two-character prefixes of the codes the
 * dialog opened with, and restoreSelection matches the two. A row click saves at once, while the
 * save button saves the multi-select set. saveLanguages goes on to saveToPreferences only when the
 * choice differs from the opening one or there was none.
 */
package com.lorrenia.quasato.general.language

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lorrenia.common.view.NoContentView
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.router.AppRouter
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.LogUtils
import com.lorrenia.framework.utils.NetworkUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.ToastUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.CollectionUtils
import com.lorrenia.quasato.general.R
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView
import com.lorrenia.quasato.user.kit.joinCodes
import com.lorrenia.quasato.user.kit.joinNameCodes

/**
 * Bottom sheet with two modes. Mode 1 edits the content-language list and restarts the main
 * screen. Mode 2 emits a single ContentLanguageChangeForKTVEvent.
 */
class LanguageDialog(context: Context, mLanguageList: MutableList<LanguageItem>) : BottomSheetDialog(context), DialogInterface.OnShowListener, LanguageContracts.LanguageView {
    /**
     * Same list instance the caller passed; setLanguages clears and refills it in place, so the
     * adapter built on it sees new items without being replaced.
     */
    private var languages: MutableList<LanguageItem> = mLanguageList
    /**
     * Full codes of the checked items, changed by row clicks, toggles and restoreSelection.
     */
    private var selectedCodes: ArrayList<String> = ArrayList()
    private val presenter : LanguagePresenter by lazy { LanguagePresenter(this) }
    private var languageMode: Int = 1
    private lateinit var saveButton: TextView
    private lateinit var noContentView: NoContentView
    private lateinit var loadingView: STLoadingView
    private lateinit var recyclerView: TypeRecyclerView
    /**
     * Two-character prefixes of the opening codes, assigned by the secondary constructor after
     * init has run.
     */
    private lateinit var lastSelectedCodeList: ArrayList<String>
    private var adapter: MultiTypeAdapter? = null
    private var itemPresenter: LanguageSelectAdapter? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.content_language_bottom, null)
        setContentView(view)
        setOnShowListener(this)

        saveButton = view.findViewById(R.id.save_button)
        noContentView = view.findViewById(R.id.no_content_view)
        loadingView = view.findViewById(R.id.loading_view)
        recyclerView = view.findViewById(R.id.rcy_content_language_list)
        // Retry reloads through loadLanguages with its default where value, and only when a
        // network is available.
        noContentView.showRetry()
        noContentView.setListener {
            if (NetworkUtils2.isNetworkAvailable(context)) {
                noContentView.setVisibility(View.GONE)
                loadingView.setVisibility(View.VISIBLE)
                loadLanguages(this)
            } else {
                ToastUtils.showToast(R.string.no_network_toast)
            }
        }
        saveButton.setOnClickListener { applySelection() }
        // setupList runs inside init, before the secondary constructor body, so restoreSelection
        // does nothing yet for the empty lists the shown callers pass.
        setupList()
    }

    /**
     * Init and setupList have already run when this body executes, so itemPresenter exists and
     * setSelectionMode reaches it.
     */
    constructor(context: Context, mLanguageList: MutableList<LanguageItem>, mode: Int, languageCodeList: ArrayList<String>) : this(context, mLanguageList) {
        languageMode = mode
        lastSelectedCodeList = toLanguageCodes(languageCodeList)
        itemPresenter?.setSelectionMode(mode)
        // The save button appears only in mode 1 with multiple selection supported; setLanguages
        // recomputes this after LanguageFilter refreshes the flag.
        saveButton.visibility = if (AppPreferences2.isSupportMultiple && languageMode == 1) View.VISIBLE else View.GONE
    }

    override fun setPresenter(presenter: LanguageContracts.LanguagePresenter?) {
    }

    companion object {
    }

    private fun saveLanguages() {
        if (!NetworkUtils2.isNetworkAvailable(this.context)) {
            ToastUtils.showToast(R.string.no_network_toast)
            return
        }
        if (languageMode == 1 && selectedCodes.isNotEmpty()) {
            // Skips saving when the new choice's prefixes equal the opening ones. For example,
            // selected ["en_US", "hi_IN"] becomes ["en", "hi"], matches an opening ["en", "hi"],
            // and the sheet just closes. An empty opening list breaks out of run and saves.
            run {
                if (lastSelectedCodeList.isEmpty()) return@run
                val codes = toLanguageCodes(selectedCodes)
                if (codes == lastSelectedCodeList) {
                    dismiss()
                    // Non-local return: leaves saveLanguages, not just run, so nothing is logged
                    // or stored.
                    return
                }
            }
        }
        val params = mutableMapOf<String, Any>()
        params["type"] = if (AppPreferences2.isSupportMultiple) "multiple" else "single"
        params["language"] =  joinCodes(selectedCodes)
        EventLogger.getInstance().logClick("changelanguage", "save", null, params)
        // The click is logged before storing, with the selection joined by joinCodes.
        saveToPreferences()
        dismiss()
    }

    private fun setupList() {
        restoreSelection()
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter = MultiTypeAdapter(this.languages)
        itemPresenter = LanguageSelectAdapter(object : LanguageSelectAdapter.LanguageSelectListener {
            override fun onLanguageToggled(selected: Boolean, name: String?) {
                updateSelection(selected, name)
            }

            override fun onPositionClick(position: Int) {
                selectLanguageAt(position)
            }
        })
        adapter?.register(LanguageItem::class.java, itemPresenter!!)
        recyclerView.adapter = adapter
        recyclerView.disablePullRefresh()
        recyclerView.hideFooter()
        loadingView.setVisibility(View.VISIBLE)
        // Shows the sheet with only the loading view until setLanguages arrives, and only while
        // the context is active.
        if (ActivityUtils.isContextActive(this.context)) {
            show()
        }
    }


    private fun selectLanguageAt(position: Int) {
        val items = ArrayList<LanguageItem>()
        // Clears the previous choice first, so an out-of-range position returns with nothing
        // selected and no save.
        selectedCodes.clear()
        if (!CollectionUtils.isNullOrEmpty(this.languages)) {
            if (position < 0 || position >= this.languages.size) {
                return
            }
            var index = 0
            val count = this.languages.size
            // Marks only the clicked row; position 2 of four rows leaves rows 0, 1 and 3
            // unchecked.
            while (index < count) {
                languages[index].isSelected = index == position
                index++
            }
            items.add(languages[position])
            languages[position].code?.let { selectedCodes.add(it) }
            presenter.setSelectedLanguages(items)
        }
        adapter?.notifyDataSetChanged()
        // Saves immediately; this path has no separate save-button step.
        saveLanguages()
    }

    private fun applySelection() {
        val items = ArrayList<LanguageItem>()
        // Does nothing while no code is selected; otherwise passes the matching items, in list
        // order, to the presenter before saving.
        if (!CollectionUtils.isNullOrEmpty(selectedCodes)) {
            for (item in languages) {
                if (selectedCodes.contains(item.code)) {
                    items.add(item)
                }
            }
            presenter.setSelectedLanguages(items)
            adapter?.notifyDataSetChanged()
            saveLanguages()
        }
    }

    private fun restoreSelection() {
        if (!CollectionUtils.isNullOrEmpty(this.languages)) {
            if (!CollectionUtils.isNullOrEmpty(this.lastSelectedCodeList)) {
                val items = ArrayList<LanguageItem>()
                selectedCodes.clear()
                for (item in languages) {
                    // Compares the first two characters of each item code with the opening
                    // prefixes, so "en_US" matches "en"; a null code becomes empty.
                    val itemCode = item.code?.substring(0, 2)?:""
                    val contain = lastSelectedCodeList.contains(itemCode)
                    item.isSelected = contain
                    if (contain) {
                        items.add(item)
                        item.code?.let { selectedCodes.add(it) }
                    }
                }
                presenter.setSelectedLanguages(items)
            }
        }
    }

    private fun updateSelection(selected: Boolean, name: String?) {
        // name carries an item code; duplicates are not added and absent codes are not removed, so
        // the list has no repeats.
        if (name == null) return
        if (selected && !selectedCodes.contains(name)) {
            selectedCodes.add(name)
        } else if (!selected && selectedCodes.contains(name)) {
            selectedCodes.remove(name)
        }
        itemPresenter?.setSelectedCodes(selectedCodes)
        // An empty selection dims the save button and makes it unclickable; a non-empty one
        // restores full alpha and the base colour.
        if (selectedCodes.isEmpty()) {
            saveButton.isClickable = false
            saveButton.alpha = 0.5f
        } else {
            saveButton.isClickable = true
            saveButton.setTextColor(ResourceUtils.getColor(R.color.common_base_color))
            saveButton.alpha = 1f
        }
    }

    private fun toLanguageCodes(list: ArrayList<String>): ArrayList<String> {
        val lanCodes = ArrayList<String>()
        if (!CollectionUtils.isNullOrEmpty(list)) {
            for (code in list) {
                // Keeps the first two characters, so "zh_TW" becomes "zh".
                lanCodes.add(code.substring(0, 2))
            }
        }
        return lanCodes
    }

    private fun saveToPreferences() {
        // Mode 2 only emits an event with the first selected code and writes no preferences.
        if (languageMode == 2) {
            if (!CollectionUtils.isNullOrEmpty(selectedCodes)) {
                val item = selectedCodes[0]
                val event = ContentLanguageChangeForKTVEvent(item)
                CacheManager.getInstance().emit(event)
            }
        } else if (languageMode == 1) {
            val languageCodes = joinCodes(selectedCodes)
            // The presenter's selectedCodes yields the display names of the items from
            // setSelectedLanguages, stored as the show name beside the joined codes.
            val selectedLanguageItems = presenter.selectedCodes
            AppPreferences2.setSettingContentLanguageShowName(joinNameCodes(selectedLanguageItems))
            AppPreferences2.setContentLanguageCode(languageCodes)

            // Preferences are written before the server update and the marker event, and the main
            // screen is restarted last.
            presenter.saveLanguageCodes(selectedCodes)
            CacheManager.getInstance().emit(ContentLanguageMarker())
            AppRouter.jumpToNewMain(context)
        }
    }

    /**
     * Also called with null on error or disposal: the current list is kept, loading is hidden, and
     * the empty view appears if nothing is loaded.
     */
    override fun setLanguages(languages: List<LanguageItem>?) {
        loadingView.setVisibility(View.GONE)
        if (languages != null && !CollectionUtils.isNullOrEmpty(languages)) {
            this.languages.clear()
            this.languages.addAll(languages)
            restoreSelection()
        }
        itemPresenter?.setSelectedCodes(selectedCodes)
        saveButton.visibility = if (AppPreferences2.isSupportMultiple && languageMode == 1) View.VISIBLE else View.GONE
        adapter?.notifyDataSetChanged()
        if (CollectionUtils.isNullOrEmpty(this.languages)) {
            noContentView.setVisibility(View.VISIBLE)
        }
        if (!this.isShowing) {
            if (ActivityUtils.isContextActive(this.context)) {
                // show can throw if the window is no longer usable; the failure is only logged.
                try {
                    show()
                } catch (e: Exception) {
                    LogUtils.warn(e.message?: "window show exception")
                }
            }
        }
    }

    /**
     * Logs a show event tagged multiple or single from the stored flag.
     */
    override fun onShow(dialog: DialogInterface?) {
        ArrayMap<String, Any>().apply {
            put("type", if (AppPreferences2.isSupportMultiple) "multiple" else "single")
        }.let {
            EventLogger.getInstance().logShow("changelanguage", null, null, it)
        }
    }
}
