/*
 * Extends the list adapter with up to two trailing rows after the data: a load-more row when a
 * subclass returns true from hasLoadMore, and a footer row when hasFooter is set. The positions of
 * these rows are reported as view types -2 and -1. The adapter builds footers itself and asks
 * subclasses for every other row.
 */
package com.lorrenia.quasato.general.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lorrenia.quasato.general.R;

abstract public class LoadMoreAdapter<T> extends BaseListAdapter<T> {

	private boolean hasFooter = false;

	protected boolean hasLoadMore() {
		return false;
	}

	public LoadMoreAdapter(Context context) {
		super(context);
	}

	@Override
	public int getItemViewType(int position) {
		// With 5 items and both rows, getItemCount is 7: position 5 is -2, position 6 is -1, and
		// positions 0 to 4 are 0.
		if (hasLoadMore() && hasFooter) {
			if (position == getItemCount() - 2) {
				return -2;
			} else if (position == getItemCount() - 1) {
				return -1;
			}
		} else if (hasLoadMore()) {
			if (position == getItemCount() - 1) {
				return -2;
			}
		} else if(hasFooter) {
			if (position == getItemCount() - 1) {
				return -1;
			}
		}
		return 0;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if (viewType == -1) {
			return createFooterViewHolder(parent);
		}
		// Every type except -1, including the load-more type -2, goes to the subclass.
		return createItemViewHolder(parent, viewType);
	}

	private RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.custom_pull_recycleview_footer, parent, false);
		return new FooterHolder(view);
	}

	protected abstract RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType);

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Footer rows stretch across every column of a staggered grid.
		if (getItemViewType(position) == -1 &&
				holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
			((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
		}
	}

	@Override
	public int getItemCount() {
		// An empty list shows no trailing rows at all.
		if (getItems().size() == 0) {
			return 0;
		}
		return getItems().size() + (hasLoadMore() ? 1 : 0) + (hasFooter ? 1 : 0);
	}

	private class FooterHolder extends RecyclerView.ViewHolder {


		public FooterHolder(View itemView) {
			super(itemView);
		}

	}

}
