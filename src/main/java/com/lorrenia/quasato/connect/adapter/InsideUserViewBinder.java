/*
 * Renders a row for a user found inside the app, with photo, username, an optional external name
 * and a follow button styled by follow state. onBindViewHolder2 tags the button and the photo with
 * the item and registers this binder as their click listener. onClick sends a button tap to follow
 * and a photo tap to the profile screen. follow sends a request with the binder's userId, and on
 * success marks the item as followed and refreshes the adapter, so the row is rebound in the
 * following style.
 */
package com.lorrenia.quasato.connect.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.log.model.LogRecordBean;
import com.lorrenia.framework.log.params.LogRecordSource;
import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.connect.bean.InsideUserModel;
import com.lorrenia.quasato.user.model.FollowResponseBean;
import com.lorrenia.quasato.util.ActivityJumpUtil;

public class InsideUserViewBinder extends ItemViewBinder<InsideUserModel, InsideUserViewBinder.ViewHolder> implements View.OnClickListener {

    /**
     * The adapter notified after a successful follow, so that its rows are rebound with the new
     * state.
     */
    private MultiTypeAdapter adapter2;
    //状态：已关注
    private String followingText = ResourceUtils.getString(R.string.FOLLOWING);
    //状态：未关注
    private String followText = ResourceUtils.getString(R.string.FOLLOW);
    /**
     * The drawables are loaded once, and each row the binder styles gets its own copy.
     */
    private Drawable followingBackground = ResourceUtils.getDrawable(R.drawable.bg_following_btw);
    private Drawable followBackground = ResourceUtils.getDrawable(R.drawable.bg_follow_btw);

    private int followingTextColor = ResourceUtils.getColor(R.color.text_following);
    private int followTextColor = ResourceUtils.getColor(R.color.text_follow);

    private String userId;//用户id
    /**
     * Used to inflate rows, load avatars and open profiles; when it implements LogRecordSource it
     * also supplies the page and source for the profile log record.
     */
    private Context context;

    public InsideUserViewBinder(String userId, Context context, MultiTypeAdapter adapter2) {
        this.userId = userId;
        this.context = context;
        this.adapter2 = adapter2;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder2(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Inflates through the binder's own context rather than the inflater passed in.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_inside_user, parent, false));
    }

    @Override
    protected void onBindViewHolder2(@NonNull ViewHolder holder, @NonNull InsideUserModel item) {
        GlideSdk.getRequestManager(context).load(item.avatarUrl).into(holder.avatarImg);
        holder.insideUsernameTxt.setText(item.username);
        if (TextUtils.isEmpty(item.externalName)) {
            holder.outsideUsernameTxt.setVisibility(View.GONE);
        } else {
            holder.outsideUsernameTxt.setVisibility(View.VISIBLE);
            holder.outsideUsernameTxt.setText(item.externalName);
        }
        // Each branch sets background, text color and text together, because a recycled holder
        // keeps whatever style its previous item had.
        if (!item.isFollow) {
            holder.followTxt.setBackground(followBackground.getConstantState().newDrawable());
            holder.followTxt.setTextColor(followTextColor);
            holder.followTxt.setText(followText);
        } else {
            holder.followTxt.setBackground(followingBackground.getConstantState().newDrawable());
            holder.followTxt.setTextColor(followingTextColor);
            holder.followTxt.setText(followingText);
        }
        holder.followTxt.setOnClickListener(this);
        holder.avatarImg.setOnClickListener(this);
        // The models travel on the views as tags, because this one listener serves every row and
        // must find out which item was tapped.
        holder.followTxt.setTag(R.id.key_follow, item);
        holder.avatarImg.setTag(R.id.key_user_info, item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_follower_follow:
                follow((InsideUserModel)v.getTag(R.id.key_follow));
                break;
            case R.id.inside_user_photo:
                InsideUserModel insideUserModel = (InsideUserModel)v.getTag(R.id.key_user_info);
                LogRecordBean source = null;
                // Only a context that implements LogRecordSource yields a log record; otherwise
                // the profile opens with a null source.
                if(context instanceof LogRecordSource) {
                    source = new LogRecordBean(((LogRecordSource)context).getPage(),((LogRecordSource)context).getSource(), 0);
                }
                ActivityJumpUtil.openProfile(context, insideUserModel.id,source);
                break;
        }
    }

    private void follow(final InsideUserModel model) {
        // Users already followed are ignored, so taps on a following button send no request.
        if (model.isFollow) {
            return;
        }
        UserManager.instance.followUser(userId, model.id)
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // The success payload is cast to FollowResponseBean, so a payload of any
                        // other type throws here.
                        FollowResponseBean followResponseBean = (FollowResponseBean)data;
                        onFollowed(followResponseBean);
                    }

                    @Override public void onFinish() {

                    }

                    public void onFollowed(FollowResponseBean result) {
                        // A null response changes nothing: the item stays unfollowed and no toast
                        // appears.
                        if (result == null) {
                            return;
                        }
                        model.isFollow = true;
                        // notifyDataSetChanged rebinds every row, which restyles this one through
                        // the isFollow branch in onBindViewHolder2.
                        adapter2.notifyDataSetChanged();
                        ToastUtils.show(ResourceUtils.getString(R.string.follow_success));
                    }

                    @Override public void showError(int code, String msg) {
                        // An error response leaves the item unchanged and only shows the failure
                        // message.
                        ToastUtils.show(ResourceUtils.getString(R.string.follow_fail));
                    }

                    @Override public void onDestroy2() {
                        ToastUtils.show(ResourceUtils.getString(R.string.network_error));
                    }



                });
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.inside_user_photo)
        CircleImageView avatarImg;
        @BindView(R.id.inside_username)
        TextView insideUsernameTxt;
        @BindView(R.id.outside_username)
        TextView outsideUsernameTxt;
        @BindView(R.id.btn_follower_follow)
        TextView followTxt;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
