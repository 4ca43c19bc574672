/*
 * Fills each annotated view field of SMSongsRecommendActivity from a root view, and wires the
 * close button's click to closeClick; unbind reverses all of this. The one-argument constructor
 * uses the window's decor view as the root, so the activity's content view must already be set.
 * findRequiredView and findRequiredViewAsType fail with the given description when an id is
 * missing or has the wrong type. unbind clears the target first, so only the first unbind call
 * succeeds.
 */
package com.lorrenia.quasato.recommend;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.lorrenia.quasato.R;
import com.lorrenia.quasato.general.view.banner.BannerView;
import com.lorrenia.quasato.nativead.view.PlayDetailAdView;

public class SMSongsRecommendActivity_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind, which is how a second unbind is detected.
     */
    private SMSongsRecommendActivity target;

    /**
     * Kept so that unbind can still detach the click listener after target.mCloseView has been set
     * to null.
     */
    private View closeView;

    public SMSongsRecommendActivity_ViewBinding(SMSongsRecommendActivity activity) {
        // The decor view holds the whole window, so any id inside the content layout can be found
        // from it.
        this(activity, activity.getWindow().getDecorView());
    }

    public SMSongsRecommendActivity_ViewBinding(final SMSongsRecommendActivity target, View source) {
        this.target = target;

        View view;
        // The description names both the field and the method, so a missing view reports both
        // places that use it.
        view = butterknife.internal.Utils.findRequiredView(source, R.id.imb_close, "field 'mCloseView' and method 'closeClick'");
        target.mCloseView = view;
        closeView = view;
        // The debouncing listener drops a repeat tap that arrives before the next frame, so a
        // quick double tap calls closeClick once.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.closeClick();
            }
        });
        // Typed lookups check the view against the declared class; fields declared as plain View
        // use the untyped findRequiredView.
        target.mBackgroundImg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.share_bg_img, "field 'mBackgroundImg'", ImageView.class);
        target.mRecyclerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rcc_sublist, "field 'mRecyclerView'", RecyclerView.class);
        target.mRecommendView = butterknife.internal.Utils.findRequiredView(source, R.id.lyt_songs_recommend, "field 'mRecommendView'");
        target.mAdsFrameLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.fl_container_item_ads, "field 'mAdsFrameLayout'", FrameLayout.class);
        target.mTxtMore = butterknife.internal.Utils.findRequiredView(source, R.id.txt_more, "field 'mTxtMore'");
        target.mVOrginalSongCard = butterknife.internal.Utils.findRequiredView(source, R.id.v_orginal_song_card_activity_song_recommend, "field 'mVOrginalSongCard'");
        target.mIvOrginalSongCover = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.iv_cover_view_original_song_share, "field 'mIvOrginalSongCover'", ImageView.class);
        target.mTvOrginalSongReason = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_recommend_reason_view_original_song_share, "field 'mTvOrginalSongReason'", TextView.class);
        target.mTvOrginalSongOperation = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_operation_view_original_song_share, "field 'mTvOrginalSongOperation'", TextView.class);
        target.mTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lyt_songs_recommend_title, "field 'mTitle'", TextView.class);
        target.mListTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.txt_list_title, "field 'mListTitle'", TextView.class);
        target.mLytRecommendFamily = butterknife.internal.Utils.findRequiredView(source, R.id.lyt_recommend_family, "field 'mLytRecommendFamily'");
        // The party and live sections are custom view classes, so the layout must declare those
        // exact types at these ids.
        target.mLytRecommendParty = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lyt_party_recommend, "field 'mLytRecommendParty'", SMPartyRecommendView.class);
        target.mLytRecommendLive = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.lyt_live_recommend, "field 'mLytRecommendLive'", SMLiveRecommendView.class);
        target.mAdView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.songs_recommend_ad_view, "field 'mAdView'", PlayDetailAdView.class);
        target.mBannerView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.banner, "field 'mBannerView'", BannerView.class);
    }

    @Override
    public void unbind() {
        SMSongsRecommendActivity target = this.target;
        // A second call throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is cleared before the fields, so the guard above holds even if a later step
        // throws.
        this.target = null;
        target.mCloseView = null;
        target.mBackgroundImg = null;
        target.mRecyclerView = null;
        target.mRecommendView = null;
        target.mAdsFrameLayout = null;
        target.mTxtMore = null;
        target.mVOrginalSongCard = null;
        target.mIvOrginalSongCover = null;
        target.mTvOrginalSongReason = null;
        target.mTvOrginalSongOperation = null;
        target.mTitle = null;
        target.mListTitle = null;
        target.mLytRecommendFamily = null;
        target.mLytRecommendParty = null;
        target.mLytRecommendLive = null;
        target.mAdView = null;
        target.mBannerView = null;

        // The listener is removed last, through the saved reference, because target.mCloseView is
        // already null by this point.
        closeView.setOnClickListener(null);
        closeView = null;
    }
}
