/*
 * Shows the VIP page for a user who already has a membership: the profile, an optional promotion
 * banner, one tab per VIP level with its privileges, and store buttons for buying. onCreate passes
 * the work to a VipPrivilegePresenter that is created on first use, and the presenter answers
 * through the RechargeView callbacks. showRechargeInfo stores the recharge data and asks for level
 * info, showVipLevelInfo then fills the screen, and showStoreList builds the pay buttons. Errors
 * replace the content with an EmptyView that has a reload action, and showCoinBalance turns
 * integer status codes into blocking confirm dialogs kept in a single field.
 */
package com.lorrenia.quasato.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.tablayout.SlidingTabLayout;
import com.lorrenia.common.view.EmptyView;
import com.lorrenia.common.view.ProgressDialogHelper;
import com.lorrenia.common.view.avatar.AvatarView;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.DeviceUtils2;
import com.lorrenia.framework.utils.MainThreadUtils;
import com.lorrenia.framework.utils.NetworkUtils2;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.RechargeInfoBean;
import com.lorrenia.quasato.bean.StoreListBean;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.pay.bean.VipLevelInfoBean;
import com.lorrenia.quasato.pay.bean.VipLevelInfoBean.TabBean;
import com.lorrenia.quasato.pay.bean.VipLevelInfoBean.VipPrivilege;
import com.lorrenia.quasato.pay.contract.RechargeContract;
import com.lorrenia.quasato.pay.presenter.VipPrivilegePresenter;
import com.lorrenia.quasato.pay.tabs.VipTabAdapter;
import com.lorrenia.quasato.profile.model.NobleDividerItem;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.UserModel;
import com.lorrenia.quasato.view.VipSeekBar;
import com.lorrenia.quasato.web.WebPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements RechargeView so the presenter can drive the screen; the annotated views below are
 * filled by the generated AlreadyVipActivity_ViewBinding when ButterKnife.bind runs in onCreate.
 */
public class AlreadyVipActivity extends BaseActivity2 implements RechargeContract.RechargeView {
    @BindView(R.id.activity_recharge_stage_name)
    TextView mStageName;
    @BindView(R.id.title_tv)
    TextView mTitleTv;
    @BindView(R.id.search_iv)
    ImageView mSearchIv;
    @BindView(R.id.activity_recharge_head)
    AvatarView avatarView;
    @BindView(R.id.vip_activity)
    ImageView mVipImg;
    @BindView(R.id.tv_vip_dead_line)
    TextView mTxtVipLimited;
    @BindView(R.id.tv_vip_level)
    TextView mTxtVipLevel;
    @BindView(R.id.tv_vip_rules)
    TextView mTxtVipRules;
    @BindView(R.id.vpg_pager)
    ViewPager mVpgPager;
    @BindView(R.id.vtb_pager)
    SlidingTabLayout mVtbPager;
    @BindView(R.id.tv_wealth_tip)
    TextView tvWealthTip;
    @BindView(R.id.vip_pri_layout)
    FrameLayout vipTabMarkerLayout;
    @BindView(R.id.iv_explain_view)
    ImageView ivExplainView;
    @BindView(R.id.lyt_empty)
    EmptyView mLytEmpty;
    @BindView(R.id.lyt_content)
    CoordinatorLayout mLytContent;
    @BindView(R.id.pay_btn_container)
    LinearLayout mPayButtonContainer;
    @BindView(R.id.vip_seek)
    VipSeekBar vipSeek;
    /**
     * Set only inside getPresenter; the rest of the class reaches the presenter through that
     * getter, never through this field directly.
     */
    private VipPrivilegePresenter presenter;
    /**
     * Set by showRechargeInfo; bindPromotion and the promotion click read the link and image from
     * it, and bindPromotion does nothing while it is null.
     */
    private RechargeInfoBean rechargeInfo;
    private UserModel user;
    private VipTabAdapter pagerAdapter;
    /**
     * Rebuilt from scratch by buildTabs on each bindVipLevel call and then handed to the new pager
     * adapter.
     */
    private CopyOnWriteArrayList<TabBean> tabs;
    private ProgressDialogHelper loadingDialog;
    /**
     * Holds the confirm dialog last built by showConfirmDialog; while it is showing, further
     * dialog requests are dropped, and onDestroy dismisses it.
     */
    private Dialog dialog = null;

    /**
     * Starts the page without a "source" extra, so onCreate falls back to "normal".
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AlreadyVipActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing or empty source becomes "normal" before it is passed to setRechargeInfo.
        String source = getIntent().getStringExtra("source");
        if (source == null || source.isEmpty()) {
            source = "normal";
        }
        // The loading dialog is made before the presenter is asked for data, so loading callbacks
        // caused by those requests find it set.
        loadingDialog = new ProgressDialogHelper(this);
        setContentView(R.layout.already_vip_act);
        ButterKnife.bind(this);
        // Content stays hidden until updateVipLevelInfo receives level data with at least one tab
        // name.
        mLytContent.setVisibility(View.GONE);
        mTitleTv.setText(R.string.sing_title_vip);
        mSearchIv.setVisibility(View.INVISIBLE);
        // Only the product list and the recharge info are requested here; the VIP level request is
        // made later, from showRechargeInfo, once recharge info has arrived.
        getPresenter().loadProductList();
        getPresenter().setRechargeInfo(source, "");
    }

    /**
     * Creates the presenter on the first call and returns the same instance afterwards, so
     * onCreate, the click handlers and onDestroy all share one presenter.
     */
    private VipPrivilegePresenter getPresenter() {
        if (presenter == null) {
            presenter = new VipPrivilegePresenter(this);
        }
        return presenter;
    }

    @OnClick(R.id.back_iv)
    public void clickBack() {
        finish();
    }

    @Override
    public void setPresenter(Object presenter) {
        bindPresenter((RechargeContract.RechargePresenter) presenter);
    }

    public void bindPresenter(RechargeContract.RechargePresenter presenter) {
        // The presenter is created lazily by getPresenter().
    }

    @Override
    public void showVipLevelInfo(Object vipLevelInfo) {
        // Casts to VipLevelInfoBean; an object of another type throws ClassCastException.
        updateVipLevelInfo((VipLevelInfoBean) vipLevelInfo);
    }

    /**
     * Acts only when the bean has a non-empty levelTabNames list; otherwise the loading dialog,
     * empty view and hidden content stay as they were. On success the view is made visible first,
     * then user info, promotion and level data are bound in that order.
     */
    public void updateVipLevelInfo(VipLevelInfoBean vipLevelInfoBean) {
        if (vipLevelInfoBean != null && vipLevelInfoBean.levelTabNames != null && vipLevelInfoBean.levelTabNames.size() > 0) {
            hideLoading();
            mLytEmpty.setVisibility(View.GONE);
            mLytContent.setVisibility(View.VISIBLE);
            bindUserInfo();
            bindPromotion();
            bindVipLevel(vipLevelInfoBean);
        }
    }

    @Override
    public void showRechargeInfo(RechargeInfoBean rechargeInfo) {
        // A null answer is ignored, so the level request never starts without recharge info stored
        // first.
        if (rechargeInfo != null) {
            this.rechargeInfo = rechargeInfo;
            getPresenter().loadVipLevelInfo();
        }
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showError(String msg) {
        // Replaces the content with the API-error empty state; its reload button calls
        // loadProductList again.
        hideLoading();
        mLytContent.setVisibility(View.GONE);
        mVipImg.setVisibility(View.GONE);
        mLytEmpty.setDrawable(R.drawable.common_icon_api_error);
        mLytEmpty.setMessage(ResourceUtils.getString3(R.string.trend_no_content_tips));
        mLytEmpty.setFeedBackMsg(ResourceUtils.getString3(R.string.reload));
        mLytEmpty.setFeedBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().loadProductList();
            }
        });
        mLytEmpty.setVisibility(View.VISIBLE);

    }

    @Override
    public void dismiss() {
        // Shows the no-signal empty state. On reload, a device with mobile or Wi-Fi connectivity
        // retries loadProductList; without it the device settings are opened instead.
        hideLoading();
        mLytContent.setVisibility(View.GONE);
        mVipImg.setVisibility(View.GONE);
        mLytEmpty.setDrawable(R.drawable.iv_no_signal);
        mLytEmpty.setMessage(ResourceUtils.getString3(R.string.network_error));
        mLytEmpty.setFeedBackMsg(ResourceUtils.getString3(R.string.reload));
        mLytEmpty.setFeedBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils2.isConnectedToMobileOrWifi(getApplicationContext())) {
                    getPresenter().loadProductList();
                } else {
                    DeviceUtils2.openSettings(getApplicationContext());
                }
            }
        });
        mLytEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Reads the current user from UserManager each time; with no user the avatar falls back to the
     * default head icon, the name is cleared and the verified badge hidden.
     */
    private void bindUserInfo() {
        avatarView.setBorder(R.color.vip_level_value_color, 1f);
        user = UserManager.INSTANCE.getCurrentUser();
        if (user == null) {
            avatarView.setAvatarResource((Integer) R.drawable.icon_me_headicon);
            mStageName.setText(null);
            avatarView.hideVerified();
        } else {
            if (user.verifiedInfo != null) {
                avatarView.setVerifiedType(user.verifiedInfo.verifiedType);
            } else {
                avatarView.hideVerified();
            }
            mStageName.setText(user.stageName);
            avatarView.loadAvatar(user.avatar);
        }
    }

    private void bindPromotion() {
        // With no recharge info the banner keeps its previous state.
        if (rechargeInfo == null) {
            return;
        }
        String url = rechargeInfo.getPromotionLink();
        // An empty promotion link hides the banner and removes its click listener, so a banner
        // bound earlier stops reacting.
        if (TextUtils.isEmpty(url)) {
            mVipImg.setVisibility(View.GONE);
            mVipImg.setOnClickListener(null);
            return;
        }
        mVipImg.setVisibility(View.VISIBLE);
        // The promotion image loads with a local placeholder, which shows while it loads.
        GlideSdk.with(this).load(rechargeInfo.getPromotionImg()).placeholder(R.drawable.ic_vip_activity).into(mVipImg);
        mVipImg.setOnClickListener(this::onPromotionClick);
    }

    private void onPromotionClick(View v) {
        // Logs the click with the current session id before opening the promotion link in WebPage.
        EventLogger.getInstance().log(getPageName(), "click", "vip_activity", StateManager.getInstance().getSessionId(), null);
        WebPage.start(this, rechargeInfo.getPromotionLink());
    }

    private void bindVipLevel(VipLevelInfoBean vipLevelInfoBean) {
        // A null expiry date becomes 0 before it is passed to bindRules.
        long endTime = vipLevelInfoBean.vipExpiredDate == null ? 0 : vipLevelInfoBean.vipExpiredDate;
        bindRules(vipLevelInfoBean.level, vipLevelInfoBean.rulesUrl, endTime);
        if (vipLevelInfoBean.expireDesc == null || vipLevelInfoBean.expireDesc.isEmpty()) {
            mTxtVipLimited.setVisibility(View.GONE);
        } else {
            mTxtVipLimited.setText(vipLevelInfoBean.expireDesc);
            mTxtVipLimited.setVisibility(View.VISIBLE);
        }
        vipTabMarkerLayout.setVisibility(View.VISIBLE);
        // A fresh adapter and tab list are made on every call, replacing any earlier ones in the
        // pager.
        pagerAdapter = new VipTabAdapter(getSupportFragmentManager());
        buildTabs(vipLevelInfoBean.levelTabNames, vipLevelInfoBean.vipPrivileges);
        pagerAdapter.setTabs(tabs);
        // The offscreen limit equals the tab count, so the pager keeps every level page alive
        // instead of recreating pages swiped out of view.
        mVpgPager.setOffscreenPageLimit(vipLevelInfoBean.levelTabNames.size());
        mVpgPager.setAdapter(pagerAdapter);
        mVtbPager.setViewPager(mVpgPager);
        // Tab index is level minus one: level 3 selects the third tab (index 2). Level 0 or below
        // leaves the pager on its default page.
        if (vipLevelInfoBean.level > 0) {
            mVpgPager.setCurrentItem(vipLevelInfoBean.level - 1, false);
        }
        ivExplainView.setVisibility(View.GONE);
        vipSeek.setVisibility(View.GONE);
        tvWealthTip.setVisibility(View.GONE);
    }

    /**
     * Tab i (counting from 0) gets tabLevel i + 1, so names [A, B, C] yield levels 1, 2, 3. Each
     * tab gets its own copy of the privilege list; when that list is null or empty, the tab's
     * vipPrivileges is left unset.
     */
    private void buildTabs(List<String> levelTabNames, List<VipPrivilege> vipPrivileges) {
        tabs = new CopyOnWriteArrayList<>();
        for (int i = 0; i < levelTabNames.size(); i++) {
            TabBean tabBean = new TabBean();
            tabBean.titleName = levelTabNames.get(i);
            tabBean.tabLevel = i + 1;
            if (vipPrivileges != null && vipPrivileges.size() > 0) {
                tabBean.vipPrivileges = buildPrivileges(tabBean, vipPrivileges);
            }
            tabs.add(tabBean);
        }
    }

    /**
     * Copies every privilege into a new object so that each tab can carry its own lit flags
     * without changing the shared source list.
     */
    private List<VipPrivilege> buildPrivileges(TabBean tabBean, List<VipPrivilege> privileges) {
        List<VipPrivilege> list = new ArrayList<>();
        for (int i = 0; i < privileges.size(); i++) {
            VipPrivilege vipPrivilege = privileges.get(i);
            VipPrivilege privilege = new VipPrivilege();
            privilege.cardClickUrl = vipPrivilege.cardClickUrl;
            privilege.imageUrl = vipPrivilege.imageUrl;
            privilege.label = vipPrivilege.label;
            privilege.level = vipPrivilege.level;
            privilege.title = vipPrivilege.title;
            // A privilege is lit when the tab's level reaches it: on tab 2, a level-1 or level-2
            // privilege is lit and a level-3 one is not. If either level is null, the flag keeps
            // the new object's default.
            if (vipPrivilege.level != null && tabBean.tabLevel != null) {
                if (tabBean.tabLevel >= vipPrivilege.level) {
                    privilege.itemIsNeedLight = true;
                } else {
                    privilege.itemIsNeedLight = false;
                }
            }
            list.add(privilege);
        }
        return list;
    }

    private void bindRules(int level, String rulesUrl, long endTime) {
        // With an empty rules URL the rules text keeps whatever visibility and listener it already
        // had.
        if (!TextUtils.isEmpty(rulesUrl)) {
            mTxtVipRules.setVisibility(View.VISIBLE);
            mTxtVipRules.setText(ResourceUtils.getFormattedString(R.string.vip_rules_template, ResourceUtils.getString3(R.string.rules)));
            // The listener captures this call's level and URL, so a later bind installs a new one
            // with fresh values.
            mTxtVipRules.setOnClickListener(v -> onRulesClick(level, rulesUrl, v));
        }
    }

    private void onRulesClick(int level, String rulesUrl, View v) {
        // Logs the click with the user's VIP level as a parameter, then hands the URL to
        // DeepLinkHandler.
        Map<String, Object> params = new HashMap<>();
        params.put("vip_level", level);
        EventLogger.getInstance().log(getPageName(), "click", "rules", null, params);
        DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(this, rulesUrl);
    }

    @Override
    public void showStoreList(List list) {
        // A null or empty list leaves the pay container as it was. Every other call replaces the
        // buttons already there.
        if (list == null || list.isEmpty()) {
            return;
        }
        mPayButtonContainer.removeAllViews();
        mPayButtonContainer.setVisibility(View.VISIBLE);
        // The raw list is cast element by element to StoreListBean.Store; an element of another
        // type throws ClassCastException.
        for (StoreListBean.Store store : (List<StoreListBean.Store>) list) {
            // Inflated with the container as parent but not attached, so the item takes the
            // container's layout params; it is added at the end of the loop body.
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_recharge, mPayButtonContainer, false);
            LinearLayout llRechargeInfo = (LinearLayout) view.findViewById(R.id.ll_recharge_info);
            TextView textView = (TextView) view.findViewById(R.id.txt_title);
            TextView textDes = (TextView) view.findViewById(R.id.txt_description);
            // Blank title or description texts are hidden rather than shown empty.
            if (TextUtils.isEmpty(store.title)) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(store.title);
            }
            if (TextUtils.isEmpty(store.description)) {
                textDes.setVisibility(View.GONE);
                // Without a description the item gets even padding of 5 dp top and bottom; with
                // one it gets 3 dp top and 6 dp bottom. Both sides are 10 dp.
                llRechargeInfo.setPadding(ResourceUtils.dpToPx(10), ResourceUtils.dpToPx(5), ResourceUtils.dpToPx(10), ResourceUtils.dpToPx(5));
            } else {
                textDes.setText(store.description);
                llRechargeInfo.setPadding(ResourceUtils.dpToPx(10), ResourceUtils.dpToPx(3), ResourceUtils.dpToPx(10), ResourceUtils.dpToPx(6));
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a button passes that store's sku to the presenter to start the
                    // purchase.
                    getPresenter().startPurchase(store.sku);
                }
            });

            Integer textColor = 0;
            // The transparent flag picks the white background; otherwise the gradient background
            // is used.
            if (store.transparent) {
                textColor = ResourceUtils.getColor2(R.color.common_text_color_333);
                view.setBackgroundResource(R.drawable.recharge_item_bg_white);
            } else {
                textColor = ResourceUtils.getColor2(R.color.common_text_color_333);
                view.setBackgroundResource(R.drawable.recharge_item_bg_gradient);
            }
            textView.setTextColor(textColor);
            textDes.setTextColor(textColor);
            mPayButtonContainer.addView(view);
        }
    }

    @Override
    public String getPageName() {
        return "already_recharge";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The open dialog is dismissed so it does not outlive the activity window, and the
        // presenter is released afterwards.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        getPresenter().release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The presenter gets the first look at results; if it reports them handled, the base class
        // never receives them.
        if (getPresenter().handleActivityResult(requestCode, resultCode, data)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Turns presenter status codes into dialogs. Codes 0, 5 and 8 finish the page from either
     * button; 1 and 7 only show a message; 2 reloads products on confirm and finishes on cancel; 3
     * retries the pending purchase and 6 restores purchases on confirm. Any other value, such as
     * 4, shows nothing.
     */
    @Override
    public void showCoinBalance(int amount) {
        switch (amount) {
            case 0:
                showConfirmDialog("",
                        getString(R.string.no_google_play), "", getString(R.string.txt_confirm),
                        new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                break;
            case 1:
                showConfirmDialog("",
                        getString(R.string.connect_google_play_failed), "", getString(R.string.txt_confirm),
                        null, null);
                break;
            case 2:
                showConfirmDialog("",
                        getString(R.string.txt_connect_googlepay_fail),
                        getString(R.string.Cancel), getString(R.string.txt_confirm),
                        new Runnable() {
                            @Override
                            public void run() {
                                getPresenter().loadProducts();
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                break;
            case 3:
                showConfirmDialog("",
                        getString(R.string.txt_payment_success_try), getString(R.string.Cancel), getString(R.string.txt_confirm),
                        new Runnable() {
                            @Override
                            public void run() {
                                getPresenter().retryPendingPurchase();
                            }
                        }, null);
                break;
            case 5:
                // Before the success dialog is shown, a NobleDividerItem is put into the
                // CacheManager.
                CacheManager.getInstance().put(new NobleDividerItem());
                showConfirmDialog("", getString(R.string.txt_subcription_success), "", getString(R.string.txt_confirm),
                        new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                break;
            case 6:
                showConfirmDialog("",
                        getString(R.string.txt_payment_success_try), getString(R.string.Cancel), getString(R.string.txt_confirm),
                        new Runnable() {
                            @Override
                            public void run() {
                                getPresenter().restorePurchase();
                            }
                        },
                        null);
                break;
            case 7:
                showConfirmDialog("", getString(R.string.txt_join_vip_content_d), "", getString(R.string.txt_confirm), null, null);
                break;
            case 8:
                showConfirmDialog("",
                        getString(R.string.already_vip_tv),
                        "", getString(R.string.txt_confirm),
                        new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        },
                        new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        });
                break;
        }
    }

    private void showConfirmDialog(final String title, final String content, final String cancelTxt,
                                   final String confirmTxt, final Runnable confirmRunner,
                                   final Runnable cancelRunner) {
        // The dialog is built on the main thread, so callers on any thread can use this method.
        MainThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // If a dialog is already showing, the new request is dropped and neither of its
                // runnables ever runs.
                if (dialog != null && dialog.isShowing()) {
                    return;
                }
                hideLoading();
                // Each button runs its runnable, if there is one, and then dismisses the dialog; a
                // runnable that calls finish() therefore runs before the dismiss.
                dialog = DialogUtilsKt.createTwoButtonDialog(AlreadyVipActivity.this, title, content, confirmTxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (confirmRunner != null) {
                            confirmRunner.run();
                        }
                        dialog.dismiss();
                    }
                }, cancelTxt, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancelRunner != null) {
                            cancelRunner.run();
                        }
                        dialog.dismiss();
                    }
                });
                // The new dialog is stored in the field even when the activity is no longer
                // active, but it is shown only when it is; because it can't be cancelled by the
                // back key or an outside touch, only its buttons close it.
                if (ActivityUtils.isActive(AlreadyVipActivity.this)) {
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        });
    }
}
