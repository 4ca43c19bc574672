package com.lorrenia.ktvlib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.lorrenia.framework.base.BaseFragment3;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.ktv.bean.RoomExtraBean;

/**
 * The room settings' song page: the room's jukebox library (RoomSongLibraryFragment) under a
 * title bar with a back button.
 */
public class BuildJukeboxFragment extends BaseFragment3 {

    public static BuildJukeboxFragment newInstance(RoomExtraBean roomExtraBean) {
        Bundle args = new Bundle();
        args.putParcelable("ktv_room_extra_bean", roomExtraBean);
        BuildJukeboxFragment fragment = new BuildJukeboxFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ktv_build_jukebox, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.back_iv).setOnClickListener(v -> popFragment());
        RoomExtraBean roomExtra = getArguments().getParcelable("ktv_room_extra_bean");
        if (savedInstanceState == null && roomExtra != null && roomExtra.room != null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.jukebox_container, RoomSongLibraryFragment.newInstance(roomExtra.room.id))
                    .commit();
        }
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
}
