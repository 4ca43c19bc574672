/*
 * Shows a gift contribution ranking for the user named in the intent, as tabbed pages plus a
 * bottom prompt for other viewers. Views are bound in onContentChanged, which setContentView
 * triggers, so initViews in onCreate can already use them. initViews links a RankPagerAdapter for
 * that user to the tab layout. When the ranked user is not the current user, it loads the current
 * user's avatar; once the image arrives, the avatar and verified badge are set and
 * updateBottomLayout may slide the prompt in. Tapping the jump text ends the activity with result
 * code 10001 for the caller.
 */
package com.lorrenia.livelib.room;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.flyco.tablayout.SlidingTabLayout;
import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.room.adapter.RankPagerAdapter;
import com.lorrenia.quasato.live.state.LiveRoomState;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;

public class LiveContributeRankActivity extends BaseActivity2 {

    @BindView(R.id.live_contribute_tab_layout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.live_contribute_view_pager)
    ViewPager viewPager;
    @BindView(R.id.txt_title)
    TextView titleTv;
    @BindView(R.id.imb_rule)
    View searchIv;
    @BindView(R.id.icon_iv)
    AvatarView iconIv;//显示自己
    @BindView(R.id.txt_jump)
    TextView txtJump;
    @BindView(R.id.txt_content)
    TextView txtContent;
    @BindView(R.id.bottom_lyt)
    View bottomLayout;

    private RankPagerAdapter pagerAdapter;
    /**
     * initViews replaces this with the intent extra, which is null when the extra is missing.
     */
    private String userId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_room_contribute_activity);
        initViews();
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Runs inside setContentView, so the views are bound before onCreate calls initViews.
        ButterKnife.bind(this);
    }

    private void initViews() {
        userId = getIntent().getStringExtra("userId");
        pagerAdapter = new RankPagerAdapter(getSupportFragmentManager(), userId);

        viewPager.setAdapter(pagerAdapter);

        tabLayout.setViewPager(viewPager);

        // In right-to-left layouts the pager starts on page 1 instead of page 0.
        viewPager.setCurrentItem(ResourceUtils.isLayoutRtl() ? 1 : 0);

        searchIv.setVisibility(View.GONE);
        titleTv.setText(R.string.stgift_gift_ranking);
        txtJump.setText(R.string.stgift_button_send_topfans);
        txtContent.setText(R.string.stgift_guide_send_topfans);

        // The jump button is hidden when the ranked user is the current user, and shown otherwise.
        if (UserManager.INSTANCE.isCurrentUser(userId)) {
            txtJump.setVisibility(View.GONE);
        } else {
            txtJump.setVisibility(View.VISIBLE);
        }

        if (!UserManager.INSTANCE.isCurrentUser(userId)) {
            UserModel currentUser = UserManager.INSTANCE.getCurrentUser();
            // With no current user or no avatar URL the image is never loaded. updateBottomLayout
            // is called only from the image callback, so the bottom prompt is never revealed in
            // that case.
            if (currentUser != null && !TextUtils.isEmpty(currentUser.avatar)) {
                GlideSdk.with(this)
                        .load(UserManager.INSTANCE.getCurrentUser().avatar)
                        .dontAnimate().circleCrop()
                        .into(new SimpleTarget<Drawable>() {
                            // Runs once Glide delivers the circle-cropped drawable. The current
                            // user is read again here rather than reusing the object checked
                            // before the load.
                            @Override
                            public void onResourceReady(Drawable bitmap, Transition<? super Drawable> transitionName) {
                                iconIv.setAvatarDrawable(bitmap);
                                if (UserManager.INSTANCE.getCurrentUser().verifiedInfo != null) {
                                    iconIv.setVerifiedType(UserManager.INSTANCE.getCurrentUser().verifiedInfo.verifiedType);
                                }
                                updateBottomLayout();
                            }
                        });
            }
        }
    }

    public void updateBottomLayout() {
        // All four checks must pass: the layout is bound, the prompt is not already visible, the
        // viewer is not the ranked user, and isRoomModeTwo is true. The visibility check keeps a
        // repeated delivery from replaying the animation.
        if (bottomLayout != null
                && bottomLayout.getVisibility() != View.VISIBLE
                && !TextUtils.equals(UserManager.INSTANCE.getCurrentUserId(), userId)
                && LiveRoomState.instance.isRoomModeTwo()) {
            // Reveals the prompt with a 3000 ms duration and no end callback.
            com.lorrenia.live.gift.AnimationUtils2.showFromBottom(bottomLayout, 3000, null);
        }
    }

    @OnClick({R.id.imb_backward, R.id.txt_jump})
    public void onViewClicked(View view) {
        int viewId = view.getId();
        if (viewId == R.id.imb_backward) {
            finish();
        } else if (viewId == R.id.txt_jump) {
            // 通知调用方
            setResult(10001);
            finish();
        }
    }

    @Override
    public String getPageName() {
        return "live_room";
    }

}
