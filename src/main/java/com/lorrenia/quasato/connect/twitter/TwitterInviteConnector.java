/*
 * Implements the invite presenter for Twitter friends. Loading, keyword search and sending invites
 * each start one ApiClient call with its own observer and register that observer's disposable, so
 * the presenter can cancel pending calls. Results reach the inherited callback view.
 */
package com.lorrenia.quasato.connect.twitter;

import android.content.Context;

import com.lorrenia.framework.network.converter.EmptyResponse;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.connect.callback.InviteCallback;
import com.lorrenia.quasato.connect.data.BaseInvitePresenter;
import com.lorrenia.quasato.user.connect.bean.TwitterInviteModel;

import java.util.List;

public class TwitterInviteConnector extends BaseInvitePresenter<TwitterInviteModel> {
	@Override
	public void loadInvitees(ApiClient api) {
		// Load and search report the same way: the list goes to onDataLoaded, and a failure code
		// goes to the view's onSuccess(int).
		InviteCallback callback = new InviteCallback<>(this.callback);
		api.loadTwitterInviteFriends(callback);
		addDisposable(callback.getDisposable());
	}

	@Override
	public void searchInvitees(ApiClient api, String keyword) {
		InviteCallback callback = new InviteCallback<>(this.callback);
		api.loadTwitterInviteFriendsMore(keyword, callback);
		addDisposable(callback.getDisposable());
	}

	@Override
	public void sendInvites(ApiClient api, Context context, List<String> invites) {
		// A successful send carries no body, so the view hears only onComplete, or onError with
		// the server code or 10500.
		ApiObserver callback = new ApiObserver() {

			@Override
			public void onSuccess(Object o) {
				onSent((EmptyResponse) o);
			}

			public void onSent(EmptyResponse response) {
				if (TwitterInviteConnector.this.callback != null) {
					TwitterInviteConnector.this.callback.onComplete();
				}
			}

			@Override
			public void showError(int errorCode, String msg) {
				if (TwitterInviteConnector.this.callback != null) {
					TwitterInviteConnector.this.callback.onError(errorCode);
				}
			}

			@Override
			public void onDestroy2() {
				if (TwitterInviteConnector.this.callback != null) {
					// network failure code
					TwitterInviteConnector.this.callback.onError(10500);
				}
			}

			@Override
			public void onFinish() {
			}
		};
		api.sendTwitterInvite(invites, callback);
		addDisposable(callback.getDisposable());
	}
}
