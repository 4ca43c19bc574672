/*
 * Renders one collab row in a RecyclerView list and returns the chosen recording to the hosting
 * activity. The two f overrides delegate to createViewHolder and bindView. bindView fills the row
 * from a CollabItem, and fillFrom builds both that item's display fields and a ChatRecordingBean
 * from a Recordings record. Tapping the send button puts the bean in the activity result and
 * finishes the activity.
 */
package com.lorrenia.quasato.chat.post.collab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.lorrenia.framework.utils.DimenUtils;
import com.lorrenia.framework.utils.ResourceUtils;
import com.lorrenia.glidesdk.GlideSdk;
import com.lorrenia.quasato.R;
import com.lorrenia.quasato.chat.ChatShareHelper;
import com.lorrenia.quasato.chatinterfacelib.bean.ChatRecordingBean;
import com.lorrenia.quasato.general.bean.Recordings;

public class SendCollabComponent extends com.quavarex.lego.e {

    @Override
    public RecyclerView.ViewHolder f(ViewGroup viewGroup) {
        return createViewHolder(viewGroup);
    }

    @Override
    public void f(RecyclerView.ViewHolder viewHolder, Object data) {
        // The data must be a CollabItem; any other type throws ClassCastException here.
        bindView((ViewHolder) viewHolder, (CollabItem) data);
    }

    public ViewHolder createViewHolder(ViewGroup viewGroup) {
        // Inflates without attaching because RecyclerView attaches the item view itself; the
        // parent is still passed so the layout params of the XML root apply.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_chat_collab_send, viewGroup, false);
        return new ViewHolder(view);
    }

    public void bindView(ViewHolder viewHolder, CollabItem item) {
        Context context = viewHolder.cover.getContext();

        // The cover loads with 2dp rounded corners, and the same placeholder drawable shows while
        // loading and when the load fails.
        GlideSdk.getRequestManager(context)
                .load(item.coverUrl)
                .transform(new RoundedCorners(DimenUtils.dpToPx(2.0F)))
                .placeholder(R.drawable.song_place_holder)
                .error(R.drawable.song_place_holder)
                .into(viewHolder.cover);

        viewHolder.title.setText(ResourceUtils.wrapIfRtlStart((CharSequence) item.songName));
        viewHolder.subtitle.setText(ResourceUtils.wrapIfRtlStart((CharSequence) item.subtitle));
        viewHolder.isVideoImg.setVisibility(item.isVideo ? View.VISIBLE : View.GONE);

        // Rows are recycled, so both branches set the visibility and the image; otherwise a
        // private icon could stay on a public recording.
        if (item.isPrivate) {
            viewHolder.mIvIsPrivate.setVisibility(View.VISIBLE);
            viewHolder.mIvIsPrivate.setImageResource(R.drawable.user_profile_recording_private);
        } else {
            viewHolder.mIvIsPrivate.setImageDrawable(null);
            viewHolder.mIvIsPrivate.setVisibility(View.GONE);
        }
        // The listener captures this item, so rebinding a recycled row replaces it with a listener
        // for the new item.
        viewHolder.sendBtn.setOnClickListener(v -> {
            sendResult(item, v);
        });
    }

    /**
     * Finds the Activity from the button's context. If there is none, or the item has no
     * chatRecording, the tap does nothing. Otherwise the bean goes back under
     * "extra_message_type_recording" with RESULT_OK and the activity closes.
     */
    private static void sendResult(CollabItem item, View view) {
        Activity activity = com.lorrenia.framework.utils.extensions.ActivityUtils.getActivity(view.getContext());
        if (activity != null && item.chatRecording != null) {
            Intent i = new Intent();
            i.putExtra("extra_message_type_recording", item.chatRecording);
            activity.setResult(Activity.RESULT_OK, i);
            activity.finish();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_cover)
        public ImageView cover;

        @BindView(R.id.tv_title)
        public TextView title;

        @BindView(R.id.tv_play_info)
        public TextView subtitle;

        @BindView(R.id.btn_send)
        public TextView sendBtn;

        @BindView(R.id.iv_is_video)
        public ImageView isVideoImg;

        @BindView(R.id.iv_private)
        public ImageView mIvIsPrivate;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through the generated
            // SendCollabComponent$ViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }
    }

    public static class CollabItem {
        /**
         * Taken once when the item is constructed. CollabItem does not override hashCode, so this
         * is the object's identity hash, and it does not change when fields are filled later.
         */
        public int hashSnapshot = hashCode();

        public String coverUrl;
        public String songName;
        public String subtitle;
        public boolean isPrivate = false;

        public boolean isVideo;

        public ChatRecordingBean chatRecording;

        /**
         * Fields whose source part is null keep their earlier values, so a record without a
         * recording leaves isPrivate false and coverUrl null. The row shows small_cover_image,
         * while the chatRecording keeps cover_image.
         */
        public void fillFrom(Recordings recordings) {
            this.chatRecording = ChatShareHelper.toChatRecording(recordings);
            if (recordings.recording != null) {
                this.isPrivate = !recordings.recording.is_public;
                this.coverUrl = recordings.recording.small_cover_image;
                // The localized format string receives the recording's view count as its argument.
                this.subtitle = String.format(ResourceUtils.getString3(R.string.chat_post_subtitle_format), recordings.recording.views);
            }

            this.isVideo = recordings.isVideo();
            if (recordings.song != null) {
                this.songName = recordings.song.title;
            }

        }
    }
}
