/*
 * Presents the invite-friends screen for one recording. setIntent looks up the recording from the
 * "id" extra. loadFriends fills the shown list and resets the selection, toggleFriend edits
 * selectedIds within a limit of five, and the two setters hold the private and group flags. submit
 * sends the invite and then closes the screen if the view is an Activity. Success and failure are
 * both reported through view.showError and ShareTracker.
 */
package com.lorrenia.quasato.share.invite;

import android.app.Activity;
import android.content.Intent;

import com.lorrenia.framework.network.kit.ApiObserver;
import com.lorrenia.framework.network.converter.EmptyResponse;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.quasato.MyRecordings;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.bean.RequestBean.RecordingInviteBean;
import com.lorrenia.quasato.general.latency.RecordingRepository;
import com.lorrenia.quasato.share.ShareManager;
import com.lorrenia.quasato.share.ShareManager2;
import com.lorrenia.quasato.share.ShareTracker;
import com.lorrenia.quasato.share.contract.ShareContract2.ShareContractPresenter;
import com.lorrenia.quasato.share.contract.ShareContract2.ShareContractView;
import com.lorrenia.quasato.share.friend2.SelectableFriend;
import com.lorrenia.quasato.share.model.FriendModel;
import com.lorrenia.quasato.user.UserPreferences;

import java.util.ArrayList;
import java.util.List;

public class FriendSharePresenter extends ShareContractPresenter {

    /**
     * The view given to the constructor, which every callback here reports to.
     */
    protected ShareContractView view;

    /**
     * Found in setIntent and dereferenced by sendInvite, so setIntent must run before submit.
     */
    private MyRecordings recording;

    /**
     * What the view draws: header strings, each followed by its SelectableFriend entries, handed
     * to showFriends as is.
     */
    private List<Object> items;
    /**
     * Only the friend entries from items. Used to choose between the empty and list states and to
     * collect the models of the selected friends.
     */
    private List<SelectableFriend> friends;
    /**
     * Ids of the chosen friends. This list decides the selection, and the selected flag on each
     * friend only mirrors it for display.
     */
    private List<String> selectedIds;
    private boolean isPrivate = false;
    private boolean allowGroup = false;

    public FriendSharePresenter(ShareContractView view) {
        this.view = view;
        this.items = new ArrayList<>();
        friends = new ArrayList<>();
        selectedIds = new ArrayList<>();
    }

    @Override
    public Class getViewClass() {
        return ShareContractView.class;
    }

    @Override
    public void setIntent(Intent intent) {
        super.setIntent(intent);
        // The recording is looked up by the "id" extra of the launching intent.
        String id = intent.getStringExtra("id");
        recording = RecordingRepository.getInstance().findRecordingByKey(id);
    }

    @Override
    public void detachView(boolean retainInstance) {
        super.detachView(retainInstance);
    }

    @Override
    public void toggleFriend(SelectableFriend friend) {
        // The limit applies only when adding. With five already chosen, tapping a sixth shows the
        // error and changes nothing, while tapping a chosen friend still removes it.
        if (!selectedIds.contains(friend.id) && selectedIds.size() >= 5) {
            view.showError(ResourceUtils.getFormattedString(R.string.share_to_friend_error_select_friend_limit, new Object[]{5}));
        } else {
            if (selectedIds.contains(friend.id)) {
                selectedIds.remove(friend.id);
                friend.selected = false;
            } else {
                selectedIds.add(friend.id);
                friend.selected = true;
            }
            // The same list is sent again so the view can redraw the changed selected flag.
            view.showFriends(items);
        }
    }

    @Override
    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    @Override
    public void setGroupAllowed(boolean allowed) {
        allowGroup = allowed;
    }

    @Override
    public void submit() {
        sendInvite();
    }

    @Override
    public void loadFriends() {
        addDisposable(ShareManager.INSTANCE.fetchFriends().subscribeWith(new ApiObserver<androidx.core.util.Pair<List<FriendModel>, List<FriendModel>>>() {

            @Override
            public void onSuccess(androidx.core.util.Pair<List<FriendModel>, List<FriendModel>> friendModelListListEntity) {
                // A reload discards any earlier selection, so every loaded friend starts
                // unselected.
                items.clear();
                friends.clear();
                selectedIds.clear();
                // A header string is added only when its group has at least one friend. An empty
                // recent list gives no recent header.
                if (friendModelListListEntity.first != null && !friendModelListListEntity.first.isEmpty()) {
                    // 最近聊天
                    items.add(ResourceUtils.getString(R.string.share_to_friend_title_recent));
                    for (FriendModel f : friendModelListListEntity.first) {
                        SelectableFriend selectableFriend = new SelectableFriend(f);
                        selectableFriend.selected = selectedIds.contains(f.id);
                        friends.add(selectableFriend);
                        items.add(selectableFriend);
                    }
                }
                if (friendModelListListEntity.second != null && !friendModelListListEntity.second.isEmpty()) {
                    // 朋友
                    items.add(ResourceUtils.getString(R.string.share_to_friend_title_friends));
                    for (FriendModel f : friendModelListListEntity.second) {
                        SelectableFriend selectableFriend = new SelectableFriend(f);
                        selectableFriend.selected = selectedIds.contains(f.id);
                        friends.add(selectableFriend);
                        items.add(selectableFriend);
                    }

                }
                view.showFriends(items);
            }

            @Override
            public void showError(int code, String message) {
                view.showError(message);
            }

            @Override
            public void onNetError() {
                view.showError(ResourceUtils.getString(R.string.network_error));
            }

            @Override
            public void onFinish() {
                // The choice depends only on friends. Headers alone never count as content.
                if (friends.isEmpty()) {
                    view.showEmpty();
                } else {
                    view.showList();
                }
            }
        }).getDisposable());
    }

    private void sendInvite() {
        // The invite goes out if the recording is private, at least one friend is chosen, or
        // groups are allowed. With none of these the screen just closes when the view is an
        // Activity.
        if (isPrivate || selectedIds.size() > 0 || allowGroup) {
            // Taken before the request starts, so tracking reports the count at submit time even
            // if the selection changes while the request runs.
            int selectedCount = selectedIds.size();
            String recordingId = recording.getRecordingId();
            // isPrivate is sent as 1 for true and 0 for false.
            RecordingInviteBean recordingInviteBean = new RecordingInviteBean(recordingId, isPrivate ? 1 : 0, selectedIds, allowGroup);
            List<FriendModel> selected = new ArrayList<>();
            // Collects the full models of the chosen friends, in list order, for ShareManager2
            // next to the id list.
            for (FriendModel f : friends) {
                if (selectedIds.contains(f.id)) {
                    selected.add(f);
                }
            }
            // The request runs on the io scheduler, and its callbacks come back on the main
            // thread, where the view is touched.
            addDisposable(ShareManager2.inviteFriends(recordingInviteBean, selected)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribeWith(new ApiObserver<EmptyResponse>() {

                @Override
                public void onSuccess(EmptyResponse o) {
                    // Both flags are saved only after a successful invite. A failed send leaves
                    // the stored values as they were.
                    UserPreferences.INSTANCE.setLastInviteFamilyStatus(allowGroup);
                    UserPreferences.INSTANCE.setLastInviteFansStatus(isPrivate);
                    // The success message goes out through the view's showError channel.
                    view.showError(ResourceUtils.getString(R.string.share_to_friend_success_default));
                    if (view instanceof Activity) {
                        view.finish();
                    }
                    // Tracking runs after the screen is asked to finish and records success with
                    // the count captured at submit.
                    ShareTracker.trackInviteClick(recording.getRecordingId(), recording.getTypeName(), selectedCount, true);
                }

                @Override
                public void showError(int code, String message) {
                    view.showError(message);
                    // Server errors and network errors (below) are each tracked as a failed invite
                    // with the same count.
                    ShareTracker.trackInviteClick(recording.getRecordingId(), recording.getTypeName(), selectedCount, false);
                }

                @Override
                public void onNetError() {
                    view.showError(ResourceUtils.getString(R.string.network_error));
                    ShareTracker.trackInviteClick(recording.getRecordingId(), recording.getTypeName(), selectedCount, false);
                }

                @Override
                public void onFinish() {
                }
            }).getDisposable());
        } else {
            // Nothing to send, so the screen closes without a request or any tracking.
            if (view instanceof Activity) {
                view.finish();
            }
        }

    }
}
