/*
 * Renders one room of a party ranking list and logs analytics for it. Each row shows a rank label,
 * the room name, an optional level badge, the room id, a score, a rounded cover image and an
 * optional border image. createHolder stores the inflater's context and builds a rounded
 * placeholder request, which bindItem reuses as the cover thumbnail; until createHolder has run,
 * bindItem skips all image loads. Each bind logs an exposure event and each tap logs a click
 * event, both with the displayed rank. The holder remembers the room it is bound to, so the click
 * handler set at creation reports whatever item the holder currently shows.
 */
package com.lorrenia.ktvlib.binder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.lorrenia.common.utils.text.SizedTextUtils;
import com.lorrenia.framework.log.EventLogger;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.glidesdk.GlideRequest;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.ktvlib.R;
import com.lorrenia.quasato.general.view.recyclerview.ActionCallback;
import com.lorrenia.quasato.general.view.recyclerview.multitype.ItemViewBinder;
import com.lorrenia.quasato.ktv.bean.feed.PartyFeedRoomBean;
import com.lorrenia.quasato.ktv.bean.feed.PartyRankTopRoomBean;

import java.util.HashMap;

/**
 * 排行榜
 */
public class PartyRankingTopRoomBinder extends ItemViewBinder {

	/**
	 * Context of the most recent createHolder call; while it is null, bindItem loads no images.
	 */
	private Context context;
	private ActionCallback listener;
	/**
	 * Placeholder cover request shared by all holders and rebuilt on each createHolder call.
	 */
	private GlideRequest coverRequest;

	@Override
	protected RecyclerView.ViewHolder onCreateViewHolder2(LayoutInflater inflater, ViewGroup parent) {
		return createHolder(inflater, parent);
	}

	@Override
	protected void onBindViewHolder2(RecyclerView.ViewHolder holder, Object object) {
		bindItem((TopRoomBinder) holder, (PartyRankTopRoomBean.RoomData) object);
	}

	public PartyRankingTopRoomBinder(ActionCallback listener) {
		this.listener = listener;
	}

	protected TopRoomBinder createHolder(LayoutInflater inflater, ViewGroup parent) {
		View root = inflater.inflate(R.layout.item_party_ranking_top_room, parent, false);
		context = inflater.getContext();
		TopRoomBinder holder = new TopRoomBinder(root);
		if (listener != null) {
			// Installed only when a listener exists. It reads holder.roomInfo at click time, so
			// one handler serves every item the holder is later bound to.
			holder.itemView.setOnClickListener(view -> {
				onItemClick(holder, view);
			});
		}
		if (context != null) {
			coverRequest = GlideSdk.getRequestManager(context)
					.load(R.drawable.place_holder_ktv_room_small_cover)
					.transform(new Transformation[]{
							new CenterCrop(),
							new RoundedCorners(DimenUtils.dpToPx(4.0F))
					});
		}
		return holder;
	}

	private void onItemClick(TopRoomBinder holder, View view) {
		if (holder.roomInfo == null) {
			return;
		}
		listener.onItemClick(holder.itemView, holder.roomInfo);
		// The click is logged with the same position-plus-2 rank that the label shows.
		reportRoomClick(holder.roomInfo, getItemPosition(holder) + 2);
	}

	protected void bindItem(TopRoomBinder holder, PartyRankTopRoomBean.RoomData parent) {
		PartyFeedRoomBean bean = parent.getRoomInfo();
		// Without room info nothing is updated or logged, and holder.roomInfo keeps whatever value
		// it had before.
		if (bean == null) {
			return;
		}
		holder.roomInfo = bean;
		// Rank is the adapter position plus 2. For example, position 0 shows 2 and position 8
		// shows 10.
		int rank = getItemPosition(holder) + 2;
		String rankText = ResourceUtils.getFormattedString(R.string.party_rank_pos_prefix, new Object[]{rank});
		// rankSepIndex marks where the text sized at text_size_24 begins, running to the end. That
		// is the last character for ranks 2 to 9 and the last two characters from 10 up. For a
		// formatted text of length n and rank 12, the range is n-2 to n.
		int rankSepIndex = rank >= 10 ? rankText.length() - 2 : rankText.length() - 1;
		holder.rank_level_txt.setText(SizedTextUtils.buildSizedText(rankSepIndex, rankText.length(), rankText, (int) ResourceUtils.getDimension(R.dimen.text_size_24)));
		holder.rank_room_name.setText(bean.roomName != null ? bean.roomName : "");
		// The value is used as a drawable resource id; 0 or below hides the badge.
		if (bean.getRoomLevelImg() > 0) {
			holder.rank_room_level.setVisibility(View.VISIBLE);
			holder.rank_room_level.setBackgroundResource(bean.getRoomLevelImg());
		} else {
			holder.rank_room_level.setVisibility(View.GONE);
		}
		holder.rank_room_id.setText(ResourceUtils.getFormattedString(R.string.party_ranking_room_id, new Object[]{bean.index}));
		holder.rank_room_starlinght.setText(String.valueOf(parent.getRankScore()));
		if (context != null) {
			// Loads the cover with center crop and 4 dp rounded corners, showing coverRequest's
			// placeholder as its thumbnail while it loads.
			GlideSdk.getRequestManager(context)
					.load(bean.coverImageUrl)
					.transform(new Transformation[]{
							new CenterCrop(),
							new RoundedCorners(DimenUtils.dpToPx(4.0F))
					})
					.thumbnail(coverRequest)
					.into(holder.img_room_cover);
			// The border loads only when a URL is present. Otherwise both the background and the
			// image are cleared, so a recycled holder does not keep the previous room's border. If
			// the load call throws, only the background is cleared.
			if (!TextUtils.isEmpty(bean.borderImageUrl)) {
				try {
					GlideSdk.getRequestManager(context)
							.asBitmap()
							.load(bean.borderImageUrl)
							.into(holder.img_room_cover_border);
				} catch (Exception e) {
					holder.img_room_cover_border.setBackground(null);
				}
			} else {
				holder.img_room_cover_border.setBackground(null);
				holder.img_room_cover_border.setImageDrawable(null);
			}
		}
		// Exposure is logged on every bind, so a room that scrolls back into view is logged again.
		reportRoomExpose(bean, rank);
	}

	/**
	 * Sends room_id plus the displayed rank as index, with the keys "ranking:toproooms" and
	 * "room", to the shared EventLogger.
	 */
	private void reportRoomExpose(PartyFeedRoomBean bean, int position) {
		HashMap<String, Object> param = new HashMap<>();
		param.put("room_id", bean.roomId);
		param.put("index", position);
		EventLogger.getInstance().logExpose("ranking:toproooms", "room", null, param);
	}

	/**
	 * Same parameters as the exposure report, sent as a click event.
	 */
	private void reportRoomClick(PartyFeedRoomBean bean, int position) {
		HashMap<String, Object> param = new HashMap<>();
		param.put("room_id", bean.roomId);
		param.put("index", position);
		EventLogger.getInstance().logClick("ranking:toproooms", "room", null, param);
	}

	public static class TopRoomBinder extends RecyclerView.ViewHolder {

		/**
		 * Room from the latest bind that had room info, read by onItemClick; it stays null until
		 * such a bind, so earlier clicks are ignored.
		 */
		PartyFeedRoomBean roomInfo;
		@BindView(R.id.rank_level_txt)
		TextView rank_level_txt;
		@BindView(R.id.img_room_cover)
		ImageView img_room_cover;
		@BindView(R.id.rank_room_level)
		ImageView rank_room_level;
		@BindView(R.id.img_room_cover_border)
		ImageView img_room_cover_border;
		@BindView(R.id.rank_room_name)
		TextView rank_room_name;
		@BindView(R.id.rank_room_id)
		TextView rank_room_id;
		@BindView(R.id.rank_room_starlinght)
		TextView rank_room_starlinght;

		public TopRoomBinder(View itemView) {
			super(itemView);
			ButterKnife.bind(this, itemView);
		}
	}

}
