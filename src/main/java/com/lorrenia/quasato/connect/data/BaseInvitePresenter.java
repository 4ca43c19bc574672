/*
 * Base for invite presenters: subclasses load, search and send invitations through an ApiClient
 * and report to the InviteView callback. They register their subscriptions with addDisposable, so
 * one dispose call stops them all.
 */
package com.lorrenia.quasato.connect.data;

import android.content.Context;

import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.user.connect.bean.InviteDataModel;
import com.lorrenia.quasato.user.connect.bean.InviteUserModel;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseInvitePresenter<T extends InviteUserModel> {

    protected InviteView callback;
    private CompositeDisposable disposables;

    public void setCallback(InviteView callback) {
        this.callback = callback;
    }

    public abstract void loadInvitees(ApiClient api);

    public abstract void sendInvites(ApiClient api, Context context, List<String> inviteIds);

    public abstract void searchInvitees(ApiClient api, String q);

    /**
     * Does nothing when nothing was ever added.
     */
    public void dispose() {
        if (disposables != null && !disposables.isDisposed())
            disposables.dispose();
    }

    /**
     * The composite is created on first use. After dispose() the same disposed composite stays in
     * place, so RxJava's CompositeDisposable disposes any later addition at once.
     */
    protected void addDisposable(Disposable d) {
        if (disposables == null)
            disposables = new CompositeDisposable();
        disposables.add(d);
    }

    public interface InviteView {

        <T extends InviteUserModel> void onDataLoaded(InviteDataModel<T> dataModel);

        void onSuccess(int count);

        void onComplete();

        void onError(int eCode);
    }
}
