/*
 * Shows the end-of-live screen of a room. init() lazily inflates the content from a ViewStub, and
 * callers then bind the creator or user profile (blurred background, avatar, name), choose FINISH
 * or VIEW mode, and bind finish statistics that switch between host statistics and a viewer count.
 * Clicks on quit, follow, rank, know-more and see-more go to one RoomLiveFinishListener. The host
 * level label runs a login request and then opens a page chosen by anchorLevel. Most binders
 * dereference views found during inflation, so init() must run before them; release() detaches the
 * adapter and the listener.
 */
package com.lorrenia.livelib.room.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrenia.config.AppConfig;
import com.lorrenia.framework.utils.JsonUtils;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.StringUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.livelib.LiveNavigator;
import com.lorrenia.livelib.R;
import com.lorrenia.livelib.bean.LiveCurrentTopGiftBean;
import com.lorrenia.livelib.bean.LiveFinishInfoModel;
import com.lorrenia.livelib.room.CenteredImageSpan;
import com.lorrenia.livelib.room.adapter.TopGiftAdapter;
import com.lorrenia.livelib.utils.BlurImageLoader;
import com.lorrenia.quasato.general.bean.UserProfileBean;
import com.lorrenia.quasato.live.model.LiveModel;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.model.AnchorLevelModel;
import com.lorrenia.quasato.user.tourist.RxLoginHelper;

import java.util.List;
import java.util.Locale;

public class RoomLiveFinishView
	extends RoomSwitchLayout
	implements TopGiftAdapter.OnUserSelectListener
{
	
	private static final int VIEW = 2;
	private static final int FINISH = 1;
	
	private TextView noGiftTipView;
	private TextView checkRankView;
	private LinearLayout topFanLayout;
	private LinearLayout downLayout;
	private RecyclerView topFanList;
	private TopGiftAdapter topFanAdapter;
	private GridLayoutManager topFanLayoutManager;
	
	/**
	 * Starts at 0, which matches neither FINISH nor VIEW, so bindFinishInfo changes nothing until
	 * setViewMode stores one of them.
	 */
	private int viewMode;
	
	private RoomLiveFinishListener listener;
	/**
	 * Set to true only after the stub is inflated, the views are looked up, and the list is wired.
	 */
	private boolean inflated = false;
	private ViewStub finishStub;
	private View finishView = null;
	private LinearLayout liveInfoLayout;
	private LinearLayout viewerInfoLayout;
	private View quitView;
	private ImageView bgLiveFinishView;
	private TextView hostLevelView;
	private TextView followView;
	private ImageView avatarView;
	private TextView usernameView;
	private TextView bannedView;
	private TextView titleView;
	private TextView seeMoreView;
	private TextView knowMoreView;
	private LiveFinishLiveInfoItemView timeView;
	private LiveFinishLiveInfoItemView starsView;
	private LiveFinishLiveInfoItemView viewerView;
	private LiveFinishLiveInfoItemView newFollowView;
	private TextView errorCodeView;
	
	/**
	 * Last star count bound by bindFinishInfo, handed to onCheckRank; it is "0" until a
	 * FINISH-mode bind runs.
	 */
	private String starCountText = "0";
	
	/**
	 * Null until setAnchorLevelInfo runs; onAnchorLevelChecked and bindFinishInfo treat null the
	 * same as a level that is not open.
	 */
	private AnchorLevelModel anchorLevel;
	
	
	public RoomLiveFinishView(Context context) {
		super(context);
	}
	
	public RoomLiveFinishView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RoomLiveFinishView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	public RoomLiveFinishView(
		Context context,
		AttributeSet attrs,
		int defStyleAttr,
		int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}
	
	/**
	 * Detaches the adapter from the list and drops both callbacks, so later clicks reach no
	 * listener. Because inflated stays true, the adapter is not rebuilt, and setTopFanInfo then
	 * returns early on its null check.
	 */
	@Override
	public void release() {
		super.release();
		if (topFanList != null) {
			topFanList.setAdapter(null);
		}
		
		if (topFanAdapter != null) {
			topFanAdapter.setListener(null);
			topFanAdapter = null;
		}
		
		listener = null;
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.live_room_finish_layout;
	}
	
	@Override
	protected void setupViews() {
		super.setupViews();
	}
	
	/**
	 * The lookups in resetTouch must run before finishDrag and the list setup, because both use
	 * the fields it fills. Once inflated is true and finishView is set, later calls do nothing.
	 */
	private void slideInContent() {
		if (!inflated || finishView == null) {
			finishStub = findViewById(R.id.stub_finish_view);
			finishView = finishStub.inflate();
			if (finishView != null) {
				resetTouch();
				finishDrag();
				topFanAdapter = new TopGiftAdapter(getContext(), this);
				// Three columns to start; setTopFanInfo narrows this when there are fewer fans.
				topFanLayoutManager = new GridLayoutManager(getContext(), 3);
				topFanList.addItemDecoration(new RecyclerView.ItemDecoration() {
					@Override
					public void getItemOffsets(
						@NonNull Rect outRect, @NonNull View view,
						@NonNull RecyclerView parent, @NonNull RecyclerView.State state)
					{
						super.getItemOffsets(outRect, view, parent, state);
						// 10dp on each side, so two neighbouring cells are 20dp apart.
						outRect.left = dpToPx(10);
						outRect.right = dpToPx(10);
					}
				});
				topFanList.setLayoutManager(topFanLayoutManager);
				topFanList.setAdapter(topFanAdapter);
				inflated = true;
			}
		}
	}
	
	/**
	 * Rounds up to whole pixels: 10dp at density 2.625 is 26.25, which becomes 27px.
	 */
	private int dpToPx(float dp) {
		return (int)Math.ceil(TypedValue.applyDimension(
			TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()));
	}
	
	/**
	 * Finds each child inside the inflated finish content and stores it in a field; these children
	 * are not in the hierarchy until the stub is inflated.
	 */
	private void resetTouch() {
		liveInfoLayout = finishView.findViewById(R.id.live_info);
		viewerInfoLayout = finishView.findViewById(R.id.viewer_info);
		bgLiveFinishView = finishView.findViewById(R.id.bg_live_finish);
		quitView = finishView.findViewById(R.id.iv_quit);
		hostLevelView = finishView.findViewById(R.id.txt_title_host_level_txv);
		bannedView = finishView.findViewById(R.id.txt_title_banned);
		titleView = finishView.findViewById(R.id.txt_title);
		avatarView = finishView.findViewById(R.id.avatar);
		usernameView = finishView.findViewById(R.id.tv_username);
		seeMoreView = finishView.findViewById(R.id.tv_see_more_live);
		followView = finishView.findViewById(R.id.tv_follow);
		knowMoreView = finishView.findViewById(R.id.tv_know_more);
		downLayout = finishView.findViewById(R.id.live_finish_down_ll);
		timeView = finishView.findViewById(R.id.live_time_id);
		starsView = finishView.findViewById(R.id.live_stars_id);
		viewerView = finishView.findViewById(R.id.live_viewer_id);
		newFollowView = finishView.findViewById(R.id.live_new_follow_id);
		noGiftTipView = finishView.findViewById(R.id.no_gift_tip);
		checkRankView = finishView.findViewById(R.id.live_check_rank_tv);
		topFanLayout = finishView.findViewById(R.id.live_top_fan_ll);
		topFanList = finishView.findViewById(R.id.live_finish_top_fan_rv);
		errorCodeView = finishView.findViewById(R.id.txv_error_code);
	}
	
	/**
	 * Wires each button to its handler; the host level label goes through animateTo to the login
	 * flow.
	 */
	private void finishDrag() {
		quitView.setOnClickListener(this::onQuitClick);
		followView.setOnClickListener(this::onFollowClick);
		checkRankView.setOnClickListener(this::onCheckRankClick);
		knowMoreView.setOnClickListener(this::onKnowMoreClick);
		seeMoreView.setOnClickListener(this::onSeeMoreClick);
		hostLevelView.setOnClickListener(this::animateTo);
	}
	
	private void onQuitClick(View view) {
		if (listener != null) listener.onQuit();
	}
	
	private void onFollowClick(View view) {
		if (listener != null) listener.onFollow();
	}
	
	private void onCheckRankClick(View view) {
		if (listener != null) listener.onCheckRank(starCountText);
	}
	
	private void onKnowMoreClick(View view) {
		if (listener != null) listener.onKnowMore();
	}
	
	private void onSeeMoreClick(View view) {
		if (listener != null) listener.onSeeMore();
	}
	
	
	private void animateTo(View view) {
		updateLimits();
	}
	
	// Requires login, then navigates depending on whether the anchor level is open
	private void updateLimits() {
		new RxLoginHelper(getContext()).requestLogin(true, null)
			.subscribe(this::onAnchorLevelChecked);
	}
	
	/**
	 * A false result does nothing. Both branches pass the current user id, or an empty string when
	 * it is null; only the navigator call differs, depending on whether anchorLevel exists and is
	 * open.
	 */
	private void onAnchorLevelChecked(Boolean success) throws Exception {
		if (success) {
			if (anchorLevel != null && anchorLevel.isOpenAnchorLevel) {
				LiveNavigator.openSchemeUrl(
					getContext(),
					StringUtils.nullToEmpty(UserManager.INSTANCE.getCurrentUserId()));
			} else {
				LiveNavigator.openUrl(
					getContext(),
					StringUtils.nullToEmpty(UserManager.INSTANCE.getCurrentUserId()));
			}
		}
	}
	
	/**
	 * INVISIBLE keeps the follow button's layout space, so the rows around it do not shift. This
	 * does nothing before inflation.
	 */
	public void requestParentDisallow(boolean disallow) {
		if (followView != null) {
			if (disallow) {
				followView.setVisibility(View.INVISIBLE);
			} else {
				followView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Must be called before the bind and set methods, which use views that exist only after
	 * inflation.
	 */
	public void init() {
		slideInContent();
		setVisibility(View.VISIBLE);
	}
	
	/**
	 * Prefers the live photo for the blurred background and falls back to the creator's profile
	 * image. The avatar always uses the profile image, circle-cropped. A null model or creator
	 * leaves the views as they were.
	 */
	public void bindLiveModel(LiveModel liveModel) {
		if (AppConfig.INSTANCE.isDebug()) {
			LogUtils.debug("RoomLiveFinishView", "liveModel=" + JsonUtils.toJson(liveModel));
		}
		if (liveModel != null && liveModel.creator != null) {
			if (getContext() != null) {
				String imageCover = liveModel.live_photo;
				if (TextUtils.isEmpty(imageCover)) {
					imageCover = liveModel.creator.getProfileImage();
				}
				BlurImageLoader.loadBlurred(
					getContext(), bgLiveFinishView, imageCover);
				GlideSdk.getRequestManager(getContext())
					.load(liveModel.creator.getProfileImage())
					.circleCrop()
					.dontAnimate()
					.into(avatarView);
				
				usernameView.setText(liveModel.creator.getNickName());
			}
		}
	}
	
	/**
	 * The user's avatar URL serves as both the blurred background and the round avatar, and the
	 * stage name becomes the displayed name.
	 */
	public void bindUserProfile(UserProfileBean bean) {
		if (AppConfig.INSTANCE.isDebug()) {
			LogUtils.debug("RoomLiveFinishView", "bean=" + JsonUtils.toJson(bean));
		}
		if (bean != null && bean.getUser() != null) {
			if (getContext() != null) {
				LogUtils.debug("RoomLiveFinishView", bean.getUser().avatar + "");
				LogUtils.debug("RoomLiveFinishView", bean.getUser().coverImage + "");
				String imageCover = bean.getUser().avatar;
				BlurImageLoader
					.loadBlurred(getContext(), bgLiveFinishView, imageCover);
				GlideSdk.getRequestManager(getContext())
					.load(imageCover)
					.circleCrop()
					.dontAnimate()
					.into(avatarView);
				usernameView.setText(bean.getUser().stageName);
			}
		}
	}
	
	/**
	 * Appends a two-character "[]" placeholder after the text. The image span runs from the "[" to
	 * the end, so the icon replaces both characters: for a 12-character label the span covers
	 * indices 12 to 14.
	 */
	public void inflateContent() {
		StringBuilder builder = new StringBuilder();
		builder.append(ResourceUtils.getString3(R.string.live_host_level_not_open));
		builder.append("[]");
		Drawable infoButton = ResourceUtils.getDrawable2(R.drawable.live_room_fans_enter);
		// The drawable gets bounds at its intrinsic minimum size, because a span draws a drawable
		// within its bounds.
		infoButton.setBounds(0, 0, infoButton.getMinimumWidth(), infoButton.getMinimumHeight());
		SpannableString spannable = new SpannableString(builder.toString());
		spannable.setSpan(
			new CenteredImageSpan(infoButton), builder.indexOf("["), builder.length(),
			Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		hostLevelView.setText(spannable);
	}
	
	/**
	 * In VIEW mode the label shows the viewer count, with one string for 0 or 1 viewers and
	 * another for 2 or more (5 gives "5" plus the plural string). In FINISH mode it fills the host
	 * statistics and the top-fan grid.
	 */
	public void bindFinishInfo(LiveFinishInfoModel model) {
		if (viewMode == VIEW) {
			if (model.viewer <= 1) {
				hostLevelView.setText(String.format(
					"%s %s", String.valueOf(model.viewer),
					ResourceUtils.getString3(R.string.live_viewer0)));
			} else {
				hostLevelView.setText(String.format(
					"%s %s", String.valueOf(model.viewer),
					ResourceUtils.getString3(R.string.live_viewers)));
			}
			noGiftTipView.setVisibility(View.GONE);
			liveInfoLayout.setVisibility(View.GONE);
			viewerInfoLayout.setVisibility(View.VISIBLE);
			
		} else if (viewMode == FINISH) {
			if (model != null) {
				if (anchorLevel != null && anchorLevel.isOpenAnchorLevel) {
					hostLevelView.setText(String.format(
						Locale.CHINA,
						ResourceUtils.getString3(R.string.live_host_today_get_level) + " %d",
						model.rewardExp));
				}
				// Kept so that a later rank click passes the same star count that is displayed.
				starCountText = String.valueOf(model.star);
				starsView.setLiveInfo(starCountText);
				viewerView.setLiveInfo(String.valueOf(model.viewer));
				// An empty time hides the whole lower row, so the new-follower count is not
				// updated either.
				if (TextUtils.isEmpty(model.time)) {
					downLayout.setVisibility(View.GONE);
				} else {
					downLayout.setVisibility(View.VISIBLE);
					timeView.setLiveInfo(model.time);
					newFollowView.setLiveInfo(String.valueOf(model.newFollowers));
				}
				
				liveInfoLayout.setVisibility(View.VISIBLE);
				viewerInfoLayout.setVisibility(View.GONE);
				
				if (model.topFanBeans == null || model.topFanBeans.isEmpty()) {
					noGiftTipView.setVisibility(View.VISIBLE);
					topFanLayout.setVisibility(View.GONE);
				} else {
					noGiftTipView.setVisibility(View.GONE);
					setTopFanInfo(model.topFanBeans);
					topFanLayout.setVisibility(View.VISIBLE);
				}
			} else {
				noGiftTipView.setVisibility(View.VISIBLE);
				topFanLayout.setVisibility(View.GONE);
			}
			
		}
	}
	
	/**
	 * The span count is the fan count capped at 3. Two fans give two columns that share the width;
	 * five fans give three columns over two rows.
	 */
	private void setTopFanInfo(List<LiveCurrentTopGiftBean> topFanBeans) {
		if (topFanBeans == null || topFanBeans.isEmpty()) return;
		if (topFanAdapter == null || topFanLayoutManager == null) return;
		if (topFanBeans.size() >= 3) {
			topFanLayoutManager.setSpanCount(3);
		} else {
			topFanLayoutManager.setSpanCount(topFanBeans.size());
		}
		topFanAdapter.setGifts(topFanBeans);
	}
	
	/**
	 * Zero hides the code label. Otherwise a zero subCode gives "(code: 42)" and a non-zero one
	 * gives "(code: 42 - 7)"; Locale.ENGLISH keeps the digits ASCII.
	 */
	public void showErrorCode(int errorCode, int subCode) {
		if (errorCode == 0) {
			errorCodeView.setVisibility(View.GONE);
		} else {
			errorCodeView.setVisibility(View.VISIBLE);
			if (subCode == 0) {
				errorCodeView
					.setText(String.format(Locale.ENGLISH, "(code: %d)", errorCode));
			} else {
				errorCodeView.setText(
					String.format(Locale.ENGLISH, "(code: %d - %d)", errorCode, subCode));
			}
		}
		// This title swap runs for this one code whatever the subCode is, and runs after the label
		// is set.
		if (errorCode == 10030103)
			titleView.setText(ResourceUtils.getString3(R.string.live_viewer_full));
	}
	
	/**
	 * Only hides the view; the inflated content and its bindings stay, so a later init() shows
	 * them again without inflating.
	 */
	public void slideOutContent() {
		if (getVisibility() == View.VISIBLE) {
			setVisibility(View.GONE);
		}
	}
	
	public void setListener(RoomLiveFinishListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Any other value is still stored but changes no visibility, and bindFinishInfo then ignores
	 * it.
	 */
	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
		if (viewMode == FINISH) {
			liveInfoLayout.setVisibility(View.VISIBLE);
			viewerInfoLayout.setVisibility(View.GONE);
		} else if (viewMode == VIEW) {
			liveInfoLayout.setVisibility(View.GONE);
			viewerInfoLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The model must be non-null. A closed level shows the placeholder text with its icon; an open
	 * level shows today's reward experience as a number appended to the localized label.
	 */
	public void setAnchorLevelInfo(AnchorLevelModel anchorLevel) {
		this.anchorLevel = anchorLevel;
		if (!this.anchorLevel.isOpenAnchorLevel) {
			inflateContent();
		} else {
			hostLevelView.setText(String.format(
				Locale.CHINA,
				ResourceUtils.getString3(R.string.live_host_today_get_level) + " %d",
				anchorLevel.rewardExp));
		}
	}
	
	/**
	 * INVISIBLE rather than GONE, so swapping the banned notice with the title keeps the header's
	 * layout.
	 */
	public void setBannedVisible(boolean visible) {
		if (visible) {
			bannedView.setVisibility(View.VISIBLE);
			titleView.setVisibility(View.INVISIBLE);
			hostLevelView.setVisibility(View.INVISIBLE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			bannedView.setVisibility(View.INVISIBLE);
			hostLevelView.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onUserSelected(UserInfo userInfo) {
		if (listener != null) listener.onUserClick(userInfo);
	}
	
	/**
	 * Callbacks for the finish screen; onCheckRank receives the star count text last bound.
	 */
	public interface RoomLiveFinishListener {
		void onQuit();
		
		void onFollow();
		
		void onCheckRank(String starNum);
		
		void onKnowMore();
		
		void onSeeMore();
		
		void onUserClick(UserInfo userInfo);
	}
}
