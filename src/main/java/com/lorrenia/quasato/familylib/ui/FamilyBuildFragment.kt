/*
 * Runs the create-a-family screen on top of FamilyEditFragment, turning on every edit option and
 * driving creation through a FamilyCreatePresenter. Tags come from a CacheManager subscription,
 * and showCreateInfo fills the form from the CreateFamilyInfo it receives. Each edit to the cover,
 * name or slogan re-checks the form, and the Done button stays dimmed and unclickable until it is
 * complete. Tapping Done either opens a one-time confirmation dialog or validates and submits
 * straight away, and the back icon asks before finishing the activity.
 */
package com.lorrenia.quasato.familylib.ui

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lorrenia.framework.log.EventLogger
import com.lorrenia.framework.prefs.AppPreferences2
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.framework.utils.CollectionUtils2
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.CacheManager
import com.lorrenia.framework.utils.extensions.ViewFinder
import com.lorrenia.live.backpack.GiftBackpackCache
import com.lorrenia.quasato.familyinterface.FamilyServiceProxy
import com.lorrenia.quasato.familyinterface.bean.CreateFamilyInfo
import com.lorrenia.quasato.familyinterface.bean.FamilyInfoBean
import com.lorrenia.quasato.familyinterface.model.FamilyTagList
import com.lorrenia.quasato.familylib.R
import com.lorrenia.quasato.familylib.contract.FamilyCreatePresenter
import com.lorrenia.quasato.general.jump.createFullDialog
import java.io.File

class FamilyBuildFragment : FamilyEditFragment() {

    private val mTxtRight: TextView by ViewFinder.bindView(this, R.id.right_tv)
    private val mTxtBottom: TextView by ViewFinder.bindView(this, R.id.txt_bottom)
    /**
     * Set only by the cache subscription, and only to non-empty lists, so it stays null until tags
     * arrive; it is passed to createFamily and returned by getSelectedTags.
     */
    private var familyTags: ArrayList<CreateFamilyInfo.FamilyTag>? = null

    /**
     * Kept only so buildFamilyInfo can read the icon and background URLs.
     */
    private var createFamilyInfo: CreateFamilyInfo? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_family_build, container, false)
    }

    override fun isNameValid(): Boolean {
        return true
    }

    override fun isSloganValid(): Boolean {
        return true
    }

    override fun canChangeCover(): Boolean {
        return true
    }

    override fun canPickLocation(): Boolean {
        return true
    }

    override fun canEditAnnouncement(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (presenter as FamilyCreatePresenter).loadTags()
        mTxtRight.visibility = View.VISIBLE
        mTxtRight.text = getString(R.string.DONE)
        mTxtRight.setTextColor(ResourceUtils.getColor2(R.color.control_tray_control))
        // For example, with 500 diamonds, a cost of 300 and a non-empty confirmation text, the
        // dialog opens; with an empty text, or with only 200 diamonds, the form is submitted
        // directly.
        mTxtRight.setOnClickListener {
            // Ask for confirmation first when the balance covers the cost and a confirmation text is set
            if (GiftBackpackCache.instance.getDiamondCount() >= AppPreferences2.getFamilyBuildCostCoins2()
                && !TextUtils.isEmpty(AppPreferences2.getCreateFamilyConfirmStr2())) {
                showCreateConfirmDialog()
            } else {
                validateAndSubmit(familyName, slogan, getCoverPath(), announcement, familyTags, getCityName())
            }
        }
        // Must come after setOnClickListener, because setting a click listener makes an Android
        // view clickable again; this restores the disabled state for an incomplete form.
        updateDoneButton()
        titleView.text = getString(R.string.family_build_create_a_family)

        // Shows the configured cost until showCreateInfo replaces it with the server's
        // createFamilyDialogStr.
        mTxtBottom.text = getString(R.string.family_build_money_costs, AppPreferences2.getFamilyBuildCostCoins2())
        backIcon.setOnClickListener {
            onInvite()
        }
        tagLayout.setOnClickListener {
            if (canOpenFamilyWithTags()) {
                this.context?.let {
                    FamilyServiceProxy.openFamilyWithTags(it, (presenter as FamilyCreatePresenter).familyName, getSelectedTags())
                }
            }
        }
        // Delivered on the main thread because the handler touches views; null or empty tag lists
        // are ignored, so tags that were already received are kept.
        addDisposable(
            CacheManager.getInstance().observe(FamilyTagList::class.java)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(io.reactivex.functions.Consumer<FamilyTagList> { familyTagList ->
                    if (!familyTagList.tags.isNullOrEmpty()) {
                        this@FamilyBuildFragment.familyTags = familyTagList.tags
                        updateTags(familyTags)
                        updateDoneButton()
                    }
                })
        )
    }

    /**
     * The tag row's visibility set here also decides whether tags are required (see
     * isTagsMissing); a null info hides both the tag and location rows and clears the bottom text.
     */
    override fun showCreateInfo(info: CreateFamilyInfo?) {
        super.showCreateInfo(info)
        mTxtBottom.text = info?.createFamilyDialogStr
        if (info?.familyTags.isNullOrEmpty()) {
            tagLayout.visibility = View.GONE
        } else {
            tagLayout.visibility = View.VISIBLE
        }
        createFamilyInfo = info
        if (info?.provinceList.isNullOrEmpty()) {
            locationLayout.visibility = View.GONE
        } else {
            locationLayout.visibility = View.VISIBLE
        }
        countryName = info?.defaultCountry
        // Name, slogan and location are cleared on every call, so a second delivery wipes what the
        // user typed.
        familyName = ""
        slogan = ""
        locationView.text = ""
        nameText = info?.familyNameTip
        sloganText = info?.familySLoganTip
    }

    /**
     * Always returns true, and leaving only happens through the dialog's exit button.
     */
    fun onInvite(): Boolean {
        showExitConfirmDialog()
        return true
    }

    private fun showExitConfirmDialog() {
        // No dialog without a context, and it is only shown while that context is still active.
        val context = context ?: return
        val exitConfirmDialog = createFullDialog(context, null, getString(R.string.family_build_exit_confirm),
            getString(R.string.cancle), DismissListener, getString(R.string.exit), DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            activity?.finish()
        }, null)
        exitConfirmDialog?.let {
            if (ActivityUtils.ActivityChecker.isContextActive(context)) {
                it.show()
            }
        }
    }

    private fun showCreateConfirmDialog() {
        EventLogger.getInstance().logShow("create_family", null, null, null)
        val context = context ?: return
        val exitConfirmDialog = createFullDialog(context, null, AppPreferences2.getCreateFamilyConfirmStr2(),
            getString(R.string.txt_confirm), DialogInterface.OnClickListener { dialog, _ ->
            EventLogger.getInstance().logClick("create_family", null, null, CollectionUtils2.newMapOf<Any>("click_type", "1"))
            dialog.dismiss()
            // Clearing the text makes later Done taps skip this dialog, since the click handler
            // requires it to be non-empty.
            AppPreferences2.setCreateFamilyConfirmStr("")
            validateAndSubmit(familyName, slogan, getCoverPath(), announcement, familyTags, getCityName())
        }, getString(R.string.cancle), CreateCancelListener, null)
        exitConfirmDialog?.let {
            if (ActivityUtils.ActivityChecker.isContextActive(context)) {
                it.show()
            }
        }
    }

    /**
     * Repeats the isSubmitDisabled checks on the passed values; a cover path whose file has since
     * been deleted fails File.exists and calls onInitViews instead of submitting.
     */
    private fun validateAndSubmit(familyName: String?, slogan: String?, familyCover: String?, announceMent: String?, tags: ArrayList<CreateFamilyInfo.FamilyTag>?, location: String?) {
        if (familyName.isNullOrBlank() || slogan.isNullOrBlank() || familyCover.isNullOrBlank() || !File(familyCover).exists() || isTagsMissing()) {
            onInitViews()
            return
        }

        EventLogger.getInstance().logAction("create", null)
        (presenter as FamilyCreatePresenter).createFamily(familyName, slogan, familyCover, announceMent, tags, location)
    }

    // Tags are required only while the tag row is shown
    private fun isTagsMissing(): Boolean = tagLayout.visibility == View.VISIBLE && familyTags.isNullOrEmpty()

    /**
     * Reads each property into a local once, so every check works on the same values.
     */
    private fun isSubmitDisabled(): Boolean {
        val familyName = familyName
        val slogan = slogan
        val familyCover = getCoverPath()
        return familyName.isNullOrBlank() || slogan.isNullOrBlank() || familyCover.isNullOrBlank() || !File(familyCover).exists() || isTagsMissing()
    }

    private fun updateDoneButton() {
        if (isSubmitDisabled()) {
            // Half alpha is the visual cue that the button does nothing.
            mTxtRight.alpha = 0.5f
            mTxtRight.isClickable = false
        } else {
            mTxtRight.alpha = 1f
            mTxtRight.isClickable = true
        }
    }

    /**
     * Each edit hook calls the parent first so the stored value is updated before the Done state
     * is re-checked.
     */
    override fun updateCoverImage(path: String) {
        super.updateCoverImage(path)
        updateDoneButton()
    }

    override fun updateSlogan(content: String) {
        super.updateSlogan(content)
        updateDoneButton()
    }

    override fun updateName(content: String) {
        super.updateName(content)
        updateDoneButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    /**
     * Supplies the bean built from createFamilyInfo, or null while it lacks an icon or background.
     */
    override fun getFamilyInfo(): FamilyInfoBean? {
        return buildFamilyInfo()
    }

    fun getSelectedTags(): ArrayList<CreateFamilyInfo.FamilyTag>? = familyTags

    /**
     * Always true, so a tap on the tag row opens the tag picker whenever a context exists.
     */
    fun canOpenFamilyWithTags(): Boolean {
        return true
    }

    private fun buildFamilyInfo(): FamilyInfoBean? {
        // Falls back to iosBackground when androidBackground is null or empty; for example, an
        // empty Android value with an iOS URL uses the iOS URL.
        val backGroundUrl = if (TextUtils.isEmpty(createFamilyInfo?.androidBackground)) createFamilyInfo?.iosBackground else createFamilyInfo?.androidBackground
        // Every field is empty, zero or null except the icon and the background URL, which fills
        // two slots.
        return if (!createFamilyInfo?.icon.isNullOrEmpty() && !backGroundUrl.isNullOrEmpty()) FamilyInfoBean("", "", "", "", "", null, 0, 0, 0, null, null, null, null, null, null, null, null, null, createFamilyInfo?.icon, backGroundUrl, backGroundUrl, null, null, null, null, null, null)
        else null
    }

    /**
     * Only dismisses; used as the cancel button of the exit dialog.
     */
    private object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

    /**
     * Logs click_type "0" for cancel, while the confirm button logs "1", before dismissing.
     */
    private object CreateCancelListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            EventLogger.getInstance().logClick("create_family", null, null, CollectionUtils2.newMapOf<Any>("click_type", "0"))
            dialog?.dismiss()
        }
    }
}
