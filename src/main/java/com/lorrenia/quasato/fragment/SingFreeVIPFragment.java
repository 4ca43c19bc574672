/*
 * Hosts a tab strip over a ViewPager whose pages come from FreeTabsAdapter, chosen by a type
 * integer passed in through newInstance. onCreate reads the type from the arguments; onViewCreated
 * binds the views and only then builds the adapter with that type, and onDestroyView releases the
 * bindings.
 */
package com.lorrenia.quasato.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.material.tabs.TabLayout;
import com.lorrenia.framework.base.PresenterFragment;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.adapter.FreeTabsAdapter;

public class SingFreeVIPFragment extends PresenterFragment {

    @BindView(R.id.fragmentSinglistTabLayout)
    TabLayout  tabLayout;
    @BindView(R.id.fragmentSinglistViewPager)
    ViewPager  viewPager;
    FreeTabsAdapter pagerAdapter;
    private Unbinder unbinder;
    /**
     * Stays 1 only when there are no arguments; with arguments but no "type" key, Bundle.getInt
     * yields 0.
     */
    private int type = 1;

    public static SingFreeVIPFragment newInstance(int pageTypeFreeList) {
        SingFreeVIPFragment fragment = new SingFreeVIPFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the value survives the fragment being recreated by the system.
        args.putInt("type", pageTypeFreeList);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            type = getArguments().getInt("type");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sing_song_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        setupViewPager();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    private void setupViewPager() {
        // Uses the child fragment manager so the page fragments belong to this fragment;
        // setupWithViewPager then builds the tabs from the pager's adapter.
        pagerAdapter = new FreeTabsAdapter(type, getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }
}
