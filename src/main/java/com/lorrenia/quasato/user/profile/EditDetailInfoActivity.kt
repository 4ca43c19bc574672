/*
 * Edits or adds one education or career entry of a user profile, the kind being picked by the
 * "type_profile" extra. The entry is looked up by "detail_info_id" in the list passed as
 * "detail_info", copied into a working model and shown in two text fields and two date labels.
 * Date pickers and the save button write into that working model, and saving copies it back into
 * the list and hands the list to the presenter. Every close goes through a confirmation dialog,
 * except the close that follows onSaveComplete.
 */
package com.lorrenia.quasato.user.profile

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.utils.ActivityUtils
import com.lorrenia.quasato.user.R
import com.lorrenia.quasato.user.model.EditProfileModel
import com.lorrenia.quasato.user.view.InputEditText

/**
 * Serves as its own MVP view: the presenter from createPresenter reports back through setLoading
 * and onSaveComplete.
 */
class EditDetailInfoActivity : MvpActivity<EditProfileContract.EditProfilePresenter, EditProfileContract.EditProfileView>(), EditProfileContract.EditProfileView {

    /**
     * Set only when type is "education", so for other types it stays null and each ?. use of it is
     * skipped.
     */
    private var mEduInfo: EducationInfoModel? = null
    private var mCareerInfo: CareerInfoModel? = null
    /**
     * Chooses the branch in every when below; only "education" and "career" are handled, and with
     * any other value or no extra no branch runs.
     */
    private val type: String? by lazy { intent.getStringExtra("type_profile") }
    private val loadingDialog: STProgress by lazy { STProgress(this) }
    /**
     * These getters call findViewById on each access, so they only work after setContentView in
     * onCreate.
     */
    private val toolbar: Toolbar
        get() = findViewById(R.id.toolbar)
    private val btnSave: TextView
        get() = findViewById(R.id.btn_save)
    private val edtPrimary: InputEditText
        get() = findViewById(R.id.edt_primary)
    private val edtSecondary: InputEditText
        get() = findViewById(R.id.edt_secondary)
    private val tvFrom: TextView
        get() = findViewById(R.id.tv_from)
    private val tvTo: TextView
        get() = findViewById(R.id.tv_to)
    private val layoutTo: LinearLayout
        get() = findViewById(R.id.layout_to)
    private val layoutFrom: LinearLayout
        get() = findViewById(R.id.layout_from)
    /**
     * -1 when the extra is absent, which submit treats as adding a new entry rather than updating
     * one.
     */
    private val infoId: Int by lazy { intent.getIntExtra("detail_info_id", -1) }
    /**
     * Lazy, so it is only read when the matching type is used; the !! throws NullPointerException
     * if the extra is missing at that moment.
     */
    private val idEducation: ArrayList<EducationInfoModel> by lazy {
        intent.getParcelableArrayListExtra<EducationInfoModel>("detail_info")!!
    }
    private val careerList: ArrayList<CareerInfoModel> by lazy {
        intent.getParcelableArrayListExtra<CareerInfoModel>("detail_info")!!
    }
    /**
     * Lets finish pass through to super.finish only after the user confirms in the exit dialog.
     */
    private var exit = false

    /**
     * setContentView must come first because every view property looks its view up on access.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_activity_edit_detail_info)
        setupToolbar()
        initInfoViews()
        bindClickListeners()
    }

    override fun createPresenter(): EditProfileContract.EditProfilePresenter {
        return EditProfilePresenter()
    }

    /**
     * Catches every close, including the toolbar back arrow. The dialog's OK button sets exit and
     * calls finish again, and that second call reaches super.finish.
     */
    override fun finish() {
        if (!exit) {
            showExitDialog()
        } else {
            super.finish()
        }
    }

    override fun setLoading(loading: Boolean) {
        if (loading)
            loadingDialog.show()
        else loadingDialog.dismiss()
    }

    /**
     * Calls super.finish directly, so no exit confirmation is shown after a successful save.
     */
    override fun onSaveComplete() {
        setLoading(false)
        setResult(RESULT_OK)
        super.finish()
    }

    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        toolbar.setNavigationOnClickListener { finish() }
    }

    /**
     * 初始化UI
     */
    private fun initInfoViews() {
        // The hint setup also picks mEduInfo or mCareerInfo, so fillExistingData must run after
        // it.
        when (type) {
            "education" -> setupEducationHints()
            "career" -> setupCareerHints()
        }
        fillExistingData()
    }

    /**
     * 设置提示语
     */
    private fun setupEducationHints() {
        edtPrimary.hint = getString(R.string.user_info_concentrations)
        edtSecondary.hint = getString(R.string.user_info_school)
        // Picks the entry being edited. If no entry has a matching infoId, a new empty entry is
        // used and nothing is prefilled.
        mEduInfo = idEducation.firstOrNull { it.infoId == infoId } ?: EducationInfoModel()
    }

    /**
     * 设置提示语
     */
    private fun setupCareerHints() {
        edtPrimary.hint = getString(R.string.user_info_position)
        edtSecondary.hint = getString(R.string.user_info_company)
        // Same lookup for career entries. A new empty entry is used when no entry matches.
        mCareerInfo = careerList.firstOrNull { it.infoId == infoId } ?: CareerInfoModel()
    }

    /**
     * Only non-null fields overwrite the views, so a new empty entry leaves the hints and default
     * labels in place. Dates go through formatDate, so "201909" shows as "2019.09".
     */
    private fun fillExistingData() {
        when (type) {
            "education" -> {
                mEduInfo?.concentrations?.let {
                    edtPrimary.text = it
                    edtPrimary.hint = getString(R.string.user_info_concentrations)
                }
                mEduInfo?.school?.let {
                    edtSecondary.text = it; edtSecondary.hint = getString(R.string.user_info_school)
                }
                mEduInfo?.startTime?.let { tvFrom.text = formatDate(it) }
                mEduInfo?.endTime?.let { tvTo.text = formatDate(it) }
            }
            "career" -> {
                mCareerInfo?.careerPosition?.let {
                    edtPrimary.text = it
                    edtPrimary.hint = getString(R.string.user_info_position)
                }
                mCareerInfo?.careerCompany?.let {
                    edtSecondary.text = it; edtSecondary.hint = getString(R.string.user_info_company)
                }
                mCareerInfo?.startTime?.let { tvFrom.text = formatDate(it) }
                mCareerInfo?.endTime?.let { tvTo.text = formatDate(it) }
            }
        }
    }

    private fun bindClickListeners() {
        // Each tap builds a new picker, seeded with the stored start date when there is one. A
        // pick is stored as a string and the label is refreshed, so 202103 is stored as "202103"
        // and shown as "2021.03".
        layoutFrom.setOnClickListener {
            val dialog = YearMonthPickerDialog(this@EditDetailInfoActivity)
            when (type) {
                "career" -> {
                    mCareerInfo?.startTime?.let { dialog.setDate(it) }
                    dialog.listener = object : YearMonthPickerDialog.OnDateSelectedListener {
                        override fun onDateSelected(date: Int) {
                            mCareerInfo?.startTime = date.toString()
                            tvFrom.text = formatDate(date.toString())
                        }
                    }
                }
                "education" -> {
                    mEduInfo?.startTime?.let { dialog.setDate(it) }
                    dialog.listener = object : YearMonthPickerDialog.OnDateSelectedListener {
                        override fun onDateSelected(date: Int) {
                            mEduInfo?.startTime = date.toString()
                            tvFrom.text = formatDate(date.toString())
                        }
                    }
                }
            }
            dialog.show()
        }
        // Same flow as the start picker, but it writes endTime and tvTo.
        layoutTo.setOnClickListener {
            val dialog = YearMonthPickerDialog(this@EditDetailInfoActivity)
            when (type) {
                "career" -> {
                    mCareerInfo?.endTime?.let { dialog.setDate(it) }
                    dialog.listener = object : YearMonthPickerDialog.OnDateSelectedListener {
                        override fun onDateSelected(date: Int) {
                            mCareerInfo?.endTime = date.toString()
                            tvTo.text = formatDate(date.toString())
                        }
                    }
                }
                "education" -> {
                    mEduInfo?.endTime?.let { dialog.setDate(it) }
                    dialog.listener = object : YearMonthPickerDialog.OnDateSelectedListener {
                        override fun onDateSelected(date: Int) {
                            mEduInfo?.endTime = date.toString()
                            tvTo.text = formatDate(date.toString())
                        }
                    }
                }
            }
            dialog.show()
        }
        // The primary field is checked first, so only the first empty field gets a warning; submit
        // runs only when both fields have text.
        btnSave.setOnClickListener {
            when {
                edtPrimary.text.isEmpty() -> edtPrimary.warning = getString(R.string.user_warning_empty)
                edtSecondary.text.isEmpty() -> edtSecondary.warning = getString(R.string.user_warning_empty)
                else -> submit()
            }
        }
    }


    /**
     * When updating, the edited values are copied onto the list element with the matching infoId,
     * and if no element matches the list is left as it was.
     */
    private fun submit() {
        val profileModel = EditProfileModel()
        when (type) {
            "education" -> {
                mEduInfo?.concentrations = edtPrimary.text
                mEduInfo?.school = edtSecondary.text
                //更新
                if (infoId != -1) {
                    val edu = idEducation.firstOrNull { it.infoId == infoId }
                    edu?.apply {
                        concentrations = mEduInfo?.concentrations
                        school = mEduInfo?.school
                        // A missing date is stored as "0", which formatDate shows as the unknown
                        // text.
                        startTime = mEduInfo?.startTime ?: "0"
                        endTime = mEduInfo?.endTime ?: "0"
                    }
                } else {
                    // The new entry holding the entered values is added as it is
                    (idEducation as ArrayList<EducationInfoModel?>).add(mEduInfo)
                }
                profileModel.education = idEducation
            }
            "career" -> {
                mCareerInfo?.careerPosition = edtPrimary.text
                mCareerInfo?.careerCompany = edtSecondary.text
                if (infoId != -1) {
                    val card = careerList.firstOrNull { it.infoId == infoId }
                    card?.apply {
                        careerPosition = mCareerInfo?.careerPosition
                        careerCompany = mCareerInfo?.careerCompany
                        startTime = mCareerInfo?.startTime ?: "0"
                        endTime = mCareerInfo?.endTime ?: "0"
                    }
                } else {
                    // The new entry holding the entered values is added as it is
                    (careerList as ArrayList<CareerInfoModel?>).add(mCareerInfo)
                }
            }
        }
        // The loading dialog is shown before the request and hidden again in onSaveComplete;
        // nothing is sent when the model is empty.
        if (!profileModel.isEmpty()) {
            setLoading(true)
            presenter.saveProfile(profileModel)
        }
    }

    /**
     * The dialog is only shown while ActivityUtils.isActive(this) is true, and otherwise the close
     * request is dropped.
     */
    private fun showExitDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.user_tip_exit_dialog_content)
        builder.setPositiveButton(R.string.user_text_ok) { dialog, _ ->
            dialog.dismiss()
            exit = true
            finish()
        }
        builder.setNegativeButton(R.string.user_text_cancel, DismissOnClickListener)
        if (ActivityUtils.isActive(this)) {
            builder.show()
        }
    }

    /**
     * A single stateless object reused as the cancel handler; it only closes the dialog and leaves
     * exit unset.
     */
    private object DismissOnClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialogInterface: DialogInterface, i: Int) {
            dialogInterface.dismiss()
        }
    }

    /**
     * "0" maps to the unknown text and "1" to the current text. Any other value is read as four
     * year digits plus two month digits, so "201507" becomes "2015.07".
     */
    private fun formatDate(timeStr: String) = when (timeStr) {
        "0" -> getString(R.string.user_text_unknown)
        "1" -> getString(R.string.user_text_current)
        else -> String.format("%s.%s", timeStr.substring(0, 4), timeStr.substring(4, 6))
    }
}
