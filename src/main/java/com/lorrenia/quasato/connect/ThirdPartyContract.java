/*
 * Defines the MVP contract for the linked-accounts screen. ThirdPartyView shows the account list,
 * loading and no-network states and error messages, and answers checkConnectPermission.
 * ThirdPartyPresenter loads, filters, connects and disconnects accounts, imports contacts and
 * receives activity results forwarded by the view. ThirdPartyActivity implements the view and
 * pairs it with ThirdPartyConnectPresenter.
 */
package com.lorrenia.quasato.connect;

import android.content.Intent;

import com.lorrenia.framework.base.mvp.BasePresenter;
import com.lorrenia.framework.base.mvp.Viewer;
import com.lorrenia.quasato.user.connect.ConnectUtil.ConnectPlatform;
import com.lorrenia.quasato.user.connect.bean.ThirdPartyDataModel;

public interface ThirdPartyContract {

    interface ThirdPartyView extends Viewer {
        void showAccounts(ThirdPartyDataModel dataModel);

        void checkConnectPermission(ConnectPlatform type);

        void onDisconnected(ConnectPlatform type);

        void onAccountUpdated();

        void showLoading(boolean show);

        void showNoNetwork(boolean show);

        /**
         * Takes a string resource id rather than text; the activity resolves it when showing a
         * toast.
         */
        void showErrorMessage(int stringRes);
    }

    abstract class ThirdPartyPresenter extends BasePresenter<ThirdPartyView> {
        public abstract void loadThirdPartyAccounts();

        /**
         * Receives activity results forwarded unchanged from the activity's onActivityResult.
         */
        public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

        public abstract void importContacts();

        public abstract void connect(ConnectPlatform type, androidx.appcompat.app.AppCompatActivity context);

        public abstract void disconnect(ConnectPlatform type);

        public abstract void filterAccounts(String filter);

        public abstract ThirdPartyDataModel getAccountData();

    }
}
