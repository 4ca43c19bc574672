/*
 * Abstract button that switches a user's follow state optimistically. follow and unfollow first
 * call the subclass's setFollow with the expected value (1 for followed, 0 for not followed). They
 * then subscribe to the matching UserManager request and either confirm that value on success or
 * restore the previous one on a server error or network failure. Subclasses decide how setFollow
 * draws the state, and callers learn the result through FollowCallback.
 */
package com.lorrenia.ktvlib.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

import com.lorrenia.framework.network.converter.EmptyResponse;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.FollowResponseBean;

public abstract class FollowButton extends AppCompatButton {

    public FollowButton(Context context) {
        super(context);
    }

    public FollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.style.FollowButton);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Subclasses render the state here; this class only ever passes 1 for followed and 0 for not
     * followed.
     */
    public abstract void setFollow(int follow);

    public void follow(String uid, final FollowCallback callback) {
        // The followed state is shown before the request returns so the button reacts at once; the
        // observer below keeps it or reverts it.
        setFollow(1);
        UserManager.INSTANCE.followUser("follow button", uid).subscribe(new ApiObserver<FollowResponseBean>() {

            @Override
            public void onSuccess(FollowResponseBean data) {
                handleFollowSuccess(data);
            }

            public void handleFollowSuccess(FollowResponseBean data) {
                setFollow(1);
                callback.onSuccess();
            }

            @Override
            public void showError(int code, String msg) {
                // Reverts the optimistic 1 to 0; the toast uses the follow_fail string when the
                // server message is null or empty.
                setFollow(0);
                callback.onFailure(msg);
                ToastUtils.showToast(StringUtils.isEmpty(msg) ? ResourceUtils.getString(R.string.follow_fail) : msg);
            }

            @Override
            public void onNetError() {
                setFollow(0);
                // A network failure reports the fixed text "NetError" to the callback and shows no
                // toast, unlike showError.
                callback.onFailure("NetError");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    public void unfollow(String uid, final FollowCallback callback) {
        // Same optimistic pattern as follow with the values swapped: 0 now, and 1 restored if the
        // request fails. Unfollow failures show no toast.
        setFollow(0);
        UserManager.INSTANCE.unfollowUser("follow button", uid).subscribe(new ApiObserver<EmptyResponse>() {

            @Override
            public void onSuccess(EmptyResponse data) {
                handleUnfollowSuccess(data);
            }

            public void handleUnfollowSuccess(EmptyResponse data) {
                setFollow(0);
                callback.onSuccess();
            }

            @Override
            public void showError(int code, String msg) {
                setFollow(1);
                callback.onFailure(msg);
            }

            @Override
            public void onNetError() {
                setFollow(1);
                callback.onFailure("NetError");
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Receives the final outcome after the button state has been settled; onFailure gets either
     * the server message or "NetError".
     */
    public interface FollowCallback {
        void onSuccess();

        void onFailure(String msg);
    }
}
