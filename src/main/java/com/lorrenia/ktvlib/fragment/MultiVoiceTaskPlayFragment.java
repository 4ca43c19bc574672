/*
 * Shows the room task for the multi-voice room in a UserTaskView, driven by messages passed to
 * onMessageReceived. A message with what 700210 carries a RoomTaskBean into updateTask, which
 * plays the task when its status is 1 and stores a box request for the later box click. A message
 * with what 750001 calls bindTaskView, or posts a BlankEvent before the view is bound, which the
 * onViewCreated subscription turns into the same call. Until bindTaskView has run, updateTask only
 * writes the task back to the room bean.
 */
package com.lorrenia.ktvlib.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.log.AppLogger;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.ktvlib.PartyActivity;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.bean.RoomTaskBean.RoomTaskBean;
import com.lorrenia.ktvlib.di.DaggerPartyComponent;
import com.lorrenia.ktvlib.di.PartyModule;
import com.lorrenia.ktvlib.event.BlankEvent;
import com.lorrenia.ktvlib.helper.KtvRoomHelper;
import com.lorrenia.ktvlib.message.KtvRoomManager;
import com.lorrenia.ktvlib.room.RoomStateManager;
import com.lorrenia.quasato.online.bean.RoomTaskBoxRequestBean;
import com.lorrenia.quasato.online.roomsong.RoomTaskPlayManager;
import com.lorrenia.quasato.online.view.UserTaskView;
import com.lorrenia.quasato.user.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

/**
 * 多音色房 任务UI Fragment
 */
public class MultiVoiceTaskPlayFragment extends KtvRoomFragment {


    /**
     * Read from KtvRoomManager in onCreateView; bindTaskView passes its isFounder flag to the
     * presenter, or false when it is null.
     */
    RoomStateManager partyRoom;
    @BindView(R.id.user_task_layout)
    UserTaskView mUserTaskView;
    private RoomTaskPlayManager taskPresenter;
    private RoomTaskBean roomTask;
    /**
     * Set only when a task with status 1 is played; onTaskBoxClick opens the box dialog only once
     * this is non-null.
     */
    private RoomTaskBoxRequestBean taskBoxRequest;

    public static MultiVoiceTaskPlayFragment newInstance() {
        MultiVoiceTaskPlayFragment fragment = new MultiVoiceTaskPlayFragment();
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a host activity nothing is inflated or injected and the base view is returned,
        // so mUserTaskView stays null.
        if (getActivity() == null) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View rootView = inflater.inflate(R.layout.fragment_multi_voice_taskplay, container, false);
        ButterKnife.bind(this, rootView);
        // The host activity must be a PartyActivity, otherwise this cast throws.
        DaggerPartyComponent.builder()
                .partyModule(new PartyModule((PartyActivity) getActivity()))
                .build()
                .inject(this);
        partyRoom = KtvRoomManager.INSTANCE.getRoomState();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Handles the BlankEvent posted by onMessageReceived when the view was not yet bound,
        // switching to the main thread before binding.
        addDisposable(CacheManager.getInstance().get(BlankEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(blankEvent -> onTaskRefresh(blankEvent)));
    }

    private void onTaskRefresh(BlankEvent e) throws Exception {
        bindTaskView();
    }

    public void bindTaskView() {
        // The presenter, view binding and click listener are set up only on the first call; the
        // starting task is cloned from the room bean only when it has a non-zero taskId. Later
        // calls just preload for the current roomTask.
        if (taskPresenter == null) {
            if (getRoomBean() != null && getRoomBean().task != null && getRoomBean().task.taskId != 0) {
                roomTask = (RoomTaskBean) getRoomBean().task.clone();
            }
            taskPresenter = new RoomTaskPlayManager(partyRoom == null ? false : partyRoom.isFounder());
            taskPresenter.bindView(mUserTaskView);
            mUserTaskView.setListener(view -> onTaskBoxClick(view));
        }
        taskPresenter.preloadSvga(roomTask);

    }

    private boolean onTaskBoxClick(View view) {
        // When checkLogin returns true the click returns false and the box stays visible.
        if (KtvRoomHelper.INSTANCE.checkLogin(view.getContext())) {
            return false;
        }
        mUserTaskView.viewBox.setVisibility(View.INVISIBLE);
        if (getRoomBean() != null && taskBoxRequest != null) {
            PartyTaskCompleteBoxDialogFragment.show(getFragmentManager(), getRoomBean().id, taskBoxRequest);
        }
        return true;
    }

    public void updateTask(RoomTaskBean taskMarket) {
        if (!isAdded()) {
            return;
        }
        if (taskPresenter != null) {
            // The incoming status is copied onto the previous task, which is then played if that
            // status is 1. Only after that is roomTask replaced by a clone of taskMarket, or null,
            // and preloaded.
            if (taskMarket != null && roomTask != null) {
                roomTask.status = taskMarket.status;
            }
            if (roomTask != null && roomTask.status == 1) {
                taskPresenter.playTask(roomTask);
                taskBoxRequest = new RoomTaskBoxRequestBean();
                taskBoxRequest.taskId = roomTask.taskId;
                taskBoxRequest.level = roomTask.level;
                taskBoxRequest.rewardObject = roomTask.rewardObject;
                logTaskBoxStart();
            }
            if (taskMarket != null) {
                roomTask = (RoomTaskBean) taskMarket.clone();
            } else {
                roomTask = null;
            }
            taskPresenter.preloadSvga(roomTask);
        }

        //数据修正
        if (getRoomBean() != null) {
            // Stores the message bean itself, null included, even without a presenter, so a first
            // bindTaskView starts from it.
            getRoomBean().task = taskMarket;
        }
    }

    private void logTaskBoxStart() {
        try {
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("room_id", getRoomId());
            // Falls back to 0 without a room bean; exceptions from either logger are swallowed so
            // updateTask continues.
            hashMap.put("room_index", getRoomBean() != null ? getRoomBean().index : 0);
            hashMap.put("use_id", UserManager.INSTANCE.getCurrentUserId());
            EventLogger.getInstance().logEvent("party_room", "task_box", "", hashMap);
            hashMap.put("task_type", "party_task");
            hashMap.put("party_task", "start");
            AppLogger.log(TAG, hashMap.toString());
        } catch (Exception e2) {
            // logging failures are ignored
        }
    }

    @Override
    public void onMessageReceived(Message msg) {
        switch (msg.what) {
            case 700210:
                //房间内任务相关消息
                updateTask((RoomTaskBean) msg.obj);
                break;
            case 750001:
                // Before ButterKnife binding the view is null, so binding is deferred through the
                // BlankEvent subscription.
                if (mUserTaskView != null) {
                    bindTaskView();
                } else {
                    CacheManager.getInstance().put(new BlankEvent());
                }
                break;
            default:
                break;
        }
    }

}
