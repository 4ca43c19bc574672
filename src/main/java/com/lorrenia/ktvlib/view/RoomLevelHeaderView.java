/*
 * Header for a room's level page that switches between two layouts based on RoomLevelBean.level.
 * The unlit layout shows a setup-task checklist. The lit layout shows the level title, a gradient
 * header, level icons, an experience bar and a rotating flash background. The constructors inflate
 * the layout into this view and bind the child fields with ButterKnife, so setData can run right
 * after construction but needs non-null beans. The rotation animator is kept in a field so it can
 * be cancelled on detach or on a repeat setData and restarted on reattach, and guide task clicks
 * go to an optional LevelHeaderListener.
 */
package com.lorrenia.ktvlib.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.ScreenUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.view.SquareLayout;
import com.lorrenia.quasato.ktv.bean.RoomExtraBean;
import com.lorrenia.quasato.ktv.bean.RoomLevelBean;

import java.util.Locale;

public class RoomLevelHeaderView extends RelativeLayout {@BindView(R.id.rlyt_level_header)
    SquareLayout mSqlLevelHeader;

    @BindView(R.id.txv_room_level)
    TextView mTxvLevel;

    @BindView(R.id.igv_room_level_icon_larger)
    ImageView mIgvLevelIconLarger;

    @BindView(R.id.lgb_room_level_rate)
    LevelProgressbar mLevelProgressBar;

    @BindView(R.id.igv_room_level_icon)
    ImageView mIgvLevelIcon;

    @BindView(R.id.txv_room_level_progress_scale)
    TextView mTxvProgressScale;

    @BindView(R.id.gti_cover_photo)
    GuideTaskItem mGtiCoverPhoto;

    @BindView(R.id.gti_room_name)
    GuideTaskItem mGtiRoomName;

    @BindView(R.id.gti_room_announcement)
    GuideTaskItem mGtiRoomAnnouncement;

    @BindView(R.id.gti_album_photo)
    GuideTaskItem mGtiAlbumPhoto;

    @BindView(R.id.rlyt_level_unlight_guide)
    View mLayoutlightingGuide;

    @BindView(R.id.llyt_room_level_unlight)
    View mLayoutUnlight;

    @BindView(R.id.cv_room_level_light)
    View mLayoutLight;

    @BindView(R.id.igv_room_level_flash_bg)
    ImageView mFlashBg;

    @BindView(R.id.txv_experience_rule)
    TextView mTxvExpRule;

    /**
     * Both beans are stored by setData and read by the two show methods; they stay null until
     * setData runs.
     */
    private RoomExtraBean extraBean;
    private RoomLevelBean levelBean;
    /**
     * The current rotation animator, or null until the lit state has been shown once.
     */
    private ObjectAnimator mFlashAnimator;

    /**
     * Shared by all four guide task items; with no listener set the click is dropped.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (levelHeaderListener == null) return;
            levelHeaderListener.onGuideClick();
        }
    };

    private LevelHeaderListener levelHeaderListener;

    public interface LevelHeaderListener {
        void onGuideClick();
    }

    public RoomLevelHeaderView(Context context) {
        this(context, null);
    }

    public RoomLevelHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomLevelHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflateLayout();
        bindViews();
    }

    private void inflateLayout() {
        // Passing this as root attaches the inflated layout as children of this RelativeLayout,
        // which the ButterKnife bind call then searches by id.
        this.inflate(getContext(), getLayoutResId(), this);
    }

    /**
     * Subclasses may return another layout, but it must still contain every id bound in the fields
     * above, since each lookup is required.
     */
    protected int getLayoutResId() {
        return R.layout.ktv_room_level_header;
    }

    protected void bindViews() {
        ButterKnife.bind(this, this);
    }

    public void setData(RoomExtraBean extraBean, RoomLevelBean levelBean) {
        this.extraBean = extraBean;
        this.levelBean = levelBean;
        // A level above 0 means lit; 0 or a negative level shows the unlit guide. levelBean must
        // not be null here.
        if (this.levelBean.level>0){ //已点亮
            showLitState();
        }else { //未点亮
            showUnlitState();
        }

    }
    /*******************************
     * *********私有方法 ************* *
     *******************************/

    /**
     * 显示未点亮的状态
     *
     */
    private void showUnlitState() {
        // Both layouts are set explicitly because setData may be called again on a view that
        // already showed the other state.
        mLayoutUnlight.setVisibility(View.VISIBLE);
        mLayoutLight.setVisibility(View.GONE);

        // Only users who can edit the room's basics see the checklist, and each item is marked
        // done from the current room data.
        if (extraBean.canEditBasic) {
            mLayoutlightingGuide.setVisibility(View.VISIBLE);

            mGtiCoverPhoto.setTaskState(!TextUtils.isEmpty(extraBean.room.coverImage));
            mGtiCoverPhoto.setExecuteClickListener(clickListener);

            mGtiRoomName.setTaskState(!TextUtils.isEmpty(extraBean.room.name));
            mGtiRoomName.setExecuteClickListener(clickListener);

            // The announcement task counts only with at least 30 characters, so 29 characters is
            // still not done.
            mGtiRoomAnnouncement.setTaskState(!TextUtils.isEmpty(extraBean.room.getAnnouncement()) && extraBean.room.getAnnouncement().length()>=30);
            mGtiRoomAnnouncement.setExecuteClickListener(clickListener);

            // More than two albums are needed, so 3 completes the task and 2 does not; a null list
            // counts as not done.
            mGtiAlbumPhoto.setTaskState(extraBean.room.albums != null && extraBean.room.albums.size()>2);
            mGtiAlbumPhoto.setExecuteClickListener(clickListener);

        } else {
            mLayoutlightingGuide.setVisibility(View.GONE);
        }

        // experienceRule holds HTML; a null or empty rule clears the text so no earlier content is
        // left behind.
        mTxvExpRule.setText(!TextUtils.isEmpty(levelBean.experienceRule) ? Html.fromHtml(levelBean.experienceRule) : "");

    }

    /**
     * 显示点亮的状态
     */
    private void showLitState() {
        mLayoutUnlight.setVisibility(View.GONE);
        mLayoutlightingGuide.setVisibility(View.GONE);
        mLayoutLight.setVisibility(View.VISIBLE);

        mTxvLevel.setText(ResourceUtils.getFormattedString(R.string.party_room_level_title_prefix, levelBean.level));
        // The level title gets a 4dp blurred shadow offset 1dp downward in the header's end color;
        // Color.parseColor throws on a color string it cannot parse.
        mTxvLevel.setShadowLayer(DimenUtils.dpToPx(4f), 0, DimenUtils.dpToPx(1f), Color.parseColor(levelBean.backgroundColorEnd));

        //头部大等级图标
        loadLargeIcon();

        //头部渐变背景
        GradientDrawable headerDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor(levelBean.backgroundColorStart), Color.parseColor(levelBean.backgroundColorEnd)});
        // The gradient runs top to bottom from backgroundColorStart to backgroundColorEnd and is
        // rounded by 4dp before it replaces the header background.
        headerDrawable.setCornerRadius(DimenUtils.dpToPx(4f));
        mSqlLevelHeader.setBackground(headerDrawable);

        //等级经验值
        if (levelBean.currentExperience != 0) {
            // Reached only with nonzero experience; float division gives, for example, 30 of 120
            // as 0.25. totalExperience must be nonzero for a valid fraction.
            mLevelProgressBar.setGradientColors(Color.parseColor(levelBean.progressColorStart), Color.parseColor(levelBean.progressColorEnd));
            mLevelProgressBar.setPercent((float)levelBean.currentExperience / levelBean.totalExperience);
        } else {
            // With no experience the bar is emptied and its gradient colors are left unchanged.
            mLevelProgressBar.setPercent(0);
        }
        //等级小图标
        GlideSdk.getRequestManager(getContext())
                .load(levelBean.levelIcon)
                .placeholder(R.drawable.icon_level_unknown)
                .error(R.drawable.icon_level_unknown)
                .dontAnimate()
                .into(mIgvLevelIcon);
        // RTL layouts use a backslash as separator, so 30 and 120 render as 30\120 instead of
        // 30/120; Locale.US keeps the digits ASCII.
        if (ResourceUtils.isLayoutRtl()){
            mTxvProgressScale.setText(String.format(Locale.US, "%d\\%d", levelBean.currentExperience, levelBean.totalExperience));   //进度
        }else {
            mTxvProgressScale.setText(String.format(Locale.US, "%d/%d", levelBean.currentExperience, levelBean.totalExperience));   //进度
        }

        // At the room's max level the tips string replaces the ratio set just above; a null room
        // skips this check.
        if (extraBean.room != null && extraBean.room.maxLevel == extraBean.room.level){   //如果达到最大等级
            mTxvProgressScale.setText(R.string.party_room_archive_max_level_tips);
        }

        //播放旋转动画
        if (mFlashAnimator != null) mFlashAnimator.cancel();
        // The previous animator was cancelled first, so repeated setData calls never stack
        // rotations; this one turns the flash image a full 360 degrees every 4.5 seconds, at
        // constant speed and without end.
        ObjectAnimator valueAnimator = ObjectAnimator.ofFloat(mFlashBg, "rotation", 0f, 360f);
        valueAnimator.setDuration(4500);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.start();
        mFlashAnimator = valueAnimator;

        //等级规则
        mTxvExpRule.setText(!TextUtils.isEmpty(levelBean.experienceRule) ? Html.fromHtml(levelBean.experienceRule) : "");
    }

    public void setRoomLevelHeaderListener(RoomLevelHeaderView.LevelHeaderListener listener) {
        this.levelHeaderListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the animator that onDetachedFromWindow cancelled, but only once the lit state
        // has been shown.
        if (mFlashAnimator != null && !mFlashAnimator.isStarted()) mFlashAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling on detach stops the endless rotation while the view is not in a window.
        if (mFlashAnimator != null) mFlashAnimator.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Loads the large icon as a bitmap and sizes its ImageView to one third of the screen width,
     * keeping the bitmap's aspect ratio.
     */
    private void loadLargeIcon() {
        try {
            GlideSdk.getRequestManager(getContext())
                    .asBitmap()
                    .load(levelBean.levelIconLarger)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // p is width over height; a 200x100 bitmap gives p = 2, so on a
                            // 1080px-wide screen w = 356 and the height becomes 178.
                            float p = (float) resource.getWidth() / (float) resource.getHeight();
                            int w = (int)((double)ScreenUtils.getScreenWidth() * 0.33d);
                            // The cast requires the large icon's parent to be a RelativeLayout.
                            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIgvLevelIconLarger.getLayoutParams();
                            layoutParams.width = w;
                            layoutParams.height = (int)((float)w / p);
                            mIgvLevelIconLarger.setLayoutParams(layoutParams);
                            mIgvLevelIconLarger.setImageBitmap(resource);
                        }
                    });
        } catch (Exception ex) {
            // Exceptions thrown while starting the request are only logged, and the icon view
            // keeps its previous image and size.
            ex.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // On OutOfMemoryError the trace is printed and a garbage collection is requested
            // instead of letting the error escape.
            System.gc();
        }
    }
}
