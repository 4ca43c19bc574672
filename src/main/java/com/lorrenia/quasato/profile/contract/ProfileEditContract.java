/*
 * Pairs the edit-profile view callbacks with the abstract presenter operations.
 * EditProfilePresenter drives the screen only through ProfileEditView, and the screen reaches the
 * presenter only through these methods.
 */
package com.lorrenia.quasato.profile.contract;

import android.content.Intent;
import android.graphics.Bitmap;

import com.lorrenia.framework.base.mvp.BasePresenter;
import com.lorrenia.framework.base.mvp.Viewer;
import com.lorrenia.quasato.bean.AddProfileInfoBean;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.user.model.UserModel;

public interface ProfileEditContract {

    interface ProfileEditView extends Viewer {
        void showWarning(String message);

        void showError(String message);

        void onInfoUpdated();

        void onSaveSuccess();

        void showMessage(String message);

        void showUser(UserModel userModel);

        void showErrorRes(int id);

        void showAvatar(Bitmap bitmap);

        void setInvisibleState(boolean isInvisible);

        void onProfileAdded();
    }

    /**
     * BasePresenter is typed on ProfileEditView, which is what getView() hands back in
     * EditProfilePresenter.
     */
    public abstract class ProfileEditPresenter extends BasePresenter<ProfileEditView> {
        public abstract UserAlbum getAlbum();

        public abstract UserModel getUser();

        public abstract void handleCropResult(Intent data);

        /**
         * Call this first: the implementation takes its user from this Intent, and the save,
         * invisibility and comparison methods all read that user.
         */
        public abstract void initFromIntent(Intent data);

        /**
         * Returns true when any argument differs from the loaded user. The implementation returns
         * false if the comparison throws.
         */
        public abstract boolean isProfileChanged(String userName, String desc, String hometown, int gender, String sid, int enrollPage, String maritalStatus);

        public abstract void saveProfile(String stageName, String signature, int gender, String birthday, int maritalStatus, String hometown);

        public abstract void saveProfileInfo(AddProfileInfoBean addProfileInfoBean);

        public abstract void setInvisible(boolean isInvisible);

        public abstract void showUser();

        public abstract void updateProfileInfo(AddProfileInfoBean addProfileInfoBean);
    }
}
