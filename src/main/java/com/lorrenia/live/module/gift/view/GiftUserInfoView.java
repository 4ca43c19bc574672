/*
 * Shows who a gift goes to: either one avatar row with an optional dropdown arrow and data-card
 * icon, or a six-column receiver grid when the provider supplies a user list. Target state comes
 * from a GiftUserProvider: a null current user means all seats, and hasMore marks all-seat-guests
 * mode. sendGift loads the adapter and sets multipleUsers, which showSendToUser reads, so sendGift
 * must run first for the grid choice to apply; showSendToRoom hides every part. Taps on the
 * avatar, arrow, data card, grid items and popup menu go to a GiftUserInfoListener, and each is
 * skipped when no listener is set.
 */
package com.lorrenia.live.module.gift.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.live.R;
import com.lorrenia.live.module.gift.adapter.GiftReceiverAdapter;
import com.lorrenia.live.module.gift.callback.GiftUserProvider;
import com.lorrenia.quasato.user.model.BaseUserModel;

/**
 * 礼物送给多个用户, 选择用户列表的View
 */
public class GiftUserInfoView extends RelativeLayout implements View.OnClickListener {

    private LinearLayout userInfoLayout;
    private RecyclerView userList;
    private ImageView arrowDownView;
    private AvatarView avatarView;
    private TextView sendToText;
    private ImageView userDataCardView;
    /**
     * False until sendGift finds a non-empty user list; selects the grid instead of the avatar
     * row.
     */
    private boolean multipleUsers;
    private GiftUserProvider sendTargetProvider;
    private GiftReceiverAdapter userListAdapter;
    private GiftUserInfoListener listener;
    /**
     * Remembered so that showSendToUser restores the card's visibility after showSendToRoom has
     * hidden it.
     */
    private boolean userDataCardVisible = true;

    public GiftUserInfoView(Context context) {
        this(context, null);
    }

    public GiftUserInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftUserInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_gift_user_info_view, this);
        userInfoLayout = findViewById(R.id.gift_received_user_info_ll);
        userList = findViewById(R.id.gift_received_user_list);
        userDataCardView = findViewById(R.id.user_data_card_iv);
        arrowDownView = findViewById(R.id.arrow_down_id);
        avatarView = findViewById(R.id.gift_received_user);
        sendToText = findViewById(R.id.send_to_text);
        avatarView.setBorder(R.color.white, 0.5f);
        arrowDownView.setOnClickListener(this);
        userDataCardView.setOnClickListener(this);
        userList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(rect, view, parent, state);
                // Each grid cell gets a 6 dp left offset and a 5 dp top offset.
                rect.set(DimenUtils.dpToPx(6.0f), DimenUtils.dpToPx(5.0f), 0, 0);
            }
        });
        userList.setLayoutManager(new GridLayoutManager(getContext(), 6));
        initAdapter();
    }

    private void initAdapter() {
        // Grid selections are forwarded as onUserSelected.
        userListAdapter = new GiftReceiverAdapter(new GiftReceiverAdapter.OnReceiverSelectedListener() {
            @Override
            public void onReceiverSelected(BaseUserModel userModel) {
                if (listener != null) {
                    listener.onUserSelected(userModel);
                }
            }
        });
        userList.setAdapter(userListAdapter);
    }

    public void showSendToUser() {
        sendToText.setText(R.string.stgift_send_gift_to);
        // The avatar row and the grid are mutually exclusive.
        userInfoLayout.setVisibility(multipleUsers ? GONE : VISIBLE);
        userList.setVisibility(multipleUsers ? VISIBLE : GONE);
        userDataCardView.setVisibility(userDataCardVisible ? VISIBLE : GONE);
    }

    public void showSendToRoom() {
        sendToText.setText(R.string.stgift_send_gift_to_room);
        userInfoLayout.setVisibility(GONE);
        userList.setVisibility(GONE);
        userDataCardView.setVisibility(GONE);
    }

    public void setDownArrowVisible(boolean visible) {
        if (visible) {
            // The avatar listener is only added here; hiding the arrow later leaves it attached.
            avatarView.setOnClickListener(this);
            arrowDownView.setVisibility(VISIBLE);
        } else {
            arrowDownView.setVisibility(GONE);
        }
    }

    public void setAvatarDrawable(Drawable drawable) {
        avatarView.setAvatarDrawable(drawable);
    }

    public void setAvatarUrl(String url) {
        avatarView.loadAvatar(url);
    }

    public void setUserDataCardVisible(boolean visible) {
        userDataCardVisible = visible;
        if (visible) {
            userDataCardView.setVisibility(VISIBLE);
        } else {
            userDataCardView.setVisibility(GONE);
        }
    }

    public void showMoreMenu() {
        // A new popup is built on every call, and it is shown before updateUserInfo, which binds
        // only while the popup is showing.
        GiftUserPopupMenu menu = new GiftUserPopupMenu(getContext());
        menu.showAt(arrowDownView);
        if(hasTargetUser()) {
            // Passes the inverse of the current all-seat state, the same value a menu tap sends.
            menu.updateUserInfo(!isAllSeatGuests(),
                    sendTargetProvider.getCurrentUser().stageName,
                    getUserAvatar());
        }
        menu.setMenuClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.dismiss();
                if (listener != null) {
                    // Sends the inverse of the current state, so each tap switches between
                    // all-seat and single-user mode.
                    listener.onAllSeatsToggled(!isAllSeatGuests());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == avatarView || v == arrowDownView) {
            if(listener != null) {
                // isSendToAllSeats is true when a provider is set but has no current user.
                listener.onArrowClick(isSendToAllSeats());
            }
        } else if (v == userDataCardView) {
            if(listener != null && hasTargetUser()) {
                // A card tap is forwarded only when there is a current user.
                listener.onUserCardClick(sendTargetProvider.getCurrentUser());
            }
        }
    }

    public void refreshUserInfo() {
        // 根据当前送礼对象刷新头像和资料卡入口
        if(isAllSeatGuests()) {
            setAvatarDrawable(ResourceUtils.getDrawable2(R.drawable.icon_all_seat_guests));
            setUserDataCardVisible(false);
        } else if(!TextUtils.isEmpty(getUserAvatar())) {
            setAvatarUrl(getUserAvatar());
            setUserDataCardVisible(true);
        }
    }

    public void setIGiftViewSendToUser(GiftUserProvider provider) {
        this.sendTargetProvider = provider;
    }

    public boolean isSendToAllSeats() {
        // Differs from isAllSeatGuests, which depends on hasMore rather than on a missing current
        // user.
        return sendTargetProvider != null && sendTargetProvider.getCurrentUser() == null;
    }

    public boolean hasTargetUser() {
        return sendTargetProvider != null && sendTargetProvider.getCurrentUser() != null;
    }

    public String getUserAvatar() {
        // Falls back to an empty string so callers can test the result with TextUtils.isEmpty.
        return sendTargetProvider != null && sendTargetProvider.getCurrentUser() != null ? sendTargetProvider.getCurrentUser().avatar : "";
    }

    public boolean isAllSeatGuests() {
        return sendTargetProvider != null && sendTargetProvider.hasMore();
    }

    public void setListener(GiftUserInfoListener listener) {
        this.listener = listener;
    }

    public void sendGift() {
        // Without an adapter or provider, multipleUsers keeps its previous value.
        if(userListAdapter != null && sendTargetProvider != null) {
            // Refreshes the grid with the provider's users and its current user.
            userListAdapter.setReceivers(sendTargetProvider.getUsers(), sendTargetProvider.getCurrentUser());
            // The grid replaces the avatar row only when the provider offers a user list.
            multipleUsers = sendTargetProvider.getUsers() != null && !sendTargetProvider.getUsers().isEmpty();
        }
    }

    public interface GiftUserInfoListener {

        /**
         * 用户 卡片 点击
         */
        void onUserCardClick(BaseUserModel user);

        /**
         * 下箭头点击
         */
        void onArrowClick(boolean isAll);

        /**
         * 用户选中
         */
        void onUserSelected(BaseUserModel user);

        /**
         * 切换所有麦上用户标记
         */
        void onAllSeatsToggled(boolean isAll);

    }
}
