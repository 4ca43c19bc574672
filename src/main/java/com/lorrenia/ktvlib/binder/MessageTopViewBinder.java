/*
 * Shows a square row whose sides both equal the screen width, inflated from the top-list layout.
 * The list reaches createHolder and bindItem through the two ItemViewBinder hooks. bindItem sets
 * only the row's size, so every such row gets the same dimensions whatever bean it receives.
 */
package com.lorrenia.ktvlib.binder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.ScreenUtils;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.online.bean.MessageTopBean;

public class MessageTopViewBinder extends ItemViewBinder {

	private Context context;

	@Override
	protected RecyclerView.ViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
		return createHolder(inflater, parent);
	}

	@Override
	protected void onBindViewHolder2(RecyclerView.ViewHolder holder, Object object) {
		bindItem((CommentViewHolder) holder, (MessageTopBean) object);
	}

	public MessageTopViewBinder(Context context) {
		this.context = context;
	}

	protected CommentViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
		View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.ktv_item_top_list_normal, parent, false);
		return new CommentViewHolder(root);
	}

	protected void bindItem(CommentViewHolder holder, MessageTopBean bean) {
		// Fresh layout params on every bind replace those from the inflated layout. For example, a
		// screen 1080 px wide gives a row of 1080 by 1080 px.
		holder.rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth()));
	}

	static class CommentViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.root_view)
		ViewGroup rootLayout;

		CommentViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

}
