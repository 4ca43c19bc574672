/*
 * Shows the Instagram authorization page in a WebView inside a dialog and watches its navigations
 * for the redirect address. When the page redirects there, the code or error from the URL goes to
 * the Listener and the dialog closes; a main-frame load error or the back key also ends the flow.
 * A progress dialog is shown while each page loads, and every dismissal clears cookies and the
 * WebView cache, so the next sign-in starts without a stored session.
 */
package com.lorrenia.quasato.connect.instagram;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class InstagramAuthDialog extends Dialog {

	private ProgressDialog progressDialog;
	private WebView webView;
	private LinearLayout container;
	private FrameLayout.LayoutParams layoutParams;

	private String url;
	private String redirectUrl;

	private Listener listener;

	/**
	 * Only stores the arguments; the WebView is built later in onCreate, so clearCookies and
	 * dismiss rely on onCreate having run.
	 */
	public InstagramAuthDialog(Context context, String url, String redirectUrl, final Listener listener) {
		super(context);
		layoutParams = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		this.url = url;
		this.listener = listener;
		this.redirectUrl = redirectUrl;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(getContext());
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);
		// Must come before addContentView below, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setupWebView();

		Display display = getWindow().getWindowManager().getDefaultDisplay();
		Point displaySize = new Point();
		display.getSize(displaySize);

		double[] displayDimen;
		// Portrait screens get 90% of the width and 60% of the height, so 1080x1920 gives
		// 972x1152; landscape gets 75% of each, so 1920x1080 gives 1440x810.
		if (displaySize.x < displaySize.y) {
			displayDimen = new double[]{displaySize.x * .9, displaySize.y * .6};
		} else {
			displayDimen = new double[]{displaySize.x * 0.75, displaySize.y * 0.75};
		}
		FrameLayout.LayoutParams webViewLayoutParams = new FrameLayout.LayoutParams((int) displayDimen[0], (int) displayDimen[1]);
		addContentView(container, webViewLayoutParams);
	}

	private void setupWebView() {
		webView = new WebView(getContext());
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setWebViewClient(new RedirectWebViewClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.loadUrl(url);
		webView.setLayoutParams(layoutParams);
		WebSettings webSettings = webView.getSettings();
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		container.addView(webView);
	}

	public void clearCookies() {
		// Clear cookies and cache.
		CookieSyncManager.createInstance(getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		// With the clients detached and JavaScript off, a page still loading after the dialog
		// closes produces no further callbacks.
		webView.setWebChromeClient(null);
		webView.setWebViewClient(null);
		webView.getSettings().setJavaScriptEnabled(false);
		webView.clearCache(true);
	}

	private class RedirectWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String redirectUrl) {
			// A URL under the redirect address ends the flow. For one ending in ?code=abc,
			// splitting on '=' puts 'abc' at index 1; an error URL reports its last '='-separated
			// piece. A redirect with neither word still closes the dialog without a listener call.
			// Returning true stops the WebView from loading the redirect itself.
			if (redirectUrl.startsWith(InstagramAuthDialog.this.redirectUrl)) {
				if (redirectUrl.contains("code")) {
					String getCode[] = redirectUrl.split("=");
					listener.onSuccess(getCode[1]);
				} else if (redirectUrl.contains("error")) {
					String getError[] = redirectUrl.split("=");
					listener.onError(getError[getError.length - 1]);
				}
				dismiss();
				return true;
			}
			// Any other URL loads normally in the WebView.
			return false;
		}

		@Override
		public void onReceivedError(
				WebView view,
				WebResourceRequest request,
				WebResourceError error) {
			super.onReceivedError(view, request, error);
			// Only errors on the main page end the flow and close the dialog.
			if (request.isForMainFrame()) {
				listener.onError(error.getDescription().toString());
				dismiss();
			}
		}

		@Override
		public void onPageStarted(WebView webView, String redirectUrl, Bitmap favicon) {
			super.onPageStarted(webView, redirectUrl, favicon);
			progressDialog.show();
		}

		@Override
		public void onPageFinished(WebView webView, String redirectUrl) {
			super.onPageFinished(webView, redirectUrl);
			progressDialog.dismiss();
		}

	}

	@Override
	public void onBackPressed() {
		// The superclass closes the dialog through dismiss, which also clears cookies, before the
		// listener learns of the cancel.
		super.onBackPressed();
		listener.onCancel();
	}

	@Override
	public void dismiss() {
		super.dismiss();
		progressDialog.dismiss();
		clearCookies();
	}

	public interface Listener {
		void onSuccess(String authToken);

		void onCancel();

		void onError(String error);
	}

}
