/*
 * Pairs a progress bar with a text label and keeps both in step with a single progress value.
 */
package com.lorrenia.quasato.view;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;

public class DownloadProgressBar extends RelativeLayout {

	@BindView(R.id.downloadProgressBar)
	ProgressBar progressBar;

	@BindView(R.id.downloadProgressTv)
	TextView progressTv;

	protected DownloadProgressBar() {
		super(null);
	}

	/**
	 * The same value feeds the bar and, as the format argument, the recording_download_loading
	 * string; nothing is clamped here.
	 */
	public void setProgress(int progress) {
		progressBar.setProgress(progress);
		progressTv.setText(ResourceUtils.getFormattedString(R.string.recording_download_loading, progress));
	}
}
