/*
 * Five-tab room lobby pager with hot, multi-guest, collab, queue and friends pages, whose order is
 * mirrored in right-to-left layouts so that hot sits at the right edge. getPageTitle and getItem
 * apply the same mirror, so each title matches its fragment. Each fragment created is stored
 * weakly under its pager position in fragmentRefs, which callers read through getFragmentRefs.
 */
package com.lorrenia.ktvlib.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.collection.ArrayMap;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.fragment.LobbyCollabFragment;
import com.lorrenia.ktvlib.fragment.LobbyFriendsFragment;
import com.lorrenia.ktvlib.fragment.LobbyHotFragment;
import com.lorrenia.ktvlib.fragment.LobbyQueueFragment;
import com.lorrenia.ktvlib.fragment.MultiGuestFragment;
import com.lorrenia.ktvlib.fragment.PartyPresenterHostFragment;

import java.lang.ref.WeakReference;

/**
 * 房间大厅
 */
public class LobbyPagerAdapter extends FragmentPagerAdapter {


	private String tag;
	/**
	 * Keys are pager positions, not tab indices, so in right-to-left layouts the hot fragment is
	 * stored under key 4. Only getItem fills this map.
	 */
	private ArrayMap<Integer, WeakReference<PartyPresenterHostFragment>> fragmentRefs;

	public ArrayMap<Integer, WeakReference<PartyPresenterHostFragment>> getFragmentRefs() {
		return fragmentRefs;
	}

	public LobbyPagerAdapter(FragmentManager fm, String tag) {
		super(fm);
		this.tag = tag;
		this.fragmentRefs = new ArrayMap<>(5);
	}

	@Override
	public CharSequence getPageTitle(int position) {

		// The default title also covers positions outside 0 to 4, which the chain below leaves
		// untouched.
		String title = ResourceUtils.getString(R.string.party_ktv_hall_hot_tab);
		if (ResourceUtils.isLayoutRtl()) {
			// Mirrors the position for right-to-left layouts: position 0 becomes 4 (friends) and 4
			// becomes 0 (hot), the same mapping as 4 - position in getItem.
			position = 5 - position - 1;
		}

		if (position == 0) {
			title = ResourceUtils.getString(R.string.party_ktv_hall_hot_tab);
		} else if (position == 1) {
			title = ResourceUtils.getString(R.string.party_ktv_hall_multi_guest_tab);
		} else if (position == 2) {
			title = ResourceUtils.getString(R.string.party_ktv_hall_collab_tab);
		}else if (position == 3) {
			title = ResourceUtils.getString(R.string.party_ktv_hall_queue_tab);
		}else if (position == 4) {
			title = ResourceUtils.getString(R.string.party_ktv_hall_friends_tab);
		}
		return title;
	}

	@Override
	public Fragment getItem(int position) {
		int index = position;
		if (ResourceUtils.isLayoutRtl()) {
			// The same right-to-left mirror as in getPageTitle; any index outside 0 to 4 falls to
			// the hot fragment.
			index = 4 - position;
		}
		PartyPresenterHostFragment fragment;
		switch (index) {
			case 0:
				fragment = new LobbyHotFragment();
				break;
			case 1:
				fragment = new MultiGuestFragment();
				break;
			case 2:
				fragment = new LobbyCollabFragment();
				break;
			case 3:
				fragment = new LobbyQueueFragment();
				break;
			case 4:
				fragment = new LobbyFriendsFragment();
				break;
			default:
				fragment = new LobbyHotFragment();
				break;
		}
		fragmentRefs.put(position, new WeakReference<>(fragment));
		return fragment;
	}

	@Override
	public int getCount() {
		// The mirroring constants in getPageTitle and getItem assume exactly this count of 5.
		return 5;
	}
}
