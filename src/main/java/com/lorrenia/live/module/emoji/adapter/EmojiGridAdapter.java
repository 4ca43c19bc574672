/*
 * Grid adapter for one emoji page: it inflates room_emoji_item for each cell and loads the
 * entity's icon into it.
 */
package com.lorrenia.live.module.emoji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorrenia.live.R;
import com.lorrenia.live.gift.ImageUtils;
import com.lorrenia.live.module.emoji.bean.EmojiInfoEntity;
import com.lorrenia.live.module.gift.adapter.BaseListAdapter;

import java.util.List;

public class EmojiGridAdapter extends BaseListAdapter<EmojiInfoEntity> {

	public EmojiGridAdapter(Context context, List<EmojiInfoEntity> list) {
		super(context, list);

	}
	@Override
	protected View createItemView(LayoutInflater inflater, int position, ViewGroup parent) {
		View view = inflater.inflate(R.layout.room_emoji_item, null);
		return view;
	}

	@Override
	public void bindView(View view, EmojiInfoEntity entity, ViewHolder holder) {
		super.bindView(view, entity, holder);
		ImageView imageView = (ImageView) holder.findView(R.id.img_emoji_icon);
		// The transparent placeholder leaves the cell blank until the icon image arrives.
		ImageUtils.loadWithPlaceholder(imageView, entity.getIcon(), android.R.color.transparent);
	}
}
