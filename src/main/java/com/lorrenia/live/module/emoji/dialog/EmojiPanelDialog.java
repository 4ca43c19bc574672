/*
 * Bottom-anchored emoji panel that shows the pager, starts emoji loading through
 * EmojiDownloadManager and forwards picks to an EmojiSelectListener. show creates the AlertDialog
 * once, sets the reused panelView as content, sizes the window and rebinds every view with a fresh
 * EmojiPagerAdapter, then markShown starts loading. When the download finishes with
 * GiftManager.emojis set, the list is posted to the main thread and into the pager, but only while
 * isShowing. onDismiss clears isShowing and calls the DismissCallback. destroy detaches the
 * callback, pauses downloading and drops the dialog, so the next show builds a new one.
 */
package com.lorrenia.live.module.emoji.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.live.GiftManager;
import com.lorrenia.live.R;
import com.lorrenia.live.module.emoji.adapter.EmojiPagerAdapter;
import com.lorrenia.live.module.emoji.bean.EmojiInfoEntity;
import com.lorrenia.live.module.emoji.data.EmojiDownloadManager;
import com.lorrenia.live.module.emoji.dialog.listener.EmojiClickListener;
import com.lorrenia.quasato.general.view.banner.CircleIndicator;

import java.util.List;

public class EmojiPanelDialog implements DialogInterface.OnDismissListener, View.OnClickListener, EmojiClickListener {
	/**
	 * isLoading blocks a second startDownload while one is pending. It is cleared only in
	 * onDownloadFinished, and only when GiftManager.emojis is non-null.
	 */
	private boolean isLoading = false;
	private boolean isShowing = false;
	private Handler handler = new Handler(Looper.getMainLooper());
	private int arrowLeftMargin;
	private AlertDialog dialog;
	private EmojiPagerAdapter emojiPagerAdapter;
	private Context context;
	private View panelView;
	private CircleIndicator indicator;
	protected View loadingView;
	private DismissCallback dismissCallback;
	private View triangleView;
	private ViewPager viewPager;
	private View closeView;
	private View tempView;
	private EmojiSelectListener itemSelectListener;

	private EmojiDownloadManager.EmojiDownloadCallback dataCallback = new EmojiDownloadManager.EmojiDownloadCallback() {
		@Override
		public void onDataReady() {}

		@Override
		public void onDownloadFinished() {
			if (GiftManager.emojis != null) {
				// While the panel is hidden, only the flag is cleared; the next show calls
				// startLoading again.
				if (isShowing) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							isLoading = false;
							setLoading(false);
							onDataLoaded(GiftManager.emojis);
						}
					});
				} else {
					isLoading = false;
				}
			}

		}
	};

	public EmojiPanelDialog(Context context) {
		this.context = context;
		// panelView is inflated once and reused as content on every show.
		panelView = LayoutInflater.from(context).inflate(R.layout.emoji_panel_dialog, null);
	}

	public void setLoading(boolean loading) {
		if (loadingView != null) {
			loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
		}
	}

	public void setEmojis(List<EmojiInfoEntity> emojis) {
		if (emojiPagerAdapter != null) {
			emojiPagerAdapter.setEmojis(emojis);
			indicator.setViewPager(viewPager);
			if (emojiPagerAdapter.getPageCount() > 0) {
				// In RTL the adapter has reversed its pages, so the first emojis sit at the last
				// index, which is selected without animation.
				if (ResourceUtils.isLayoutRtl()) {
					viewPager.setCurrentItem(emojiPagerAdapter.getPageCount() - 1, false);
				} else {
					viewPager.setCurrentItem(0, false);
				}

			}
		}
	}

	public void show(int height, EmojiSelectListener listener, DismissCallback callback) {
		itemSelectListener = listener;
		dismissCallback = callback;
		if (dialog == null) {
			dialog = new AlertDialog.Builder(context).create();
			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(true);
			dialog.setOnDismissListener(this);
			// A new dialog, such as one created after destroy, takes panelView only after it is
			// removed from any earlier parent, since a view cannot have two parents.
			if (panelView.getParent() instanceof ViewGroup) {
				((ViewGroup) panelView.getParent()).removeView(panelView);
			}
		}
		dialog.show();
		dialog.setContentView(panelView);
		Window window = dialog.getWindow();
		if (window != null) {
			configureWindow(window);
			// bindViews runs on each show, so a new EmojiPagerAdapter replaces the old one and the
			// pager has no pages until loading finishes.
			bindViews(window, height);
			markShown();
		}
	}

	private void bindViews(Window window, int height) {
		closeView = window.findViewById(R.id.icon_close);
		indicator = (CircleIndicator) window.findViewById(R.id.circle_indicator);
		loadingView = window.findViewById(R.id.gift_pick_loading);
		viewPager = window.findViewById(R.id.emoji_root_viewpager);
		tempView = window.findViewById(R.id.temp_view);
		triangleView = window.findViewById(R.id.iv_triangle);
		// With a positive arrowLeftMargin the triangle is moved to that margin and shown.
		// Otherwise the triangle is hidden and the tappable tempView is given the height in dp;
		// for example, 300 becomes DimenUtils.dpToPx(300) pixels.
		if (arrowLeftMargin > 0) {
			RelativeLayout.LayoutParams triangleParams = (RelativeLayout.LayoutParams) triangleView.getLayoutParams();
			triangleParams.leftMargin = arrowLeftMargin;
			triangleView.setLayoutParams(triangleParams);
			triangleView.setVisibility(View.VISIBLE);
		} else {
			triangleView.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tempView.getLayoutParams();
			params.height = DimenUtils.dpToPx(height);
			tempView.setLayoutParams(params);
		}
		setupIndicator();
		setupPager();
		emojiPagerAdapter = new EmojiPagerAdapter(context, this);
		viewPager.setAdapter(emojiPagerAdapter);
		viewPager.setAdapter(emojiPagerAdapter);
		emojiPagerAdapter.setViewPager(viewPager);
		tempView.setOnClickListener(this);
		closeView.setOnClickListener(this);
	}


	private void configureWindow(Window window) {
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// A dim amount of zero leaves the room behind the panel undarkened. The window spans the
		// full width and sits at the bottom.
		window.setDimAmount(0f);
		window.setAttributes(layoutParams);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.party_room_bottom_dialog);
		window.setBackgroundDrawableResource(android.R.color.transparent);
	}

	private void setupPager() {
	}

	private void setupIndicator() {
	}

	public void destroy() {
		// The callback is cleared first so that a download ending later does not update this
		// dialog.
		EmojiDownloadManager.getInstance().setCallback(null);
		EmojiDownloadManager.getInstance().pauseDownload();
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog = null;
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void markShown() {
		isShowing = true;
		startLoading();

	}

	private void startLoading() {

		if (isLoading) {
			return;
		}
		isLoading = true;

		setLoading(isLoading);
		EmojiDownloadManager.getInstance().setCallback(dataCallback);
		EmojiDownloadManager.getInstance().startDownload();
	}

	private void onDataLoaded(List<EmojiInfoEntity> emojiInfoEntities) {
		setLoading(false);
		setEmojis(emojiInfoEntities);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// With isShowing false, a download that finishes later only resets isLoading.
		isShowing = false;
		if (dismissCallback != null) {
			dismissCallback.onDismissed(dialog);
		}
	}

	@Override
	public void onClick(View v) {
		// Both the close icon and tempView dismiss the panel.
		if (v.getId() == R.id.icon_close || v.getId() == R.id.temp_view) {
			dismiss();
		} else if (v.getId() == R.id.icon_close) {
			dismiss();
		}
	}

	@Override
	public void onEmojiClick(View view, EmojiInfoEntity entity) {
		if (itemSelectListener != null) {
			itemSelectListener.onEmojiSelected(view, entity);
		}
	}

	public interface DismissCallback {
		void onDismissed(DialogInterface dialog);
	}

	public interface EmojiSelectListener {
		void onEmojiSelected(View view, EmojiInfoEntity entity);
	}
}
