/*
 * Shows the user's friends from one connected platform, chosen by the Parcelable "type" extra, as
 * a single list. People already in the app come first, and some platforms then add an invite
 * header and invitable contacts. initData decides whether Facebook needs a sign-in first,
 * setupRecyclerView registers the row binders, and refreshData asks the presenter for the first
 * page. The presenter calls back into showInsideUsers and showInviteUsers, where the loaded flags
 * decide whether a page starts or extends its part of the shared friendItems list. Invite users
 * are requested only after the inside users run out.
 */
package com.lorrenia.quasato.connect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.common.view.ProgressDialogHelper;
import com.lorrenia.framework.base.mvp.BasePresenter;
import com.lorrenia.framework.base.mvp.MvpActivity;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.QuasaToApplication;
import com.lorrenia.quasato.api.ApiClient;
import com.lorrenia.quasato.common.CommonUtils;
import com.lorrenia.quasato.connect.ConnectStateListener;
import com.lorrenia.quasato.connect.InviteContract;
import com.lorrenia.quasato.connect.adapter.ContactInviteFriendViewBinder;
import com.lorrenia.quasato.connect.adapter.GoogleInviteFriendViewBinder;
import com.lorrenia.quasato.connect.adapter.InsideUserViewBinder;
import com.lorrenia.quasato.connect.adapter.InviteSectionViewBinder;
import com.lorrenia.quasato.connect.adapter.TwitterInviteFriendViewBinder;
import com.lorrenia.quasato.connect.data.BaseConnectPresenter;
import com.lorrenia.quasato.connect.data.ConnectRepository;
import com.lorrenia.quasato.connect.facebook.FacebookConnect;
import com.lorrenia.quasato.connect.event.ConnectResult;
import com.lorrenia.quasato.connect.presenter.InvitePresenterImpl;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeItems;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.user.UserManager;
import com.lorrenia.quasato.user.connect.ConnectUtil;
import com.lorrenia.quasato.user.connect.bean.BaseConnectModel;
import com.lorrenia.quasato.user.connect.bean.InsideUserModel;
import com.lorrenia.quasato.user.connect.bean.InviteSectionModel;
import com.lorrenia.quasato.user.connect.bean.InviteUserModel;
import com.lorrenia.quasato.user.connect.bean.ThirdPartyDataModel;
import com.lorrenia.quasato.user.model.FollowEvent;

import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the presenter's view, as the list's paging listener and as the listener for per-row
 * invite toggles.
 */
public class ThirdPartyFriendActivity extends MvpActivity implements InviteContract.InviteView, ConnectStateListener,
		TypeRecyclerView.LoadingListener {
	@BindView(R.id.title_tv)
	TextView mTvTitle;
	@BindView(R.id.search_iv)
	ImageView mImgSearch;
	@BindView(R.id.ly_no_network)
	FrameLayout mLayoutNoNetWork;
	@BindView(R.id.third_party_follow_all)
	TextView mTvFollowAll;
	@BindView(R.id.third_party_num_txt)
	TextView mTvFriendNum;
	@BindView(R.id.third_party_top_number_layout)
	RelativeLayout mLyTopNumber;
	@BindView(R.id.third_party_friend_list)
	TypeRecyclerView mRvFriend;
	@BindView(R.id.layout_no_friend)
	RelativeLayout mRlNoFriend;
	@BindView(R.id.txt_no_friend)
	TextView mTvNoFriend;
	@BindView(R.id.txt_find_more)
	TextView mTvFindMore;
	@BindView(R.id.third_party_invite)
	TextView mTvInvite;

	/**
	 * Read once from the intent in initData, and every later platform branch compares against it.
	 */
	private ConnectUtil.ConnectPlatform connectType;
	/**
	 * Colour table from resources, handed to the contact and Google binders.
	 */
	private int[] avatarBackgroundColors;
	private MultiTypeAdapter adapter;
	/**
	 * Backing list of the adapter, in order: inside users, then the invite header, then invite
	 * users. onConnectStateChanged addresses rows by index, so this order matters.
	 */
	private MultiTypeItems friendItems = new MultiTypeItems();
	/**
	 * Facebook login helper; its results arrive through onActivityResult.
	 */
	private FacebookConnect loginManager = FacebookConnect.getInstance();
	private ProgressDialogHelper loadingDialog;

	/**
	 * Holds at most one header, built in setupRecyclerView only for platforms other than Instagram
	 * and Facebook, and left empty for those two.
	 */
	private List<InviteSectionModel> inviteSections;
	/**
	 * refreshData resets these flags. They route the first page of each part through the add
	 * methods and later pages through the append methods.
	 */
	private boolean sectionsAdded = false;
	private boolean insideUsersLoaded = false;
	private boolean inviteUsersLoaded = false;

	private ApiClient api;
	/**
	 * Used here only to receive connect results for the Facebook sign-in.
	 */
	private CacheManager rxBus = CacheManager.getInstance();

	@Override
	public BasePresenter createPresenter() {
		// Every branch of buildPresenter returns the same InvitePresenterImpl type, so the
		// presenter built does not depend on connectType having been read yet.
		return buildPresenter();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third_party_friend);
		ButterKnife.bind(this);
		initData();
		// Follow events from UserManager are passed to the presenter with friendItems so it can
		// update the matching row; the subscription is registered through addDispose.
		addDispose(UserManager.instance.observeFollow()
				.subscribe((Consumer<FollowEvent>) this::onFollowEvent));
	}

	private void onFollowEvent(FollowEvent event) throws Exception {
		((InviteContract.InvitePresenter) getPresenter()).bindInviteItem(friendItems, event.userID, event.isFollow);
	}

	public InviteContract.InvitePresenter buildPresenter() {
		if (ConnectUtil.ConnectPlatform.TYPE_TWITTER == connectType) {
			return new InvitePresenterImpl<>(this);
		} else if (ConnectUtil.ConnectPlatform.TYPE_GOOGLE == connectType) {
			return new InvitePresenterImpl<>(this);
		} else if (ConnectUtil.ConnectPlatform.TYPE_CONTACTS == connectType) {
			return new InvitePresenterImpl<>(this);
		} else {
			return new InvitePresenterImpl<>(this);
		}
	}

	private void initData() {
		// A missing extra closes the screen and skips all setup, so the rest of the class can
		// treat connectType as set.
		connectType = getIntent().getParcelableExtra("type");
		if (connectType == null) {
			finish();
			return;
		}
		api = QuasaToApplication
				.getAppComponent().getApiService();
		loadingDialog = new ProgressDialogHelper(this);
		mImgSearch.setVisibility(View.INVISIBLE);
		mTvTitle.setText(connectType.getAppName());
		avatarBackgroundColors = getResources().getIntArray(R.array.background_text_avatar);
		if (connectType == ConnectUtil.ConnectPlatform.TYPE_FACEBOOK) {
			ThirdPartyDataModel model = ConnectRepository.getInstance().getThirdPartyData();
			// Without cached account data, the repository is asked to refresh and the screen
			// closes with an error toast.
			if (model == null || model.accountList == null || model.accountList.isEmpty()) {
				ConnectRepository.getInstance().refreshThirdPartyData();
				CommonUtils.showToast(getString(R.string.tip_unknown_error));
				finish();
				return;
			}
			// Only the first account's status is checked. Status 0 or 3 starts a Facebook sign-in
			// and builds the list only after a successful connect result, and status 1 builds it
			// at once; no other value sets up the list.
			int accountStatus = model.accountList.get(0).accountStatus;
			if (0 == accountStatus || 3 == accountStatus) {
				// A result with success false closes the screen, and error code 400 gets its own
				// message. A successful one refreshes the cached data, connects through the
				// presenter and builds the list.
				addDispose(rxBus.observe(ConnectResult.Failure.class).subscribe(new Consumer<ConnectResult.Failure>() {
					@Override
					public void accept(ConnectResult.Failure result) throws Exception {
						if (!result.success) {
							if (400 == result.errorCode) {
								showToast(getString(R.string.tip_upload_repeat_token));
							} else {
								showToast(getString(R.string.tip_unknown_error));
							}
							finish();
						} else {
							ConnectRepository.getInstance().refreshThirdPartyData();
							((InviteContract.InvitePresenter) getPresenter()).connectAccount(connectType);
							setupRecyclerView();
						}
					}
				}));
				// A successful sign-in only hands the model to the repository; the list is built
				// later, when the subscription above receives a successful result. A failed
				// sign-in closes the screen.
				loginManager.setView(new BaseConnectPresenter.ConnectView() {
					@Override
					public <T extends BaseConnectModel> void onConnected(T model) {
						ConnectRepository.getInstance().connect(ConnectUtil.ConnectPlatform.TYPE_FACEBOOK, model);
					}

					@Override
					public void onConnectFailed() {
						CommonUtils.showToast(getString(R.string.tip_unknown_error));
						finish();
					}
				});
				loginManager.signIn(this);
			} else if (1 == accountStatus) {
				((InviteContract.InvitePresenter) getPresenter()).connectAccount(connectType);
				setupRecyclerView();
			}
			// Facebook never shows the invite button, and invite() also ignores clicks for
			// Facebook.
			mTvInvite.setVisibility(View.GONE);
		} else {
			((InviteContract.InvitePresenter) getPresenter()).connectAccount(connectType);
			setupRecyclerView();
		}
	}

	public void setupRecyclerView() {
		adapter = new MultiTypeAdapter();
		adapter.setItems(friendItems);
		// Passed to InsideUserViewBinder to tag the source platform; a platform not listed keeps
		// the empty string.
		String fromTag = "";
		switch (connectType) {
			case TYPE_GOOGLE:
				fromTag = "friend_google";
				break;
			case TYPE_FACEBOOK:
				fromTag = "friend_facebook";
				break;
			case TYPE_TWITTER:
				fromTag = "friend_twitter";
				break;
			case TYPE_CONTACTS:
				fromTag = "friend_contacts";
				break;
			case TYPE_INSTAGRAM:
				fromTag = "friend_instagram";
				break;
			default:
				break;
		}
		adapter.register(InsideUserModel.class, new InsideUserViewBinder(fromTag, this, adapter));
		inviteSections = new ArrayList<>();
		// Instagram and Facebook get no invite header and no invite button label.
		if (ConnectUtil.ConnectPlatform.TYPE_INSTAGRAM != connectType &&
				ConnectUtil.ConnectPlatform.TYPE_FACEBOOK != connectType) {
			InviteSectionModel model = new InviteSectionModel();
			model.appName = connectType.getAppName();
			inviteSections.add(model);
			adapter.register(InviteSectionModel.class, new InviteSectionViewBinder());
			mTvInvite.setText(getString(R.string.invite_more_friend, connectType.getAppName().toUpperCase()));
		}
		// Only these three platforms can render InviteUserModel rows, matching the platforms whose
		// invite users addInviteUsers and appendInviteUsers insert.
		if (ConnectUtil.ConnectPlatform.TYPE_CONTACTS == connectType) {
			adapter.register(InviteUserModel.class,
					new ContactInviteFriendViewBinder(avatarBackgroundColors, this));
		} else if (ConnectUtil.ConnectPlatform.TYPE_GOOGLE == connectType) {
			adapter.register(InviteUserModel.class,
					new GoogleInviteFriendViewBinder(avatarBackgroundColors, this));
		} else if (ConnectUtil.ConnectPlatform.TYPE_TWITTER == connectType) {
			adapter.register(InviteUserModel.class,
					new TwitterInviteFriendViewBinder(this, this));
		}
		mRvFriend.setLayoutManager(new LinearLayoutManager(this));
		mRvFriend.setAdapter(adapter);
		mRvFriend.setLoadingListener(this);
		// The dialog stays up until showInsideUsers or showTopNumber dismisses it.
		setLoadingState(true);
		refreshData();
	}

	@OnClick(R.id.back_iv)
	void back() {
		finish();
	}

	@Override
	public void onInviteSuccess() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setLoadingState(boolean visible) {
		if (visible) {
			loadingDialog.show();
		} else {
			loadingDialog.dismiss();
		}
	}

	@OnClick(R.id.ll_nodata_refresh)
	void noNetRefresh() {
		setLoadingState(true);
		refreshData();
	}

	private void refreshData() {
		showRefreshing(false);
		((InviteContract.InvitePresenter) getPresenter()).resetData();
		// The presenter is reset before the list is cleared and before refreshAdapter reads
		// hasMore, so paging starts again from the first page.
		friendItems.clear();
		refreshAdapter();
		sectionsAdded = false;
		insideUsersLoaded = false;
		inviteUsersLoaded = false;
		// Pull-to-refresh and load-more stay disabled until addInsideUsers and refreshAdapter turn
		// them back on after the first inside page.
		mRvFriend.setPullRefreshEnabled(false);
		mRvFriend.setLoadingMoreEnabled(false);
		mRlNoFriend.setVisibility(View.GONE);
		mLayoutNoNetWork.setVisibility(View.GONE);
		((InviteContract.InvitePresenter) getPresenter()).loadInside();
	}

	public void addInsideUsers(List<InsideUserModel> users) {
		// Inside users are inserted at the front, ahead of anything already in the list.
		friendItems.addAll(0, users);
		if (ConnectUtil.ConnectPlatform.TYPE_FACEBOOK == connectType) {
			friendItems.addAll(inviteSections);
		}
		refreshAdapter();
		mRvFriend.setPullRefreshEnabled(true);
		// Fewer than 10 users with no next link ends the inside list. For example, 7 users and a
		// null loadMoreLink start the invite load on any platform except Instagram and Facebook,
		// while those two run the empty-state check. A page of 10 waits for onLoadMore instead.
		if (10 > users.size() && ((InviteContract.InvitePresenter) getPresenter()).getInsideData().loadMoreLink == null) {
			if (ConnectUtil.ConnectPlatform.TYPE_INSTAGRAM != connectType &&
					ConnectUtil.ConnectPlatform.TYPE_FACEBOOK != connectType) {
				((InviteContract.InvitePresenter) getPresenter()).loadInvites();
			} else {
				updateNoFriendView();
			}
		}
		// The banner follows the presenter's accumulated insideUserList rather than this page, and
		// it shows totalFriendsNum with the app name.
		if (((InviteContract.InvitePresenter) getPresenter()).getInsideData().insideUserList.size() == 0) {
			showTopNumber(false);
		} else {
			String number = String.format(ResourceUtils.getString(R.string.third_party_count),
					String.valueOf(((InviteContract.InvitePresenter) getPresenter()).getInsideData().totalFriendsNum),
					connectType.getAppName());
			mTvFriendNum.setText(number);
			showTopNumber(true);
		}
	}

	public void appendInsideUsers(List<InsideUserModel> users) {
		if (ConnectUtil.ConnectPlatform.TYPE_FACEBOOK == connectType) {
			// For Facebook, when inviteSections holds a section, the last item is that section added
			// with the previous page. It is removed here and added back after the new users so it
			// stays at the bottom. This assumes that section is the only entry in inviteSections.
			if (!inviteSections.isEmpty()) {
				friendItems.remove(friendItems.size() - 1);
			}
		}
		friendItems.addAll(users);
		if (ConnectUtil.ConnectPlatform.TYPE_FACEBOOK == connectType) {
			friendItems.addAll(inviteSections);
		}
		refreshAdapter();
		// Uses the same end-of-list test as addInsideUsers, but only Instagram is kept from
		// loading invites here, and no empty-state check is made.
		if (10 > users.size() && ((InviteContract.InvitePresenter) getPresenter()).getInsideData().loadMoreLink == null &&
				ConnectUtil.ConnectPlatform.TYPE_INSTAGRAM != connectType) {
			((InviteContract.InvitePresenter) getPresenter()).loadInvites();
		}
	}

	public void addInviteUsers(List<? extends InviteUserModel> users) {
		// The header is added once, before the first invite page, so it sits between inside users
		// and invite users.
		if (!sectionsAdded) {
			friendItems.addAll(inviteSections);
			sectionsAdded = true;
		}
		// Other platforms get only the header: their users are not added, and the adapter is not
		// refreshed here.
		if (ConnectUtil.ConnectPlatform.TYPE_GOOGLE == connectType ||
				ConnectUtil.ConnectPlatform.TYPE_CONTACTS == connectType ||
				ConnectUtil.ConnectPlatform.TYPE_TWITTER == connectType) {
			friendItems.addAll(users);
			refreshAdapter();
		}
		// An empty first page shows the no-friend view only if the presenter also holds no inside
		// users.
		if (users.size() == 0) {
			updateNoFriendView();
		}
	}

	public void appendInviteUsers(List<? extends InviteUserModel> users) {
		if (ConnectUtil.ConnectPlatform.TYPE_GOOGLE == connectType ||
				ConnectUtil.ConnectPlatform.TYPE_CONTACTS == connectType ||
				ConnectUtil.ConnectPlatform.TYPE_TWITTER == connectType) {
			friendItems.addAll(users);
			refreshAdapter();
		}
	}

	private void updateNoFriendView() {
		// Both counts come from the presenter's lists, not from friendItems.
		if (((InviteContract.InvitePresenter) getPresenter()).getInsideData().insideUserList.size() == 0 &&
				((InviteContract.InvitePresenter) getPresenter()).getInviteData().inviteUserList.size() == 0) {
			mTvNoFriend.setText(getString(R.string.tip_no_friend, connectType.getAppName()));
			mTvFindMore.setText(getString(R.string.invite_more_friend, connectType.getAppName().toUpperCase()));
			mRlNoFriend.setVisibility(View.VISIBLE);
			// The find-more text is set, then hidden with its click listener removed.
			mTvFindMore.setVisibility(View.GONE);
			mTvFindMore.setOnClickListener(null);
		} else {
			mRlNoFriend.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.third_party_follow_all)
	void followAll() {
		((InviteContract.InvitePresenter) getPresenter()).followAll();
	}

	@OnClick(R.id.third_party_invite)
	void invite() {
		// No InviteUserModel binder is registered for Facebook, so a click there does nothing.
		if (ConnectUtil.ConnectPlatform.TYPE_FACEBOOK != connectType) {
			((InviteContract.InvitePresenter) getPresenter()).inviteSelected();
		}
	}

	private void refreshAdapter() {
		// Runs after every list change. It stops the pull spinner, resets the load-more footer and
		// lets load-more run only while the presenter reports more data.
		adapter.notifyDataSetChanged();
		mRvFriend.stopRefresh();
		mRvFriend.resetLoadMore();
		mRvFriend.setLoadingMoreEnabled(((InviteContract.InvitePresenter) getPresenter()).hasMore());
	}

	@Override
	public void showInsideUsers(List<InsideUserModel> users) {
		setLoadingState(false);
		// A null page is treated as a failed load: the no-network view and its toast appear and
		// the list is left unchanged.
		if (users == null) {
			showRefreshing(true);
			return;
		}
		if (!insideUsersLoaded) {
			addInsideUsers(users);
			insideUsersLoaded = true;
		} else {
			appendInsideUsers(users);
		}
	}

	@Override
	public void showInviteUsers(List<? extends InviteUserModel> users) {
		// A null invite page is ignored and shows no error view.
		if (users != null) {
			if (!inviteUsersLoaded) {
				addInviteUsers(users);
				inviteUsersLoaded = true;
			} else {
				appendInviteUsers(users);
			}
		}
	}

	@Override
	public void showToast(String message) {
		CommonUtils.showToast(this, message);
	}

	@Override
	public void showRefreshing(boolean visible) {
		if (visible) {
			// The visible state also shows the network error toast; refreshData hides the view
			// again.
			mLayoutNoNetWork.setVisibility(View.VISIBLE);
			showToast(getString(R.string.network_error));
		} else {
			mLayoutNoNetWork.setVisibility(View.GONE);
		}
	}

	public void showTopNumber(boolean visible) {
		// Also dismisses the loading dialog.
		setLoadingState(false);
		if (visible) {
			mLyTopNumber.setVisibility(View.VISIBLE);
		} else {
			mLyTopNumber.setVisibility(View.GONE);
		}
	}

	@Override
	public void onFollowAllSuccess() {
		setLoadingState(false);
		onInviteSuccess();
		mTvFollowAll.setVisibility(View.GONE);
		String followNumberText = getString(R.string.tip_follow_all_success, connectType.getAppName());
		mTvFriendNum.setText(followNumberText);
		showToast(followNumberText);
		// After 3 seconds the banner with the success text is hidden. The timer runs on a new
		// thread, the hide runs on the main thread, and the subscription is registered through
		// addDispose.
		addDispose(Flowable.timer(3L, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
					@Override
					public void accept(Long delay) throws Exception {
						showTopNumber(false);
					}
				}));
	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	@Override
	public void onLoadMore() {
		// Inside users are paged first, and invite paging starts only once the inside link is
		// empty. An invite link equal to "default" runs loadInvites rather than loadMoreInvites.
		if (!TextUtils.isEmpty(((InviteContract.InvitePresenter) getPresenter()).getInsideData().loadMoreLink)) {
			((InviteContract.InvitePresenter) getPresenter()).loadMoreInside();
		} else if (!TextUtils.isEmpty(((InviteContract.InvitePresenter) getPresenter()).getInviteData().loadMoreLink)) {
			if ("default".equals(((InviteContract.InvitePresenter) getPresenter()).getInviteData().loadMoreLink)) {
				((InviteContract.InvitePresenter) getPresenter()).loadInvites();
			} else {
				((InviteContract.InvitePresenter) getPresenter()).loadMoreInvites();
			}
		} else {
			// With neither link set, load-more is re-enabled or disabled from hasMore.
			mRvFriend.setLoadingMoreEnabled(((InviteContract.InvitePresenter) getPresenter()).hasMore());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((InviteContract.InvitePresenter) getPresenter()).destroy();
	}

	@Override
	public void onConnectStateChanged(boolean isInvite, int position) {
		if (ConnectUtil.ConnectPlatform.TYPE_FACEBOOK != connectType &&
				ConnectUtil.ConnectPlatform.TYPE_INSTAGRAM != connectType) {
			// position indexes friendItems directly, so the row there must be an InviteUserModel;
			// an inside user or the header would throw ClassCastException.
			InviteUserModel model = (InviteUserModel) friendItems.get(position);
			model.isInvite = isInvite;
			// The invite button is shown while the presenter reports at least one selected
			// invitee.
			if (((InviteContract.InvitePresenter) getPresenter()).hasInviteSelected()) {
				mTvInvite.setVisibility(View.VISIBLE);
			} else {
				mTvInvite.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding lets the Facebook sign-in started in initData receive its result.
		loginManager.onActivityResult(requestCode, resultCode, data);
	}
}
