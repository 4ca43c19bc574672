/*
 * Renders a message row saying a user got a task reward, with the reward icon drawn inline in the
 * text. bindItem shows the row only when the bean has a user name and an icon URL and the fragment
 * is added. It keeps the row INVISIBLE while Glide loads the icon as a bitmap; then either the
 * success or the failure callback fills the text and makes the row VISIBLE. The holder's boundBean
 * field is the state the callbacks share with bindItem, and it tells them whether the holder has
 * been rebound since the load started.
 */
package com.lorrenia.ktvlib.binder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorrenia.framework.App;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.fragment.KtvRoomFragment;
import com.lorrenia.ktvlib.view.VerticalImageSpan;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.online.bean.RoomTaskCommMessageBean;

public class MessageTaskGiftViewBinder extends ItemViewBinder {

	private Context context;
	private KtvRoomFragment fragment;

	@Override
	protected RecyclerView.ViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
		return createHolder(inflater, parent);
	}

	@Override
	protected void onBindViewHolder2(RecyclerView.ViewHolder holder, Object object) {
		bindItem((CommentViewHolder) holder, (RoomTaskCommMessageBean) object);
	}

	public MessageTaskGiftViewBinder(Context context, KtvRoomFragment fragment) {
		this.context = context;
		this.fragment = fragment;
	}

	protected CommentViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
		View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.ktv_item_comment_task_gift_normal, parent, false);
		return new CommentViewHolder(root);
	}

	protected void bindItem(CommentViewHolder holder, RoomTaskCommMessageBean bean) {
		if (bean != null && !TextUtils.isEmpty(bean.userName)
				&& !TextUtils.isEmpty(bean.rewardIcon)
				&& fragment.isAdded()) {
			// INVISIBLE keeps the row's space but hides stale text from a recycled holder until a
			// callback fills it.
			holder.rootView.setVisibility(View.INVISIBLE);
			// Records which bean this load belongs to. Each callback compares it by reference and
			// drops its result if the holder now shows another bean or was cleared to null.
			holder.boundBean = bean;
			final String headText = ResourceUtils.getFormattedString(R.string.party_room_task_gift_head, new Object[]{bean.userName});
			// The head and tail are computed once, before the load, so both callbacks append the
			// same text around the icon.
			final String tailText = " x" + ResourceUtils.getFormattedString(R.string.party_room_task_gift_tail, new Object[]{bean.count});
			GlideSdk.getRequestManager(App.INSTANCE)
					.asBitmap()
					.load(bean.rewardIcon)
					.centerCrop()
					.into(new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
							// Apart from the rebind check, a null context or a null bitmap leaves
							// the row INVISIBLE.
							if (holder.boundBean == bean && context != null && bitmap != null) {
								Drawable drawable = new BitmapDrawable(bitmap);
								SpannableString iconSpan = createGiftSpan(drawable);
								SpannableStringBuilder span = new SpannableStringBuilder();
								span.append(headText);
								span.append(iconSpan);
								span.append(tailText);
								holder.tvGiftMsg.setLineSpacing(0, 1.2F);
								holder.tvGiftMsg.setText(span);
								holder.rootView.setVisibility(View.VISIBLE);
							}
						}

						@Override
						public void onLoadFailed(Drawable errorDrawable) {
							if (holder.boundBean != bean) {
								return;
							}
							SpannableStringBuilder span = new SpannableStringBuilder();
							span.append(headText);
							// Three spaces take the icon's place when the load fails, so the
							// message still shows with the head and tail apart.
							span.append("   ");
							span.append(tailText);
							holder.tvGiftMsg.setLineSpacing(0, 1.2F);
							holder.tvGiftMsg.setText(span);
							holder.rootView.setVisibility(View.VISIBLE);
						}
					});
		} else {
			// Clearing boundBean makes any load still pending for this holder discard its result.
			holder.boundBean = null;
			holder.rootView.setVisibility(View.GONE);
		}
	}

	/**
	 * Wraps the drawable in a one-character span whose single space is drawn as a 24 dp square
	 * image. The bounds must be set first because an image span draws the drawable at its bounds.
	 */
	private SpannableString createGiftSpan(Drawable drawable) {
		SpannableString iconSpan = new SpannableString(" ");
		int iconSize = DimenUtils.dpToPx(24f);
		drawable.setBounds(0, 0, iconSize, iconSize);
		iconSpan.setSpan(new VerticalImageSpan(drawable, -1), 0, iconSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return iconSpan;
	}

	static class CommentViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.root_view)
		View rootView;
		@BindView(R.id.party_task_tv_gift_msg)
		TextView tvGiftMsg;
		/**
		 * Bean of the latest visible bind, or null after a hidden bind. Only the Glide callbacks
		 * read it.
		 */
		Object boundBean;

		CommentViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

}
