/*
 * Runs an invite screen for one connected platform. It pages the list of "inside" friends directly
 * from the API, and hands loading and sending of invites to a platform-specific
 * BaseInvitePresenter strategy. connectAccount stores the platform, starts the first inside load
 * and picks the strategy, which reports back through this class's InviteView callbacks. insideData
 * and inviteData collect results across pages, and the loaders append to them, so resetData must
 * create them before any load or selection call. Results reach the view only where the view is
 * checked as attached.
 */
package com.lorrenia.quasato.connect.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.lorrenia.framework.network.converter.EmptyResponse;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.connect.InviteContract;
import com.lorrenia.quasato.connect.data.BaseInvitePresenter;
import com.lorrenia.quasato.connect.contacts.SmsInvite;
import com.lorrenia.quasato.connect.facebook.FacebookInvite;
import com.lorrenia.quasato.connect.google.EmailInvite;
import com.lorrenia.quasato.connect.twitter.TwitterInviteConnector;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeItems;
import com.lorrenia.quasato.user.connect.ConnectUtil;
import com.lorrenia.quasato.user.connect.bean.ContactsInviteModel;
import com.lorrenia.quasato.user.connect.bean.GoogleInviteModel;
import com.lorrenia.quasato.user.connect.bean.InsideDataModel;
import com.lorrenia.quasato.user.connect.bean.InsideUserModel;
import com.lorrenia.quasato.user.connect.bean.InviteDataModel;
import com.lorrenia.quasato.user.connect.bean.InviteUserModel;
import com.lorrenia.quasato.user.connect.bean.TwitterInviteModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class InvitePresenterImpl<T extends InviteUserModel> extends InviteContract.InvitePresenter implements BaseInvitePresenter.InviteView
{
    /**
     * The API client is taken from the application component when the presenter is constructed.
     */
    private ApiClient api = QuasaToApplication.getAppComponent().getApiService();
    private ConnectUtil.ConnectPlatform platform;

    private BaseInvitePresenter inviteDelegate;

    private InsideDataModel insideData;
    private InviteDataModel<T> inviteData;
    /**
     * Reused for every send. inviteSelected clears it and refills it with phone numbers, e-mail
     * addresses or Twitter names, depending on the platform.
     */
    private List<String> selectedEmails = new ArrayList<>();
    private Context context;

    public InvitePresenterImpl(Context context)
    {
        this.context = context;
    }

    @Override
    public InsideDataModel getInsideData()
    {
        return insideData;
    }

    @Override
    public InviteDataModel<T> getInviteData()
    {
        return inviteData;
    }

    @Override
    public void bindInviteItem(MultiTypeItems items, String userId, boolean itemIsFollow)
    {
        // Finds the first InsideUserModel whose id equals userId, sets its follow flag and
        // notifies the view. Other item types are skipped, nothing happens when no id matches, and
        // an item with a null id throws at equals.
        if (!isViewAttached()) return;
        for (Object data : items) {
            if (!(data instanceof InsideUserModel)) {
                continue;
            }

            InsideUserModel user = (InsideUserModel) data;
            if (user.id.equals(userId)) {
                user.isFollow = itemIsFollow;
                getView().onInviteSuccess();
                break;
            }
        }
    }

    @Override
    public void resetData()
    {
        insideData = new InsideDataModel();
        insideData.totalFriendsNum = 0;
        insideData.insideUserList = new ArrayList<>();
        // "default" is a non-empty link, so hasMore reports more pages before anything has loaded.
        insideData.loadMoreLink = "default";

        inviteData = new InviteDataModel<>();
        inviteData.totalInviteNum = 0;
        inviteData.inviteUserList = new ArrayList<>();
        inviteData.loadMoreLink = "default";

        // No invite list paging for Facebook and Instagram
        if (ConnectUtil.ConnectPlatform.TYPE_FACEBOOK == platform
                || ConnectUtil.ConnectPlatform.TYPE_INSTAGRAM == platform) {
            inviteData.loadMoreLink = null;
        }
    }

    private void initStrategy()
    {
        // Instagram and any other platform get no new strategy here. For them, loading, paging and
        // sending only do anything if an earlier strategy is still set.
        if (ConnectUtil.ConnectPlatform.TYPE_TWITTER == platform) {
            inviteDelegate = new TwitterInviteConnector();
        } else if (ConnectUtil.ConnectPlatform.TYPE_FACEBOOK == platform) {
            inviteDelegate = new FacebookInvite();
        } else if (ConnectUtil.ConnectPlatform.TYPE_GOOGLE == platform) {
            inviteDelegate = new EmailInvite();
        } else if (ConnectUtil.ConnectPlatform.TYPE_CONTACTS == platform) {
            inviteDelegate = new SmsInvite();
        }

        if (null != inviteDelegate) {
            inviteDelegate.setCallback(this);
        }
    }

    @Override
    public void connectAccount(ConnectUtil.ConnectPlatform platform)
    {
        this.platform = platform;
        // The inside load starts before the strategy exists because it needs only platform and
        // insideData.
        loadInside();
        initStrategy();
    }

    @Override
    public void loadInside()
    {
        ApiObserver<InsideDataModel> observer = new ApiObserver<InsideDataModel>()
        {
            @Override
            public void onSuccess(InsideDataModel result)
            {
                // A null body is treated like an error and goes through onDestroy2.
                if (null == result) {
                    onDestroy2();
                    return;
                }

                // The link and total are replaced by the latest page's values while users are
                // appended. After two pages of 20, the list holds 40 users.
                insideData.loadMoreLink = result.loadMoreLink;
                insideData.totalFriendsNum = result.totalFriendsNum;
                insideData.insideUserList.addAll(result.insideUserList);

                if (isViewAttached()) {
                    getView().showRefreshing(false);
                    // Only the new page is passed to the view, not the whole accumulated list.
                    getView().showInsideUsers(result.insideUserList);
                }
            }

            @Override
            public void onFinish()
            {

            }

            @Override
            public void showError(int errorCode, String error)
            {
                AppLog.error(String.format(Locale.getDefault(), "Follow all fail: %d", errorCode));
                onDestroy2();
            }

            // This is the shared failure path for a null body and for errors. It ends the loading
            // state and asks the view to refresh.
            @Override
            public void onDestroy2()
            {
                if (isViewAttached()) {
                    getView().setLoadingState(false);
                    getView().showRefreshing(true);
                }
            }
        };
        // The lower-cased app name is passed as the list key, so platform must already be set.
        api.loadInsideFriendList(platform.getAppName().toLowerCase(), observer);
        addDisposable(observer.getDisposable());
    }

    @Override
    public void loadInvites()
    {
        if (null != inviteDelegate) {
            inviteDelegate.loadInvitees(api);
        }
    }

    @Override
    public void loadMoreInvites()
    {
        if (null != inviteDelegate) {
            // Passes the stored invite link. For Facebook and Instagram, resetData leaves this
            // null.
            inviteDelegate.searchInvitees(api, inviteData.loadMoreLink);
        }
    }

    @Override
    public boolean hasInviteSelected()
    {
        // Returns true as soon as the count passes zero, meaning at least one accumulated invitee
        // has isInvite set. An empty list gives false.
        int seleCount = 0;
        for (T user : inviteData.inviteUserList) {
            if (user.isInvite) {
                seleCount++;
            }
        }

        return seleCount > 0;
    }

    @Override
    public void loadMoreInside()
    {
        // Same handling as loadInside, except the first refresh call is not made on success.
        ApiObserver<InsideDataModel> observer = new ApiObserver<InsideDataModel>()
        {
            @Override
            public void onSuccess(InsideDataModel result)
            {
                if (null == result) {
                    onDestroy2();
                    return;
                }

                insideData.loadMoreLink = result.loadMoreLink;
                insideData.totalFriendsNum = result.totalFriendsNum;
                insideData.insideUserList.addAll(result.insideUserList);

                if (isViewAttached()) {
                    getView().showInsideUsers(result.insideUserList);
                }
            }

            @Override
            public void onFinish()
            {

            }

            @Override
            public void showError(int errorCode, String error)
            {
                AppLog.error(String.format(Locale.getDefault(), "Follow all fail: %d", errorCode));
                onDestroy2();
            }

            @Override
            public void onDestroy2()
            {
                if (isViewAttached()) {
                    getView().showRefreshing(true);
                }
            }
        };
        // Pages from insideData.loadMoreLink rather than from the platform name.
        api.loadMoreInsideFriendList(insideData.loadMoreLink, observer);
        addDisposable(observer.getDisposable());
    }

    @Override
    public void followAll()
    {
        if (!isViewAttached()) return;
        // The loading state is switched on here and switched off only on the error path.
        getView().setLoadingState(true);
        ApiObserver<EmptyResponse> observer = new ApiObserver<EmptyResponse>()
        {
            @Override
            public void onSuccess(EmptyResponse result)
            {
                // On success, every inside user loaded so far is marked as followed locally,
                // without reloading the list.
                Iterator<InsideUserModel> iterator = insideData.insideUserList.iterator();
                while (iterator.hasNext()) {
                    iterator.next().isFollow = true;
                }
                getView().onFollowAllSuccess();
            }

            @Override
            public void onFinish()
            {

            }

            @Override
            public void showError(int errorCode, String error)
            {
                if (isViewAttached()) {
                    getView().setLoadingState(false);
                }
                AppLog.error("Follow all error: " + error);
            }

            @Override
            public void onDestroy2()
            {
                if (isViewAttached()) {
                    getView().showRefreshing(true);
                }
            }
        };
        api.followAllInsideFriends(platform.getAppName().toLowerCase(), observer);
        addDisposable(observer.getDisposable());
    }

    // Collects the phone numbers, e-mail addresses or Twitter names of the selected invitees
    private void collectSelectedInvitees()
    {
        // Each branch casts every item to its platform's model type, so inviteData must hold only
        // that type or a ClassCastException is thrown. Other platforms add nothing.
        if (ConnectUtil.ConnectPlatform.TYPE_CONTACTS == platform) {
            for (T item : inviteData.inviteUserList) {
                ContactsInviteModel user = (ContactsInviteModel) item;
                if (user.isInvite) {
                    selectedEmails.add(user.phoneNumber);
                }
            }
        } else if (ConnectUtil.ConnectPlatform.TYPE_GOOGLE == platform) {
            for (T item : inviteData.inviteUserList) {
                GoogleInviteModel user = (GoogleInviteModel) item;
                if (user.isInvite) {
                    selectedEmails.add(user.emailAddress);
                }
            }
        } else if (ConnectUtil.ConnectPlatform.TYPE_TWITTER == platform) {
            for (T item : inviteData.inviteUserList) {
                TwitterInviteModel user = (TwitterInviteModel) item;
                if (user.isInvite) {
                    selectedEmails.add(user.twitterName);
                }
            }
        }
    }

    @Override
    public void inviteSelected()
    {
        // Instagram never sends invites. Facebook skips both collection and the empty-selection
        // check, so its strategy receives an empty list.
        if (ConnectUtil.ConnectPlatform.TYPE_INSTAGRAM == platform) return;
        selectedEmails.clear();
        if (ConnectUtil.ConnectPlatform.TYPE_FACEBOOK != platform) {
            collectSelectedInvitees();
            // With nothing selected, the user gets a toast and the strategy is not called.
            if (selectedEmails.size() == 0) {
                if (isViewAttached()) {
                    getView().showToast(ResourceUtils.getString(R.string.tip_need_select));
                }
                return;
            }
        }

        if (null != inviteDelegate) {
            inviteDelegate.sendInvites(api, context, selectedEmails);
        }
    }

    @Override
    public void destroy()
    {
        if (null != inviteDelegate) {
            // The strategy is disposed before the view is detached.
            inviteDelegate.dispose();
        }
        detachView(false);
    }

    @Override
    public boolean hasMore()
    {
        // More pages exist while either list still has a non-empty link. For example, a null
        // inside link with an invite link of "default" gives true.
        return !TextUtils.isEmpty(insideData.loadMoreLink)
                || !TextUtils.isEmpty(inviteData.loadMoreLink);
    }

    @Override
    public <M extends InviteUserModel> void onDataLoaded(InviteDataModel<M> result)
    {
        if (null != result) {
            inviteData.loadMoreLink = result.loadMoreLink;
            inviteData.totalInviteNum = result.totalInviteNum;
            // The raw Collection cast lets a list of any InviteUserModel subtype be appended to
            // the list typed by T. A mismatched subtype only shows up later, at a cast such as the
            // ones in collectSelectedInvitees.
            inviteData.inviteUserList.addAll((java.util.Collection) result.inviteUserList);
        } else {
            // A null result ends invite paging, and the view receives null instead of a page.
            inviteData.loadMoreLink = null;
        }

        if (isViewAttached()) {
            getView().showInviteUsers(null == result ? null : result.inviteUserList);
        }
    }

    @Override
    public void onSuccess(int errorCode)
    {
        // Receives an error code, logs a failed invite-list load with it and asks the view to
        // refresh.
        AppLog.error(String.format(Locale.getDefault(), "Load invite list fail: %d", errorCode));
        getView().showRefreshing(true);
    }

    @Override
    public void onComplete()
    {
        if (!isViewAttached()) return;
        // Only Twitter sends show a success toast here.
        if (ConnectUtil.ConnectPlatform.TYPE_TWITTER == platform) {
            getView().showToast(ResourceUtils.getString(R.string.tip_invite_twitter_success));
        }
    }

    @Override
    public void onError(int errorCode)
    {
        AppLog.error(String.format(Locale.getDefault(), "Invite third party user fail: %d", errorCode));
        // Code 10500 asks the view to refresh. Code 400 on Twitter gets its own failure message.
        // Every other code, including 400 on other platforms, shows the generic invite error.
        if (10500 == errorCode) {
            getView().showRefreshing(true);
        } else if (400 == errorCode && ConnectUtil.ConnectPlatform.TYPE_TWITTER == platform) {
            getView().showToast(ResourceUtils.getString(R.string.tip_invite_twitter_failed));
        } else {
            getView().showToast(ResourceUtils.getString(R.string.tip_invite_error));
        }
    }

    @Override
    public Class<InviteContract.InviteView> getViewClass()
    {
        return InviteContract.InviteView.class;
    }
}
