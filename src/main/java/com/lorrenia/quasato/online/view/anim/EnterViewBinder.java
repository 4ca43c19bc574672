/*
 * Binds "joined" notices for the shared enter animation. Items whose data is a DanMuAnimBean of
 * type 2 get a join layout: its background is picked by the user's entry effect level, the avatar
 * gets an optional badge, and the name is trimmed to fit. Every other type gets a placeholder
 * layout. Text is measured with a 13 sp paint against a width computed once from the screen size.
 * When an item's animation ends, its bitmap and data are cleared.
 */
package com.lorrenia.quasato.online.view.anim;

import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.common.view.avatar.BadgeAvatarView;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ScreenUtils;
import com.lorrenia.quasato.online.bean.danmu.DanMuAnimBean;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.onlinelib.R;

import java.util.Locale;

public class EnterViewBinder extends BaseAnimBinder<BaseAnimBinder.ViewHolder> {

    /**
     * Worked example: a 1080 px screen gives 712.8, which truncates to 712; if the dp conversions
     * return 192 and 21, the limit is 499 px.
     */
    public static final int maxTextWidth;

    static {
        double temp = ScreenUtils.getScreenWidth() * 0.66;
        maxTextWidth = (int) temp - ResourceUtils.dpToPx(64) - DimenUtils.dpToPx(7);
    }

    // 测量文字宽度用这个
    public Paint paint = new Paint();
    private Context context;

    /**
     * The measuring paint gets its size here, so buildJoinText depends on a binder being
     * constructed first.
     */
    public EnterViewBinder(Context context) {
        super(context);
        this.context = context;
        paint.setTextSize(ResourceUtils.spToPx(13));
    }

    @Override
    public void show(AnimItem item, final RelativeLayout rootView) {
        try {
            super.show(item, rootView);
        } catch (Exception e) {
            LogUtils.v("", "error : " + e.getLocalizedMessage());
        }
    }

    @Override
    public int getItemType(AnimItem item) {
        // Null items and foreign data fall into type 0, so they share the placeholder pool.
        if (item == null || !(item.data instanceof DanMuAnimBean))
            return 0;
        return ((DanMuAnimBean) item.data).getType();
    }

    @Override
    public ViewHolder onCreateViewHolder(int viewType) {
        LogUtils.warn("DFM", "onCreateViewHolder:" + viewType);
        // Only type 2 gets the join layout, and the API level decides between two variants of it.
        if (viewType != 2) {
            return new DefaultViewHolder(View.inflate(context, R.layout.item_trend_unknown_list, null));
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2)
                return new DMJoinViewHolder(View.inflate(context, R.layout.layout_hold_enter_item, null));
            else
                return new DMJoinViewHolder(View.inflate(context, R.layout.layout_hold_enter_item_jellybean, null));
        }
    }

    @Override
    public void onBindViewHolder(int viewType, ViewHolder holder, AnimItem item) {
        // The holder starts hidden; the enter animation's start callback makes it visible again.
        holder.itemView.setVisibility(View.GONE);
        if (viewType == 2) {
            if (!(item.data instanceof DanMuAnimBean))
                return;
            DanMuAnimBean danMuAnimBean = (DanMuAnimBean) item.data;
            DMJoinViewHolder baseViewHolder = (DMJoinViewHolder) holder;
            UserInfo userInfo = danMuAnimBean.getUserInfo();
            if (userInfo == null)
                return;
            baseViewHolder.tvComment.setText(buildJoinText(userInfo.nickName, ResourceUtils.getString3(R.string.joined).toLowerCase(Locale.ENGLISH)));
            // Levels of 3 or more use the third background and 2 uses the second; anything lower,
            // including 0 or a negative level, uses the first.
            if (userInfo.enterEffectLevel >= 3)
                baseViewHolder.imgBg.setBackgroundResource(R.drawable.bg_ractangle_danmu_text_join_three);
            else if (userInfo.enterEffectLevel >= 2)
                baseViewHolder.imgBg.setBackgroundResource(R.drawable.bg_ractangle_danmu_text_join_two);
            else
                baseViewHolder.imgBg.setBackgroundResource(R.drawable.bg_ractangle_danmu_text_join_one);

            // Guard users get a wider text margin (19 dp instead of 3 dp), a badge type of -1 and
            // no badge bitmap.
            if (danMuAnimBean.isGuardUser()) {
                baseViewHolder.civAvatar.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) baseViewHolder.tvComment.getLayoutParams();
                lp.leftMargin = DimenUtils.dpToPx(19);
                baseViewHolder.tvComment.setLayoutParams(lp);
                try {
                    // A missing or recycled bitmap, or any failure while setting it, falls back to
                    // the placeholder avatar.
                    if (danMuAnimBean.getBitmap() != null && !danMuAnimBean.getBitmap().isRecycled())
                        baseViewHolder.civAvatar.setBadgeBitmaps(danMuAnimBean.getBitmap(), -1, null);
                    else
                        baseViewHolder.civAvatar.setBadgeBitmaps(ResourceUtils.getBitmap2(R.drawable.singer_place_holder), -1, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    baseViewHolder.civAvatar.setBadgeBitmaps(ResourceUtils.getBitmap2(R.drawable.singer_place_holder), -1, null);
                }
            } else {
                baseViewHolder.civAvatar.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) baseViewHolder.tvComment.getLayoutParams();
                lp.leftMargin = DimenUtils.dpToPx(3);
                baseViewHolder.tvComment.setLayoutParams(lp);
                // Stays 0 unless every link of the verified-info chain is present.
                int verifiedType = 0;
                if (userInfo.extraBean != null && userInfo.extraBean.verifiedInfo != null && userInfo.extraBean.verifiedInfo.verifiedType != null)
                    verifiedType = userInfo.extraBean.verifiedInfo.verifiedType;
                try {
                    if (danMuAnimBean.getBitmap() != null && !danMuAnimBean.getBitmap().isRecycled())
                        baseViewHolder.civAvatar.setBadgeBitmaps(danMuAnimBean.getBitmap(), verifiedType, danMuAnimBean.getBadgeBitmap());
                    else
                        baseViewHolder.civAvatar.setBadgeBitmaps(ResourceUtils.getBitmap2(R.drawable.singer_place_holder), verifiedType, null);
                } catch (Exception e) {
                    e.printStackTrace();
                    baseViewHolder.civAvatar.setBadgeBitmaps(ResourceUtils.getBitmap2(R.drawable.singer_place_holder), verifiedType, null);
                }
            }
        }
    }

    @Override
    public void releaseResource(AnimItem item) {
        // Once data has been nulled, a second call returns here, so the release runs at most once
        // per item.
        if (!(item.data instanceof DanMuAnimBean))
            return;
        ((DanMuAnimBean) item.data).setBitmap(null);
        item.setData(null);
        LogUtils.warn("EnterViewBinder", "releaseResource url:" + item.tag);
    }

    /**
     * Returns "name center" when it fits. Otherwise it drops the last character of the name until
     * "name...center" fits, and it stops at one character even if the text is still too wide. An
     * empty or null name is returned unchanged.
     */
    private String buildJoinText(String name, String center) {
        if (TextUtils.isEmpty(name)) return name;
        if (paint.measureText(name + " " + center) < maxTextWidth) {
            return name + " " + center;
        }
        // 逐字截短名字，直到加上省略号后能放下
        while (paint.measureText(name + "..." + center) > maxTextWidth) {
            int end = name.length() - 1;
            if (end <= 0)
                break;
            name = name.substring(0, end);
        }
        return name + "..." + center;
    }

    static class DefaultViewHolder extends BaseAnimBinder.ViewHolder {
        DefaultViewHolder(View itemView) {
            super(itemView);

        }
    }

    /**
     * Fields are filled by ButterKnife.bind through the generated binding class, which has to run
     * after super has stored itemView.
     */
    static class DMJoinViewHolder extends BaseAnimBinder.ViewHolder {

        @BindView(R.id.img_bg)
        View imgBg;
        @BindView(R.id.root_view)
        View rootView;
        @BindView(R.id.civ_avatar)
        BadgeAvatarView civAvatar;
        @BindView(R.id.tv_comment)
        TextView tvComment;

        DMJoinViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
