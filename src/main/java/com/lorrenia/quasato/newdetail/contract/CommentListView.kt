/*
 * The display operations a comment list screen exposes: loading, empty, error, no-network and
 * retry states, refresh and footer control, toasts, progress updates, and showing votes and vote
 * results.
 */
package com.lorrenia.quasato.newdetail.contract

import com.lorrenia.quasato.playdetail.bean.RecordingVoteBean

interface CommentListView {
    fun showLoading()
    fun showStatus(tip: Boolean, str: String?)
    fun hideLoading()
    fun showNoNetwork()
    fun showEmpty()
    fun scrollToTop()
    fun showFooter()
    fun showRetry()
    fun showError()
    fun showContent()
    fun onBackPressed()
    fun setRefreshing(refreshing: Boolean)
    fun showToast(str: String?)
    fun updateProgress(f: Float, f2: Float)
    fun showVote(data: RecordingVoteBean?)
    fun showVoteResult(voteResult: RecordingVoteBean?)
    fun dismissDialog()
}
