/*
 * Adapts user search results to a RecyclerView list built on SearchAdapterBase. setUsers and
 * appendUsers fill the data. onBindViewHolder renders each SearchUser row with a highlighted name,
 * noble badge, SID, avatar with verification, a description line and a follow button, or turns the
 * footer into a "more" trigger. Row, follow and footer clicks are logged where applicable and
 * passed to the ActionListener. reportItemShow logs each user's first visible appearance, and
 * updateFollowState changes the follow flag of matching users and refreshes the list.
 */
package com.lorrenia.quasato.search.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.QuasaToButton;
import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.log.LogBypassBean;
import com.lorrenia.framework.log.LogManager;
import com.lorrenia.framework.log.timing.LogTimestamp;
import com.lorrenia.framework.utils.CollectionUtils;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.bean.SearchUser;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.view.UserNameView;

import java.util.List;
import java.util.Map;

public class SearchUserAdapter extends SearchAdapterBase<List<SearchUser>> {

    private Fragment fragment;
    private String keyword;
    /**
     * When this is null, both the callbacks and their click logging are skipped.
     */
    private final ActionListener listener;
    private String source;
    private String searchPage;


    public SearchUserAdapter(Fragment fragment, String source, String searchPage, String keyword, ActionListener listener) {
        super();
        this.fragment = fragment;
        this.keyword = keyword;
        this.listener = listener;
        this.source = source;
        this.searchPage = searchPage;
    }


    public void appendUsers(List<SearchUser> data) {
        // A null page adds nothing and gets no footer.
        if (data != null) getData().addAll(data);
        // A page of 10 or more users adds the footer; for example, 10 users add it and 9 do not.
        // The threshold uses the page size, not the total row count.
        if (data != null && data.size() >= 10) {
            addFooter();
        }
        notifyDataSetChanged();
    }

    public void setUsers(List<SearchUser> data) {
        // Empty or null input shows the empty state; otherwise the users are added after the
        // current data.
        if (CollectionUtils.isEmpty(data)) {
            showEmpty();
        } else {
            getData().addAll(data);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            bindUser((ViewHolder) holder, position);
        } else if(holder instanceof FooterViewHolder) {
            // Footer clicks only request more results from the listener.
            holder.itemView.setOnClickListener(this::onMoreClick);
        }
    }

    private void onMoreClick(View v) {
        if(listener != null) {
            listener.onMoreClick();
        }
    }

    @Override
    public BaseSearchViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_child_people, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    private void bindUser(ViewHolder view, int i) {
        SearchUser user = (SearchUser) getData().get(i);
        // A null entry leaves the holder's views as they were after its previous bind.
        if (user == null) {
            return;
        }
        // Reset to visible first because holders are reused; bindFollowButton may hide it again on
        // the current user's own row.
        view.btFollow.setVisibility(View.VISIBLE);
        view.user = user;
        view.mTvName.setUserInfo(StringUtils.highlightKeyword(user.getName(), keyword, R.color.control_tray_control, false),
                0,
                user.getVipLevel());
        // The noble image needs all three conditions. Otherwise it is set to null, so a reused row
        // does not keep an earlier user's badge.
        if (user.isNoble() && user.isNobleVisiable() && user.getNobleUserModel() != null) {
            view.mTvName.setNobleUserImg(user.getNobleUserModel().nobleImage);
        } else {
            view.mTvName.setNobleUserImg(null);
        }
        view.mTvName.setFamilySlogan(user.getFamily());

        // A SID of 0 or below hides the line. Right-to-left layouts use a separate format string.
        if (user.getSid() > 0) {
            view.mTvSid.setVisibility(View.VISIBLE);
            if (ResourceUtils.isLayoutRtl()) {
                view.mTvSid.setText(String.format(ResourceUtils.getString3(R.string.user_text_sid_view_rtl), user.getSid()));
            } else {
                view.mTvSid.setText(String.format(ResourceUtils.getString3(R.string.user_text_sid_view), user.getSid()));
            }
        } else {
            view.mTvSid.setVisibility(View.GONE);
        }
        view.mIvIcon.loadAvatar(user.getProfileImage());
        if (user.verifiedInfoModel != null) {
            view.mIvIcon.setVerifiedType(user.verifiedInfoModel.verifiedType);
        } else {
            view.mIvIcon.hideVerified();
        }
        StringBuilder builder = new StringBuilder();
        // The second line shows the first non-empty value among the verification description and
        // the signature, and otherwise the generic people title.
        if (user.verifiedInfoModel != null && !TextUtils.isEmpty(user.verifiedInfoModel.verifiedDesc)) {
            builder.append(user.verifiedInfoModel.verifiedDesc);
        } else if (!TextUtils.isEmpty(user.getSignature())) {
            builder.append(user.getSignature());
        } else {
            builder.append(ResourceUtils.getString3(R.string.search_title_people));
        }
        view.mTvType.setText(builder);

        // Both listeners capture the user and position at bind time.
        view.itemView.setOnClickListener(v -> onUserClick(user, i, view, v));
        view.btFollow.setListener(v -> onFollowClick(user, i, view, v));

        bindFollowButton(user, view);

    }

    private void onUserClick(SearchUser user, int i, ViewHolder holder, View v) {
        if(listener != null) {
            logUserClick(user, i);
            // The listener receives holder.user, the user stored at the holder's latest bind,
            // while the log uses the captured user.
            listener.onUserClick(holder.user);
        }
    }

    private void onFollowClick(SearchUser user, int i, ViewHolder holder, View v) {
        if(listener != null) {
            logFollowClick(user, i);
            listener.onFollowClick(holder.user);
        }
    }

    private void logUserClick(SearchUser detail, int pos) {
        if (detail == null || TextUtils.isEmpty(detail.getId())) return;
        Map<String, Object> map = CollectionUtils2.newMapOf(
                "user_id", detail.getId(),
                "keyword", keyword,
                "search_key", keyword + "_" + LogTimestamp.timestamp,
                "recommend", 0, // 是否推荐
                "tab", "user",
                "index", pos
        );
        new LogBypassBean(detail.getRInfo(), source, String.valueOf(pos)).putInto(map);
        EventLogger.getInstance().logClick(source, "search_item_user", null, map);
        LogManager.exposureTracker.flush();
    }

    private void logFollowClick(SearchUser detail, int pos) {
        if (detail == null || TextUtils.isEmpty(detail.getId())) return;
        // Unlike the row click, this entry carries no index and no LogBypassBean fields.
        Map<String, Object> map = CollectionUtils2.newMapOf(
                "user_id", detail.getId(),
                "keyword", keyword,
                "search_key", keyword + "_" + LogTimestamp.timestamp,
                "recommend", 0, // 是否推荐
                "tab", "user"
        );
        EventLogger.getInstance().logClick(source, "search_item_user_follow", null, map);
        LogManager.exposureTracker.flush();
    }

    @Override
    public void reportItemShow(RecyclerView.ViewHolder holder, int pos) {
        // Only SearchUser rows are checked. The visibility rule matches the topic adapter, and
        // once a user's isShow flag is set, later calls return early, so people_show is logged at
        // most once per user while the flag stays set.
        if (getData().get(pos) instanceof SearchUser) {
            SearchUser user = (SearchUser) getData().get(pos);
            if (user.isShow()) return;
            int[] location = new int[2];
            holder.itemView.getLocationInWindow(location);
            int height = holder.itemView.getHeight();
            int top = location[1];
            if (top <  DeviceUtils2.getVisibleHeight()
                    || (top + height) < DeviceUtils2.getScreenHeight()
            ) {// 控件可见
                user.setShow(true);
                Map<String, Object> map = CollectionUtils2.newMapOf(
                        "user_id", user.getId(),
                        "keyword", keyword,
                        "search_key", keyword + "_" + LogTimestamp.timestamp,
                        "recommend", 0, // 是否推荐
                        "tab", "user",
                        "index", pos
                );
                new LogBypassBean(user.getRInfo(), source, String.valueOf(pos)).putInto(map);
                EventLogger.getInstance().logShow(source, "people_show", null, map);
            }
        }
    }

    public static class ViewHolder extends BaseSearchViewHolder {
        public SearchUser user; // model, 点击事件时需要(收听、取消收听)

        @BindView(R.id.iv_icon)
        AvatarView mIvIcon; // 头像
        @BindView(R.id.tv_name)
        UserNameView mTvName; // 昵称
        @BindView(R.id.tv_type)
        TextView mTvType;
        @BindView(R.id.tv_sid)
        TextView mTvSid; // SID
        @BindView(R.id.btn_follow)
        QuasaToButton btFollow;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public String toString() {
            // Appends the bound name text to the default description.
            return super.toString() + " '" + mTvName.getText() + "'";
        }
    }

    /**
     * Callbacks for row taps, follow-button taps and footer taps.
     */
    public interface ActionListener {
        void onUserClick(SearchUser user);
        void onFollowClick(SearchUser user);
        void onMoreClick();
    }


    public void updateFollowState(String userId, boolean isFollow) {
        // An empty id or an empty list returns at once. Otherwise every SearchUser with that id is
        // updated, duplicates included, and then the whole list is rebound.
        if (TextUtils.isEmpty(userId) || getItemCount() == 0) return;
        for (Object item : getData()) {
            if (item instanceof SearchUser) {
                SearchUser searchUser = (SearchUser) item;
                if (searchUser.getId().equals(userId)) {
                    searchUser.setFollow(isFollow);
                }
            }
        }
        notifyDataSetChanged();
    }

    private void bindFollowButton(SearchUser user, ViewHolder holder) {
        String currentUserId = UserManager.instance.getCurrentUserId();
        // Hides the button on the signed-in user's own row; the text and clickability below are
        // still set on the hidden button.
        if (user.getId().equals(currentUserId)) {// 隐藏自己的关注按钮
            holder.btFollow.setVisibility(View.GONE);
        }
        holder.btFollow.setStyle(QuasaToButton.Style.INSTANCE.getGray());
        // Followed users get the FOLLOWING label and a non-clickable button; others get FOLLOW and
        // can be tapped.
        if (user.getFollowState()) {
            holder.btFollow.setText(ResourceUtils.getString3(R.string.FOLLOWING));
            holder.btFollow.setClickAble(false);
        } else {
            holder.btFollow.setText(ResourceUtils.getString3(R.string.FOLLOW));
            holder.btFollow.setClickAble(true);
        }
    }
}
