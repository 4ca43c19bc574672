/*
 * Drives the profile edit screen for one UserModel taken from the launching Intent. It compares
 * that user's fields, uploads a cropped avatar, toggles invisibility and saves edits through
 * ApiClient, then reports each outcome to the ProfileEditView. initFromIntent must run first,
 * because the save, invisibility and comparison paths read currentUser. After a successful avatar
 * upload or profile save, the same currentUser object is updated in place, emitted as a
 * UserChangedEvent and stored in UserManager.
 */
package com.lorrenia.quasato.profile.search2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.network.converter.EmptyResponse;
import com.lorrenia.framework.utils.AppLog;
import com.lorrenia.framework.utils.BitmapUtils2;
import com.lorrenia.framework.utils.ImageUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.DisposableObserver;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.bean.AddProfileInfoBean;
import com.lorrenia.quasato.user.model.AvatarModel;
import com.lorrenia.quasato.general.album.base.AlbumManager;
import com.lorrenia.quasato.general.bean.UserAlbum;
import com.lorrenia.quasato.general.event.UserChangedEvent;
import com.lorrenia.quasato.profile.contract.ProfileEditContract;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class EditProfilePresenter extends ProfileEditContract.ProfileEditPresenter {
    /**
     * Taken once from the application component when the presenter is constructed; every request
     * below goes through it.
     */
    ApiClient apiService = QuasaToApplication.getAppComponent().getApiService();

    /**
     * Stays null when the key_user extra is absent. saveProfile with a non-empty name and
     * setInvisible then throw NullPointerException, while isProfileChanged returns false.
     */
    public UserModel currentUser;
    /**
     * Collects the avatar-upload subscription registered in uploadAvatar.
     */
    private io.reactivex.disposables.CompositeDisposable disposables9 = new io.reactivex.disposables.CompositeDisposable();

    @Override
    public Class getViewClass() {
        return ProfileEditContract.ProfileEditView.class;
    }

    @Override
    public void initFromIntent(Intent intent) {
        // A missing extra yields null. The error is shown, but the method still returns normally,
        // so callers carry on with a null user.
        this.currentUser = (UserModel) intent.getParcelableExtra("key_user");
        if (this.currentUser == null) {
            getView().showError("getExtra data error");
        }
    }

    @Override
    public void showUser() {
        // The view receives null here if initFromIntent found no user.
        getView().showUser(this.currentUser);
    }

    @Override
    public void handleCropResult(Intent data) {
        Uri resultUri = com.theartofdev.edmodo.cropper.e.f(data).f();
        // A null bitmap means the Uri could not be decoded. The upload error is shown and no
        // request is started.
        Bitmap bitmap = ImageUtils.decodeBitmapFromUri(QuasaToApplication.getAppContext(), resultUri);
        if (bitmap != null) {
            uploadAvatar(resultUri, bitmap);
        } else {
            getView().showErrorRes(R.string.failed_to_upload);
        }
    }

    /**
     * The request carries the bitmap re-encoded as a base64 JPEG. On success, the view gets the
     * same local bitmap, and currentUser.avatar gets the cropped file's Uri string rather than
     * anything returned by the server.
     */
    private void uploadAvatar(final Uri fileUri, final Bitmap bitmap) {
        final String base64 = BitmapUtils2.toBase64Jpeg(bitmap);
        final AvatarModel image = new AvatarModel(base64, "image/jpeg", "profile");
        final String userId = UserManager.instance.getCurrentUserId();

        DisposableObserver<EmptyResponse> observer = new DisposableObserver<EmptyResponse>() {
            @Override
            public void onError(Throwable t) {
                Log.d("me", "onFailure mUser=" + currentUser);
                getView().showErrorRes(R.string.failed_to_upload);
            }

            @Override
            public void onNext(EmptyResponse response) {
                LogUtils.warn("me", "mUser=" + currentUser);
                // With a null currentUser, the model update and broadcast are skipped, but the new
                // image is still shown.
                if (currentUser != null) {
                    currentUser.avatar = fileUri.toString();
                    postUserUpdate(currentUser);
                    UserManager.instance.setCurrentUser(currentUser);
                }
                getView().showAvatar(bitmap);
            }

            @Override
            public void onComplete() {
                LogUtils.warn("load history finish");
            }
        };

        // The request runs on the io scheduler and the observer's callbacks run on the Android
        // main thread, so its getView() calls happen on the UI thread. The stream ends only when
        // uploadAvatarRequest's callback signals the emitter, not when the lambda returns.
        Observable.create((ObservableOnSubscribe<EmptyResponse>) emitter -> uploadAvatarRequest(userId, image, observer, emitter))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer);
        disposables9.add(observer.disposeAll());
    }

    private void uploadAvatarRequest(String userId, AvatarModel image, DisposableObserver<EmptyResponse> observer, ObservableEmitter e) throws Exception {
        // A null or empty id from UserManager is sent as an empty string.
        apiService.uploadUserImageAsync(TextUtils.isEmpty(userId) ? "" : userId, image, new com.lorrenia.quasato.api.ResponseCallback<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse model) {
                // RxJava 2 rejects null items, so a null body is replaced by a new EmptyResponse.
                // On success, onNext always comes before onComplete.
                e.onNext(model == null ? new EmptyResponse() : model);
                e.onComplete();
            }

            @Override
            public void onError(String msg) {
                // tryOnError drops the error if the stream is already disposed, instead of sending
                // it to RxJava's global error handler.
                e.tryOnError(new Exception(msg));
            }
        });
    }

    public void postUserUpdate(UserModel mUser) {
        // A null user emits nothing.
        if (mUser != null) {
            CacheManager.getInstance().emit(new UserChangedEvent(mUser));
        }

    }

    @Override
    public boolean isProfileChanged(String userName, String desc, String hometown, int gender, String sid, int enrollPage, String maritalStatus) {
        try {
            // The arguments are compared by position against these user fields as written:
            // userName to stageName, hometown to signature, gender to gender, sid to birthday,
            // enrollPage to maritalStatus, and maritalStatus to hometown. If every pair matches,
            // the result is false; a single mismatch makes it true.
            return !(userName.equals(currentUser.stageName) && hometown.equals(currentUser.signature) && gender == currentUser.gender && sid.equals(currentUser.birthday) && enrollPage == currentUser.maritalStatus && maritalStatus.equals(currentUser.hometown));
        } catch (Exception e) {
            // Any exception, such as a NullPointerException from a null argument, a null user
            // field or a null currentUser, is printed and reported as unchanged.
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public UserModel getUser() {
        return this.currentUser;
    }

    @Override
    public UserAlbum getAlbum() {
        // Delegates to AlbumManager on every call; nothing is cached in the presenter.
        return AlbumManager.getInstance().buildAlbum();
    }

    @Override
    public void setInvisible(final boolean isInvisible) {
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        JSONObject jsonObject = new JSONObject();
        // With isInvisible true, the body carries is_invisible true next to the user's user_id.
        try {
            jsonObject.put("user_id", this.currentUser.userID);
            jsonObject.put("is_invisible", isInvisible);
        } catch (JSONException e) {
            // Only printed; the request below still goes out with whichever keys were put before
            // the failure.
            e.printStackTrace();
        }
        // The view's invisible state changes only after the server accepts. On a server error, the
        // server's message is shown; onDestroy2 shows the localized network_error text.
        this.apiService.updateBirthdayState(RequestBody.create(mediaType, jsonObject.toString())).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ApiObserver<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse response) {
                EditProfilePresenter.this.getView().setInvisibleState(isInvisible);
            }

            @Override
            public void showError(int code, String message) {
                EditProfilePresenter.this.getView().showMessage(message);
            }

            @Override
            public void onDestroy2() {
                EditProfilePresenter.this.getView().showMessage(ResourceUtils.getString3(R.string.network_error));
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void saveProfile(String stageName, String signature, int gender, String birthday, int maritalStatus, String hometown) {
        LogUtils.warn("upload profile");
        // TextUtils.isEmpty treats null and "" alike. A name made only of spaces passes and is
        // sent.
        if (TextUtils.isEmpty(stageName)) {
            getView().showErrorRes(R.string.user_warning_empty);
            return;
        }
        // The payload holds only the fields that differ from currentUser, plus signature every
        // time. For example, if gender goes from 1 to 2 and nothing else changes, the body is
        // gender 2 plus signature.
        JSONObject jPayload = new JSONObject();
        try {
            // These equals calls assume currentUser and its stageName, birthday and hometown are
            // non-null. A NullPointerException here is not caught by the JSONException handler.
            if (!currentUser.stageName.equals(stageName)) {
                jPayload.put("stage_name", stageName);
            }
            if (this.currentUser.gender != gender) {
                jPayload.put("gender", gender);
            }
            if (!this.currentUser.birthday.equals(birthday)) {
                jPayload.put("birthdate", birthday);
            }
            if (currentUser.maritalStatus != maritalStatus) {
                jPayload.put("marital_status", maritalStatus);
            }

            if (!this.currentUser.hometown.equals(hometown)) {
                jPayload.put("hometown", hometown);
            }
            // signature is sent unconditionally, so even an unchanged profile sends a request
            // carrying just signature.
            jPayload.put("signature",signature);
        } catch (JSONException e) {
            // Only logged; the request still goes out with the keys added before the failure.
            AppLog.error("save profile error: " + e);
        }
        MediaType jsonType = MediaType.parse("application/json; charset=utf-8");
        RequestBody body = RequestBody.create(jsonType, jPayload.toString());
        String userId = UserManager.instance.getCurrentUserId();
        // A null or empty id from UserManager is sent as an empty string.
        saveProfileRequest(TextUtils.isEmpty(userId) ? "" : userId, body, stageName, signature, gender, birthday, maritalStatus, hometown);
    }

    private void saveProfileRequest(String userId, RequestBody body, final String stageName, final String signature, final int gender, final String birthday, final int maritalStatus, final String hometown) {
        this.apiService.updateProfile(userId, body).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new ApiObserver<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse challengeSingBean) {
                LogUtils.warn("upload success");
                // All six values are written, changed or not, and only after the server accepts.
                // The next saveProfile diff therefore compares against what was saved, and on
                // error currentUser keeps its old values.
                currentUser.stageName = stageName;
                currentUser.signature = signature;
                currentUser.gender = gender;
                currentUser.birthday = birthday;
                currentUser.maritalStatus = maritalStatus;
                currentUser.hometown = hometown;
                postUserUpdate(currentUser);
                UserManager.instance.setCurrentUser(currentUser);
                getView().onSaveSuccess();
            }

            @Override
            public void showError(int code, String message) {
                // these codes mean the stage name cannot be used
                if (102005 == code || 102006 == code || 102035 == code) {
                    getView().showWarning(ResourceUtils.getString3(R.string.edit_profile_stagename_taken_tip));
                } else {
                    // Any other code shows the server's message verbatim as a warning.
                    getView().showWarning(message);
                }
            }

            @Override
            public void onDestroy2() {
                // Network failure uses a string resource through showErrorRes rather than a
                // warning.
                getView().showErrorRes(R.string.network_error);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void saveProfileInfo(AddProfileInfoBean bean) {
        // The bean is sent through apiService.deleteEducation, and success is reported as
        // onProfileAdded. API errors show the server message; network failures show the literal
        // text onNetError.
        apiService.deleteEducation(bean, new ApiObserver<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse object) {
                getView().onProfileAdded();
            }

            @Override
            public void showError(int code, String message) {
                getView().showError(message);
            }

            @Override
            public void onDestroy2() {
                getView().showError("onNetError");
            }

            @Override
            public void onFinish() {
            }
        });
    }

    @Override
    public void updateProfileInfo(AddProfileInfoBean bean) {
        // Same pattern as saveProfileInfo but through apiService.deleteCareer, with success
        // reported as onInfoUpdated.
        apiService.deleteCareer(bean, new ApiObserver<EmptyResponse>() {
            @Override
            public void onSuccess(EmptyResponse object) {
                getView().onInfoUpdated();
            }

            @Override
            public void showError(int code, String message) {
                getView().showError(message);
            }

            @Override
            public void onDestroy2() {
                getView().showError("onNetError");
            }

            @Override
            public void onFinish() {

            }
        });
    }
}
