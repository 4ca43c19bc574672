/*
 * An Android screen for choosing a recording location, either from a presenter-driven refresh once
 * location permission is granted or from a keyword search typed into the box. The activity only
 * forwards user actions to LocationEditPresenter. The presenter calls back through the
 * LocationContract.View methods to fill the adapter, toggle the loader and show one of the
 * no-content panels. On selection it calls refreshList, which returns the choice to the caller and
 * closes the screen. The location passed in by start and the one returned both use the
 * "selected_location" extra.
 */
package com.lorrenia.quasato.publish.edit.location

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.lorrenia.common.location.PlaceModel
import com.lorrenia.common.utils.PermissionUtils
import com.lorrenia.common.view.STLoadingView
import com.lorrenia.framework.base.mvp.MvpActivity
import com.lorrenia.framework.utils.DeviceUtils3
import com.lorrenia.framework.utils.ResourceUtils
import com.lorrenia.framework.utils.cache.RxCache
import com.lorrenia.framework.utils.display.KeyboardUtils
import com.lorrenia.framework.utils.ext.bindView
import com.lorrenia.quasato.R

/**
 * 更新录制的地点
 */

class UpdateRecordLocationActivity : MvpActivity<LocationContract.LocationPresenter, LocationContract.View>(), LocationContract.View {
    private val mCancel: TextView by bindView(R.id.cancel_action)
    private val mIvLocate: ImageView by bindView(R.id.iv_locate)
    val mEtSearch: EditText by bindView(R.id.et_search)
    val mRecyclerView: RecyclerView by bindView(R.id.recycler_view)
    private val mNoContentView: RelativeLayout by bindView(R.id.no_content_view)
    private val mTvNoContentText: TextView by bindView(R.id.tv_no_content)
    private val mTvNoContentButton: TextView by bindView(R.id.tv_button)
    private val mLoadView: STLoadingView by bindView(R.id.lyt_loading)

    /**
     * Lazy, so the adapter is built with the presenter on first use in setupViews, after the base
     * activity's onCreate.
     */
    private val mAdapter: LocationAdapter by lazy { LocationAdapter(presenter()) }
    private val mRxPermission: com.for_.do_.c by lazy { com.for_.do_.c(this) }

    override fun createPresenter(): LocationContract.LocationPresenter {
        return LocationEditPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so that inflation of the layout uses it.
        setTheme(R.style.WhiteLocationTheme)
        setContentView(R.layout.activity_update_record_location)

        // The presenter receives the launching intent, which may hold a prior "selected_location".
        // This must happen before checkLocationPermission, because that can call refresh at once.
        presenter().intent = intent
        setupViews()
        observeSearch()
        checkLocationPermission()
    }

    private fun setupViews() {
        mCancel.setOnClickListener { onBackPressed() }
        mIvLocate.setOnClickListener { checkLocationPermission() }

        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.itemAnimator = com.quavarex.lego.util.c()
        mRecyclerView.adapter = mAdapter
        mCancel.setTextColor(ResourceUtils.getColor(R.color.ads_4c))
    }

    private fun observeSearch() {
        // The subscription is added with addDisposable and observed on the main thread, since the
        // handler touches views and the keyboard.
        addDisposable(RxTextView.editorActionEvents(mEtSearch)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe {
                    // Other IME actions, such as done or next, are ignored.
                    if (it.actionId() == EditorInfo.IME_ACTION_SEARCH) {
                        KeyboardUtils.helper.hideKeyboardForActivity(this)
                        searchFor(it.view())
                    }
                })
    }

    private fun searchFor(view: TextView) {
        val text = view.text?.toString()
        // Null or empty text skips the search. Text is not trimmed, so "  " still reaches the
        // presenter.
        if (!text.isNullOrEmpty())
            presenter().search(text!!)
    }

    /**
     * Runs from onCreate and from the locate icon, and both paths first clear the search box.
     */
    private fun checkLocationPermission() {
        mEtSearch.setText("")
        if (mRxPermission.f(Manifest.permission.ACCESS_FINE_LOCATION)) {
            presenter().refresh()
        } else {
            mRxPermission.e(Manifest.permission.ACCESS_FINE_LOCATION)
                    .compose(RxCache.getWriteThroughTransformer())
                    .subscribe {
                        if (it.c)
                            presenter().refresh()
                        else {
                            if (!it.d)
                                // This branch runs only when the check does not pass and the value
                                // tested here is false. It opens app settings for a result with
                                // request code 0.
                                PermissionUtils.openAppSettingsForResult(this@UpdateRecordLocationActivity, 0)
                        }
                    }
        }
    }

    override fun showLocations(models: List<Any>) {
        mAdapter.setData(models)
    }

    override fun showSelectionChanged() {
        mAdapter.notifyDataSetChanged()
    }

    /**
     * The list becomes INVISIBLE rather than GONE, so it keeps its layout space while the loader
     * is shown.
     */
    override fun showLoading(isLoading: Boolean) {
        when (isLoading) {
            true -> {
                mRecyclerView.visibility = View.INVISIBLE
                mLoadView.visibility = View.VISIBLE
            }
            false -> {
                mRecyclerView.visibility = View.VISIBLE
                mLoadView.visibility = View.GONE
            }
        }
    }

    override fun showEmptyView() {
        mNoContentView.visibility = View.VISIBLE
        mTvNoContentText.text = ResourceUtils.getString(R.string.recording_edit_location_retry_content)
        mTvNoContentButton.text = ResourceUtils.getString(R.string.retry)
        // Retry reruns the search with the box's current text. If the box was cleared by
        // checkLocationPermission, searchFor skips it and the tap has no effect.
        mTvNoContentButton.setOnClickListener {
            searchFor(mEtSearch)
        }
    }

    /**
     * The text matches the empty view, but here retry calls refresh instead of searching.
     */
    override fun showLocationDisabled() {
        mNoContentView.visibility = View.VISIBLE
        mTvNoContentText.text = ResourceUtils.getString(R.string.recording_edit_location_retry_content)
        mTvNoContentButton.text = ResourceUtils.getString(R.string.retry)
        mTvNoContentButton.setOnClickListener {
            presenter().refresh()
        }
    }

    override fun showPermissionRequest() {
        mNoContentView.visibility = View.VISIBLE
        mTvNoContentText.text = ResourceUtils.getString(R.string.recording_edit_location_setting_content)
        mTvNoContentButton.text = ResourceUtils.getString(R.string.recording_edit_location_setting_button_content)

        mTvNoContentButton.setOnClickListener {
            // 在设置界面开启
            PermissionUtils.openAppSettings(this@UpdateRecordLocationActivity)
        }
    }

    /**
     * Only the no-content panel is hidden. The loader and list visibility are left to showLoading.
     */
    override fun showContent() {
        mNoContentView.visibility = View.GONE
    }

    override fun refreshList() {
        val intent = Intent()
        val location = presenter().getSelectedLocation()
        // With no selection the caller still gets RESULT_OK, just without the "selected_location"
        // extra.
        if (location != null)
            intent.putExtra("selected_location", location)

        setResult(RESULT_OK, intent)
        finish()
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Only ACTION_DOWN is checked, once per gesture. The event is always passed on to super,
        // so a tap outside the edit text hides the keyboard and still reaches its target.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (DeviceUtils3.isTouchOutsideEditText(currentFocus, ev))
                KeyboardUtils.helper.hideKeyboardForActivity(this)
        }
        return super.dispatchTouchEvent(ev)
    }

    override val context: Context
        get() = this

    companion object {
        /**
         * Launches for a result. A null selection leaves out the extra, so the presenter starts
         * from the intent without a preselected place.
         */
        fun start(activity: Activity, requestCode: Int, selection: PlaceModel?) {
            val intent = Intent(activity, UpdateRecordLocationActivity::class.java)
            if (selection != null)
                intent.putExtra("selected_location", selection)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
