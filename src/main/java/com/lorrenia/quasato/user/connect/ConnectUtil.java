package com.lorrenia.quasato.user.connect;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.user.R;

public class ConnectUtil {

    /**
     * 第三方账号绑定平台
     */
    public enum ConnectPlatform implements Parcelable{
        /**
         * Each constant's name string is read once at enum initialisation and does not follow a
         * later locale change.
         */
        TYPE_TWITTER(ResourceUtils.getString3(R.string.twitter_symbol), R.drawable.icon_connect_twitter, R.drawable.icon_connected_twitter),
        TYPE_INSTAGRAM(ResourceUtils.getString3(R.string.instagram_symbol), R.drawable.icon_connect_instagram, R.drawable.icon_connected_instagram),
        TYPE_GOOGLE(ResourceUtils.getString3(R.string.google_symbol), R.drawable.icon_connect_google, R.drawable.icon_connected_google),
        TYPE_FACEBOOK(ResourceUtils.getString3(R.string.facebook_symbol), R.drawable.icon_connect_facebook, R.drawable.icon_connected_facebook),
        TYPE_CONTACTS(ResourceUtils.getString3(R.string.phone_symbol_no_translate), R.drawable.icon_connect_phone, R.drawable.icon_connected_phone);

        private String appName;
        private int connectIcon;
        private int connectedIcon;

        ConnectPlatform(String appName, int connectIcon, int connectedIcon) {
            this.appName = appName;
            this.connectIcon = connectIcon;
            this.connectedIcon = connectedIcon;
        }

        public String getAppName() {
            return appName;
        }

        public int getConnectIcon() {
            return connectIcon;
        }

        public int getConnectedIcon() {
            return connectedIcon;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the ordinal is written, so reordering or inserting constants breaks any parcel
            // written before the change.
            dest.writeInt(this.ordinal());
        }

        public static final Parcelable.Creator<ConnectPlatform> CREATOR = new Parcelable.Creator<ConnectPlatform>() {
            @Override
            public ConnectPlatform createFromParcel(Parcel source) {
                // Reads back the ordinal; a value outside 0..4 throws
                // ArrayIndexOutOfBoundsException.
                return ConnectPlatform.values()[source.readInt()];
            }

            @Override
            public ConnectPlatform[] newArray(int size) {
                return new ConnectPlatform[size];
            }
        };

    }

    /**
     * 获取 AppName 的 ConnectPlatform
     */
    public static ConnectPlatform fromAppName(String appName) {
        // Matches on the display string held in appName; an unknown name yields null, and a null
        // appName throws NullPointerException.
        return appName.equals(ConnectPlatform.TYPE_FACEBOOK.getAppName()) ? ConnectPlatform.TYPE_FACEBOOK :
                appName.equals(ConnectPlatform.TYPE_TWITTER.getAppName()) ? ConnectPlatform.TYPE_TWITTER :
                        appName.equals(ConnectPlatform.TYPE_INSTAGRAM.getAppName()) ? ConnectPlatform.TYPE_INSTAGRAM :
                                appName.equals(ConnectPlatform.TYPE_GOOGLE.getAppName()) ? ConnectPlatform.TYPE_GOOGLE :
                                        appName.equals(ConnectPlatform.TYPE_CONTACTS.getAppName()) ? ConnectPlatform.TYPE_CONTACTS : null;
    }

    /**
     * 寻找朋友有关的界面参数
     */
    public enum FindFriendType {
        /**
         * Titles are fixed when the enum first loads, like ConnectPlatform names.
         */
        TYPE_FACEBOOK_FRIENDS(ResourceUtils.getString3(R.string.title_facebook_friends), R.drawable.icon_facebook_little),
        TYPE_CONTACTS_FRIENDS(ResourceUtils.getString3(R.string.title_contacts_friends), R.drawable.icon_contacts_little),
        TYPE_INVITE_FRIENDS(ResourceUtils.getString3(R.string.title_invite_friends), R.drawable.icon_invite_friend_little),
        TYPE_CONNECT_ACCOUNTS(ResourceUtils.getString3(R.string.title_connect_account), R.drawable.icon_connect_little);

        private String title;

        private int icon;

        FindFriendType(String title, int icon) {
            this.title = title;
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public int getIcon() {
            return icon;
        }
    }

}
