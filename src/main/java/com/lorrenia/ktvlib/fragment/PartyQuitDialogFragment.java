/*
 * Shows a dialog that asks the user to leave or minimize a party room. The message and the two
 * button labels depend on a quit type passed in the arguments and on the room state held by
 * KtvRoomManager. showWithType writes the type into a fresh argument bundle and hands over the
 * KtvRoomFragment controller. It then adds the single instance that the controller returns under
 * the tag "quit", or removes that instance if it is already added. onStart reads the type back and
 * fills in the texts. The left and right buttons then dismiss, exit through the controller, or
 * minimize by sending a message to the controller.
 */
package com.lorrenia.ktvlib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorrenia.common.view.dialog.BaseDialogFragment;
import com.lorrenia.framework.base.BaseActivity2;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.LogUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.comment2.EmptyContract;
import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.ktvlib.room.PartyPreferences;
import com.lorrenia.quasato.ktv.bean.RoomBean;

public class PartyQuitDialogFragment extends BaseDialogFragment implements EmptyContract.Presenter {

    private static final String LOG_TAG = PartyQuitDialogFragment.class.getSimpleName();
    @BindView(R.id.txt_info)
    TextView tvInfo;
    @BindView(R.id.bt_left)
    TextView tv_left;
    @BindView(R.id.bt_right)
    TextView tv_right;
    private KtvRoomFragment controller;
    /**
     * Read from the arguments in updateContent and stays 0 until then; both click handlers branch
     * on it.
     */
    private int quitType = 0;

    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((EmptyContract.View2) presenter);
    }

    public static void show(FragmentManager fragmentManager, KtvRoomFragment controller) {
        // Type 1 is the default. It is the only type for which the left button exits, and the only
        // one for which either button updates the tip counter and time in PartyPreferences.
        showWithType(fragmentManager, controller, 1);
    }

    /**
     * controller must be non-null, because it is dereferenced right after the manager check. The
     * fragment comes from the controller, so the same instance is reused and its arguments are
     * replaced on every call.
     */
    public static void showWithType(FragmentManager fragmentManager, KtvRoomFragment controller, int dialogType) {
        if (fragmentManager == null) {
            LogUtils.v(LOG_TAG, "fragmentManager is null");
            return;
        }
        // 如果已经show就不在重复show
        PartyQuitDialogFragment fragment = controller.getPartyQuitDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("QUIT_KEY", dialogType);
        fragment.setArguments(bundle);
        fragment.controller = controller;
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // If the fragment is already added, calling this removes it and runs the removal at
            // once. A second call while the dialog is up therefore closes it rather than showing
            // it again.
            if (fragment.isAdded()) {
                fragmentManager.beginTransaction()
                        .remove(fragment)
                        .commit();
                fragmentManager.executePendingTransactions();
            } else {
                // Not added but with its dialog still showing: the call returns and changes
                // nothing.
                if (fragment.getDialog() != null && fragment.getDialog().isShowing()) {
                    return;
                }
                // The tag lookup stops a second copy from being added while any fragment holds
                // "quit". commitAllowingStateLoss lets the add go through even after the host has
                // saved its state, and executePendingTransactions attaches the fragment before
                // this method returns.
                if (fragmentManager.findFragmentByTag("quit") == null) {
                    transaction.add(fragment, "quit");
                    transaction.commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                    transaction.show(fragment);
                }
            }
        } catch (Exception e) {
            // Any exception from the transactions is logged at verbose level and swallowed. The
            // caller gets no signal and no dialog appears.
            LogUtils.v(LOG_TAG, "PartyQuitDialogFragment error " + e);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is dereferenced without a check, so the view must be created while the
        // dialog exists. The title feature is requested here, before the dialog's content view is
        // set, because a window accepts feature requests only before that point.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setWindowAnimations(android.R.style.Animation_Dialog);
        }
        View view = inflater.inflate(R.layout.fragment_party_quit_dialog, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The content is rebuilt on every start, so a reused instance shows the type from its most
        // recent arguments.
        updateContent();
    }

    private void updateContent() {
        // A missing key falls back to 1. Example: type 5 in KTV mode shows the in-queue message
        // with cancel and minimize labels. Type 2 in KTV mode matches no inner branch and leaves
        // the layout's own text in place.
        quitType = getArguments().getInt("QUIT_KEY", 1);
        // KTV mode, being queued or singing takes priority over multi-chat. Types 4 to 6 are
        // handled under this branch and types 2 and 3 under the multi-chat branch.
        if (KtvRoomManager.INSTANCE.getRoomState().isKtvMode() || KtvRoomManager.INSTANCE.getRoomState().isMeInQueue() || KtvRoomManager.INSTANCE.getRoomState().isSingingMe()) {
            if (quitType == 4) {
                tvInfo.setText(ResourceUtils.getString(R.string.dialog_float_window_tip_ktv_content));
                tv_left.setText(ResourceUtils.getString(R.string.party_sing_cancel_tip));
                tv_right.setText(ResourceUtils.getString(R.string.dialog_exit));
            } else if (quitType == 5) {
                tvInfo.setText(ResourceUtils.getString(R.string.party_float_window_ktv_in_queue));
                tv_left.setText(ResourceUtils.getString(R.string.party_sing_cancel_tip));
                tv_right.setText(ResourceUtils.getString(R.string.dialog_float_window_tip_minimize));
            } else if (quitType == 6) {
                tvInfo.setText(ResourceUtils.getString(R.string.party_float_window_ktv_singing));
                tv_left.setText(ResourceUtils.getString(R.string.party_sing_cancel_tip));
                tv_right.setText(ResourceUtils.getString(R.string.dialog_float_window_tip_minimize));
            }
        } else if (KtvRoomManager.INSTANCE.getRoomState().isMultiChatMode()) {
            if (quitType == 2) {
                tvInfo.setText(ResourceUtils.getString(R.string.dialog_float_window_tip_multichat_content));
                tv_left.setText(ResourceUtils.getString(R.string.party_sing_cancel_tip));
                tv_right.setText(ResourceUtils.getString(R.string.dialog_exit));
            } else if (quitType == 3) {
                tvInfo.setText(ResourceUtils.getString(R.string.party_float_window_multi_chat_on_seat));
                tv_left.setText(ResourceUtils.getString(R.string.party_sing_cancel_tip));
                tv_right.setText(ResourceUtils.getString(R.string.dialog_float_window_tip_minimize));
            }
        } else {
            // When the room is in neither state, the permission texts are shown whatever the type
            // is, and a close event is logged each time the dialog starts.
            tvInfo.setText(ResourceUtils.getString(R.string.party_float_window_premission_apply));
            tv_left.setText(ResourceUtils.getString(R.string.online_refuse));
            tv_right.setText(ResourceUtils.getString(R.string.online_enable));
            EventLogger.getInstance().logEvent("party_room", "close_party_room", "", null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @OnClick(R.id.bt_left)
    public void clickLeftBtn(View view) {
        // Only type 1 exits from the left button, after counting the tip and stamping the current
        // time. Every other type just dismisses.
        if (quitType == 1) {
            PartyPreferences.INSTANCE.setPartyGiftChalllengeTipCount(PartyPreferences.INSTANCE.getPartyGiftChalllengeTipCount() + 1);
            PartyPreferences.INSTANCE.setPartyGiftChallengeTipTime(System.currentTimeMillis());
            exitParty();
        } else {
            dismiss();
        }
    }

    private void exitParty() {
        closeRoom();
        EventLogger.getInstance().logEvent("party_room", "exit", "", null);
    }

    private void closeRoom() {
        // Without a controller nothing happens, not even the dismiss. With one, the dialog closes
        // before the controller is given a null runnable.
        if (controller != null) {
            dismiss();
            controller.onPostRunnable((Runnable) null);
        }
    }

    @OnClick(R.id.bt_right)
    public void clickRightBtn(View view) {
        final BaseActivity2 activity = (BaseActivity2) getActivity();
        // Nothing happens unless both the controller and a host activity exist. Types 1, 3, 5 and
        // 6 minimize, and every other type, such as 2 or 4, exits.
        if (controller != null && activity != null) {
            dismiss();
            if (quitType == 1 || quitType == 3 ||
                    quitType == 5 ||
                    quitType == 6) {
                minimizeWindow(activity);
                if (quitType == 1) {
                    PartyPreferences.INSTANCE.setPartyGiftChalllengeTipCount(PartyPreferences.INSTANCE.getPartyGiftChalllengeTipCount() + 1);
                    PartyPreferences.INSTANCE.setPartyGiftChallengeTipTime(System.currentTimeMillis());
                }
            } else {
                exitParty();
            }
        }
    }

    private void minimizeWindow(BaseActivity2 activity) {
        // Minimizing is delegated to the controller through this message code, followed by an
        // analytics event.
        controller.sendMessageWhat(740003);
        EventLogger.getInstance().logEvent("party_room", "Minimize", "", null);
    }

    public void attachPresenter(EmptyContract.View2 presenter) {
    }
}
