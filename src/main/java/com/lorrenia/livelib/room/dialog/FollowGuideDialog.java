/*
 * A dialog, anchored to the bottom of the screen, that shows one user's nickname and avatar above
 * a follow button. setUserInfo stores the user and fills the views only if initWindowViews has
 * already bound them. A tap on the button sends a follow request through UserManager, closes the
 * dialog and logs a page event carrying the id of the song now playing. setUserInfo must be called
 * before the button is tapped, because followUser reads user.uid.
 */
package com.lorrenia.livelib.room.dialog;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lorrenia.framework.App;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.room.LiveLogReporter;
import com.lorrenia.quasato.online.roomsong.RoomSongManager;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.FollowResponseBean;

import java.util.HashMap;
import java.util.Map;

public class FollowGuideDialog extends LiveMaskDialog implements View.OnClickListener {
    private CircleImageView avatarView;
    private TextView nickNameView;
    private TextView followButton;
    private UserInfo user;

    public FollowGuideDialog(Activity activity) {
        super(activity);
    }

    @Override // com.lorrenia.livelib.room.dialog.LiveBaseDialog
    public int getLayoutRes() {
        return R.layout.live_dialog_follow_guide;
    }

    @Override // com.lorrenia.livelib.room.dialog.LiveBaseDialog
    public int getContentGravity() {
        // 80 is Gravity.BOTTOM.
        return 80;
    }

    @Override // com.lorrenia.livelib.room.dialog.LiveBaseDialog
    public void initWindowViews(Window dialogWindow) {
        this.followButton = (TextView) dialogWindow.findViewById(R.id.btn_follow);
        this.followButton.setOnClickListener(this);
        this.nickNameView = (TextView) dialogWindow.findViewById(R.id.txt_nick);
        this.avatarView = (CircleImageView) dialogWindow.findViewById(R.id.iv_guard_avatar);
    }

    public void setUserInfo(UserInfo userInfo) {
        this.user = userInfo;
        // followButton stands in for "views are bound". If this runs before initWindowViews, the
        // user is only stored, and nothing in this class fills the views later.
        if (this.followButton != null) {
            this.nickNameView.setText(userInfo.getShortNickName());
            // default_head is shown while the avatar loads and if loading fails. The image is
            // cropped to a circle with no fade-in.
            GlideSdk.getRequestManager(App.INSTANCE).load(userInfo.profile_image).placeholder(R.drawable.default_head).error(R.drawable.default_head).circleCrop().dontAnimate().into(this.avatarView);
        }
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (v.getId() == R.id.btn_follow && this.followButton != null) {
            followUser();
            dismissDialog();
            Map<String, Object> map = new HashMap<>();
            // When no song is playing, the event records song_id 0.
            map.put("song_id", RoomSongManager.INSTANCE.getPlayingSongValue() != null ? RoomSongManager.INSTANCE.getPlayingSongValue().id : Integer.valueOf(0));
            LiveLogReporter.INSTANCE.logPageEvent("live_room", "follow_guide", map);
        }
    }

    private void followUser() {
        // onFollowSuccess, onFinish and onNetError are empty. Only a server error shows feedback,
        // as a toast.
        ApiObserver<FollowResponseBean> observer = new ApiObserver<FollowResponseBean>() {
            public void onFollowSuccess(FollowResponseBean t) {
            }

            @Override
            public void showError(int code, String msg) {
                // Shows the server's message, or the follow_fail string when that message is
                // empty.
                ToastUtils.show(StringUtils.isEmpty(msg) ? ResourceUtils.getString(R.string.follow_fail) : msg);
            }

            @Override
            public void onSuccess(FollowResponseBean response) {
                onFollowSuccess(response);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onNetError() {
            }
        };
        // Sends the follow with the source tag live_follow_guide and the uid as a string. A null
        // user fails here.
        UserManager.INSTANCE.followUser("live_follow_guide", String.valueOf(this.user.uid)).subscribe(observer);
    }
}
