package com.lorrenia.quasato.reported

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrenia.common.view.STProgress
import com.lorrenia.common.view.dialog.ReportReason
import com.lorrenia.common.view.dialog.ReportReasonAdapter
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.log.interfaces.LogParamsInterface
import com.lorrenia.framework.utils.FileUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.theartofdev.edmodo.cropper.CropImage

/**
 * Reports a user, recording, comment or tweet: the reasons the server gives for the report type,
 * a description and up to four screenshots, sent by ReportPresenter. ReportHelper.report starts it
 * with the type, the reported id and the optional tweet, recording and content grade extras.
 */
class ReportActivity : MvpActivity<ReportContract.BasePresenter, ReportContract.ReportView>(),
        ReportContract.ReportView, LogParamsInterface {

    private val mRvReasons: RecyclerView by bindView(R.id.rv_report_reasons)
    private val mEtDescription: EditText by bindView(R.id.et_report_description)
    private val mTvDescriptionHint: TextView by bindView(R.id.tv_report_description_hint)
    private val mRvShots: RecyclerView by bindView(R.id.rv_report_shots)
    private val mTvSubmit: TextView by bindView(R.id.tv_report_submit)
    private val mPreviewContainer: FrameLayout by bindView(R.id.browser_fragment)

    private val picturePaths = ArrayList<String>()
    private val reasons = ArrayList<ReportReason>()
    private val checkedStates = ArrayList<Boolean>()
    private val selectedReasons = ArrayList<Int>()
    private val progress: STProgress by lazy { STProgress(this) }
    private lateinit var shotAdapter: ReportShotAdapter

    override fun createPresenter(): ReportContract.BasePresenter = ReportPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_report)
        findViewById<View>(R.id.iv_report_back).setOnClickListener { onBackPressed() }
        mRvReasons.layoutManager = LinearLayoutManager(this)
        mRvReasons.adapter = ReportReasonAdapter(reasons, 2, checkedStates).apply {
            setOnItemCheckedChangedListener { position, isCheck ->
                checkedStates[position] = isCheck
                val id = reasons[position].id
                if (isCheck) {
                    if (!selectedReasons.contains(id)) selectedReasons.add(id)
                } else {
                    selectedReasons.remove(id)
                }
            }
        }
        mEtDescription.addTextChangedListener(DescriptionTextWatcher(mTvDescriptionHint))
        shotAdapter = ReportShotAdapter(this, presenter, picturePaths)
        mRvShots.layoutManager = GridLayoutManager(this, 4)
        mRvShots.adapter = shotAdapter
        mTvSubmit.setOnClickListener { presenter.submit(this) }
        presenter.loadReasons(getReportType())
    }

    override fun onBackPressed() {
        // A shown screenshot preview closes first.
        if (mPreviewContainer.visibility == View.VISIBLE) {
            mPreviewContainer.visibility = View.GONE
            supportFragmentManager.popBackStack()
            return
        }
        super.onBackPressed()
    }

    // Request codes: 1 = picked from the gallery, 2 = taken with the camera, 203 = cropped
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            1 -> data?.data?.let { startActivityForResult(CropImage.activity(it).getIntent(this), 203) }
            2 -> if (!TextUtils.isEmpty(presenter.reportText)) {
                FileUtils.getFileUri(presenter.reportText)?.let { startActivityForResult(CropImage.activity(it).getIntent(this), 203) }
            }
            203 -> data?.let { presenter.getImagePathFromResult(it) }?.let {
                picturePaths.add(it)
                shotAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun showReasons(mutableList: ArrayList<ReportReasonList.ReportReason>) {
        reasons.clear()
        checkedStates.clear()
        selectedReasons.clear()
        mutableList.forEach {
            reasons.add(ReportReason().apply {
                id = it.reasonId ?: -1
                text = it.reasonText
            })
            checkedStates.add(false)
        }
        mRvReasons.adapter?.notifyDataSetChanged()
    }

    override fun onUploadComplete() {
        presenter.submit(this)
    }

    override fun showLoading() {
        progress.show()
    }

    override fun hideLoading() {
        progress.dismiss()
    }

    override fun showNoPreview() {
        presenter.showChooseDialog()
    }

    override fun onShotDeleted(pos: Int) {
        if (pos < picturePaths.size) {
            picturePaths.removeAt(pos)
            shotAdapter.notifyDataSetChanged()
        }
    }

    fun getPicturePaths(): List<String> = picturePaths

    fun getSelectedReasons(): List<Int> = selectedReasons

    /** A group chat is reported with the chat messages picked as evidence. */
    fun isOtherChecked(): Boolean = intent.getBooleanExtra("report_is_group", false)

    fun getDescriptionView(): TextView = mEtDescription

    fun getReportType(): Int = intent.getIntExtra("report_type", 0)

    fun getReportedId(): String = intent.getStringExtra("id") ?: ""

    fun getSmId(): String = intent.getStringExtra("tweet_id") ?: ""

    fun getRecordingId(): String = intent.getStringExtra("recording_id") ?: ""

    fun getSmType(): String = intent.getStringExtra("sm_type") ?: ""

    fun getAdultContent(): Int = intent.getIntExtra("report_content_grade", 0)

    fun getPreviewContainer(): View = mPreviewContainer

    override fun pageName(): String = "report"
}
