/*
 * Renders a message-list row saying that a user started singing a song in a KTV room. The list
 * calls onCreateViewHolder2 and then onBindViewHolder2, which hand off to createHolder and
 * bindItem. bindItem builds one styled line from the user's nickname, a localized phrase and the
 * quoted song name. It also tags both the name text and the row with the bean. A long press on
 * either view reads that tag back in onLongClick, which emits the user's id and nickname through
 * CacheManager when the login check returns false.
 */
package com.lorrenia.ktvlib.binder;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.framework.utils.cache.CacheManager;
import com.lorrenia.framework.view.CircleImageView;
import com.lorrenia.ktvlib.R;
import com.lorrenia.ktvlib.fragment.KtvRoomFragment;
import com.lorrenia.ktvlib.fragment.MultiVoiceBottomFragment;
import com.lorrenia.ktvlib.helper.KtvRoomHelper;
import com.lorrenia.ktvlib.helper.MultiVoiceSeatSpan;
import com.lorrenia.ktvlib.helper.ProfileClickSpan;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.ktv.bean.MessageStartSingBean;
import com.lorrenia.quasato.online.badge.SpanTouchHandler;
import com.lorrenia.quasato.online.model.ItemInfo;
import com.lorrenia.quasato.online.smgateway.bean.UserInfo;

public class MessageStartSingViewBinder extends ItemViewBinder implements View.OnLongClickListener {

	private Context context;
	private KtvRoomFragment fragment;

	@Override
	protected RecyclerView.ViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
		return createHolder(inflater, parent);
	}

	@Override
	protected void onBindViewHolder2(RecyclerView.ViewHolder holder, Object object) {
		bindItem((CommentViewHolder) holder, (MessageStartSingBean) object);
	}

	public MessageStartSingViewBinder(Context context, KtvRoomFragment fragment) {
		this.context = context;
		this.fragment = fragment;
	}

	protected CommentViewHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
		View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.ktv_item_comment_sing_start_normal, parent, false);
		CommentViewHolder holder = new CommentViewHolder(root);
		// Gives the name text the SpanTouchHandler movement method, which handles touches on the
		// spans that bindItem puts into the text.
		holder.tvName.setMovementMethod(SpanTouchHandler.getInstance());
		return holder;
	}

	protected void bindItem(CommentViewHolder holder, MessageStartSingBean bean) {
		UserInfo userBean = bean.userBean;
		// A row without a user, or one bound while the fragment is not added, is hidden. The check
		// runs first because the branch below uses the fragment's child fragment manager and
		// callbacks.
		if (userBean != null && fragment.isAdded()) {
			if (fragment instanceof MultiVoiceBottomFragment) {
				new MultiVoiceSeatSpan(fragment, userBean);
			} else {
				new ProfileClickSpan(fragment.getChildFragmentManager(), fragment.getAdvanceCallback(),userBean);
			}
			SpannableStringBuilder span = new SpannableStringBuilder();
			// The line is assembled in order: the nickname followed by two spaces, passed together
			// with a span from KtvRoomHelper.createUserSpan; then a space, the localized
			// start-sing string, and the song name between double quotes.
			org.jetbrains.anko.b.f(span, userBean.nickName + "  ", KtvRoomHelper.instance.createUserSpan(fragment, userBean));
			org.jetbrains.anko.b.f(span, " ");
			org.jetbrains.anko.b.f(span, ResourceUtils.getString(R.string.party_room_play_start_sing));
			org.jetbrains.anko.b.f(span, " \"");
			org.jetbrains.anko.b.f(span, bean.songName);
			org.jetbrains.anko.b.f(span, "\"");
			holder.tvName.setText(span);
			// Both views carry the bean because onLongClick reads it from whichever view was
			// pressed; without a tag the press returns false.
			holder.tvName.setTag(bean);
			holder.tvName.setOnLongClickListener(this);
			holder.rootView.setTag(bean);
			holder.rootView.setOnLongClickListener(this);
			holder.rootView.setVisibility(View.VISIBLE);
		} else {
			// A recycled holder must be hidden here as well, or it would keep showing the previous
			// row's text.
			holder.rootView.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		// The tag is the bean set in bindItem. An untagged view returns false, so the long press
		// is not consumed.
		MessageStartSingBean bean = (MessageStartSingBean) v.getTag();
		if (bean == null) {
			return false;
		}
		// Any exception thrown here is printed and swallowed, and the long press still counts as
		// handled.
		try {
			if (fragment != null) {
				if (!KtvRoomHelper.instance.checkLogin(v.getContext())) {
					CacheManager.getInstance().emit(new ItemInfo(bean.userBean.uid, bean.userBean.nickName));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * ButterKnife fills the annotated fields in the constructor, through the matching _ViewBinding
	 * class, before createHolder touches tvName.
	 */
	static class CommentViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.root_view)
		View rootView;
		@BindView(R.id.civ_avatar)
		CircleImageView civAvatar;
		@BindView(R.id.tv_name)
		TextView tvName;

		CommentViewHolder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

}
