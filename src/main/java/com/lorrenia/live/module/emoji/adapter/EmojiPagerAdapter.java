/*
 * Splits a flat emoji list into pages of eight, each a 4×2 AdapterGridLayout backed by its own
 * EmojiGridAdapter, and serves those prebuilt layouts to a ViewPager. setEmojis fills pageViews
 * and pageAdapters together, and getCount and instantiateItem read from them. Cell clicks are
 * passed on to the EmojiClickListener given at construction. Touches toggle a highlight overlay on
 * the touched cell.
 */
package com.lorrenia.live.module.emoji.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.live.R;
import com.lorrenia.live.module.emoji.bean.EmojiInfoEntity;
import com.lorrenia.live.module.emoji.dialog.listener.EmojiClickListener;
import com.lorrenia.live.module.gift.view.AdapterGridLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmojiPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

	private List<AdapterGridLayout> pageViews = new ArrayList<>();
	private List<EmojiGridAdapter> pageAdapters = new ArrayList<>();
	protected Context context;
	ViewPager viewPager;
	int currentPage = -1;
	public int selectedPosition = -1;
	int scrollState = androidx.viewpager.widget.ViewPager.SCROLL_STATE_IDLE;

	EmojiClickListener panelListener;

	public EmojiPagerAdapter(Context context, EmojiClickListener listener) {
		this.context = context;
		this.panelListener = listener;
	}

	public void setViewPager(ViewPager vp) {
		viewPager = vp;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public int getCount() {
		return pageViews.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page layout itself, so a view matches its key by identity.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		try {
			container.removeView((View) object);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		try {
			// The add runs inside a try so that a failed add is only logged, such as when the page
			// still has a parent. The same layout is still returned either way.
			container.addView(pageViews.get(position));
		}catch (Exception e){
			e.printStackTrace();
		}
		AdapterGridLayout layout = pageViews.get(position);
		if (!layout.isReady()) {

			layout.refreshItems();
		}
		return pageViews.get(position);
	}

	private AdapterGridLayout.OnItemClickListener<EmojiInfoEntity> itemClickListener = new AdapterGridLayout.OnItemClickListener<EmojiInfoEntity>() {

		private EmojiInfoEntity entity;

		@Override
		public void onItemClick(EmojiInfoEntity in, View view, int position) {
			entity = in;
			if (panelListener != null) {
				panelListener.onEmojiClick(view, entity);
			}

		}
	};

	private AdapterGridLayout.OnItemTouchListener<EmojiInfoEntity> itemTouchListener = new AdapterGridLayout.OnItemTouchListener<EmojiInfoEntity>() {

		private EmojiInfoEntity entity;

		@Override
		public boolean onItemTouch(EmojiInfoEntity entity, View view, MotionEvent event) {
			this.entity = entity;
			View selected = view.findViewById(R.id.emoji_selected);
			// ACTION_DOWN shows the emoji_selected overlay; every other action, including move, up
			// and cancel, hides it. Returning false leaves the event unconsumed.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				selected.setVisibility(View.VISIBLE);
			} else {
				selected.setVisibility(View.INVISIBLE);
			}
			return false;
		}
	};

	public int getPageCount() {
		return pageViews.size();
	}

	public void setEmojis(List<EmojiInfoEntity> in) {
		int size = in.size();
		pageViews.clear();
		pageAdapters.clear();
		int i = 0;
		// The outer loop starts a page and the inner loop copies up to eight entries. For 19
		// emojis this yields pages of 8, 8 and 3, and an empty list yields no pages. The list must
		// not be null.
		while (i < size) {
			List<EmojiInfoEntity> pages = new ArrayList<EmojiInfoEntity>();

			int j = 0;

			while (j < 8 && i < size) {
				pages.add(in.get(i));
				i++;
				j++;
			}
			EmojiGridAdapter adapter = new EmojiGridAdapter(context, pages);
			AdapterGridLayout layout = new AdapterGridLayout(context);
			layout.setBackgroundColor(context.getResources().getColor(R.color.transparent_color));
			// Four columns by two rows fits the eight entries per page.
			layout.setColumnCount(4);
			layout.setRowCount(2);
			layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			layout.setOnItemClickListener(itemClickListener);
			layout.setOnItemTouchListener(itemTouchListener);
			layout.setAdapter(adapter);
			pageAdapters.add(adapter);
			pageViews.add(layout);

		}

		// Both lists are reversed together so each adapter stays paired with its layout at the
		// same index. In RTL the first emojis end up on the last page.
		if (ResourceUtils.isLayoutRtl()) {
			Collections.reverse(pageAdapters);
			Collections.reverse(pageViews);
		}

		notifyDataSetChanged();

		if (pageViews.isEmpty()) {

		} else {

		}
	}

}
