/*
 * Edit screen where a recording's description, hashtags, location and cover are set before
 * publishing, built as an MVP view. Each user action is forwarded to PublishEditPresenter, and the
 * presenter reports back through the PublishEditView methods implemented here. onCreate gives the
 * presenter the intent first and finishes at once if isValid is false. Only then is the layout
 * inflated, the listeners bound and the CoverPickerFragment added, and that fragment becomes the
 * presenter's data source. Back does not close the screen directly; it goes to the presenter.
 * Publishing is handed off to UploadRecordingCoverService.
 */
package com.lorrenia.quasato.publish.edit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrenia.common.location.PlaceModel
import com.lorrenia.common.view.STProgress
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.extensions.ActivityUtils
import com.lorrenia.framework.utils.extensions.bindView
import com.lorrenia.quasato.R
import com.lorrenia.quasato.bean.RecordingActivityBean
import com.lorrenia.quasato.config.PromoteParams
import com.lorrenia.quasato.general.bean.PublishRecordBean
import com.lorrenia.quasato.general.view.hashtag.HashTagHelper
import com.lorrenia.quasato.lofter.composer.utils.TextLengthUtils
import com.lorrenia.quasato.publish.edit.cover.CoverPickerFragment
import com.lorrenia.quasato.util.ActivityJumpUtil
import io.reactivex.Single
import io.reactivex.observers.DisposableSingleObserver

class UpdateRecordInfoActivity : MvpActivity<PublishEditContract.BasePublishEditPresenter, PublishEditContract.PublishEditView>(), PublishEditContract.PublishEditView {

    companion object Launcher {
        /**
         * Started with plain startActivity, so no result comes back to the caller; the three
         * extras are what the presenter reads through setIntent.
         */
        fun start(context: Context, isChorusInvite: Boolean, recordingId: String, publishRecordBean: PublishRecordBean) {
            val intent = Intent(context, UpdateRecordInfoActivity::class.java)
            intent.putExtra("isChorusInvite", isChorusInvite)
            intent.putExtra("recordingId", recordingId)
            intent.putExtra("bean", publishRecordBean)
            context.startActivity(intent)
        }
    }

    private val mTvContent by bindView<TextView>(R.id.tv_content_activity_update_record_info)
    private val mTvLocation by bindView<TextView>(R.id.tv_location)
    private val mIvAt by bindView<ImageView>(R.id.tv_at_desc_activity_update_record_follow)
    private val mIvHashTag by bindView<ImageView>(R.id.tv_at_desc_activity_update_record_hashtag)
    private val mTvWordCount by bindView<TextView>(R.id.tv_word_count_desc_activity_update_record_info)
    private val mRlDesc by bindView<RelativeLayout>(R.id.rl_desc_activity_update_record_info)
    private val mTvDone by bindView<TextView>(R.id.tv_done_activity_update_record_info)
    /**
     * Created lazily on first use, so both showLoading and hideLoading share a single progress
     * dialog.
     */
    private val mSTProgress by lazy { STProgress(this) }

    private var fragment: CoverPickerFragment? = null

    override fun createPresenter(): PublishEditContract.BasePublishEditPresenter {
        return PublishEditPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter().setIntent(intent)
        // Validity is checked before any layout is set, so an invalid intent closes the screen
        // without inflating views or adding the cover fragment.
        if (!presenter().isValid()) {
            finish()
            return
        }
        setContentView(R.layout.activity_update_record_info)
        bindListeners()
        setupCoverFragment(intent)
        // The fragment is passed right after commit(), which schedules the transaction rather than
        // running it, so the fragment's view may not exist yet at this point.
        presenter().setDataSource(fragment)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter().onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        hideLoading()
        // The shared default hashtag is cleared when this screen is destroyed, so the value does
        // not outlive the screen.
        PromoteParams.defaultHashtag = ""
        super.onDestroy()
    }

    private fun bindListeners() {
        mTvLocation.setOnClickListener { presenter().requestLocationPermission(this) }
        mIvAt.setOnClickListener { presenter().logAtEvent(this) }
        mIvHashTag.setOnClickListener { presenter().logHashtagEvent(this) }
        mTvDone.setOnClickListener { presenter().publish() }
        mRlDesc.setOnClickListener { presenter().onActivityPaused(this) }
        // The counter starts at 0 out of 280 before any text has been set.
        updateCountText(0)
    }

    private fun setupCoverFragment(intent: Intent?) {
        val bean = intent?.getParcelableExtra<PublishRecordBean>("bean")
        val fragment = CoverPickerFragment.newInstance(bean)
        // replace() swaps out whatever fragment is already in update_cover_content rather than
        // adding a second one.
        supportFragmentManager.beginTransaction().replace(R.id.update_cover_content, fragment).commit()
        this.fragment = fragment
    }

    override fun setHashtagText(hashtagText: CharSequence) {
        // Both the coloured hashtag text and its length are built inside the Single, with
        // threading set by RxCache.applyNetworkSchedulers. onSuccess shows the text and updates
        // the counter. Errors are ignored, so the previous text and count remain.
        val observer = object : DisposableSingleObserver<Pair<CharSequence, Int>>() {
            override fun onStart() {
            }

            override fun onSuccess(t: Pair<CharSequence, Int>) {
                mTvContent.text = t.first
                updateCountText(t.second)
            }

            override fun onError(e: Throwable) {
            }
        }
        Single.fromCallable {
            val content = HashTagHelper.buildTagTextWithColors(
                    hashtagText, this,
                    HashTagHelper.normalTextColor, HashTagHelper.pressedTextColor)
            // The count comes from TextLengthUtils rather than the CharSequence length, so the
            // number shown follows that measure.
            content to TextLengthUtils.getLength(content)
        }.compose(RxCache.applyNetworkSchedulers()).subscribe(observer)
        addDispose(observer)
    }

    private fun updateCountText(charCount: Int) {
        // The limit is 280. With 300 characters the test below is true and the part of the
        // formatted string before its first '/' is coloured. At exactly 280 the plain text is
        // shown, because the test is strictly greater than.
        val text = ResourceUtils.getFormattedString(R.string.select_hashtag_act_text_count, charCount, 280)
        val spanText = SpannableString(text)
        if (charCount > 280) {
            val span = ForegroundColorSpan(ResourceUtils.getColor2(R.color.common_base_color))
            spanText.setSpan(span, 0, text.indexOf('/'), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mTvWordCount.text = spanText
        } else {
            mTvWordCount.text = text
        }
    }

    override fun setLocation(place: PlaceModel?) {
        // A null place shows empty text with the white icon; otherwise the place name is shown
        // with the red icon.
        mTvLocation.text = place?.name ?: ""
        mTvLocation.setCompoundDrawablesWithIntrinsicBounds(
                if (place == null) R.drawable.icon_location_white else R.drawable.icon_location_red,
                0, 0, 0)
    }

    override fun showLoading() {
        // The progress dialog is shown only while the activity is alive, so it is never attached
        // to a finishing or destroyed window.
        if (ActivityUtils.isAlive(this)) {
            mSTProgress.show()
        }
    }

    override fun hideLoading() {
        mSTProgress.dismiss()
    }

    override fun publishRecording(localId: String, serverId: String, coverPath: String, content: String, activityType: Int, isChorusInvite: Boolean, isHasDefaultHashtag: Boolean) {
        // All the publish fields are passed to the service unchanged; this activity does no upload
        // work itself.
        UploadRecordingCoverService.startUpdate(this, localId, serverId, coverPath, content, activityType, isChorusInvite, isHasDefaultHashtag)
    }

    override fun showChorusInvite(isChorusInvite: String, recordBean: PublishRecordBean) {
        ActivityJumpUtil.openInviteCollab(this, isChorusInvite, recordBean)
    }

    override fun openPublishPage(recordingId: String, recordBean: PublishRecordBean, history: RecordingActivityBean) {
        ActivityJumpUtil.openShareRecord(this, recordingId, recordBean, history)
    }

    override fun finishActivity() {
        finish()
    }

    override fun onBackPressed() {
        // Back is routed to the presenter's onPublishClicked instead of super, so the presenter's
        // handling replaces the default close.
        presenter().onPublishClicked()
    }

    override fun getPageName(): String = "edit"
}
