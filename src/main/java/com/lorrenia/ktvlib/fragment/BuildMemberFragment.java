package com.lorrenia.ktvlib.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.lorrenia.framework.base.BaseFragment3;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.binder.UserBinder;
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback;
import com.lorrenia.quasato.general.view.recyclerview.multitype.MultiTypeAdapter;
import com.lorrenia.quasato.general.view.recyclerview.multitype.TypeRecyclerView;
import com.lorrenia.quasato.ktv.bean.RoomBean;
import com.lorrenia.quasato.ktv.bean.RoomExtraBean;
import com.lorrenia.quasato.user.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * One list of a room's members (its admins, co-owners or contract singers) on the room settings
 * screen; a tap opens the member's card.
 */
public class BuildMemberFragment extends BaseFragment3 implements ActionCallback, UserInfoAdvanceFragment.RoomActionListener {
    private RoomExtraBean roomExtra;
    private List<RoomBean.RoomUserModel> members = new ArrayList<>();
    private final MultiTypeAdapter adapter = new MultiTypeAdapter();

    public static BuildMemberFragment newInstance(String title, RoomExtraBean roomExtraBean, List<RoomBean.RoomUserModel> members) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putParcelable("ktv_room_extra_bean", roomExtraBean);
        BuildMemberFragment fragment = new BuildMemberFragment();
        fragment.setArguments(args);
        fragment.members.addAll(members);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        roomExtra = getArguments().getParcelable("ktv_room_extra_bean");
        adapter.register(RoomBean.RoomUserModel.class, new UserBinder(getContext(), this));
        adapter.setItems(members);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ktv_build_block_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.title_tv)).setText(getArguments().getString("title"));
        view.findViewById(R.id.search_iv).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.lyt_loading).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.layout_empty).setVisibility(members.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        view.findViewById(R.id.back_iv).setOnClickListener(v -> popFragment());
        TypeRecyclerView list = view.findViewById(R.id.rcc_list);
        list.setAdapter(adapter);
        list.setPullRefreshEnabled(false);
        list.setLoadingMoreEnabled(false);
    }

    @Override
    public boolean onBackPressed() {
        if (isAdded()) {
            popFragment();
            return true;
        }
        return false;
    }

    private void popFragment() {
        FragmentTransaction transaction = getParentFragment() != null
                ? getParentFragment().getChildFragmentManager().beginTransaction()
                : getActivity().getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0, R.anim.slide_right_exit);
        transaction.remove(this);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onItemClick(View itemView, Object item, Object... payloads) {
        if (item instanceof RoomBean.RoomUserModel) {
            UserInfoAdvanceFragment.showDialog(getChildFragmentManager(), this, (RoomBean.RoomUserModel) item, "party_room_setting", "member");
        }
    }

    @Override
    public boolean isOwner() {
        return TextUtils.equals(UserManager.INSTANCE.getCurrentUserId(), String.valueOf(roomExtra.room.creatorId));
    }

    @Override
    public boolean isRoomAdminOnly() {
        List<RoomBean.RoomUserModel> coOwners = roomExtra.room.getCoOwners();
        return coOwners != null && coOwners.contains(UserManager.INSTANCE.getCurrentUser());
    }

    @Override
    public boolean isAdmin3() {
        List<RoomBean.RoomUserModel> admins = roomExtra.room.getAdmins();
        return admins != null && admins.contains(UserManager.INSTANCE.getCurrentUser());
    }

    @Override
    public long getRoomId() {
        return roomExtra.room.id;
    }

    @Override
    public long getMemberCount() {
        return members.size();
    }

    @Override
    public boolean isAtForbidden() {
        return true;
    }

    @Override
    public void kickUser(String userId) {
    }

    @Override
    public int getSeatMode() {
        return roomExtra.room.roomMode;
    }
}
