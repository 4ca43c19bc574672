package com.lorrenia.quasato.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorrenia.quasato.user.view.VipLevelView;
import com.lorrenia.quasato.R;

/**
 * Binds SettingsActivity's views and its click handlers, in the form ButterKnife's processor gives
 * (no processor runs in this build).
 */
public class SettingsActivity_ViewBinding implements Unbinder {
    private SettingsActivity target;

    private View[] clickViews;

    public SettingsActivity_ViewBinding(SettingsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
        this.target = target;

        target.mIvDot = Utils.findRequiredViewAsType(source, R.id.iv_dot, "field 'mIvDot'", ImageView.class);
        target.mNobleImage = Utils.findRequiredViewAsType(source, R.id.iv_noble_image, "field 'mNobleImage'", ImageView.class);
        target.mRlIncome = Utils.findRequiredViewAsType(source, R.id.rl_income, "field 'mRlIncome'", RelativeLayout.class);
        target.mTvIncomeNum = Utils.findRequiredViewAsType(source, R.id.tv_income_num, "field 'mTvIncomeNum'", TextView.class);
        target.mRlDiamonds = Utils.findRequiredViewAsType(source, R.id.rl_diamonds, "field 'mRlDiamonds'", RelativeLayout.class);
        target.mTvDiamondsNum = Utils.findRequiredViewAsType(source, R.id.tv_diamonds_num, "field 'mTvDiamondsNum'", TextView.class);
        target.mRlEditProfile = Utils.findRequiredViewAsType(source, R.id.rl_edit_profile, "field 'mRlEditProfile'", RelativeLayout.class);
        target.cacheNumTV = Utils.findRequiredViewAsType(source, R.id.cache_txt_TV, "field 'cacheNumTV'", TextView.class);
        target.searchIv = Utils.findRequiredViewAsType(source, R.id.sub_setting_back_iv, "field 'searchIv'", ImageView.class);
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.tv_subsetting_title, "field 'titleTv'", TextView.class);
        target.settingAbout = Utils.findRequiredViewAsType(source, R.id.tv_about, "field 'settingAbout'", TextView.class);
        target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.ll_set_your_vip, "field 'relativeLayout'", RelativeLayout.class);
        target.setttingLogoutBtn = Utils.findRequiredViewAsType(source, R.id.settings_logout_btn, "field 'setttingLogoutBtn'", TextView.class);
        target.mTxtVip = Utils.findRequiredViewAsType(source, R.id.txt_vip, "field 'mTxtVip'", TextView.class);
        target.mTxtGetVipTips = Utils.findRequiredViewAsType(source, R.id.txt_getvip_tips, "field 'mTxtGetVipTips'", TextView.class);
        target.mEighteenPlusContentTip = Utils.findRequiredViewAsType(source, R.id.change_password_divider, "field 'mEighteenPlusContentTip'", TextView.class);
        target.mTxtVipTips = Utils.findRequiredViewAsType(source, R.id.vip_level_view, "field 'mTxtVipTips'", VipLevelView.class);
        target.mTxtNobleTips = Utils.findRequiredViewAsType(source, R.id.txt_tips, "field 'mTxtNobleTips'", TextView.class);
        target.mNobleOpenLayout = Utils.findRequiredViewAsType(source, R.id.rl_noble_open, "field 'mNobleOpenLayout'", RelativeLayout.class);
        target.mNobleKingBroadcastToggle = Utils.findRequiredViewAsType(source, R.id.rl_broadcast_msg, "field 'mNobleKingBroadcastToggle'", RelativeLayout.class);
        target.cbKingBroadcastToggle = Utils.findRequiredViewAsType(source, R.id.cb_king_private, "field 'cbKingBroadcastToggle'", CheckBox.class);
        target.mNobleVisiableSetLayout = Utils.findRequiredViewAsType(source, R.id.rl_private_king, "field 'mNobleVisiableSetLayout'", RelativeLayout.class);
        target.cbNoblePrivateSet = Utils.findRequiredViewAsType(source, R.id.cb_noble_private, "field 'cbNoblePrivateSet'", CheckBox.class);
        target.mNotificationLayout = Utils.findRequiredViewAsType(source, R.id.rl_notification, "field 'mNotificationLayout'", RelativeLayout.class);
        target.mBtnDev = Utils.findRequiredView(source, R.id.btn_dev, "field 'mBtnDev'");
        clickViews = new View[17];
        clickViews[0] = Utils.findRequiredView(source, R.id.rl_income, "method 'onIncomeClicked'");
        clickViews[0].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onIncomeClicked();
            }
        });
        clickViews[1] = Utils.findRequiredView(source, R.id.ll_noble, "method 'onNobleClicked'");
        clickViews[1].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onNobleClicked();
            }
        });
        clickViews[2] = Utils.findRequiredView(source, R.id.rl_diamonds, "method 'onDiamondsOnclicked'");
        clickViews[2].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDiamondsOnclicked();
            }
        });
        clickViews[3] = Utils.findRequiredView(source, R.id.rl_edit_profile, "method 'editProfile'");
        clickViews[3].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.editProfile();
            }
        });
        clickViews[4] = Utils.findRequiredView(source, R.id.rl_about, "method 'about'");
        clickViews[4].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.about();
            }
        });
        clickViews[5] = Utils.findRequiredView(source, R.id.rl_clear_cache, "method 'clickClearCache'");
        clickViews[5].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickClearCache();
            }
        });
        clickViews[6] = Utils.findRequiredView(source, R.id.rl_chat_blacklist, "method 'clickChatBlockList'");
        clickViews[6].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickChatBlockList();
            }
        });
        clickViews[7] = Utils.findRequiredView(source, R.id.rl_customer, "method 'clickCustomer'");
        clickViews[7].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCustomer();
            }
        });
        clickViews[8] = Utils.findRequiredView(source, R.id.sub_setting_back_iv, "method 'clickBack'");
        clickViews[8].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickBack();
            }
        });
        clickViews[9] = Utils.findRequiredView(source, R.id.settings_logout_btn, "method 'settingsLogout'");
        clickViews[9].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.settingsLogout();
            }
        });
        clickViews[10] = Utils.findRequiredView(source, R.id.ll_set_your_vip, "method 'clickVip'");
        clickViews[10].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickVip();
            }
        });
        clickViews[11] = Utils.findRequiredView(source, R.id.row_private_account_clickable_layout, "method 'goToPrivateAccountSetting'");
        clickViews[11].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goToPrivateAccountSetting();
            }
        });
        clickViews[12] = Utils.findRequiredView(source, R.id.row_notification_clickable_layout, "method 'goToNotificationSetting'");
        clickViews[12].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goToNotificationSetting();
            }
        });
        clickViews[13] = Utils.findRequiredView(source, R.id.row_default_setting_clickable_layout, "method 'goToDefaultSetting'");
        clickViews[13].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goToDefaultSetting();
            }
        });
        clickViews[14] = Utils.findRequiredView(source, R.id.rl_notification, "method 'goToNotificationBarSetting'");
        clickViews[14].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goToNotificationBarSetting();
            }
        });
        clickViews[15] = Utils.findRequiredView(source, R.id.ll_noble_private_layout, "method 'onPrivateNobleAccountChecked'");
        clickViews[15].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPrivateNobleAccountChecked();
            }
        });
        clickViews[16] = Utils.findRequiredView(source, R.id.ll_broadcast_msg_layout, "method 'onFullServiceToogleChecked'");
        clickViews[16].setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onFullServiceToogleChecked();
            }
        });
    }

    @Override
    public void unbind() {
        SettingsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mIvDot = null;
        target.mNobleImage = null;
        target.mRlIncome = null;
        target.mTvIncomeNum = null;
        target.mRlDiamonds = null;
        target.mTvDiamondsNum = null;
        target.mRlEditProfile = null;
        target.cacheNumTV = null;
        target.searchIv = null;
        target.titleTv = null;
        target.settingAbout = null;
        target.relativeLayout = null;
        target.setttingLogoutBtn = null;
        target.mTxtVip = null;
        target.mTxtGetVipTips = null;
        target.mEighteenPlusContentTip = null;
        target.mTxtVipTips = null;
        target.mTxtNobleTips = null;
        target.mNobleOpenLayout = null;
        target.mNobleKingBroadcastToggle = null;
        target.cbKingBroadcastToggle = null;
        target.mNobleVisiableSetLayout = null;
        target.cbNoblePrivateSet = null;
        target.mNotificationLayout = null;
        target.mBtnDev = null;

        for (View view : clickViews) {
            view.setOnClickListener(null);
        }
        clickViews = null;
    }
}
