/*
 * Hosts the room screen. It shows a loading cover with a close icon, then places one child room
 * fragment, either PartyFragment or MultiVoiceFragment, in root_content_ktv according to a room
 * mode, and swaps that child when stream info reports a different mode. Messages from the room
 * connection arrive in onMessageReceived, which logs failures through logger and shows a
 * non-cancelable dialog whose OK button finishes the activity. roomMode and lastRoomMode are
 * compared to decide whether a swap is needed, and childFragment is the state that back handling,
 * runnables and swaps all go through. onAttach must run first, since a null logger makes
 * onMessageReceived ignore every message.
 */
package com.lorrenia.ktvlib.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentTransaction;

import com.lorrenia.common.view.STLoadingView;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.extensions.ActivityUtils;
import com.lorrenia.ktvlib.KtvBaseActivity;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.log.PartyRoomLogger;
import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.ktvlib.room.RoomOpenTracker;
import com.lorrenia.quasato.general.jump.DialogUtilsKt;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.online.smgateway.bean.response.GetSingerStreamInfoRes;

public class ContentFragment extends KtvRoomFragment {

    /**
     * Built in onAttach from the host activity's chat select list; while it is null,
     * onMessageReceived returns without handling anything.
     */
    private PartyRoomLogger logger;
    /**
     * The child currently placed in root_content_ktv, or null before the first showContentFragment
     * and briefly during switchRoomMode.
     */
    private KtvRoomFragment childFragment;
    /**
     * Mode from the latest stream-info message; it stays -1 until one arrives.
     */
    private int roomMode = -1;
    /**
     * Mode of the child last shown. Because it starts at -1, the first stream-info message with
     * mode 0 or 1 triggers a switch unless onRoomBeanChanged set it first.
     */
    private int lastRoomMode = -1;
    private STLoadingView loadingView;
    private android.widget.FrameLayout rootLayout;
    private android.widget.ImageView closeIcon;
    /**
     * The single message dialog is kept here so that a new message replaces the previous dialog
     * instead of stacking a second one.
     */
    private androidx.appcompat.app.AlertDialog dialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // hostRef must already hold the activity at this point, because get() is used without a
        // null check.
        logger = new PartyRoomLogger(hostRef.get().getChatSelectList());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ktv_content, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = view.findViewById(R.id.lyt_loading);
        rootLayout = view.findViewById(R.id.root_view);
        closeIcon = view.findViewById(R.id.icon_close);
        // The close icon is only visible while loading, and tapping it exits the room.
        closeIcon.setOnClickListener(this::onCloseClicked);
    }


    private void onCloseClicked(View view) {
        // A null runnable always takes the exit branch of onPostRunnable, so this leaves the room
        // even when a child is attached.
        onPostRunnable(null);
    }

    /**
     * Shows the child for the bean's mode and records that mode, so a later stream-info message
     * with the same mode does not rebuild the child.
     */
    public void onRoomBeanChanged(RoomBean bean) {
        showContentFragment(bean.roomMode);
        lastRoomMode = bean.roomMode;
    }

    @Override
    public void showLoading() {
        // Skipped when detached, because the views found in onViewCreated cannot be relied on
        // then.
        if (!isAdded()) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        closeIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissLoading() {
        if (!isAdded()) {
            return;
        }
        loadingView.setVisibility(View.INVISIBLE);
        closeIcon.setVisibility(View.GONE);
        // Clearing the root background reveals the child once it has resumed.
        rootLayout.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    public void showMessage(String message) {
        if (!isAdded()) {
            return;
        }
        KtvBaseActivity activity = hostRef.get();
        if (ActivityUtils.isActivityDestroyed(activity)) return;
        // The dialog work is posted to the activity's UI thread, whichever thread called this
        // method.
        activity.runOnUiThread(() -> showMessageDialog(activity, message));
    }

    private void showMessageDialog(KtvBaseActivity activity, String message) {
        try {
            // Any earlier dialog is dismissed first, so only one dialog is on screen.
            if (dialog != null && !ActivityUtils.isActivityDestroyed(activity)) {
                dialog.dismiss();
                dialog = null;
            }

            // Builds a dialog with an empty title, the message and one OK button. It is
            // non-cancelable, so OK is the only way out, and OK finishes the activity.
            dialog = DialogUtilsKt.createMessageDialog(activity, "", message, ResourceUtils.getString(R.string.OK),
                    (dialogInterface, i) -> onDialogConfirmed(activity, dialogInterface, i));
            if (dialog != null) {
                dialog.setCancelable(false);
                dialog.show();
            }
        } catch (Exception e) {
            // Any exception while building or showing the dialog is only logged, at verbose level.
            LogUtils.verbose(TAG, e.getLocalizedMessage());
        }
    }

    private void onDialogConfirmed(KtvBaseActivity activity, DialogInterface dialogInterface, int i) {
        try {
            if (!ActivityUtils.isActivityDestroyed(activity)) {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                activity.finish();
            }
        } catch (Exception e) {
            LogUtils.verbose(TAG, e.getLocalizedMessage());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Subscriptions and the presenter are released on every stop, not only on destroy.
        disposables.clear();
        if (getPresenter() != null) {
            getPresenter().destroy();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(Message msg) {
        KtvBaseActivity activity = hostRef.get();
        // Returns before super, so nothing runs, base handling included, without the host activity
        // or before onAttach has created the logger.
        if (activity == null || logger == null) return;

        super.onMessageReceived(msg);
        switch (msg.what) {
            // Each error case logs through logger and shows a dialog; several of them append the
            // error-code label with a fixed code in brackets, such as 300001.
            case 700002:
                logger.reportLoginIp("live uid sdk exception: " + msg.obj);
                showMessage(ResourceUtils.getString(R.string.tip_unknown_error));
                break;
            case 700003:
                logger.reportLoginIp((String)msg.obj);
                showMessage(ResourceUtils.getString(R.string.network_is_unstable_tip) + "(" + ResourceUtils.getString(R.string.common_error_code_tips) + " : 300001)");
                break;
            case 700004:
                logger.reportLoginFailure("login open socket exception: " + msg.obj);
                showMessage(ResourceUtils.getString(R.string.party_error_later_retry));
                break;
            case 700005:
                logger.reportLoginFailure((String)msg.obj);
                showMessage(ResourceUtils.getString(R.string.network_is_unstable_tip) + "(" + ResourceUtils.getString(R.string.common_error_code_tips) + " : 300003)");
                break;
            case 700006:
            case 700007: {
                // For these two codes msg.obj is itself a Message, whose what and obj carry the
                // disconnect details.
                Message m = (Message) msg.obj;
                logger.reportDisconnect(m.what, (String) m.obj);
                showMessage(ResourceUtils.getString(R.string.network_is_unstable_tip) + "(" + ResourceUtils.getString(R.string.common_error_code_tips) + " : 300004)");
            }
            break;
            case 700008: {
                GetSingerStreamInfoRes response = (GetSingerStreamInfoRes) msg.obj;
                // Without stream info or a room bean the screen cannot continue, so the activity
                // is closed.
                if (response == null || activity.getChatSelectList().getRoom() == null) {
                    activity.finish();
                    break;
                }
                roomMode = response.roomMode;
                // Writes the mode back into the room bean held by the chat select list, so other
                // readers of that bean see it.
                activity.getChatSelectList().getRoom().roomMode = roomMode;
                // Example: with lastRoomMode 0 and response mode 1, PartyFragment is swapped for
                // MultiVoiceFragment; when the modes are equal the current child is kept.
                if (roomMode != lastRoomMode) {
                    switchRoomMode(roomMode);
                }

                // Only a PartyFragment child receives the stream info; a MultiVoiceFragment child
                // gets nothing here.
                if (childFragment != null && childFragment instanceof PartyFragment) {
                    ((PartyFragment) childFragment).sendStreamInfo(response);
                }
            }
            break;
            case 700009: {
                // For this code msg.obj must be a Throwable, or the cast throws.
                Throwable t = (Throwable) msg.obj;
                logger.reportJoinError("get stream exception : " + t.getMessage());
                showMessage(ResourceUtils.getString(R.string.network_is_unstable_tip) + "(" + ResourceUtils.getString(R.string.common_error_code_tips) + " : 300005)");
            }
            break;
            default:
                break;
        }
    }


    private void showContentFragment(int mode) {
        if (!isAdded()) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // An existing child is reused whatever mode is passed; switchRoomMode clears the child
        // first, so a new mode gets a new child.
        if (childFragment == null) {
            childFragment = createContentFragment(mode);
        }

        // The tracker is updated even when the child is reused.
        saveRoomMode(mode);
        ft.replace(R.id.root_content_ktv, childFragment);
        ft.commit();
        // When the child reports onResumed, the loading cover and the close icon are hidden.
        childFragment.setListener(new RoomFragmentListener() {
            @Override
            public void onResumed() {
                dismissLoading();
            }

            @Override
            public void onViewReady(View view, Bundle savedInstanceState) {

            }
        });
    }

    /**
     * Maps room mode 1 to tracker value 2 and mode 0 to tracker value 1; any other mode leaves
     * RoomOpenTracker.roomMode as it was.
     */
    private void saveRoomMode(int mode) {
        switch (mode) {
            case 1:
                RoomOpenTracker.roomMode = 2;
                break;
            case 0:
                RoomOpenTracker.roomMode = 1;
                break;
        }
    }

    public void switchRoomMode(int mode) {
        // Does nothing unless the fragment is visible; in that case lastRoomMode also keeps its
        // old value.
        if (!isVisible()) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        if (childFragment != null) {
            ft.remove(childFragment);
            // commitNow removes the old child synchronously, before showContentFragment queues the
            // replacement in a new transaction.
            ft.commitNow();
            childFragment = null;
        }
        showContentFragment(mode);
        lastRoomMode = mode;

        // After the swap, the room manager is resumed and the loading cover stays up until the new
        // child resumes.
        KtvRoomManager.INSTANCE.resume();
        showLoading();
    }

    private KtvRoomFragment createContentFragment(int mode) {
        // Mode 1 gives MultiVoiceFragment; 0 and every other value give PartyFragment.
        switch (mode) {
            case 1:
                return MultiVoiceFragment.newInstance();
            case 0:
            default:
                return PartyFragment.newInstance();
        }
    }

    @Override
    public boolean shouldInterceptBack() {
        // Back is intercepted only when an attached child asks for it.
        return childFragment != null && childFragment.isAdded() && childFragment.shouldInterceptBack();
    }

    @Override
    public void onPostRunnable(Runnable r) {
        // A non-null runnable goes to an attached child. Otherwise, including for any null
        // runnable, the room is exited both here and in KtvRoomManager.
        if (childFragment != null && childFragment.isAdded() && r != null) {
            childFragment.onPostRunnable(r);
        } else {
            exitRoom();
            KtvRoomManager.INSTANCE.exitRoom();
        }
    }
}
