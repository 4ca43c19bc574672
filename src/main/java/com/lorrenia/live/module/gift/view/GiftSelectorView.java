/*
 * Hosts the gift picker: a tabbed ViewPager of gift panels with a send bar, a combo circle, wallet
 * counts, and banner, shop and noble icons. initWithPage must run first, because it inflates the
 * views and builds the panels that most other methods use. buildTabs picks the tabs from pageFrom
 * and a cached JSON config, and createPanel builds and registers one panel per tab. tabType tracks
 * the visible tab, and getGiftSelected reads that panel's selection. A send press is routed by tab
 * and ends in trySendGift, which asks actionListener.canPlay and then starts the combo circle or
 * resets and closes the panel.
 */
package com.lorrenia.live.module.gift.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.flyco.tablayout.SlidingTabLayout;
import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.prefs.AppPreferences2;
import com.lorrenia.framework.state.StateManager;
import com.lorrenia.framework.utils.ActivityUtils;
import com.lorrenia.framework.utils.CollectionUtils2;
import com.lorrenia.framework.utils.DeepLinkHandler;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ToastUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.utils.cache.RxCache;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.live.R;
import com.lorrenia.live.backpack.GiftBackpackCache;
import com.lorrenia.live.backpack.event.DiamondChangedEvent;
import com.lorrenia.live.backpack.event.GiftCountChangedEvent;
import com.lorrenia.live.GiftManager;
import com.lorrenia.live.gift.ImageUtils;
import com.lorrenia.live.model.GiftInfoModel;
import com.lorrenia.live.model.GiftShopInfo;
import com.lorrenia.live.model.GiftTab;
import com.lorrenia.live.model.GiftTabConfig;
import com.lorrenia.live.model.response.GiftBackpackResponse;
import com.lorrenia.live.model.response.GiftBannerResponse;
import com.lorrenia.live.model.response.GiftShopInfoResponse;
import com.lorrenia.live.module.gift.adapter.GiftPagerAdapter;
import com.lorrenia.live.module.gift.callback.GiftDataCallback;
import com.lorrenia.live.module.gift.callback.GiftFilter;
import com.lorrenia.live.module.gift.callback.GiftSelectorCallback;
import com.lorrenia.live.module.gift.callback.GiftUserProvider;
import com.lorrenia.live.module.gift.resource.GiftViewRegistry;
import com.lorrenia.live.module.gift.view.select.BaggageGiftView;
import com.lorrenia.live.module.gift.view.select.GiftBoxView;
import com.lorrenia.live.module.gift.view.select.GiftGridPanel;
import com.lorrenia.live.module.gift.view.select.GiftPanel;
import com.lorrenia.live.module.gift.view.select.GiftSendCircleView;
import com.lorrenia.live.module.gift.view.select.GiftSendLayout;
import com.lorrenia.live.network.HttpClient;
import com.lorrenia.live.network.callback.LiveResponseCallback;
import com.lorrenia.live.network.callback.ResponseCallback;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.BaseUserModel;
import com.lorrenia.quasato.user.model.NobleUserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class GiftSelectorView extends RelativeLayout implements View.OnClickListener, GiftDataCallback, GiftUserInfoView.GiftUserInfoListener {
    /**
     * Grid panel for tab type 1, built in createPanel; it stays null when the tab list has no type
     * 1, yet getGiftSelected falls back to it for any tabType other than 2, 3 and 4.
     */
    private GiftGridPanel livePanel;
    /**
     * Grid panel for tab type 4; it exists only when the cached tab config lists that type, since
     * the default tab list never does.
     */
    private GiftGridPanel vocalPanel;
    /**
     * Backpack panel for tab type 3; it also receives shop info and backpack responses.
     */
    private BaggageGiftView backpackPanel;
    /**
     * Chest panel for tab type 2; that tab only appears when pageFrom is not 0 or 4, or when the
     * config lists it.
     */
    private GiftBoxView chestPanel;
    /**
     * Created in initPager; each panel is registered under its own getGiftType(), and activate,
     * playGift, stopAll and release all go through it.
     */
    private GiftViewRegistry panelManager;
    /**
     * Kept in the same order as tabs, so pager position i maps to panels.get(i) and tabs.get(i).
     */
    private List<GiftPanel> panels;

    /**
     * After initPager this holds only the tabs that produced a panel, which keeps indexes aligned
     * with panels for refreshPanelSelection.
     */
    private List<GiftTab> tabs;

    private GiftSendCircleView circleView;
    private RelativeLayout footLayout;
    private ViewPager viewPager;
    private TextView goldCountView, silverCountView;
    private ImageView shoppingView;
    private ImageView boxGuideView;
    private ImageView nobleIcon;
    private ImageView bannerView;
    private GiftSendLayout sendLayout;
    private SlidingTabLayout tabLayout;
    private GiftUserInfoView userInfoView;
    private LinearLayout wealthLayout, silverMoneyLayout;
    /**
     * Set through setIGiftViewListener; stopCombo, trySendGift, the combo send callback and the
     * onClick fallback call it without a null check, so it must be set before those paths run.
     */
    private GiftSelectorCallback actionListener;
    /**
     * Latest shop info from getShipInfo; onShow passes it to the backpack panel again.
     */
    private GiftShopInfo shopInfo;
    /**
     * Set by setBannerData and read by refreshBanner and by a banner click.
     */
    private GiftBannerResponse.PanelBanner banner;

    /**
     * Page code that shapes the panel: 0 and 4 drop the chest tab, 0 alone shows the shop and
     * noble icons, experience cards need 2 or 3, 3 enables the down arrow, and 4 disables the
     * silver link.
     */
    private int pageFrom;
    private int maxCount = 200;
    /**
     * Holds -1 until initPager selects the first panel, then holds the gift type of the visible
     * panel: 1 gift, 2 chest, 3 baggage or 4 vocal.
     */
    private int tabType = -1;//当前的tab类型
    /**
     * Nothing in this class changes it. While it stays true, stopCombo calls onReset, and
     * trySendGift and the combo callback skip their early onReset.
     */
    private boolean reloadPending = true;
    /**
     * Compared in setStatus; only a change of value marks the grid panels for reload.
     */
    private int status = 0;

    /**
     * Last gift reported by any panel through onGiftUpdated(gift, from); it is compared with the
     * next report to decide whether a running combo must stop.
     */
    GiftInfoModel selectedGift;
    /**
     * True between onShow and onHide; setBannerData refreshes the image only while this is true.
     */
    private boolean showing;

    public GiftSelectorView(Context context) {
        this(context, null);
    }

    public GiftSelectorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Wallet-count subscriptions live only while attached, so they can't update a view that
        // has left the window.
        subscribeEvents();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Disposed before super so no event reaches the views during detach.
        unsubscribeEvents();
        super.onDetachedFromWindow();
    }

    public void initWithPage(int pageFrom) {
        // Stored before initViews because buildTabs, getShipInfo and the send bar setup all read
        // pageFrom.
        this.pageFrom = pageFrom;
        initViews(getContext());
    }

    private void initViews(Context context) {
        // attachToRoot is true, so the layout's children become children of this view and the
        // findViewById calls below resolve.
        LayoutInflater.from(context).inflate(R.layout.layout_gift_selector_view, this, true);
        footLayout = (RelativeLayout) findViewById(R.id.liner_gift_foot);
        // Passing null still makes the footer clickable, so taps on it are consumed there instead
        // of reaching this view's own listener, whose fallback closes the panel.
        footLayout.setOnClickListener(null);
        viewPager = (ViewPager) findViewById(R.id.gift_root_viewpager);
        circleView = (GiftSendCircleView) findViewById(R.id.send_circle_view);
        tabLayout = (SlidingTabLayout) findViewById(R.id.gift_tab_layout);
        shoppingView = (ImageView) findViewById(R.id.gift_shopping);
        boxGuideView = (ImageView) findViewById(R.id.gift_box_guide);
        nobleIcon = (ImageView) findViewById(R.id.gift_noble);
        bannerView = (ImageView) findViewById(R.id.gift_banner);
        bannerView.setOnClickListener(this);
        shoppingView.setOnClickListener(this);
        nobleIcon.setOnClickListener(this);
        boxGuideView.setOnClickListener(this);
        sendLayout = (GiftSendLayout) findViewById(R.id.gift_send_layout);
        goldCountView = (TextView) findViewById(R.id.rich_count);
        userInfoView = (GiftUserInfoView) findViewById(R.id.gift_received_user_layout);
        silverCountView = (TextView) findViewById(R.id.sliver_money_count);

        sendLayout.setQuantitysVisibility(true);

        wealthLayout = (LinearLayout) findViewById(R.id.ly_wealth);
        silverMoneyLayout = (LinearLayout) findViewById(R.id.ly_silver_money_number);
        // The silver wallet is hidden on the Starm flavor and is only clickable when shown.
        if (!AppConfig.INSTANCE.isStarmFlavor()) {
            silverMoneyLayout.setVisibility(VISIBLE);
            silverMoneyLayout.setOnClickListener(this);
        } else {
            silverMoneyLayout.setVisibility(GONE);
        }
        wealthLayout.setVisibility(VISIBLE);

        // Seeds both counts from the backpack cache; later changes arrive through subscribeEvents.
        setGoldCount(GiftBackpackCache.INSTANCE.getDiamondCount());
        setSilverCount(GiftBackpackCache.INSTANCE.getCoinCount());

        wealthLayout.setOnClickListener(this);
        userInfoView.setListener(this);

        // Dispatches a send by tab. Baggage items go to sendGift or sendDebrisGift, the chest
        // sends one item, and every other tab goes to sendSelectedGift with send type 1.
        sendLayout.setSendListener(new GiftSendLayout.OnQuantitySendListener() {
            @Override
            public void onSend(int count) {
                if (actionListener == null) {
                    return;
                }

                // tab 3: baggage
                if (tabType == 3) {
                    GiftInfoModel selected = getGiftSelected();
                    if (selected == null)
                        return;
                    // Debris items are not sent; their id is handed to onTab instead.
                    if (selected.isDesbrisGift()) {
                        sendDebrisGift();
                    } else {
                        sendGift(count);
                    }
                    return;
                }
                // tab 2: chest
                if (tabType == 2) {
                    sendSingleGift();
                    return;
                }
                // Send type 1 is downgraded to 0 in sendSelectedGift when the gift is free.
                sendSelectedGift(getGiftSelected(), count, 1);
            }
        });

        // The pager is built before the shop request, so backpackPanel already exists when the
        // response hands it shop info.
        initPager();
        getShipInfo();

        // The send bar starts from the first globally loaded gift, or in LIGHT mode with count 0
        // when none are loaded.
        if (GiftManager.gifts != null && GiftManager.gifts.size() > 0) {
            setGiftSendLayoutStatus(GiftManager.gifts.get(0));
        } else {
            sendLayout.updateForMode(GiftSendLayout.SendMode.LIGHT, 0);
        }
    }

    /**
     * Only reached from the baggage branch after a non-null selection check, so getGiftSelected()
     * is not null here.
     */
    private void sendDebrisGift() {
        if (actionListener != null) {
            actionListener.onTab(getGiftSelected().gift_id);
        }
    }

    private void setGiftSendLayoutVisibility(int visibility) {
        if (sendLayout != null)
            sendLayout.setVisibility(visibility);
    }

    /**
     * Baggage-tab send. A zero count shows a toast and refreshes the bar. A backpack item may be
     * vetoed by canSend and is reported through onGiftSelected before the panel updates. Any other
     * item goes through sendSelectedGift with send type 2.
     */
    private void sendGift(int count) {
        GiftInfoModel gift = getGiftSelected();
        if (gift == null) {
            return;
        }
        if (gift.gift_num == 0) {
            ToastUtils.show(ResourceUtils.getString3(R.string.not_enough_coins_please_recharge));
            setGiftSendLayoutStatus(gift);
            return;
        }
        if (gift.isBackPack()) {
            // Experience cards are refused unless pageFrom is 2 or 3.
            if (gift.isKtvRoomExpCard() && pageFrom != 2 && pageFrom != 3) {
                ToastUtils.show(R.string.exp_card_only_use_in_party);
                return;
            }
            if (actionListener != null) {
                if (!actionListener.canSend(gift))
                    return;

                actionListener.onGiftSelected(gift);
            }

            // Tells the backpack panel to update this item with 0, then refreshes the bar from the
            // current selection.
            sendToBackpackPanel(gift, 0);
        } else {
            sendSelectedGift(gift, count, 2);
        }
    }

    /**
     * Chest-tab send ignores the chosen quantity and reports the selected item through
     * onGiftChanged.
     */
    private void sendSingleGift() {
        GiftInfoModel gift = getGiftSelected();
        if (gift == null) {
            return;
        }
        if (actionListener != null) {
            actionListener.onGiftChanged(gift);
        }
    }

    /**
     * Hides the send bar while the circle runs and shows it again through the finish listener. The
     * translation and max are reset on each start so a previous run doesn't carry over.
     */
    private void showSendCircle(final GiftInfoModel gift, final int count) {
        setGiftSendLayoutVisibility(INVISIBLE);
        circleView.setTranslationY(0);
        circleView.setMax(GiftSendCircleView.defaultMax);
        circleView.setListern(new GiftSendCircleView.OnFinishListener() {
            @Override
            public void onFinish() {
                setGiftSendLayoutVisibility(VISIBLE);
            }
        });
        circleView.setCallBack(new GiftSendCircleView.SendCallback() {
            @Override
            public void onFinished() {
                stopCombo();
            }

            @Override
            public void onSend() {
                if (gift == null) return;
                // canPlay is asked on every circle send. reportCombo still logs the combo when
                // canPlay refuses it.
                if (actionListener.canPlay(gift, count)) {
                    if (!reloadPending) {
                        actionListener.onReset();
                    }
                }
                // A full-screen gift stops the circle after one send, so it can't be repeated as a
                // combo.
                if (gift.isFullScreenGift()) {
                    circleView.stop();
                }
                reportCombo(gift);
            }

            @Override
            public void onTick() {

            }
        });
        circleView.start();
    }

    /**
     * Logs a "gift"/"combo" event with gift_id and the current page. Any exception is caught so
     * logging can't interrupt sending.
     */
    private void reportCombo(GiftInfoModel gift) {
        if (gift == null) {
            return;
        }
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("gift_id", gift.gift_id);
            EventLogger.getInstance().logEvent("gift", "combo", StateManager.getInstance().getCurrentPage(), params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires circleView, so it must not run after release(). With reloadPending true it also
     * requires actionListener.
     */
    public void stopCombo() {
        circleView.stop();
        setGiftSendLayoutVisibility(VISIBLE);
        if (reloadPending) {
            actionListener.onReset();
        }
    }

    /**
     * Opened from the wealth layout click; it only forwards to the listener's onShow.
     */
    public void requestGiftPanel() {
        if (actionListener != null) {
            actionListener.onShow();
        }
    }

    //普通礼物和背包礼物都调用
    private void sendSelectedGift(final GiftInfoModel gift, final int count, int type) {
        // send_type comes from the caller: 1 for the gift and vocal tabs, 2 for non-backpack items
        // on the baggage tab. A free gift sent with 1 is stored as 0, so a free gift on the gift
        // tab gets 0 and a paid one keeps 1.
        if (gift == null) {
            return;
        }
        if (actionListener == null) {
            return;
        }
        if (type == 1 && gift.isFreeGift()) {
            type = 0;
        }
        gift.setSend_type(type);

        trySendGift(gift, count);
    }

    /**
     * If canPlay refuses, the bar is refreshed from the gift. Otherwise a normal gift starts the
     * combo circle, and a full-screen gift resets and closes the panel. actionListener is used on
     * the first line before any null check.
     */
    public void trySendGift(final GiftInfoModel gift, final int count) {
        boolean canPlay = actionListener.canPlay(gift, count);
        if (canPlay) {
            if (!gift.isFullScreenGift()) {
                if (!reloadPending) {
                    actionListener.onReset();
                }
                showSendCircle(gift, count);
            } else {
                if (actionListener != null) {
                    actionListener.onReset();
                    actionListener.onClose();
                }
            }
        } else {
            setGiftSendLayoutStatus(gift);
        }
    }

    // tab types: 1 gift, 2 chest, 3 baggage, 4 vocal
    private GiftPanel createPanel(int type) {
        // Each known type builds a new panel, sets its callback to this, registers it under the
        // panel's own getGiftType() and stores it in the matching field. If the tab list repeats a
        // type, the field keeps the last panel built.
        GiftPanel panel = null;
        switch (type) {
            case 1:
                livePanel = new GiftGridPanel(getContext(), null, 0, 1);
                livePanel.callback = this;
                panelManager.register(livePanel.getGiftType(), livePanel);
                return livePanel;
            case 3:
                backpackPanel = new BaggageGiftView(getContext());
                backpackPanel.callback = this;
                panelManager.register(backpackPanel.getGiftType(), backpackPanel);
                return backpackPanel;
            case 2:
                chestPanel = new GiftBoxView(getContext());
                chestPanel.callback = this;
                panelManager.register(chestPanel.getGiftType(), chestPanel);
                return chestPanel;
            case 4:
                vocalPanel = new GiftGridPanel(getContext(), null, 0, 4);
                vocalPanel.callback = this;
                panelManager.register(vocalPanel.getGiftType(), vocalPanel);
                return vocalPanel;
            // An unknown type returns null. initPager leaves such a tab out, so panels never
            // holds a null entry.
            default:
                break;
        }
        return panel;
    }

    /**
     * Builds the default list from gift (1), chest (2, left out for pageFrom 0 and 4) and baggage
     * (3). pageFrom 1 gives [gift, chest, baggage], and 0 gives [gift, baggage].
     */
    private List<GiftTab> buildTabs(int pageFrom, String jsonCache) {
        List<GiftTab> tab = new LinkedList<>();
        GiftTab gift = new GiftTab(ResourceUtils.getString3(R.string.stgift_gift_tab_gift), 1);
        tab.add(gift);

        if (pageFrom != 0 && pageFrom != 4) {
            GiftTab box = new GiftTab(ResourceUtils.getString3(R.string.stgift_gift_tab_chest), 2);
            tab.add(box);
        }
        GiftTab package_gift = new GiftTab(ResourceUtils.getString3(R.string.stgift_gift_tab_baggage), 3);
        tab.add(package_gift);

        // An empty cache, unparsable JSON, or an empty or null list for this page all keep the
        // default list. A non-empty page list replaces it entirely, and only a config can add type
        // 4.
        if (TextUtils.isEmpty(jsonCache)) {
            return tab;
        }
        GiftTabConfig config = JsonUtils.fromJsonOrNull(jsonCache, GiftTabConfig.class);
        if (config == null) {
            return tab;
        }
        switch (pageFrom) {
            case 0:
                if (!CollectionUtils2.isNullOrEmpty(config.getRecordingGiftTabConfig())) {
                    return config.getRecordingGiftTabConfig();
                }
                break;
            case 1:
                if (!CollectionUtils2.isNullOrEmpty(config.getLiveGiftTabConfig())) {
                    return config.getLiveGiftTabConfig();
                }
                break;
            // Pages 2 and 3 share the KTV tab list.
            case 2:
            case 3:
                if (!CollectionUtils2.isNullOrEmpty(config.getKtvGiftTabConfig())) {
                    return config.getKtvGiftTabConfig();
                }
                break;
            case 4:
                if (!CollectionUtils2.isNullOrEmpty(config.getVocalGiftTabConfig())) {
                    return config.getVocalGiftTabConfig();
                }
                break;
            default:
                break;
        }
        return tab;
    }

    private void initPager() {
        // Tabs whose type createPanel doesn't know are dropped together with their null panel, so
        // tabs and panels stay the same length and order.
        panelManager = new GiftViewRegistry();
        tabs = buildTabs(pageFrom, AppPreferences2.INSTANCE.getGiftTabConfigCache());

        panels = new ArrayList<>(tabs.size());
        List<GiftTab> knownTabs = new ArrayList<>(tabs.size());
        for (GiftTab gt : tabs) {
            GiftPanel panel = createPanel(gt.getType());
            if (panel != null) {
                panels.add(panel);
                knownTabs.add(gt);
            }
        }
        tabs = knownTabs;
        GiftPagerAdapter adapter = new GiftPagerAdapter(panels, tabs);

        // A limit of count minus one keeps every panel alive while swiping.
        viewPager.setOffscreenPageLimit(adapter.getCount() - 1);
        viewPager.setAdapter(adapter);
        tabLayout.setViewPager(viewPager);
        // On the first build the first page is selected with skipUpdate true, so the registry
        // isn't activated here and activation waits for onShow. At least one tab must map to a
        // known type, or panels.get(0) fails.
        if (tabType == -1) {
            viewPager.setCurrentItem(0, false);
            updateTabType(panels.get(0).getGiftType(), true);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The tab type is changed before the bar refresh because getGiftSelected reads
                // tabType.
                selectTab(panels.get(position).getGiftType());
                setGiftSendLayoutStatus(getGiftSelected());
                viewPager.setCurrentItem(position, false);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Taps that reach this view fall through onClick to onClose, so tapping outside the
        // controls closes the panel.
        setOnClickListener(this);
    }

    public void selectTab(int type) {
        updateTabType(type, false);
    }

    /**
     * Stops a running combo on every tab change. The chest guide shows only on the chest tab. The
     * wealth layout hides on baggage, and silver hides on baggage and on the Starm flavor. tabType
     * is stored before updateUserCard, which reads the selection through it, and skipUpdate skips
     * activating the registry.
     */
    public void updateTabType(int tab, boolean skipUpdate) {
        if (circleView != null && circleView.isSending()) {
            circleView.stop();
        }

        boolean showChest = tab == 2;
        boxGuideView.setVisibility(showChest ? VISIBLE : GONE);
        boolean showStorage = tab != 3;
        wealthLayout.setVisibility(showStorage ? VISIBLE : GONE);

        boolean isStarmJazz = AppConfig.INSTANCE.isStarmFlavor();
        boolean showSilver = tab != 3 && !isStarmJazz;

        silverMoneyLayout.setVisibility(showSilver ? VISIBLE : GONE);
        tabType = tab;

        updateUserCard(getGiftSelected());
        if (skipUpdate) return;
        panelManager.activate(tabType);
    }

    /**
     * 设置商城数据
     */
    public void setShoppingState(GiftShopInfo shipInfo) {
        // The tag is set even to null, so a later shop click finds no GiftShopInfo and does
        // nothing. The icon shows only when shop_url is not empty.
        if (shoppingView == null) {
            return;
        }
        shoppingView.setTag(shipInfo);
        if (shipInfo == null) {
            return;
        }
        ImageUtils.loadWithPlaceholder(shoppingView, shipInfo.icon_url, R.drawable.icon_gift_shopping);
        shoppingView.setVisibility(!TextUtils.isEmpty(shipInfo.shop_url) ? VISIBLE : GONE);
    }

    @Override
    public void onGiftUpdated(GiftInfoModel gift, int from) {
        // A running combo stops when the new gift is null or has another id, or on any update
        // while the chest or baggage tab is shown. For example, a combo on id 10 keeps running
        // when the gift tab reports 10 again and stops when it reports 12.
        if (selectedGift != null) {
            boolean giftChanged = gift == null
                    || selectedGift.gift_id != gift.gift_id
                    || tabType == 2
                    || tabType == 3;
            if (giftChanged) {
                if (circleView != null && circleView.isSending()) {
                    circleView.stop();
                }
            }
        }
        // Only the panel of the visible tab refreshes the bar and the user card, but selectedGift
        // records reports from any panel.
        if (tabType == from) {
            setGiftSendLayoutStatus(gift);
        }
        selectedGift = gift;

        if (from == tabType) {
            updateUserCard(gift);
        }

        // A full-screen SVGA gift is previewed through onSelect only when the preference allows
        // it.
        if (AppPreferences2.INSTANCE.getEnablePreviewGiftAnim() && gift != null && gift.isSVGAFullGift()) {
            notifySvga(gift);
        }
    }

    private void notifySvga(GiftInfoModel gift) {
        if (actionListener != null) {
            actionListener.onSelect(gift);
        }
    }

    /**
     * 体验卡：显示 送给ta
     */
    private void updateUserCard(GiftInfoModel gift) {
        // Every gift other than an experience card, and a null gift, targets the room.
        if (gift == null) {
            userInfoView.showSendToRoom();
            return;
        }

        if (gift.isKtvRoomExpCard()) {
            userInfoView.showSendToUser();
        } else {
            userInfoView.showSendToRoom();
        }
    }

    @Override
    public void onGiftLoaded(GiftInfoModel gift) {
        // Forwards the loaded gift to the listener's onSend, then stops any combo still running.
        if (actionListener != null) {
            actionListener.onSend(gift);
        }
        if (circleView != null && circleView.isSending()) {
            circleView.stop();
        }
    }

    @Override
    public void onBackpackLoaded(GiftBackpackResponse response) {
        if (backpackPanel != null) {
            backpackPanel.showBackpack(response);
        }
    }

    @Override
    public void onClick(View v) {
        // The shop, wealth and noble icons are matched by reference and the rest by id. Any other
        // view, including this view itself, falls through to onClose.
        if (shoppingView == v) {
            if (shoppingView.getTag() instanceof GiftShopInfo) {
                GiftShopInfo shipInfo = (GiftShopInfo) shoppingView.getTag();
                if (shipInfo != null && !TextUtils.isEmpty(shipInfo.shop_url)) {
                    if (actionListener != null)
                        actionListener.onMessage(shipInfo.shop_url);
                }
            }
            return;
        }
        if (wealthLayout == v) {
            requestGiftPanel();
            return;
        }
        if (nobleIcon == v) {
            if (actionListener != null)
                actionListener.onHide();
            return;
        }
        if (v.getId() == R.id.gift_banner) {
            if (banner == null) return;
            String targetUrl = banner.getTargetUrl();
            if (TextUtils.isEmpty(targetUrl)) return;
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(getContext(), targetUrl);
            return;
        }
        if (v.getId() == R.id.gift_box_guide) {
            DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(getContext(), getGiftBoxGuideUrl());
            return;
        }

        if (v.getId() == R.id.ly_silver_money_number) {
            // On page 4 the silver click is consumed without opening the link.
            if (pageFrom != 4) {
                DeepLinkHandler.INSTANCE.openUrlIfNetworkAvailable(getContext(), "sm://platformtasks");
            }
            return;
        }
        actionListener.onClose();
    }

    private String getGiftBoxGuideUrl() {
        // Debug builds use a different promotion_id in the guide URL; everything else is shared.
        if (AppConfig.INSTANCE.isDebug()) {
            return AppConfig.INSTANCE.getWebBaseUrl() + "/v/lucky-treasure-chest?promotion_id=1458&showBar=1&showNavigation=true&new=true";
        }
        return AppConfig.INSTANCE.getWebBaseUrl() + "/v/lucky-treasure-chest?promotion_id=1738&showBar=1&showNavigation=true&new=true";
    }

    private void refreshUserCard() {
        userInfoView.showMoreMenu();
    }

    @Override
    public void onAllSeatsToggled(boolean sendToAll) {
        updateDownArrow();
        if (actionListener != null) {
            actionListener.onLoading(sendToAll);
        }
        updateKtvUserCard();
    }

    @Override
    public void onUserSelected(BaseUserModel auth) {
        if (actionListener != null) {
            actionListener.onUserChanged(auth);
        }
    }

    /**
     * Only the two grid panels take an activity id.
     */
    public void setActivityId(String activityId) {
        if (livePanel != null) {
            livePanel.setActivityId(activityId);
        }
        if (vocalPanel != null) {
            vocalPanel.setActivityId(activityId);
        }
    }

    /**
     * The grid panels and the backpack take the source. updateKtvUserCard checks the live panel's
     * source for "KTV".
     */
    public void setSource(String source) {
        if (livePanel != null) {
            livePanel.setSource(source);
        }
        if (vocalPanel != null) {
            vocalPanel.setSource(source);
        }
        if (backpackPanel != null) {
            backpackPanel.setSource(source);
        }
    }

    /**
     * Only stores the value; the tabs built in initWithPage are not rebuilt. Later checks for the
     * noble icon, the down arrow, the silver link and experience cards use the new value.
     */
    public void setPageFrom(int pageFrom) {
        this.pageFrom = pageFrom;
    }

    public void showUserCard(boolean show) {
        // Passing false leaves the card's visibility as it is.
        if (show) {
            userInfoView.setVisibility(VISIBLE);
        }
    }

    public void setUserDataCardVisible(boolean visible) {
        userInfoView.setUserDataCardVisible(visible);
    }

    @Override
    public void onUserCardClick(BaseUserModel auth) {
        if (actionListener != null) {
            actionListener.onUserSelect(auth);
        }
    }

    @Override
    public void onArrowClick(boolean show) {
        // Collapsing the arrow stops the combo and opens the more menu.
        if (!show) {
            stopCombo();
            refreshUserCard();
        }
    }

    public void clearUserInfo() {
        // Runs on every onShow.
        if (userInfoView != null) {
            userInfoView.sendGift();
        }
    }

    public void setIGiftViewSendToUser(GiftUserProvider IGiftViewSendToUser) {
        userInfoView.setIGiftViewSendToUser(IGiftViewSendToUser);
    }

    public void setIGiftViewListener(GiftSelectorCallback listener) {
        actionListener = listener;
    }

    /**
     * Drops the circle callback and clears circleView. After this, stopCombo and showSendCircle
     * must not run, since they use circleView without a null check.
     */
    public void release() {
        if (panelManager != null) {
            panelManager.release();
        }
        if (circleView != null) {
            circleView.setCallBack(null);
            circleView = null;
        }
    }

    private void setGiftSendLayoutStatus(GiftInfoModel gift) {
        if (sendLayout == null) return;

        if (gift != null) {
            // The count starts as gift_num. On tabs 1 and 4 a paid gift gets -1 and a free gift
            // keeps gift_num, so a paid grid gift ends in ENABLE_MULTI with -1.
            int count = gift.gift_num;
            if (tabType == 1 || tabType == 4) {
                count = gift.isFreeGift() ? gift.gift_num : -1;
            }

            // The chest tab always sends one. A full-screen gift also gets ENABLE_SINGLE, except a
            // free one with gift_num 0, which gets DEFAULT with 0.
            if (tabType == 2) {
                sendLayout.updateForMode(GiftSendLayout.SendMode.ENABLE_SINGLE, count);
            } else if (gift.isFullScreenGift()) {
                if (gift.isFreeGift()) {
                    if (gift.gift_num == 0) {
                        sendLayout.updateForMode(GiftSendLayout.SendMode.DEFAULT, 0);
                        return;
                    }
                    sendLayout.updateForMode(GiftSendLayout.SendMode.ENABLE_SINGLE, count);
                } else {
                    sendLayout.updateForMode(GiftSendLayout.SendMode.ENABLE_SINGLE, count);
                }
            } else if (gift.isBackPack()) {
                sendLayout.updateForMode(GiftSendLayout.SendMode.BACKPACK, count);
            } else if (gift.isDesbrisGift()) {
                // A debris item shows 0 until it has enough pieces: with 3 held and a merge number
                // of 5 it shows 0, and with 5 held it shows 5.
                int debrisCount = gift.getDebrisMergeNumber() > count ? 0 : count;
                sendLayout.updateForMode(GiftSendLayout.SendMode.DEBRIS, debrisCount);
            } else {
                sendLayout.updateForMode(GiftSendLayout.SendMode.ENABLE_MULTI, count);
            }
        } else {
            sendLayout.updateForMode(GiftSendLayout.SendMode.DEFAULT, 0);
        }
    }

    @Override
    public void onResult(int type, Boolean result) {
        // result is unboxed here, so it must not be null. Only type 3 with true clears the bar to
        // DEFAULT.
        if (3 == type && result) {
            setGiftSendLayoutStatus(null);
        }
    }

    public void setGoldCount(long count) {
        if (goldCountView != null)
            goldCountView.setText(String.valueOf(count));
    }

    public void setSilverCount(int count) {
        if (silverCountView != null)
            silverCountView.setText(String.valueOf(count));
    }

    /**
     * The panel for the current tab must exist. Any tabType other than 2, 3 and 4, including -1,
     * reads livePanel.
     */
    public GiftInfoModel getGiftSelected() {
        if (tabType == 3) {
            return backpackPanel.selectedGift;
        }
        if (tabType == 2) {
            return chestPanel.selectedGift;
        }
        if (tabType == 4) {
            return vocalPanel.selectedGift;
        }
        return livePanel.selectedGift;
    }

    public boolean isShowing() {
        return showing;
    }


    /**
     * The backpack response goes to the gift grid panel, then the bar is refreshed from the
     * current selection.
     */
    public void updateBackpack(GiftBackpackResponse giftBackpack) {
        if (livePanel != null) {
            livePanel.updateBackpack(giftBackpack);
        }
        setGiftSendLayoutStatus(getGiftSelected());
    }

    public void updatePanelGift(GiftInfoModel gift) {
        if (livePanel != null) {
            livePanel.addGift(gift);
        }
    }

    /**
     * 背包礼物，调用
     */
    public void sendToBackpackPanel(GiftInfoModel gift, int gift_num) {
        if (backpackPanel != null) {
            backpackPanel.updateGift(gift, gift_num);
        }
        setGiftSendLayoutStatus(getGiftSelected());
    }

    public void updateBackpackGift(GiftInfoModel gift) {
        if (backpackPanel != null) {
            backpackPanel.addGift(gift);
        }
        setGiftSendLayoutStatus(getGiftSelected());
    }

    /**
     * The live grid is checked first, then the vocal grid. If both hold the id, the first call
     * moves to tab 1 and the second then moves to tab 4, since tabType is 1 by then. gift must not
     * be null, and playGift receives the resulting tabType.
     */
    public void onGiftUpdated(final GiftInfoModel gift) {
        refreshPanelSelection(livePanel, 1, gift.gift_id);
        refreshPanelSelection(vocalPanel, 4, gift.gift_id);
        if (panelManager != null) {
            panelManager.playGift(gift, tabType);
        }
    }

    /**
     * 如果gift在该面板中且不是当前tab，则切换过去
     */
    private void refreshPanelSelection(GiftGridPanel panel, int tab, int giftId) {
        // Does nothing if the panel already shows the gift's tab, or if no tab of that type is in
        // the list.
        if (panel != null && panel.hasGift(giftId) && tabType != tab) {
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i).getType() == tab) {
                    viewPager.setCurrentItem(i, false);
                    selectTab(tab);
                    return;
                }
            }
        }
    }

    public void onHide() {
        showing = false;
        // The page reset runs before stopAll, so a panel activated by that page change is stopped
        // as well.
        viewPager.setCurrentItem(0, false);
        if (panelManager != null) {
            panelManager.stopAll();
        }
        if (circleView != null) {
            circleView.stop();
        }
        if (sendLayout != null)
            sendLayout.dismissPopup();
    }

    private void updateDownArrow() {
        // The arrow shows only on page 3 while not sending to all seats.
        if (userInfoView.isSendToAllSeats() == false && pageFrom == 3) {
            setDownArrowVisible(true);
        } else {
            setDownArrowVisible(false);
        }
    }

    public void setDownArrowVisible(boolean visible) {
        userInfoView.setDownArrowVisible(visible);
    }

    private void updateKtvUserCard() {
        // The user info is only refreshed when the live panel's source is "KTV".
        if (livePanel != null && TextUtils.equals(livePanel.getMSource(), "KTV")) {
            userInfoView.refreshUserInfo();
        }
    }

    /**
     * Sets showing before anything reads it, then activates the current tab's panel; this is the
     * first activation, since initPager skipped it.
     */
    public void onShow() {
        showing = true;
        updateKtvUserCard();
        updateDownArrow();
        updateNobleIcon();

        if (panelManager != null) {
            panelManager.activate(tabType);
        }
        if (backpackPanel != null) {
            backpackPanel.setPurchaseState(shopInfo);
        }

        refreshBanner();
        clearUserInfo();
    }

    private void getShipInfo() {
        // A null response keeps the previous shopInfo. Only page 0 shows the shop icon, and any
        // other page or an error hides it.
        LiveResponseCallback s = new LiveResponseCallback<>(new ResponseCallback<GiftShopInfoResponse>() {
            @Override
            public void onError(int code, String msg) {
                shoppingView.setVisibility(GONE);
            }

            @Override
            public void onSuccess(GiftShopInfoResponse resp) {
                if (resp != null) {
                    shopInfo = resp.shop_info;
                    if (backpackPanel != null) {
                        backpackPanel.setPurchaseState(shopInfo);
                    }
                }

                if (pageFrom == 0) {
                    setShoppingState(shopInfo);
                } else {
                    shoppingView.setVisibility(GONE);
                }
            }

        });

        // The request goes through the write-through cache transformer before the callback sees
        // it.
        HttpClient.INSTANCE.getAPI3().getGiftShopInfo().compose(RxCache.getWriteThroughTransformer()).subscribe(s);
    }

    private void updateNobleIcon() {
        if (pageFrom != 0) {
            nobleIcon.setVisibility(GONE);
            return;
        }
        // The icon needs an open noble status and a non-empty icon URL. Visibility is set before
        // the context check, so an inactive context leaves the view visible without starting a
        // load.
        NobleUserModel nuModel = UserManager.INSTANCE.getCurrentUser() != null ? UserManager.INSTANCE.getCurrentUser().nobleUserModel : null;
        if (nuModel != null && nuModel.isOpenNoble && !TextUtils.isEmpty(nuModel.iconUrl)) {
            nobleIcon.setVisibility(VISIBLE);
            if (!ActivityUtils.isContextActive(getContext())) {
                return;
            }
            ImageUtils.loadWithPlaceholder(nobleIcon, nuModel.iconUrl, R.drawable.icon_gift_noble);
        } else {
            nobleIcon.setVisibility(GONE);
        }
    }

    public void setBannerData(GiftBannerResponse.PanelBanner banner) {
        this.banner = banner;
        // Hidden panels pick up the new banner on the next onShow.
        if (isShowing()) {
            refreshBanner();
        }
    }

    private void refreshBanner() {
        // A null banner leaves the image as it was. An empty URL or an inactive context makes it
        // INVISIBLE, which keeps its space in the layout.
        if (banner == null) return;
        String url = banner.getBannerUrl();
        if (!TextUtils.isEmpty(url) && ActivityUtils.isContextActive(getContext())) {
            bannerView.setVisibility(VISIBLE);
            // The image is center-cropped, then rounded by 4 dp. Both listener methods return
            // false, so Glide still applies the image or its error handling after the visibility
            // change.
            GlideSdk.with(this).load(url).transform(new Transformation[]{new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(DimenUtils.dpToPx(4.0F))}).listener(new RequestListener() {
                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                    bannerView.setVisibility(VISIBLE);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                    bannerView.setVisibility(INVISIBLE);
                    return false;
                }
            }).into(bannerView);
        } else {
            bannerView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Created in subscribeEvents on attach and disposed in unsubscribeEvents on detach.
     */
    private Disposable goldSubscription = null;
    private Disposable silverSubscription = null;

    private void subscribeEvents() {
        // Events are observed on the main thread because the handlers set TextView text.
        goldSubscription = CacheManager.getInstance()
                .observe(DiamondChangedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DiamondChangedEvent>() {
                    @Override
                    public void accept(DiamondChangedEvent diamondChangedEvent) throws Exception {
                        setGoldCount(diamondChangedEvent.getNewValue());
                    }
                });

        silverSubscription = CacheManager.getInstance()
                .observe(GiftCountChangedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GiftCountChangedEvent>() {
                    @Override
                    public void accept(GiftCountChangedEvent giftCountChangedEvent) throws Exception {
                        setSilverCount(giftCountChangedEvent.getNewCount());
                    }
                });
    }

    private void unsubscribeEvents() {
        // Each subscription is only disposed if it exists and is still live, so a detach without a
        // prior attach is harmless.
        if (goldSubscription != null && !goldSubscription.isDisposed()) {
            goldSubscription.dispose();
        }
        if (silverSubscription != null && !silverSubscription.isDisposed()) {
            silverSubscription.dispose();
        }

    }

    public void resetPanels() {
        if (livePanel != null) {
            livePanel.clearPages();
        }
        if (vocalPanel != null) {
            vocalPanel.clearPages();
        }
    }

    public int getPage() {
        return pageFrom;
    }

    public void setGiftFilter(GiftFilter filter) {
        // Before initPager this does nothing; afterwards the filter goes to every panel, whatever
        // its tab.
        if (this.panels == null || this.panels.isEmpty()) {
            return;
        }
        for (GiftPanel panel : this.panels) {
            panel.setGiftFilter(filter);
        }
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        // Setting the same value again leaves the grid panels alone; only a change marks them for
        // reload.
        if (this.status != status) {
            if (livePanel != null) {
                livePanel.setNeedReload(true);
            }
            if (vocalPanel != null) {
                vocalPanel.setNeedReload(true);
            }
        }
        this.status = status;
    }
}
